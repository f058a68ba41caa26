/*
 * Serializable wrapper carrying the address list under an addresses key.
 */
package more.settings.addresses

import kotlinx.serialization.Serializable

@Serializable
data class AddressesResponse(val addresses: List<Address>)
