/*
 * Serializable wrapper exposing the returned Store entries under the stores property.
 */
package more.storefinder

import kotlinx.serialization.Serializable

@Serializable
data class StoreFinderResponse(
    val stores: List<Store>
)
