/*
 * Extensions apply a Text to a view and pick the literal or string-resource overload.
 */
package sa.galretro.mobile.base

import android.widget.TextView

import sa.galretro.mobile.ui.view.SacoButton

fun TextView.setText(text: Text?) = when (text) {
    is Text.Literal -> setText(text.literal)
    is Text.Resource -> setText(text.resource)
    // A null Text clears the TextView, while the SacoButton version sets "".
    null -> setText(null as? String?)
}

fun SacoButton.setText(text: Text?) = when (text) {
    is Text.Literal -> setText(text.literal)
    is Text.Resource -> setText(text.resource)
    null -> setText("")
}
