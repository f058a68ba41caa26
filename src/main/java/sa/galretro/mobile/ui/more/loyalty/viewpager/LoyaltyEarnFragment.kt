/*
 * Shows the ways to earn loyalty points as cards and runs the Instagram connect flow for the
 * customer whose id was passed in at creation. The Instagram card opens an intro dialog; its
 * connect button swaps in a WebView dialog, and a finished page whose URL carries the marker sends
 * a success event with that customer id to the view model. Commands in each new state come back
 * through handleState, which disables the Instagram card or shows an error. Both dialogs are held
 * in the single dialog field, which onDestroyView dismisses and clears.
 */
package sa.galretro.mobile.ui.more.loyalty.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import more.loyalty.earn.LoyaltyEarnState

import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.more.loyalty.earn.LoyaltyEarnViewModel
import sa.galretro.mobile.ui.more.loyalty.LoyaltyEarnItemCard
import sa.galretro.mobile.ui.more.loyalty.LoyaltyEarnItemCard.LoyaltyEarnType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope

class LoyaltyEarnFragment : DaggerFragment() {

    companion object {
        /**
         * The id, which may be null, is kept in the arguments bundle and read back only when the
         * Instagram connection succeeds.
         */
        fun getInstance(customerId: String?): LoyaltyEarnFragment {
            return LoyaltyEarnFragment().apply {
                arguments = bundleOf(KeyCustomerId to customerId)
            }
        }

        private const val KeyCustomerId = "customerId"
    }

    @Inject
    lateinit var navigation: Navigation

    /**
     * Holds whichever dialog was created last, so opening the web dialog replaces the reference to
     * the intro dialog.
     */
    private var dialog: AlertDialog? = null

    /**
     * The first access throws if the fragment is not attached, or if the host is not MainActivity.
     */
    private val mainActivity by lazy { requireActivity() as MainActivity }

    private val viewModel by lazy {
        NativeViewModelProvider.of(mainActivity).get(LoyaltyEarnViewModel::class.java, VmScope.Unscoped)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loyalty_earn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLoyaltyCard()

        // Runs after setupLoyaltyCard, so the Instagram card is already set up before a
        // DisableEarnButton command can reach it.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    override fun onDestroyView() {
        // Dismissing here stops a dialog from outliving the view and leaking its window.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }


    private fun setupLoyaltyCard() {
        // The safe call skips any card missing from the layout. Only the purchase and Instagram
        // cards get navigation, and only Instagram gets a click callback.
        requireView().findViewById<LoyaltyEarnItemCard>(R.id.earn_sign_up)
            ?.initialize(LoyaltyEarnType.SIGN_UP_REWARD)
        requireView().findViewById<LoyaltyEarnItemCard>(R.id.earn_purchase)
            ?.initialize(LoyaltyEarnType.PURCHASE, navigation)
        requireView().findViewById<LoyaltyEarnItemCard>(R.id.earn_instagram)
            ?.initialize(LoyaltyEarnType.INSTAGRAM, navigation, { showInstagramDialog() })
        requireView().findViewById<LoyaltyEarnItemCard>(R.id.earn_purchase_6x)
            ?.initialize(LoyaltyEarnType.PURCHASE_6X_YEAR)
        requireView().findViewById<LoyaltyEarnItemCard>(R.id.earn_shop_saco)
            ?.initialize(LoyaltyEarnType.SHOP_SACO)
    }


    private fun showInstagramDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.DialogRoundedCorners).apply {
                val dialogLayout = LayoutInflater.from(it).inflate(R.layout.dialog_connect_on_instagram, null)
                setView(dialogLayout)
                // The dialog is shown before its buttons are looked up, because an AlertDialog's
                // custom view is not installed until then.
                dialog = create()
                dialog?.apply {
                    show()
                    findViewById<ImageView>(R.id.instagram_close_button)?.setOnClickListener {
                        dismiss()
                    }
                    findViewById<SacoButton>(R.id.instagram_connect_button)?.setOnClickListener {
                        // The intro dialog closes first, since the next dialog takes over the
                        // shared field.
                        dismiss()
                        showInstagramWebDialog()
                    }
                }
            }
        }
    }

    private fun showInstagramWebDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.DialogRoundedCorners).apply {
                val dialogLayout = LayoutInflater.from(it).inflate(R.layout.dialog_connect_instagram, null)
                setView(dialogLayout)
                dialog = create()
                dialog?.apply {
                    show()
                    val instagramLink = getString(R.string.instagram_link)
                    findViewById<WebView>(R.id.instagram_web_view)?.apply {
                        // A scale of 1 together with overview mode and a wide viewport makes the
                        // page render zoomed out to fit the dialog width.
                        setInitialScale(1)
                        settings?.javaScriptEnabled = true
                        settings?.loadWithOverviewMode = true
                        settings?.useWideViewPort = true
                        scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
                        isScrollbarFadingEnabled = false
                        loadUrl(instagramLink)
                        // The client is attached after loadUrl. Returning true after loading the
                        // URL itself keeps every redirect inside this WebView instead of handing
                        // it to a browser.
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                                view.loadUrl(url)
                                return true
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                // Any finished page whose URL contains this marker counts as
                                // success. If no id was passed in, the event carries null.
                                if (url?.contains("s22-instagram-follow-ap.php?code") == true) {
                                    val customerId = arguments?.getString(KeyCustomerId)
                                    viewModel.transition(LoyaltyEarnState.Event.SuccessConnectInstagram(customerId))
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Only the command of the new state matters here; each command triggers a single UI action.
     */
    private fun handleState(boundState: LoyaltyEarnState?, newState: LoyaltyEarnState) {
        when (val command = newState.command) {
            LoyaltyEarnState.Command.DisableEarnButton -> {
                requireView().findViewById<LoyaltyEarnItemCard>(R.id.earn_instagram)?.isEnable = false
            }
            is LoyaltyEarnState.Command.ShowError -> mainActivity.displayError(
                "",
                command.error?.error?.message.orEmpty()
            )
            // A state without a command needs no UI change.
            null -> {}
        }
    }
}
