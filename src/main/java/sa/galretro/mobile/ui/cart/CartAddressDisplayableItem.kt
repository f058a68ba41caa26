/*
 * Renders one delivery address as a selectable card row in the cart list and reports taps on it.
 * Rows match by address equality, and their content also compares the selection flag, so toggling
 * selection counts as a content change of the same row.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.cardview.widget.CardView

import more.settings.addresses.Address

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartAddressDisplayableItem(
    private val address: Address,
    private val isSelected: Boolean,
    private val onClick: (Address) -> Unit
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.CartAddress

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is CartAddressDisplayableItem && other.address == address
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return (other is CartAddressDisplayableItem && other.address == address && other.isSelected == isSelected)
    }

    override fun bind(view: View) {
        // Views are looked up as nullable, so a layout without one of these IDs simply leaves that
        // field unset.
        view.findViewById<TextView?>(R.id.item_cartAddress_name)?.text =
            address.name + " " + address.surname
        // Postcode and phone each get their own line only when present. Null, empty and the
        // literal text "null" are all dropped, so a phone of "null" leaves just the address and
        // postcode.
        val postCode: String =
            if (address.postCode.isNullOrEmpty() || address.postCode == "null") ""
            else ("\n" + address.postCode)

        val phone: String =
            if (address.phone.isNullOrEmpty() || address.phone == "null") ""
            else ("\n" + address.phone)

        view.findViewById<TextView?>(R.id.item_cartAddress_details)?.text =
            address.address + postCode + phone

        view.findViewById<RadioButton?>(R.id.item_cartAddress_radioButton)?.isSelected =
            this.isSelected
        // The tap is handled on the whole card, not just the radio button, and passes this row's
        // address.
        view.findViewById<CardView?>(R.id.item_cartAddress_root)?.setOnClickListener {
            onClick(
                address
            )
        }
    }
}
