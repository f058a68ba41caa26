/*
 * A compound search field: init inflates a layout with an edit text, a clear cross, a barcode icon
 * and a search icon, applies the styled attributes and wires the cross to clear the text. Public
 * methods look their child view up by id on each call, and setters skip the work when the view is
 * absent. A watcher installed in init shows the cross while the text is non-blank, and shows the
 * barcode icon only while isBarCodeVisible is true and the cross is gone. Callers register search,
 * click, touch and text listeners afterwards.
 */
package sa.galretro.mobile.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.utils.extensions.showKeyboard

class SacoSearchRedesignEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    var isBarCodeVisible: Boolean = false
        set(value) {
            // The setter changes the icon at once without checking the cross, so it can show
            // beside the cross until the next text change.
            field = value
            // Later text changes show this icon only while this value is true and the clear icon
            // is gone.
            findViewById<ImageView>(R.id.search_barcode)?.isVisible = value
        }

    init {
        inflate(context, R.layout.view_saco_search_redesign_edit_text, this)
        context.theme.obtainStyledAttributes(attrs, R.styleable.SacoSearchRedesignEditText, 0, 0).apply {
            // The finally block recycles the typed array even when a lookup throws.
            try {
                // Styleable indices: 0 hint, 1 single line, 2 input type, 3 background tint
                val isSingleLine = getBoolean(1, true)
                val hint = getText(0)
                // Zero means the attribute was not set, so the layout's own input type is kept.
                val inputType = getInt(2, 0)
                // Without the attribute, the tint falls back to sacoBackground.
                val backgroundTint = getColor(3, ContextCompat.getColor(context, R.color.sacoBackground))

                findViewById<EditText>(R.id.search_edit_text)?.let {
                    it.hint = hint
                    it.setSingleLine(isSingleLine)
                    if (inputType != 0) {
                        it.inputType = inputType
                    }
                }

                findViewById<RelativeLayout>(R.id.search_layout)?.backgroundTintList = ColorStateList.valueOf(backgroundTint)

            } finally {
                recycle()
            }
        }

        findViewById<ImageView>(R.id.search_cross)?.setOnClickListener {
            // Clearing the text fires the init watcher, which hides the cross and may bring the
            // barcode icon back.
            findViewById<EditText>(R.id.search_edit_text)?.text?.clear()
        }

        findViewById<EditText>(R.id.search_edit_text)?.onTextChanged { text ->
            findViewById<ImageView>(R.id.search_cross)?.isVisible = text.isNotBlank()
            // The barcode icon is shown only while enabled and the clear icon is gone
            findViewById<ImageView>(R.id.search_barcode)?.isVisible = isBarCodeVisible && findViewById<ImageView>(R.id.search_cross)?.isGone == true
        }
    }

    fun setOnSearchClickListener(listener: (String) -> Unit) {
        findViewById<EditText>(R.id.search_edit_text)?.apply {
            // A new call replaces the previous editor action listener.
            setOnEditorActionListener { _, actionCode, _ ->
                if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is read when the action happens, not when the listener is
                    // registered.
                    listener(this@SacoSearchRedesignEditText.findViewById<EditText>(R.id.search_edit_text)?.text.toString())
                    // Returning true consumes the search action; other actions return false and
                    // keep their default handling.
                    true
                } else {
                    false
                }
            }
        }
    }

    fun getText(): String {
        return findViewById<EditText>(R.id.search_edit_text)?.text.toString()
    }

    fun setText(value: String) {
        findViewById<EditText>(R.id.search_edit_text)?.setText(value)
    }

    fun getHint(): String {
        return findViewById<EditText>(R.id.search_edit_text)?.hint.toString()
    }

    fun setHint(value: String) {
        findViewById<EditText>(R.id.search_edit_text)?.hint = value
    }

    fun isFocusable(value: Boolean) {
        findViewById<EditText>(R.id.search_edit_text)?.isFocusable = value
    }

    fun onClick(listener : () -> Unit) {
        findViewById<EditText>(R.id.search_edit_text)?.setOnClickListener {
            listener()
        }
    }

    fun onBarcodeScannerClick(listener : () -> Unit) {
        findViewById<ImageView>(R.id.search_barcode)?.setOnClickListener {
            listener()
        }
    }

    fun onTouch(listener : () -> Unit) {
        findViewById<EditText>(R.id.search_edit_text)?.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The listener runs once per gesture, on the down event only.
                listener()
            }
            // The performClick result decides whether the event is consumed; when it is true, the
            // EditText's own touch handling is skipped.
            view?.performClick() ?: true
        }
    }

    fun clear() {
        findViewById<EditText>(R.id.search_edit_text)?.text?.clear()
    }

    fun doOnTextChanged(onTextChanged: (String) -> Unit) {
        // Each call adds another watcher and none are removed, so repeated calls stack callbacks.
        // Every change fires them, including setText and clear.
        findViewById<TextView>(R.id.search_edit_text)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged(s.toString())
            }

        })
    }

    fun showKeyboard() {
        findViewById<EditText>(R.id.search_edit_text)?.showKeyboard()
    }

    fun hideKeyboard() {
        findViewById<EditText>(R.id.search_edit_text)?.hideKeyboard()
    }

    fun debounceOnTextChanged(onTextChanged: (String) -> Unit): Disposable? {
        // Text is delivered only after one second without changes. RxBinding's textChanges also
        // emits the current text on subscription. The result is null when the view is absent, and
        // the caller must dispose it.
        return findViewById<EditText>(R.id.search_edit_text)?.textChanges()?.debounce(1,
            TimeUnit.SECONDS)?.map { it.toString() }?.drive(onTextChanged)
    }

    fun changeIconColor(textEmpty: Boolean) {
         // Empty text gives sacoDarkGray and other text gives sacoBlack. Nothing here calls this
         // on text changes, so callers must.
         ContextCompat.getColor(context, if (textEmpty) R.color.sacoDarkGray else R.color.sacoBlack).let {
             findViewById<ImageView>(R.id.search_icon)?.setColorFilter(it)
        }
    }
}
