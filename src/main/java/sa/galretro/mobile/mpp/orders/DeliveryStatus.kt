/*
 * Fixed set of delivery states, whose declaration order sets each constant's ordinal.
 */
package sa.galretro.mobile.mpp.orders

enum class DeliveryStatus {
    PICKUP_COMPLETE, DELIVERY_COMPLETE, SHIPPED, COMPLETED, WAITING, READY_FOR_PICKUP, CANCELLED, DELIVERED
}
