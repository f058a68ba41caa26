/*
 * Extensions that push status-bar or navigation-bar window insets into a view's margin or padding
 * through the Insetter library, and read single inset edges in pixels from a WindowInsetsCompat.
 */
package sa.galretro.mobile.utils.extensions

import android.view.View
import androidx.core.view.WindowInsetsCompat
import dev.chrisbanes.insetter.applyInsetter

fun View.applyStatusInsetMargin() {
    applyInsetter {
        type(statusBars = true) {
            margin()
        }
    }
}

fun View.applyStatusInsetPadding() {
    applyInsetter {
        type(statusBars = true) {
            padding()
        }
    }
}

fun View.applyNavigationInsetMargin() {
    applyInsetter {
        type(navigationBars = true) {
            margin()
        }
    }
}

fun View.applyNavigationInsetPadding() {
    applyInsetter {
        type(navigationBars = true) {
            padding()
        }
    }
}

/**
 * Only the top edge of the status-bar insets is returned, and getImeInsets below takes only the
 * bottom edge of the keyboard insets.
 */
fun WindowInsetsCompat.getStatusBarInsets(): Int {
    return WindowInsetsCompat(this).getInsets(WindowInsetsCompat.Type.statusBars()).top
}

fun WindowInsetsCompat.getImeInsets(): Int {
    return WindowInsetsCompat(this).getInsets(WindowInsetsCompat.Type.ime()).bottom
}
