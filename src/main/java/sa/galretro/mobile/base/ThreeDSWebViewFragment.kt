/*
 * Shows a web page from the URL passed in through getInstance and watches the URLs it loads to
 * decide what the screen does next. When a requested URL contains CODE_SUBMITTED_REDIRECT_2, the
 * page is replaced by a Lottie loading animation. When a finished page's URL contains both final
 * substrings, the cart view model gets ReceivedThreeDSFinished and the screen goes back. The
 * request hook and the progress callback share progressBarEnabled, so the progress bar stays
 * hidden once the animation is showing.
 */
package sa.galretro.mobile.base

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import cart.CartViewModel
import com.airbnb.lottie.LottieAnimationView
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope

class ThreeDSWebViewFragment : BaseFragment() {

    companion object {
        //match substrings
        private const val INITIAL_PAYFORT_REDIRECT = "threedsredirecturl"
        private const val CODE_SUBMITTED_REDIRECT_1 = "checkout.payfort.com"
        private const val CODE_SUBMITTED_REDIRECT_2 = "threedsloading"
        /**
         * FINAL_REDIRECT_1 and FINAL_REDIRECT_2 must both appear in the same lowercased finished
         * URL; either one alone does not end the flow.
         */
        private const val FINAL_REDIRECT_1 = "saco"
        private const val FINAL_REDIRECT_2 = "payfort3dsresponse"

        //keys
        private const val KEY_URL = "url"

        /**
         * Putting the URL in arguments lets it survive fragment recreation, because Android
         * restores arguments but not fields set by hand.
         */
        fun getInstance(url: String) = ThreeDSWebViewFragment().apply {
            arguments = bundleOf(
                KEY_URL to url
            )
        }
    }

    /**
     * Set to false by showLottieAnimation and read by onProgressChanged, so later progress events
     * cannot show the bar again over the animation.
     */
    private var progressBarEnabled = true

    override val layoutId: Int = R.layout.fragment_web_view
    override val isBottomBarVisible: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Reset on every new view, because a fresh view starts with the page visible and the bar
        // allowed.
        progressBarEnabled = true
        val url = arguments?.getString(KEY_URL)

        // Enable JavaScript in WebView
        view.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true

        // Watch the redirects of the 3DS flow
        view.findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            // WebView calls this off the UI thread for every resource, not only page navigations,
            // so several matching requests call showLottieAnimation again. That is why it posts
            // its view work to the UI thread.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {

                // step 2
                if (url?.lowercase(Locale.ROOT)?.contains(CODE_SUBMITTED_REDIRECT_2) == true) {
                    showLottieAnimation()
                }

                // Returning null lets the WebView load every request normally; the hook only
                // observes.
                return null

            }

            // Lowercasing first lets mixed-case URLs match; for example, a URL containing
            // "PAYFORT3DSRESPONSE" becomes "payfort3dsresponse" and still matches
            // FINAL_REDIRECT_2.
            override fun onPageFinished(view: WebView?, url: String?) {

                // step 3
                val finalUrl = url?.lowercase(Locale.ROOT)

                if (view != null && finalUrl?.contains(FINAL_REDIRECT_1) == true &&
                    finalUrl.contains(FINAL_REDIRECT_2) == true) {
                    navigateBackToCart()
                }

                super.onPageFinished(view, url)

            }
        }

        // Display percentage of page loading
        view.findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                if (progressBarEnabled) {
                    // Looks up the bar through the fragment's view, so nothing happens once that
                    // view is gone. For example, newProgress 40 shows the bar at 40, and 100 hides
                    // it.
                    this@ThreeDSWebViewFragment.view?.findViewById<ProgressBar>(R.id.web_view_progress)?.let { pb ->
                        pb.isVisible = newProgress < 100
                        pb.progress = newProgress
                    }
                }

            }
        }

        // Load the URL in the WebView
        url?.let {
            view.findViewById<WebView>(R.id.web_view).loadUrl(it)
        }

        view.findViewById<SacoCommonToolbar>(R.id.web_toolbar)
            .onBackClicked {
                requireActivity().onBackPressed()
            }

    }

    /**
     * Only hides and shows views and plays the animation, so a repeated call leaves the screen in
     * the same state.
     */
    private fun showLottieAnimation() {

        progressBarEnabled = false

        mainActivity.runOnUiThread {

            view?.findViewById<SacoCommonToolbar>(R.id.web_toolbar)?.let { tb ->
                tb.findViewById<ImageView>(R.id.toolbar_back_icon).isVisible = false
            }

            view?.findViewById<ProgressBar>(R.id.web_view_progress)?.let { pb ->
                pb.isVisible = false
            }

            view?.findViewById<WebView>(R.id.web_view)?.let { wv ->
                wv.visibility = View.INVISIBLE
            }

            view?.findViewById<LottieAnimationView>(R.id.lottie_loader)?.let { lav ->
                lav.visibility = View.VISIBLE
            }

            view?.findViewById<LottieAnimationView>(R.id.lottie_loader)?.playAnimation()

            view?.findViewById<TextView>(R.id.loading_text)?.let { tv ->
                tv.visibility = View.VISIBLE
            }

        }

    }

    // After step 3, throw cart event and navigate back to cart
    private fun navigateBackToCart() {

        // Hide back icon
        view?.findViewById<SacoCommonToolbar>(R.id.web_toolbar)?.let { tb ->
            tb.findViewById<ImageView>(R.id.toolbar_back_icon).isVisible = false
        }

        // Hide progress bar
        view?.findViewById<ProgressBar>(R.id.web_view_progress)?.let { pb ->
            pb.isVisible = false
        }

        // Hide web view
        view?.findViewById<WebView>(R.id.web_view)?.let { wv ->
            wv.visibility = View.INVISIBLE
        }

        // Fire cart event
        NativeViewModelProvider.of(mainActivity, mainActivity.appServiceUserRepoFactory)
            .get(CartViewModel::class.java, VmScope.Singleton)
            .transition(CartState.Event.ReceivedThreeDSFinished)

        // Navigate back to cart
        CoroutineScope(Dispatchers.Main).launch {
            // The back press waits 250 ms on the main thread after the cart event has been sent.
            delay(250L)
            mainActivity.onBackPressed()
        }

    }

}
