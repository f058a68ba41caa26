/*
 * Lays out a back icon, a search field that takes the spare width and a cancel label in one row,
 * and passes most calls on to the search field. The back icon and the cancel label start hidden.
 * Each becomes visible only when onBackClick or onCancelClick registers a handler, so screens that
 * never set one don't show it.
 */
package sa.galretro.mobile.ui.view.toolbars

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import io.reactivex.disposables.Disposable
import sa.galretro.mobile.ui.view.SacoSearchRedesignEditText

/**
 * The redesigned search field with a barcode action, between a back icon and a cancel action that
 * show once a listener is set for them.
 */
class SacoSearchRedesignToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Built with the toolbar's attributes, so the id is cleared to keep the toolbar's id unique in
     * the view tree.
     */
    private val searchEditText = SacoSearchRedesignEditText(context, attrs).apply { id = NO_ID }
    private val back = ImageView(context).apply {
        setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        isVisible = false
    }
    private val cancel = TextView(context).apply {
        setText(android.R.string.cancel)
        isVisible = false
    }

    fun setBarCodeVisible(visible: Boolean) {
        searchEditText.isBarCodeVisible = visible
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(back)
        addView(searchEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cancel)
    }

    fun onBackClick(onClick: () -> Unit) {
        back.isVisible = true
        back.setOnClickListener { onClick() }
    }

    fun onCancelClick(onClick: () -> Unit) {
        cancel.isVisible = true
        cancel.setOnClickListener { onClick() }
    }

    fun onEditTextClick(onClick: () -> Unit) {
        // With focus turned off, the field behaves as a button, and taps reach onClick instead of
        // starting input here.
        searchEditText.isFocusable(false)
        searchEditText.onClick(onClick)
    }

    fun onBarCodeScanner(onClick: () -> Unit) = searchEditText.onBarcodeScannerClick(onClick)

    fun onSearchClick(onSearchClick: (String) -> Unit) = searchEditText.setOnSearchClickListener(onSearchClick)

    fun setTextIfBlank(text: String?) {
        // A null text is ignored and non-blank input is left alone, so a later fill never
        // overwrites what the user typed; a field holding only spaces counts as blank and is
        // replaced.
        if (text != null && searchEditText.getText().isBlank()) searchEditText.setText(text)
    }

    fun showKeyboard() = searchEditText.showKeyboard()

    fun hideKeyboard() = searchEditText.hideKeyboard()

    /**
     * The caller keeps the returned Disposable, which may be null here, to stop the debounced
     * updates.
     */
    fun debounceOnTextChanged(onTextChanged: (String) -> Unit): Disposable? =
        searchEditText.debounceOnTextChanged(onTextChanged)

    fun clearTextAndFocus() {
        // The text is cleared first, then focus is cleared on the toolbar itself, which releases
        // the focused child.
        searchEditText.clear()
        clearFocus()
    }
}
