/*
 * Shows a web page from the argument URL with a progress bar, and leaves the screen when a
 * requested URL contains the cancel, failure or success payment path. Cancel only goes back after
 * a short delay. Failure and success first hide the web view and send ReceivedThreeDSFinished to
 * the cart view model, then go back the same way. The progress bar is never suppressed here, and
 * the toolbar gets status-bar inset padding.
 */
package sa.galretro.mobile.base

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import cart.CartViewModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope

class WebViewFragment : BaseFragment() {

    companion object {

        private const val KEY_URL = "url"

        fun getInstance(url: String) = WebViewFragment().apply {
            arguments = bundleOf(
                KEY_URL to url,
            )
        }
    }

    override val layoutId: Int = R.layout.fragment_web_view
    override val isBottomBarVisible: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SacoCommonToolbar>(R.id.web_toolbar)?.let { toolbar ->
            toolbar.applyStatusInsetPadding()
        }

        // Enable JavaScript in WebView
        view.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true

        // Watch the payment result redirects
        view.findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            // Runs off the UI thread for every resource. The paths are checked in the order
            // cancel, failure, success, and only the first match acts. Because the URL is
            // lowercased first, "/Payment/Tamara/Success" still takes the success branch.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                // Return null if you want the default behavior
                // Or return a custom WebResourceResponse if needed

                if (url?.lowercase(Locale.ROOT)?.contains("/payment/tamara/cancel") == true) {
                    navigateBack()
                } else if (url?.lowercase(Locale.ROOT)?.contains("/payment/tamara/failure") == true) {
                    navigateBackToCart()
                } else if (url?.lowercase(Locale.ROOT)?.contains("/payment/tamara/success") == true) {
                    navigateBackToCart()
                }

                // Null is returned even after navigation starts, so the matching request still
                // loads normally.
                return null
            }
        }

        // Display percentage of page loading
        view.findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress below 100 keeps the bar visible at that value, and 100 hides it.
                this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.web_view_progress)?.let { pb ->
                    pb.isVisible = newProgress < 100
                    pb.progress = newProgress
                }
            }
        }

        // Load the URL in the WebView
        val url = arguments?.getString(KEY_URL)
        // Without a URL argument nothing is loaded and the web view stays blank.
        if (url != null) {
            view.findViewById<WebView>(R.id.web_view).loadUrl(url)
        }

        view.findViewById<SacoCommonToolbar>(R.id.web_toolbar)
            .onBackClicked {
                requireActivity().onBackPressed()
            }

    }

    /**
     * Posts the change to the UI thread because it is reached from shouldInterceptRequest's
     * background thread. GONE also removes the web view from layout.
     */
    private fun setWebViewVisibility(isVisible: Boolean) {

        mainActivity.runOnUiThread {

            view!!.findViewById<WebView>(R.id.web_view).visibility =
                if (isVisible) View.VISIBLE else View.GONE

        }

    }

    private fun navigateBack() {
        // Dispatchers.Main moves the back press onto the main thread, so the background request
        // hook can call this; the 250 ms delay comes before it.
        CoroutineScope(Dispatchers.Main).launch {
            delay(250L)
            mainActivity.onBackPressed()
        }
    }

    /**
     * The steps run in order: hide the page, tell the cart, then go back. Failure and success end
     * the same way here.
     */
    private fun navigateBackToCart() {

        setWebViewVisibility(false)

        NativeViewModelProvider.of(mainActivity, mainActivity.appServiceUserRepoFactory)
            .get(CartViewModel::class.java, VmScope.Singleton)
            .transition(CartState.Event.ReceivedThreeDSFinished)

        navigateBack()

    }

}
