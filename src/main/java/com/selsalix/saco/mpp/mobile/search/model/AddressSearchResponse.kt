/*
 * Wraps a list of AddressesOption values in one kotlinx serializable type, stored under the key
 * addresses.
 */
package com.selsalix.saco.mpp.mobile.search.model

import kotlinx.serialization.Serializable
import more.settings.addresses.addOrEditAddress.model.AddressesOption

@Serializable
data class AddressSearchResponse(val addresses:List<AddressesOption>)
