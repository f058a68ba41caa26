/*
 * Carries extra order data decoded with kotlinx.serialization: optional card details, a business
 * flag, a PDF URL and optional discount amounts for each payment source.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be missing from the input, but isBusiness and pdfUrl have no
 * defaults, so decoding fails when either is absent.
 */
@Serializable
data class OrderAdditionalDetails(
    val cardNumber: String? = null,
    val cardLogo: String? = null,
    val isBusiness: Boolean,
    val pdfUrl: String,
    val loyaltyDiscountAmount: DiscountAmount? = null,
    val giftCardDiscountAmount: DiscountAmount? = null,
    val digitalWalletDiscountAmount: DiscountAmount? = null,
    val qitafDiscountAmount: DiscountAmount? = null,
    val tamaraDiscountAmount: DiscountAmount? = null,
)
