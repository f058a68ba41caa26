/*
 * Serializable store record pairing an Address with its working-hours text lines.
 */
package more.storefinder

import kotlinx.serialization.Serializable
import more.settings.addresses.Address

@Serializable
data class Store(
    val address: Address,
    val workingHours: List<String>
)
