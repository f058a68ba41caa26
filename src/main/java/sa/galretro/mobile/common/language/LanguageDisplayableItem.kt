/*
 * A radio-button row for one Language in a diffing list adapter. isSameItem matches rows by
 * language alone, while isSameContent also compares the selected flag. When only the selection
 * differs, getChangePayload returns a payload, so bindPartially can update just the radio button
 * instead of running a full bind.
 */
package sa.galretro.mobile.common.language

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.common.Language

class LanguageDisplayableItem(private val item: Language, private val isLanguageSelected:Boolean = false, private val onClick: (Language) -> Unit) : DisplayableItem {
    override val viewType: ViewType = ViewType.SelectableText

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is LanguageDisplayableItem && other.item == item
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is LanguageDisplayableItem && other.item == item && isLanguageSelected == other.isLanguageSelected
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<ImageView>(R.id.selectableText_img).setImageDrawable(view.resources.getDrawable(item.drawable))
        view.findViewById<TextView>(R.id.selectableText_text).text = item.title
        view.findViewById<RadioButton>(R.id.selectableText_radio).isChecked = isLanguageSelected
        // Tapping anywhere on the row, not only the radio button, passes this row's language to
        // the callback.
        view.setOnClickListener { onClick(item) }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        // Payloads that are not ChangePayload are ignored. LanguageChanged reapplies only the
        // checked state and leaves the image and title as they were bound.
        payload.forEach {
            if (it is ChangePayload) {
                when (it) {
                    ChangePayload.LanguageChanged -> {
                        view.findViewById<RadioButton>(R.id.selectableText_radio).isChecked = isLanguageSelected
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Only a change in selection yields a payload. For example, ENGLISH going from unselected to
     * selected returns LanguageChanged, while an unchanged selection or an item of another type
     * returns null.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        val newPositionItemId = (newItem as? LanguageDisplayableItem)
        if (newPositionItemId != null && newPositionItemId.isLanguageSelected != this.isLanguageSelected) return ChangePayload.LanguageChanged
        return null
    }

    private enum class ChangePayload {
        LanguageChanged
    }
}
