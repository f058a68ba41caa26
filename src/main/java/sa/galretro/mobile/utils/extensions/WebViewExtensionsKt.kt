/*
 * Sets up a WebView to show a static HTML snippet as a tappable widget. It enables JavaScript and
 * DOM storage, refuses new windows, and reports each finger lift through onClick before loading
 * the content.
 */
package sa.galretro.mobile.utils.extensions

import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import sa.galretro.mobile.R

fun WebView.setupStaticWidget(
    webViewContent: String,
    onClick: () -> Unit
) {
    isVerticalScrollBarEnabled = false
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.javaScriptCanOpenWindowsAutomatically = false
    settings.setSupportMultipleWindows(false)
    settings.cacheMode = WebSettings.LOAD_DEFAULT

    webViewClient = object : WebViewClient() {

    }

    webChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // Returning false declines window creation, so pages asking for a new window open
            // nothing.
            return false
        }
    }

    // Returning true consumes every event before the WebView handles it, so the page never scrolls
    // or follows links. A drag also ends in ACTION_UP and counts as a click.
    setOnTouchListener(View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            onClick()
        }
        true
    })

    loadData(webViewContent, "text/html", "UTF-8")

    setBackgroundColor(context.getColor(R.color.white))
}
