/*
 * Displays one applied discount in the cart: a label chosen by discount type, the code or a wallet
 * description, the amount, and a clear icon that calls onClickClear. Both identity and content are
 * the pair of discountCode and type, so a change in either counts as a different row.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cart.DiscountCode
import cart.DiscountType
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartDiscountDisplayableItem(
    private val discountCode: DiscountCode,
    private val type: DiscountType,
    private val availableDigitalWalletPoints: String? = null,
    private val onClickClear: () -> Unit
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.CartDiscount

    override fun isSameItem(other: DisplayableItem) =
        other is CartDiscountDisplayableItem && other.discountCode == discountCode && other.type == type

    override fun isSameContent(other: DisplayableItem): Boolean {
        // Content equals identity here, so rows that count as the same item are also treated as
        // unchanged.
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        // Any type not listed gets the last label.
        val labelRes = when (type) {
            DiscountType.Coupon -> R.string.cart_applied_coupon
            DiscountType.Loyalty -> R.string.cart_applied_loyaltyPoints
            DiscountType.Gift -> R.string.cart_applied_giftCard
            DiscountType.Merit -> R.string.cart_applied_merit
            DiscountType.DigitalWallet -> R.string.cart_applied_digitalWallet
            else -> R.string.cart_applied_qitaf
        }

        view.findViewById<TextView>(R.id.cartDiscount_label).text = view.context.getString(labelRes)
        view.findViewById<ImageView>(R.id.cartDiscount_clear).setOnClickListener { onClickClear() }
        // A code always takes priority. Wallet discounts without a code show the points
        // description filled with availableDigitalWalletPoints, and other discounts show empty
        // text.
        view.findViewById<TextView>(R.id.cartDiscount_code).text = when {
            discountCode.code != null -> discountCode.code
            type == DiscountType.DigitalWallet -> view.context
                .getString(R.string.cart_digitalWallet_applied_discount_description, availableDigitalWalletPoints)
            else -> ""
        }
        // Cleared when there is no amount so the view does not keep a value from an earlier bind.
        if (discountCode.amount != null) {
            view.findViewById<TextView>(R.id.cartDiscount_value).text = discountCode.amount
        } else {
            view.findViewById<TextView>(R.id.cartDiscount_value).text = ""
        }
    }
}
