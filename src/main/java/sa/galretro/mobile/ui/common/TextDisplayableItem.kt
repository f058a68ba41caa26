package sa.galretro.mobile.ui.common

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

/**
 * A basic text content item.
 * The content is simply a [String] and the model is the string itself.
 */
class TextDisplayableItem(
    private val content: String
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.TextContent

    /**
     * Two items match when their text is equal, so repeated equal strings count as one item.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is TextDisplayableItem && other.content == content
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // The string is the whole model, so identity and content compare alike.
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.text_content).text = content
    }
}
