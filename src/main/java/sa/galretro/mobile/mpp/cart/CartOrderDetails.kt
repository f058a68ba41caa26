/*
 * Holds a cart's order data for serialization and gives it value semantics that depend only on the
 * products inside its groups; cart id, summary, delivery, payment, points and size play no part in
 * equals or hashCode.
 */
package sa.galretro.mobile.mpp.cart

import cart.CartSummary
import cart.DeliveryMethodId
import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.NameValuePair

@Serializable
data class CartOrderDetails(
    val cartId:String?= null,
    val summary: CartSummary,
    val deliveryId: DeliveryMethodId? = null,
    val orderedGroupsProducts: List<CartOrderedProduct> = emptyList(),
    val paymentMethodId: String? = null,
    val deliveryInfo: List<NameValuePair> = emptyList(),
    val potentialEarnPoints: Double? = null,
    val size: Int
) {
    // Two carts are equal when their flattened ordered products match one by one
    override fun equals(other: Any?): Boolean {
        if (other is CartOrderDetails){
            // Gathers every group's products into one list in group order, so groups holding 2 and
            // 3 products give 5 entries.
            val constPro = other.orderedGroupsProducts.flatMap { j-> listOf(j.orderedProducts) }.flatten()
            // Checking sizes first keeps newPro[i] within range during the loop.
            if (constPro.size == this.orderedGroupsProducts.flatMap { j-> listOf(j.orderedProducts) }.flatten().size){
                val newPro = this.orderedGroupsProducts.flatMap { j-> listOf(j.orderedProducts) }.flatten()
               constPro.forEachIndexed { i, e ->
                   if (e.product != newPro[i].product
                       || e.amount != newPro[i].amount
                       || e.deliveryId != newPro[i].deliveryId
                       || e.color != newPro[i].color
                       || e.size != newPro[i].size
                       || e.entryNumber != newPro[i].entryNumber
                       || e.giftCardInfo != newPro[i].giftCardInfo
                       || e.promoTexts != newPro[i].promoTexts
                   ){
                       // The first differing field ends the comparison.
                       return false
                   }
               }
                // Two carts with no products compare equal whatever their other fields hold.
                return true
            } else return false
        } else return false
    }

    // Built from the same product fields that equals compares, in the same order
    override fun hashCode(): Int {
        // Hashing the per-product field lists keeps carts that equals treats as equal on equal
        // hashes.
        return this.orderedGroupsProducts.flatMap { j-> listOf(j.orderedProducts) }.flatten()
            .map { e ->
                listOf(e.product, e.amount, e.deliveryId, e.color, e.size, e.entryNumber, e.giftCardInfo, e.promoTexts)
            }.hashCode()
    }
}
