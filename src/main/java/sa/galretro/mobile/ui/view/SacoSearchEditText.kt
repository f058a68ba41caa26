/*
 * A search field built from an inflated layout with a search icon, an EditText and a clear cross;
 * attributes set its hint, line mode, input type and background tint once, during construction.
 * Init also makes the cross empty the field, and shows the cross only while the text is not blank.
 * Every other member looks up the EditText by id and forwards to it. Text-change callbacks add
 * further watchers, while the click, touch and editor-action setters replace any earlier listener.
 */
package sa.galretro.mobile.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.utils.extensions.showKeyboard

class SacoSearchEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {

        View.inflate(context, R.layout.view_saco_search_edit_text, this)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SacoSearchEditText, 0, 0
        )
        try {
            val editTextSingleLine =
                typedArray.getBoolean(
                    1,
                    true
                )
            val hint = typedArray.getText(0)
            // An input type of 0, the default, leaves the type from the layout in place.
            val editTextInputType =
                typedArray.getInt(2, 0)

            val editTextDisabledColor =
                typedArray.getColor(
                    3,
                    ContextCompat.getColor(
                        context,
                        R.color.sacoBackground
                    )
                )

            findViewById<EditText>(R.id.search_edit_text).hint = hint
            findViewById<EditText>(R.id.search_edit_text).setSingleLine(editTextSingleLine)

            if (editTextInputType != 0) {

                findViewById<EditText>(R.id.search_edit_text).inputType =
                    editTextInputType
            }


            // The colour at index 3, sacoBackground by default, tints the layout background in
            // every state, since ColorStateList.valueOf holds one colour.
            findViewById<RelativeLayout>(R.id.search_layout).backgroundTintList =
                ColorStateList.valueOf(editTextDisabledColor)
        } finally {
            typedArray.recycle()
        }

        findViewById<ImageView>(R.id.search_cross).setOnClickListener {
            findViewById<EditText>(R.id.search_edit_text).text.clear()
        }

        findViewById<EditText>(R.id.search_edit_text).onTextChanged {
            // INVISIBLE rather than GONE keeps the cross's space, so the text width does not jump;
            // whitespace-only text counts as blank and hides the cross.
            findViewById<ImageView>(R.id.search_cross).visibility =
                if (it.isBlank()) View.INVISIBLE else View.VISIBLE
        }
    }

    fun setOnSearchClickListener(onSearchClick: (search: String) -> Unit) {
        findViewById<EditText>(R.id.search_edit_text)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchClick(findViewById<EditText>(R.id.search_edit_text).text.toString())
                    true
                } else {
                    false
                }
            }
    }

    var text: String
        get() = findViewById<EditText>(R.id.search_edit_text).text.toString()
        set(value) {
            findViewById<EditText>(R.id.search_edit_text).setText(value)
        }

    var hint: String
        get() = findViewById<EditText>(R.id.search_edit_text).hint.toString()
        set(value) {
            findViewById<EditText>(R.id.search_edit_text).hint = value
        }

    fun isFocusable(value: Boolean) {
        findViewById<EditText>(R.id.search_edit_text).isFocusable = value
    }

    fun onClick(listener: () -> Unit) {
        findViewById<EditText>(R.id.search_edit_text).setOnClickListener { listener() }
    }

    fun onTouch(listener: () -> Unit) {
        // The listener fires only on ACTION_DOWN. The touch is consumed when performClick reports
        // that a click listener ran; otherwise it falls through to the EditText's own handling.
        findViewById<EditText>(R.id.search_edit_text).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener()
            }
            v?.performClick() ?: true
        }
    }

    fun clear() {
        findViewById<EditText>(R.id.search_edit_text).text.clear()
    }

    fun doOnTextChanged(onTextChanged: (text: String) -> Unit) {
        val editText = findViewById<EditText>(R.id.search_edit_text)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The callback gets the full current text on every change, before afterTextChanged
            // runs.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged.invoke(text.toString())
            }
        })
    }

    fun showKeyboard() = findViewById<EditText>(R.id.search_edit_text).showKeyboard()

    fun hideKeyboard(onKeyboardHidden: () -> Unit) =
        findViewById<EditText>(R.id.search_edit_text).hideKeyboard(onKeyboardHidden)

    /**
     * Text is passed on only after it has stayed unchanged for one second. RxTextView also emits
     * the current text on subscription, so that value arrives after the same delay. Keep the
     * returned Disposable to end the subscription.
     */
    fun debounceOnTextChanged(onTextChange: (text: String) -> Unit): Disposable =
        RxTextView.textChanges(findViewById<EditText>(R.id.search_edit_text)).debounce(1, TimeUnit.SECONDS)
            .map { it.toString() }.drive { onTextChange(it) }

    /**
     * The caller decides emptiness, since nothing here ties this to text changes; setColorFilter
     * with a plain colour tints the icon using SRC_ATOP.
     */
    fun changeIconColor(textIsEmpty: Boolean) {
        if (textIsEmpty) {
            findViewById<ImageView>(R.id.search_icon).setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.sacoDarkGray
                )
            )
        } else {
            findViewById<ImageView>(R.id.search_icon).setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.sacoBlack
                )
            )
        }
    }
}
