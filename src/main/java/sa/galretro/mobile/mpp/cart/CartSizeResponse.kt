/*
 * Serializable cart size reply; a cartCode field missing from the input takes its default on
 * decoding.
 */
package sa.galretro.mobile.mpp.cart

import kotlinx.serialization.Serializable

@Serializable
data class CartSizeResponse(
    val size:Int,
    val cartCode:String = "",
)
