/*
 * Renders a cart row for redeeming Qitaf points and wires its input to the callbacks it is given:
 * the user enters a number, requests an OTP, then enters the OTP and an amount to apply. A full
 * bind collapses the expandable section, clears the fields and attaches listeners.
 * getChangePayload lists which of three aspects differ between the old and new item, and
 * bindPartially rebinds only those, so a loading-flag change leaves typed text in place. The send
 * and redeem buttons start disabled, and text watchers enable each one once its field has text.
 */
package sa.galretro.mobile.ui.cart

import android.animation.LayoutTransition
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cart.DiscountCode
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.onTextChanged

class CartQitafDisplayableItem(
	private val qitafPoints: DiscountCode? = null,
	private val isSendingQitafOtp: Boolean,
	private val isLoadingQitaf: Boolean,
	private val isOtpNumberSent: Boolean,
	private val onClickSend: (String) -> Unit,
	private val onOtpChanged: (String) -> Unit,
	private val onClickRemove: () -> Unit,
	private val onClickApply: (String) -> Unit,
) : DisplayableItem {

	override val viewType: ViewType get() = ViewType.CartQitaf

	/**
	 * Matches another Qitaf item whose points are equal or whose points are null, so a new item
	 * without points counts as the same row as any existing one.
	 */
	override fun isSameItem(other: DisplayableItem): Boolean {
		return if (other is CartQitafDisplayableItem) {
			other.qitafPoints == qitafPoints || other.qitafPoints == null
		} else false
	}

	/**
	 * Only the points and the two loading flags are compared; isOtpNumberSent and the callbacks
	 * are ignored, so a change to isOtpNumberSent alone reads as unchanged content.
	 */
	override fun isSameContent(other: DisplayableItem): Boolean {
		return if (other is CartQitafDisplayableItem) {
			other.qitafPoints == qitafPoints && other.isSendingQitafOtp == isSendingQitafOtp &&
					other.isLoadingQitaf == isLoadingQitaf
		} else false
	}

	/**
	 * collapseLayout runs first, so the expanded area is hidden and the OTP section's visibility
	 * is set before the fields are cleared and the listeners are attached.
	 */
	override fun bind(view: View) {
		super.bind(view)
		collapseLayout(view)
		bindQitafPoints(view)
		bindInput(view)
		bindLoadingRedeem(view)
		view.findViewById<SacoButton>(R.id.item_cartQitaf_otp_get)?.setLoading(isSendingQitafOtp)
	}

	private fun bindInput(view: View) {
		// Every full bind empties all three fields, so typed text does not survive a full rebind.
		view.findViewById<EditText>(R.id.item_cartQitaf_editText_number)?.setText("")
		view.findViewById<EditText>(R.id.item_cartQitaf_editText_otp)?.setText("")
		view.findViewById<EditText>(R.id.item_cartQitaf_editText_amount)?.setText("")

		// Done on the number field sends the number only when it is not blank; returning false
		// otherwise leaves the action to the default handling.
		view.findViewById<EditText>(R.id.item_cartQitaf_editText_number)?.setOnEditorActionListener { _, p1, _ ->
			if (p1 == EditorInfo.IME_ACTION_DONE) {
				val number = view.findViewById<EditText>(R.id.item_cartQitaf_editText_number)?.text.toString()
				if (number.isNotBlank()) {
					onClickSend.invoke(number)
					return@setOnEditorActionListener true
				}
			}
			return@setOnEditorActionListener false
		}

		view.findViewById<EditText>(R.id.item_cartQitaf_editText_amount)?.setOnEditorActionListener { _, p1, _ ->
			if (p1 == EditorInfo.IME_ACTION_DONE) {
				val amount = view.findViewById<EditText>(R.id.item_cartQitaf_editText_amount)?.text.toString()
				if (amount.isNotBlank()) {
					onClickApply.invoke(amount)
					return@setOnEditorActionListener true
				}
			}
			return@setOnEditorActionListener false
		}
		view.findViewById<SacoButton>(R.id.item_cartQitaf_otp_get)?.apply {
			// Disabled until the number watcher below sees text; the click passes the field text
			// without checking it.
			isEnabled = false
			setOnClickListener {
				onClickSend.invoke(view.findViewById<EditText>(R.id.item_cartQitaf_editText_number)?.text.toString())
			}
		}
		view.findViewById<SacoButton>(R.id.item_cartQitaf_redeem)?.apply {
			isEnabled = false
			setOnClickListener {
				onClickApply.invoke(view.findViewById<EditText>(R.id.item_cartQitaf_editText_amount)?.text.toString())
			}
		}
		view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_checkbox_layout)?.setOnClickListener {
			// expand is true when the section is showing, so a click flips it: visible becomes
			// GONE with the chevron at 0°, and GONE becomes VISIBLE with the chevron at 180°.
			val expand = view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_expanded_layout)?.visibility == View.VISIBLE
			view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_root_constraint)?.apply {
				// Removing the transition makes the collapse instant; expanding installs a fresh
				// one so the opening is animated.
				layoutTransition = if (expand) null else LayoutTransition()
			}
			view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_expanded_layout)?.apply {
				visibility = if (expand) View.GONE else View.VISIBLE
			}
			val rotation = if (expand) 0f else 180f
			view.findViewById<ImageView>(R.id.item_cartQitaf_chevron)?.animate()?.rotation(rotation)?.setDuration(250)?.start()
		}
		view.findViewById<EditText>(R.id.item_cartQitaf_editText_number)?.onTextChanged {
			val data =
				if (view.findViewById<EditText>(R.id.item_cartQitaf_editText_number)?.text?.isNotEmpty() == true) {
					// first enables the OTP button, and second is the text colour resource for it.
					Pair(true, R.color.white)
				} else {
					Pair(false, R.color.sacoGray)
				}
			view.findViewById<SacoButton>(R.id.item_cartQitaf_otp_get)?.apply {
				isEnabled = data.first
				setTextColor(data.second)
			}
		}
		// OTP text goes to the callback on every change, not on a button press.
		view.findViewById<EditText>(R.id.item_cartQitaf_editText_otp)?.onTextChanged(onTextChanged = onOtpChanged)
		view.findViewById<EditText>(R.id.item_cartQitaf_editText_amount)?.onTextChanged {
			val data =
				if (view.findViewById<EditText>(R.id.item_cartQitaf_editText_amount)?.text?.isNotEmpty() == true) {
					Pair(true, R.color.white)
				} else {
					Pair(false, R.color.sacoGray)
				}
			view.findViewById<SacoButton>(R.id.item_cartQitaf_redeem)?.apply {
				isEnabled = data.first
				setTextColor(data.second)
			}
		}
	}

	private fun bindQitafPoints(view: View) {
		// Clears the fields only when no points are applied; while points are present, the fields
		// keep their text.
		if (qitafPoints == null) {
			view.findViewById<EditText>(R.id.item_cartQitaf_editText_number)?.setText("")
			view.findViewById<EditText>(R.id.item_cartQitaf_editText_otp)?.setText("")
			view.findViewById<EditText>(R.id.item_cartQitaf_editText_amount)?.setText("")
		}
	}

	private fun collapseLayout(view: View) {
		// Transitions are switched off around the visibility change so the collapse on bind is not
		// animated, then restored for later user toggles.
		view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_root_constraint)?.apply {
			layoutTransition = null
			view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_expanded_layout)?.visibility = View.GONE
			layoutTransition = LayoutTransition()
		}
		view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_expanded_layout)?.apply {
			layoutTransition = null
			view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_otpAmount_layout)?.apply {
				visibility = if (isOtpNumberSent) View.VISIBLE else View.GONE
			}
			layoutTransition = LayoutTransition()
		}
	}

	/**
	 * Called only from bindPartially; unlike a full bind, it also expands the section once the OTP
	 * is sent, so the OTP and amount fields come into view.
	 */
	private fun bindLoadingSending(view: View) {
		view.findViewById<SacoButton>(R.id.item_cartQitaf_otp_get)?.setLoading(isSendingQitafOtp)
		view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_otpAmount_layout)?.apply {
			visibility = if (isOtpNumberSent) View.VISIBLE else View.GONE
		}
		if (isOtpNumberSent) {
			view.findViewById<ConstraintLayout>(R.id.item_cartQitaf_expanded_layout)?.visibility = View.VISIBLE
		}
	}

	private fun bindLoadingRedeem(view: View) {
		view.findViewById<SacoButton>(R.id.item_cartQitaf_redeem)?.setLoading(isLoadingQitaf)
	}

	override fun bindPartially(view: View, payload: List<Any>) {
		super.bindPartially(view, payload)
		payload.forEach {
			// Several payloads may arrive; each is applied in turn, and entries that are not
			// ChangePayload are ignored.
			when (it as? ChangePayload) {
				ChangePayload.QitafPoints -> {
					bindQitafPoints(view)
				}
				ChangePayload.LoadingSending -> bindLoadingSending(view)
				ChangePayload.LoadingRedeem -> bindLoadingRedeem(view)
				else -> {}
			}
		}
	}

	override fun getChangePayload(newItem: DisplayableItem): Any? {
		// Returns a possibly empty list; an empty list means none of the three tracked aspects
		// changed.
		if (newItem !is CartQitafDisplayableItem) return null
		return arrayListOf<ChangePayload>().apply {
			if (newItem.qitafPoints != qitafPoints) add(ChangePayload.QitafPoints)
			if (newItem.isSendingQitafOtp != isSendingQitafOtp) add(ChangePayload.LoadingSending)
			if (newItem.isLoadingQitaf != isLoadingQitaf) add(ChangePayload.LoadingRedeem)
		}
	}

	/**
	 * Each key selects one bind helper in bindPartially.
	 */
	private enum class ChangePayload {
		LoadingSending, LoadingRedeem, QitafPoints
	}
}
