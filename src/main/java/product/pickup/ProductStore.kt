/*
 * Serializable record pairing a store address with its stock count and working-hours strings.
 */
package product.pickup

import kotlinx.serialization.Serializable
import more.settings.addresses.Address

@Serializable
data class ProductStore(val address: Address, val stockCount: Int, val workingHours: List<String>)
