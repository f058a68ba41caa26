package cart

import kotlinx.serialization.Serializable

@Serializable
data class AddBundleToCartRequest(val bundleId: String, val productIds: List<String>)
