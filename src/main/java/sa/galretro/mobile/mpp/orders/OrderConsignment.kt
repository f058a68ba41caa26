package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

@Serializable
data class OrderConsignment(
    val code: String,
    val orderedProducts: List<OrderProduct>,
    val status: DeliveryStatus,
    val trackingID: String? = null,
    val trackingUrl: String? = null
) {
    /**
     * Property that identifies if this consignment has both a tracking ID
     * and a tracking URL.
     */
    val hasTrackingDetails: Boolean by lazy {
        // Empty strings count as present; only null means missing.
        trackingID != null && trackingUrl != null
    }

    /**
     * Property that determines if this consignment is a delivery order
     * based on the status of this consignment.
     */
    val isDeliveryOrder: Boolean by lazy {
        // Every status other than the two pickup states counts as delivery, including any added
        // later.
        status != DeliveryStatus.PICKUP_COMPLETE &&
            status != DeliveryStatus.READY_FOR_PICKUP
    }
}
