/*
 * A row with a search field filling the spare width and a cancel label that is always shown, with
 * each method passing its call to one of the two. Text changes can be watched on every change
 * through onTextChanged or debounced through debounceOnTextChanged. For the debounced form, the
 * caller must keep the returned Disposable to stop it.
 */
package sa.galretro.mobile.ui.view.toolbars

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.disposables.Disposable
import sa.galretro.mobile.ui.view.SacoSearchEditText

/**
 * A search field with a cancel action beside it.
 */
class SacoSearchToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * The cleared id keeps the child from taking the toolbar's id from the shared attributes.
     */
    private val searchEditText = SacoSearchEditText(context, attrs).apply { id = NO_ID }
    private val cancel = TextView(context).apply { setText(android.R.string.cancel) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(searchEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cancel)
    }

    fun showKeyboard() = searchEditText.showKeyboard()

    /**
     * Unlike the redesigned toolbar, hiding here takes a callback that is handed to the field
     * along with the request.
     */
    fun hideKeyboard(onKeyboardHidden: () -> Unit) = searchEditText.hideKeyboard(onKeyboardHidden)

    fun onSearchClick(onSearchClick: (String) -> Unit) = searchEditText.setOnSearchClickListener(onSearchClick)

    fun onCancelClick(onClick: () -> Unit) = cancel.setOnClickListener { onClick() }

    fun onTextChanged(onTextChanged: (String) -> Unit) = searchEditText.doOnTextChanged(onTextChanged)

    fun debounceOnTextChanged(onTextChange: (String) -> Unit): Disposable =
        searchEditText.debounceOnTextChanged(onTextChange)

    fun changeIconColor(textIsEmpty: Boolean) = searchEditText.changeIconColor(textIsEmpty)

    fun clearTextAndFocus() {
        searchEditText.clear()
        clearFocus()
    }
}
