/*
 * Serializable city with code, name and districts; absent fields default to empty.
 */
package more.settings.addresses.addOrEditAddress.model

import kotlinx.serialization.Serializable

@Serializable
data class AddressesOption(
    val cityCode: String = "",
    val districts: List<District> = emptyList(),
    val cityName: String = "",
)
