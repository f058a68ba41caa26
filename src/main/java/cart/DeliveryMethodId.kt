/*
 * Serializable shipping choice that UpdateShipping and UpdateDeliveryMethods send, where either id
 * may be null.
 */
package cart

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.DeliveryType

@Serializable
data class DeliveryMethodId(val methodId: String?, val addressId: String?, val deliveryType: DeliveryType)
