/*
 * Carries one serializable address record with names, street, optional location codes, phone and a
 * default flag.
 */
package more.settings.addresses.addOrEditAddress

import kotlinx.serialization.Serializable

/**
 * Optional fields default to empty strings but still accept null.
 */
@Serializable
data class NewAddressModel(
    val name: String,
    val surname: String,
    val address: String,
    val postCode: String? = "",
    val cityCode: String? = "",
    val town: String? = "",
    val districtCode: String? = "",
    val countryIso: String? = "",
    val phone: String? = "",
    val isDefault: Boolean,
)
