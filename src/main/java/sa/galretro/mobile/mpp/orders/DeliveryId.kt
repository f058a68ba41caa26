/*
 * Serializable value pairing a method string with a Store; data-class equality compares both
 * fields.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable
import more.storefinder.Store

@Serializable
data class DeliveryId (
    val method: String,
    val store: Store
)
