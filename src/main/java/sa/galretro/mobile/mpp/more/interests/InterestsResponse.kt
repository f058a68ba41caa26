/*
 * Decodes a list of interested products, defaulting to empty when result is absent.
 */
package sa.galretro.mobile.mpp.more.interests

import kotlinx.serialization.Serializable

@Serializable
data class InterestsResponse(
    val result: List<InterestedProduct> = emptyList(),
)
