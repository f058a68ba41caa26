/*
 * Shows the primary address as a name line and a details block, with an edit icon that passes the
 * address to onClickEdit. Any two rows of this type count as the same item. Content differs only
 * when the addresses are unequal. In that case getChangePayload yields ChangedAddress and
 * bindPartially re-runs bindAddress.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import more.settings.addresses.Address
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartPrimaryAddressDisplayableItem(
    private val address: Address,
    private val onClickEdit : ((address: Address) -> Unit)
) : DisplayableItem {

    override val viewType = ViewType.CartPrimaryAddress

    override fun isSameItem(other: DisplayableItem) = other is CartPrimaryAddressDisplayableItem

    override fun isSameContent(other: DisplayableItem) =
        other is CartPrimaryAddressDisplayableItem && other.address == address

    override fun bind(view: View) {
        super.bind(view)

        bindAddress(view)
    }

    private fun bindAddress(view: View){
        val name = "${address.name} ${address.surname}"
        view.findViewById<TextView>(R.id.item_cartAddressPrimary_name)?.apply {
            setText(name)
        }

        // Postcode and phone are each dropped when null, empty or the literal text "null", and
        // otherwise go on their own line; for example, address "A", postCode "B" and phone "null"
        // give "A\nB".
        val zip = if (address.postCode.isNullOrEmpty() || address.postCode == "null") "" else "\n${address.postCode}"
        val phone = if (address.phone.isNullOrEmpty() || address.phone == "null") "" else "\n${address.phone}"
        val details = "${address.address}$zip$phone"
        view.findViewById<TextView>(R.id.item_cartAddressPrimary_details)?.apply {
            setText(details)
        }

        view.findViewById<ImageView>(R.id.item_cartAddressPrimary_edit)?.apply {
            setOnClickListener {
                onClickEdit(address)
            }
        }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        // Only ChangedAddress triggers a rebind; other payload entries are ignored.
        payload.forEach {
            when (it) {
                ChangePayload.ChangedAddress -> bindAddress(view)
            }
        }
    }

    /**
     * Returns the single ChangedAddress marker, or null when the addresses are equal or the other
     * item is a different type, rather than a list.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return if (newItem !is CartPrimaryAddressDisplayableItem) null
        else {
            mutableListOf<Any>().apply {
                if (newItem.address != address) add(ChangePayload.ChangedAddress)
            }.firstOrNull()
        }
    }

    enum class ChangePayload {
        ChangedAddress
    }

}
