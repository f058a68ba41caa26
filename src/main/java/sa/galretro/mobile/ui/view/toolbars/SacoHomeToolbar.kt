/*
 * Wraps one full-width search field that works as a button: it cannot take focus, and
 * onSearchClicked hands the tap to the caller.
 */
package sa.galretro.mobile.ui.view.toolbars

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import sa.galretro.mobile.ui.view.SacoSearchEditText

/**
 * A search field that only opens the search screen; typing happens there.
 */
class SacoHomeToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val searchEditText = SacoSearchEditText(context, attrs).apply {
        // The field is built from the toolbar's own attributes, which may carry an id; clearing it
        // keeps the child from sharing the toolbar's id.
        id = NO_ID
        isFocusable(false)
    }

    init {
        addView(searchEditText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun onSearchClicked(onClick: () -> Unit) = searchEditText.onClick(onClick)
}
