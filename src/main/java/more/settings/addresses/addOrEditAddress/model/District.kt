/*
 * Serializable district code-and-name pair; both fields default to empty strings when absent.
 */
package more.settings.addresses.addOrEditAddress.model

import kotlinx.serialization.Serializable

@Serializable
data class District(
    val districtCode: String = "",
    val districtName: String = "",
)
