/*
 * Compound input field that inflates a title, a text input, an optional visibility toggle, an
 * optional phone prefix and an optional spinner, then configures them once from styled attributes
 * during construction. Callers then read and write the text, observe changes through a listener or
 * an observable, set an error colour state, or fill the spinner with initSpinner. Child view state
 * is saved into this view's own SavedState rather than the shared container, so several instances
 * inflated from the same layout keep their own text across recreation.
 */
package sa.galretro.mobile.ui.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout

import androidx.annotation.StringRes
import androidx.core.view.children

import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.textChanges

import kotlinx.android.synthetic.main.view_saco_edit_text.view.*

import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.sacoBlack
import sa.galretro.mobile.utils.extensions.sacoDarkGray
import sa.galretro.mobile.utils.extensions.sacoRed
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.showKeyboard
import sa.galretro.mobile.utils.extensions.updatePaddingEnd
import sa.galretro.mobile.utils.extensions.setFonts

class SacoEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Only changed by setError; it holds the state that decides which colours are applied.
     */
    private var isError: Boolean = false
    /**
     * Captured before inputType is applied, so the toggle can return from password masking to the
     * field's original transformation; it stays null when no inputType attribute is given.
     */
    private var defaultTransformation: TransformationMethod? = null

    init {
        View.inflate(context, R.layout.view_saco_edit_text, this)
        // Attributes are read by fixed index into the SacoEditText styleable, and the array is
        // recycled in the finally block even if a read throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SacoEditText, 0, 0)
        try {
            val singleLine = typedArray.getBoolean(1, true)
            val title = typedArray.getText(8)
            val hint = typedArray.getText(0)
            val maxLength = typedArray.getInt(2, -1)
            val digits = typedArray.getText(3)
            val inputType = typedArray.getInt(4, InputType.TYPE_NULL)
            // Defaults to the inflated input's own imeOptions, so the layout's value survives when
            // the attribute is absent.
            val imeOptions = typedArray.getInt(5, editText_input?.imeOptions ?: 0)
            val showToggle = typedArray.getBoolean(6, false)
            val hasSpinner = typedArray.getBoolean(7, false)

            editText_input?.imeOptions = imeOptions
            editText_title?.text = title
            editText_input?.hint = hint
            editText_input?.setSingleLine(singleLine)
            // Single-line fields are centred vertically in the container; multi-line ones start at
            // the top.
            gravity = if (singleLine) Gravity.CENTER_VERTICAL else Gravity.TOP

            editText_toggle.visibility = if (showToggle) VISIBLE else GONE

            // Spinner mode hides the text input entirely, so getText and the text listeners then
            // work on a hidden view.
            if (hasSpinner) {
                editText_input?.visibility = GONE
                editText_spinner?.visibility = VISIBLE
            } else {
                editText_input?.visibility = VISIBLE
                editText_spinner?.visibility = GONE
            }

            if (showToggle) {
                // Reserves room at the end of the input so text does not run under the toggle
                // icon.
                editText_input?.updatePaddingEnd(40.dpToPx.toInt())
            } else {
                editText_input?.updatePaddingEnd(0)
            }

            // TYPE_NULL is the "attribute not set" marker here, so the input type, password
            // masking and phone prefix are only touched when a type was given.
            if (inputType != InputType.TYPE_NULL) {
                defaultTransformation = editText_input?.transformationMethod
                editText_input?.inputType = inputType
                // Bitmask test: textPassword is TYPE_CLASS_TEXT (0x1) | 0x80 = 0x81, and 0x81 and
                // 0x80 gives 0x80, so it matches; any type whose variation bits include 0x80 also
                // matches.
                if (inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    val padding10 = 40.dpToPx.toInt()
                    // The extra padding goes on the physical left in RTL and the physical right in
                    // LTR, which is the end side in both cases, and it replaces the end padding
                    // set above.
                    if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        editText_input?.setFonts(context, resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        editText_input?.setPadding(padding10, editText_input?.paddingTop ?: 0, editText_input?.paddingRight ?: 0, editText_input?.paddingBottom ?: 0)
                    } else {
                        editText_input?.setFonts(context, resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        editText_input?.setPadding(editText_input?.paddingLeft ?: 0, editText_input?.paddingTop ?: 0, padding10, editText_input?.paddingBottom ?: 0)
                    }

                    editText_input?.transformationMethod = PasswordTransformationMethod.getInstance()
                    // Masked placeholder shown as the hint of a password field
                    editText_input?.hint = PasswordTransformationMethod.getInstance().getTransformation("0000000", editText_input)
                }

                // Exact equality, so only a plain phone class with no flags shows the prefix.
                editText_prefix_container?.visibility = if (inputType == InputType.TYPE_CLASS_PHONE) VISIBLE else GONE
            }



            // Replaces the key listener so only the listed characters can be typed.
            if (digits != null) editText_input?.keyListener = DigitsKeyListener.getInstance(digits.toString())


            if (maxLength > 0) {
                // setFilters replaces the whole filter array, so any filter the input already had
                // is dropped.
                setFilters(arrayOf(InputFilter.LengthFilter(maxLength)))
            }

            if (showToggle) {
                editText_toggle?.setOnClickListener {
                    // Saved before swapping the transformation method so the cursor can be put
                    // back where it was afterwards.
                    val selectionEnd = editText_input?.selectionEnd
                    // Switches masked to unmasked using the method captured at construction; if
                    // that is null, the text is shown plain.
                    if (hasPasswordTransformation()) {
                        editText_input?.transformationMethod = defaultTransformation
                        editText_input?.gravity = Gravity.START
                        editText_toggle?.setImageResource(R.drawable.ic_password_shown)
                    } else {
                        editText_input?.transformationMethod = PasswordTransformationMethod.getInstance()
                        editText_input?.gravity = Gravity.START
                        editText_toggle?.setImageResource(R.drawable.ic_password_hidden)
                    }

                    selectionEnd?.let {
                        editText_input?.setSelection(it)
                    }
                }
            }
        } finally {
            typedArray.recycle()
        }

        // Tapping anywhere on the container focuses the input and opens the keyboard.
        setOnClickListener { editText_input?.showKeyboard() }
    }

    private fun hasPasswordTransformation() = editText_input?.transformationMethod is PasswordTransformationMethod

    fun getText(): String = editText_input?.text.toString()

    fun setText(value: String) {
        editText_input?.setText(value)
    }

    /**
     * Binds the list through an ArrayAdapter, preselects current by equality via getPosition, and
     * forwards each selection to onItemClick. Spinner can report a selection after layout without
     * the user touching it, so the callback may fire once at start.
     */
    fun initSpinner(list: List<Any>, current: Any?, onItemClick: ((item: Any?) -> Unit)) {
        val adapter = ArrayAdapter(context, R.layout.item_drop_down_grey, list)
        editText_spinner?.adapter = adapter
        if (current != null) {
            editText_spinner?.setSelection(adapter.getPosition(current))
        }
        editText_spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onItemClick.invoke(parent?.getItemAtPosition(position))
            }

        }
    }

    /**
     * Overload that loads the text from a string resource.
     */
    fun setText(@StringRes text: Int) {
        editText_input?.setText(text)
    }

    fun setTitle(@StringRes text: Int) {
        editText_title?.setText(text)
    }

    fun showKeyboard() {
        editText_input?.showKeyboard()
    }

    fun isError(): Boolean = isError

    /**
     * Red for both title and input when true; otherwise dark gray input and black title.
     */
    fun setError(value: Boolean) {
        this.isError = value

        if (value) {
            editText_input?.setTextColor(context.sacoRed)
            editText_title?.setTextColor(context.sacoRed)
        } else {
            editText_input?.setTextColor(context.sacoDarkGray)
            editText_title?.setTextColor(context.sacoBlack)
        }
    }

    /**
     * Each call adds another watcher that is never removed, and every watcher receives the full
     * current text on each change.
     */
    fun doOnTextChanged(onTextChanged: (text: String) -> Unit) {
        editText_input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged.invoke(text.toString())
            }
        })
    }

    /**
     * Emits the current text on subscribe, then every change; null only when the input view is
     * missing.
     */
    fun textChanges(): InitialValueObservable<CharSequence>? = editText_input?.textChanges()

    fun addTextChangedListener(watcher: TextWatcher) {
        editText_input?.addTextChangedListener(watcher)
    }

    fun setFilters(filters: Array<InputFilter>) {
        editText_input?.filters = filters
    }

    fun getEditable(): Editable? = editText_input?.text

    /**
     * Stops children from saving into the shared container by their ids, where sibling instances
     * would overwrite one another; they are saved in onSaveInstanceState instead.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) =
        dispatchFreezeSelfOnly(container)

    /**
     * Counterpart of the freeze above, so children are only restored through
     * onRestoreInstanceState.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) =
        dispatchThawSelfOnly(container)

    override fun onSaveInstanceState(): Parcelable? {
        val parcelable = SavedState(super.onSaveInstanceState())
        parcelable.childrenStates = saveChildViewStates(this)
        return parcelable
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A foreign state type is passed straight to the superclass, and the child states are
        // skipped.
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            val childrenState = state.childrenStates
            if (childrenState != null) {
                restoreChildViewStates(this, childrenState)
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Collects each child's hierarchy state into a private array keyed by the children's ids.
     */
    private fun saveChildViewStates(viewGroup: ViewGroup): SparseArray<Parcelable> {
        val childViewStates = SparseArray<Parcelable>()
        for (childView in viewGroup.children) {
            childView.saveHierarchyState(childViewStates)
        }
        return childViewStates
    }

    private fun restoreChildViewStates(
        viewGroup: ViewGroup,
        childViewStates: SparseArray<Parcelable>
    ) {
        for (childView in viewGroup.children) {
            childView.restoreHierarchyState(childViewStates)
        }
    }

    /**
     * Parcelable wrapper that carries the superclass state plus the private child-state array.
     */
    class SavedState : View.BaseSavedState {
        var childrenStates: SparseArray<Parcelable>? = null

        constructor(superState: Parcelable?) : super(superState)
        constructor(source: Parcel) : super(source) {
            // Reads the array with this class's loader so the nested child states can be
            // unparcelled.
            this.childrenStates = source.readSparseArray(javaClass.classLoader)
        }

        @Suppress("UNCHECKED_CAST")
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSparseArray(this.childrenStates as SparseArray<Any>)
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
