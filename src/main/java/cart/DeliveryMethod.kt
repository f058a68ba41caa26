/*
 * Serializable delivery option from GetDeliveryOptions, with its price as text.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class DeliveryMethod(val id: String, val title: String, val subtitle: String, val price: String)
