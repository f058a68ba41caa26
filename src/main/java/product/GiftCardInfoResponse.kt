package product

import kotlinx.serialization.Serializable

/**
 * The gift card page's texts, each a list of bullet points.
 */
@Serializable
data class GiftCardInfoResponse(
    val description: String = "",
    val benefits: String = "",
    val termsConditions: String = ""
)
