/*
 * Wraps a serializable product with its interest entries, exposing only the first entry publicly.
 */
package sa.galretro.mobile.mpp.more.interests

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.home.model.Product

/**
 * An absent entry list decodes as empty, so interestDetails then yields null.
 */
@Serializable
data class InterestedProduct(
    val product: Product,
    private val productInterestEntry: List<ProductInterestDetails> = emptyList(),
) {
    /** Convenience accessor — first interest entry, if any. */
    val interestDetails: ProductInterestDetails?
        get() = productInterestEntry.firstOrNull()
}
