/*
 * WebView subclass that always reports itself as a text editor, so input methods treat it as
 * accepting keyboard input.
 */
package sa.galretro.mobile.ui.more.loyalty.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class LocalWebView : WebView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onCheckIsTextEditor(): Boolean {
        return true
    }
}
