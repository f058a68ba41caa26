/*
 * Three delivery kinds in PascalCase, so valueOf lookups must match this exact casing.
 */
package sa.galretro.mobile.mpp.orders

enum class DeliveryType {
    PickUp,
    Express,
    Delivery
}
