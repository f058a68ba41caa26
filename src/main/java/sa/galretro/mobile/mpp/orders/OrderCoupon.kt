package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

/*
 * Holds the details about the Coupon
 */
@Serializable
data class OrderCoupon(

    // url to barcode
    val barcodeUrl: String,

    // locator of coupon
    val couponId: String,

    // coupon description
    val description: String,

    // coupon name
    val name: String,

    // Terms and conditions
    val termsAndConditionsLine1: List<String>,

    // coupon valid to date
    val validTo: String,

    // coupon valid from date
    val validFrom: String

)
