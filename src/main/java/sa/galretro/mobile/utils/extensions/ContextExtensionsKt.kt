/*
 * Context helpers: copying text to the clipboard with a confirmation toast, and short properties
 * that each resolve one colour resource through ContextCompat for the receiving context.
 */
package sa.galretro.mobile.utils.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import sa.galretro.mobile.R

fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Replaces the current primary clip with a plain-text clip labelled "text"; the toast is shown
    // on every call.
    val clip = ClipData.newPlainText("text", text)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_SHORT).show()
}

/**
 * Returns a packed ARGB int, and each property below looks it up again on every read.
 */
private fun Context.color(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

val Context.sacoRed get() = color(R.color.sacoRed)
val Context.sacoBlack get() = color(R.color.sacoBlack)
val Context.sacoOrange get() = color(R.color.sacoOrange)
val Context.sacoGreen get() = color(R.color.sacoGreen)
val Context.sacoDarkGray get() = color(R.color.sacoDarkGray)
val Context.sacoBackground get() = color(R.color.sacoBackground)
val Context.black50 get() = color(R.color.black50)
val Context.white get() = color(R.color.white)
val Context.sacoGray get() = color(R.color.sacoGray)
val Context.sacoBlue get() = color(R.color.sacoBlue)
