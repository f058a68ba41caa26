// The view accessors that kotlinx.android.synthetic generated for layout fragment_payment_card
// (no compiler plugin in this build): each a findViewById of the layout's id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_payment_card

import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import sa.galretro.mobile.R
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar

/**
 * Every getter calls requireView, so reading one before the fragment's view exists or after it is
 * destroyed throws IllegalStateException. Nothing is cached: each read searches the tree again.
 */
val Fragment.paymentCard_toolbar: SacoCommonToolbar get() = requireView().findViewById(R.id.paymentCard_toolbar)
/**
 * Each declared type must match the view class in fragment_payment_card, or the first read fails
 * with ClassCastException.
 */
val Fragment.paymentCard_title: TextView get() = requireView().findViewById(R.id.paymentCard_title)
/**
 * The ids use two prefixes, paymentCard_ and newCard_, but all of them are looked up in the same
 * fragment view.
 */
val Fragment.newCard_business_checkbox: CheckBox get() = requireView().findViewById(R.id.newCard_business_checkbox)
val Fragment.newCard_business_details_layout: LinearLayout get() = requireView().findViewById(R.id.newCard_business_details_layout)
val Fragment.newCard_company_name: SacoEditText get() = requireView().findViewById(R.id.newCard_company_name)
val Fragment.newCard_company_vat: SacoEditText get() = requireView().findViewById(R.id.newCard_company_vat)
/**
 * The card number, expiry and CVV fields are plain EditText, while the company fields use the
 * app's SacoEditText.
 */
val Fragment.newCard_cvv: EditText get() = requireView().findViewById(R.id.newCard_cvv)
val Fragment.newCard_default_checkbox: CheckBox get() = requireView().findViewById(R.id.newCard_default_checkbox)
val Fragment.newCard_expiryDate: EditText get() = requireView().findViewById(R.id.newCard_expiryDate)
val Fragment.newCard_number: EditText get() = requireView().findViewById(R.id.newCard_number)
val Fragment.newCard_save: SacoButton get() = requireView().findViewById(R.id.newCard_save)
