/*
 * Binds a text row about the Tamara option, with a spacer view below it that is shown only when
 * applyBottomMargin is set.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class TamaraDescriptionDisplayableItem(
    private val text: String,
    private val applyBottomMargin: Boolean = false
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.TamaraOptionDescription

    /**
     * Both identity and content compare only the text, so a change to applyBottomMargin alone is
     * not seen as a difference.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is TamaraDescriptionDisplayableItem
                && other.text == text
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is TamaraDescriptionDisplayableItem
                && other.text == text
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.tamaraOptionDescription_text).text = text
        view.findViewById<View>(R.id.tamaraOptionDescription_marginView).visibility =
            if (applyBottomMargin) View.VISIBLE else View.GONE
    }

    /**
     * Always null, so this item offers no field-level partial update.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return null
    }

}
