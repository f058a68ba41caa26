/*
 * Renders the cart's coupon row in a delegate list: bind sets up the whole row, while
 * getChangePayload and bindPartially let the list redraw only what changed. Tapping the checkbox
 * row opens or closes the expanded input area and rotates the chevron. The apply button and the
 * keyboard Done action both pass the entered text to onClickApply. The checkbox shows whether a
 * coupon is applied, and it can only be unchecked by the user, which calls onClickRemove. Every
 * full bind collapses the expanded area first, so a freshly bound row starts closed.
 */
package sa.galretro.mobile.ui.cart

import android.animation.LayoutTransition
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cart.DiscountCode
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.onTextChanged

/**
 * coupon is the applied discount, or null when none is applied; isUpdatingCoupon drives the apply
 * button's loading state.
 */
class CartCouponDisplayableItem(
    private val coupon: DiscountCode? = null,
    private val isUpdatingCoupon: Boolean,
    private val onClickRemove: () -> Unit,
    private val onClickApply: (String) -> Unit
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.CartCoupon

    /**
     * Rows match when their coupons are equal or when the other row has no coupon, so a row whose
     * coupon is removed still counts as the same item.
     */
    override fun isSameItem(other: DisplayableItem) =
        other is CartCouponDisplayableItem && (other.coupon == coupon || other.coupon == null)

    /**
     * A change in the loading flag alone also makes the content differ, which lets
     * getChangePayload produce a Loading payload.
     */
    override fun isSameContent(other: DisplayableItem) =
        other is CartCouponDisplayableItem && other.coupon == coupon && other.isUpdatingCoupon == isUpdatingCoupon

    /**
     * The order matters: collapse, then the checkbox lock, then the checked state (bindLoyalty
     * runs collapseLayout and bindCheckbox again after setting it), then the text field and its
     * listeners, then loading.
     */
    override fun bind(view: View) {
        super.bind(view)
        collapseLayout(view)
        bindCheckbox(view)
        bindLoyalty(view)
        bindInput(view)
        bindLoading(view)
    }

    private fun bindInput(view: View) {
        view.findViewById<EditText>(R.id.item_cartCoupon_editText)?.apply {
            // Clears text left over from an earlier bind of the same view.
            setText("")
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done with blank text falls through and returns false, so the action is not
                    // consumed.
                    val couponCode = v?.text.toString()
                    if (couponCode.isNotBlank()) {
                        onClickApply(couponCode)
                        return@setOnEditorActionListener true
                    }
                }
                false
            }
        }
        view.findViewById<SacoButton>(R.id.item_cartCoupon_apply)?.apply {
            // Starts disabled because the field was just cleared; the text watcher below enables
            // it once there is text.
            isEnabled = false
            setOnClickListener {
                // Unlike Done, this path does not check for blank text and relies on the button
                // being disabled while the field is empty.
                onClickApply(view.findViewById<EditText>(R.id.item_cartCoupon_editText)?.text.toString())
            }
        }

        view.findViewById<ConstraintLayout>(R.id.item_cartCoupon_checkbox_layout)?.setOnClickListener {
            // The current visibility of the expanded area decides the direction: visible means
            // close, anything else means open.
            val isOpened =
                view.findViewById<ConstraintLayout>(R.id.item_cartCoupon_expanded_layout)?.visibility == View.VISIBLE
            // Closing runs with no layout transition and opening with a fresh one, so only opening
            // animates.
            view.findViewById<ConstraintLayout>(R.id.item_cartCoupon_root_constraint)?.layoutTransition =
                if (isOpened) null else LayoutTransition()
            view.findViewById<ConstraintLayout>(R.id.item_cartCoupon_expanded_layout)?.visibility =
                if (isOpened) View.GONE else View.VISIBLE
            // The chevron turns to 180 degrees when opening and back to 0 when closing, over 250
            // ms.
            val rotateTo = if (isOpened) 0f else 180f
            view.findViewById<ImageView>(R.id.item_cartCoupon_chevron)?.animate()?.rotation(rotateTo)?.setDuration(250)?.start()
        }
        view.findViewById<EditText>(R.id.item_cartCoupon_editText)?.onTextChanged {
            view.findViewById<SacoButton>(R.id.item_cartCoupon_apply)?.apply {
                // Enabled whenever the field has at least one character, spaces included.
                isEnabled = view.findViewById<EditText>(R.id.item_cartCoupon_editText)?.text.isNullOrEmpty().not()
            }
            val textColor = if (it.isEmpty()) R.color.sacoGray else R.color.white
            view.findViewById<SacoButton>(R.id.item_cartCoupon_apply)?.setTextColor(textColor)
        }
    }

    /**
     * With no coupon, the input is cleared and the area collapsed; in every case the checked state
     * follows whether a coupon is present.
     */
    private fun bindLoyalty(view: View) {
        if (coupon == null) {
            view.findViewById<EditText>(R.id.item_cartCoupon_editText)?.setText("")
        }
        view.findViewById<CheckBox>(R.id.item_cartCoupon_checkbox)?.apply {
            // The listener is removed before isChecked is set so this change from code cannot call
            // onClickRemove; bindCheckbox installs it again afterwards.
            setOnCheckedChangeListener(null)
            isChecked = coupon != null
        }
        if (coupon == null) {
            collapseLayout(view)
        }
        bindCheckbox(view)
    }

    private fun bindCheckbox(view: View) {
        view.findViewById<CheckBox>(R.id.item_cartCoupon_checkbox)?.apply {
            // Reads the checkbox's current state, so it must run after isChecked has been set from
            // coupon.
            val isChecked = findViewById<CheckBox>(R.id.item_cartCoupon_checkbox)?.isChecked == true
            isEnabled = isChecked
            isClickable = isChecked
            // Only unchecking reacts: it locks the box and calls onClickRemove. Checking does
            // nothing here.
            setOnCheckedChangeListener { _, isClicked ->
                if (!isClicked) {
                    isEnabled = false
                    isClickable = false
                    onClickRemove()
                }
            }
        }
    }

    private fun collapseLayout(view: View) {
        // Hide the expanded part without animating it, then restore the transition
        view.findViewById<ConstraintLayout>(R.id.item_cartCoupon_root_constraint)?.apply {
            layoutTransition = null
            view.findViewById<ConstraintLayout>(R.id.item_cartCoupon_expanded_layout)?.visibility = View.GONE
            layoutTransition = LayoutTransition()
        }
    }

    private fun bindLoading(view: View) {
        view.findViewById<SacoButton>(R.id.item_cartCoupon_apply)?.setLoading(isUpdatingCoupon)
    }

    /**
     * Markers collected by getChangePayload and consumed by bindPartially.
     */
    private enum class ChangePayload {
        Loading,
        Coupon
    }

    /**
     * Each payload entry is handled separately, and entries that are not a ChangePayload are
     * ignored. A Coupon change reruns only bindLoyalty, so typed text stays unless the coupon
     * became null.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            when (it as? ChangePayload) {
                ChangePayload.Loading -> bindLoading(view)
                ChangePayload.Coupon -> bindLoyalty(view)
                null -> Unit
            }
        }
    }

    /**
     * Returns Coupon and then Loading for each field that differs. For example, a new row with a
     * different coupon and the same loading flag yields [Coupon]. It returns an empty list when
     * neither differs and null for another row type.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is CartCouponDisplayableItem) return null

        return mutableListOf<ChangePayload>().apply {
            if (newItem.coupon != this@CartCouponDisplayableItem.coupon) {
                add(ChangePayload.Coupon)
            }
            if (newItem.isUpdatingCoupon != this@CartCouponDisplayableItem.isUpdatingCoupon) {
                add(ChangePayload.Loading)
            }
        }
    }
}
