/*
 * Shows the digital wallet screen: a balance from a view model, an optional barcode image and a
 * bulleted usage description built from a string resource. On view creation it first applies
 * status-bar insets and subscribes to state, then sets up back navigation, the barcode and the
 * description. State arrives as old/new pairs, and handleState changes only the views whose field
 * differs; a null old counts as a change to every field. Errors come as a command on the state and
 * are shown through the main activity.
 */
package sa.galretro.mobile.ui.more.digitalWallet

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import more.digitalwallet.DigitalWalletState

import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.more.digitalwallet.DigitalWalletViewModel
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.simpleLoad
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class DigitalWalletFragment : BaseFragment() {


    /**
     * Lazy, so the provider is first asked in initSubscriptions, after the view exists; the
     * instance is requested with singleton scope, not one tied to this fragment.
     */
    private val viewModel: DigitalWalletViewModel by lazy {
        NativeViewModelProvider.of(this).get(
            DigitalWalletViewModel::class.java,
            VmScope.Singleton
        )
    }

    override val layoutId = R.layout.fragment_digital_wallet

    override val isBottomBarVisible = true

    override val backgroundColor = R.color.white

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initSubscriptions()
        initUIEvents()
    }

    private fun initSubscriptions() {
        requireView().findViewById<SacoCommonToolbar>(R.id.digital_wallet_toolbar)
            ?.applyStatusInsetPadding()
        requireView().findViewById<View>(R.id.digital_wallet_loading)?.applyStatusInsetMargin()

        viewModel.subscribeWithAutoDispose(viewLifecycleOwner) { old, new ->
            handleState(old, new)
        }
    }

    internal fun handleState(old: DigitalWalletState?, new: DigitalWalletState) {
        // With old null, null != false is true, so the first state always sets the loading
        // visibility.
        if (old?.isLoading != new.isLoading) {
            showLoading(new.isLoading)
        }

        // Only a change to a fetched state writes the balance; if the balance changes while
        // isDataFetched stays true, the text is not written again.
        if (old?.isDataFetched != new.isDataFetched && new.isDataFetched) {
            requireView().findViewById<TextView?>(R.id.digital_wallet_balance)?.text =
                new.balance
        }

        // A non-null command is acted on every time handleState gets a state that carries it.
        new.command?.let {
            when (it) {
                is DigitalWalletState.Command.ShowError -> {
                    // The message is the first form error, or the generic unknown-error string if
                    // the response, its list or its first item is missing; the title is left
                    // empty.
                    mainActivity.displayError(
                        title = "",
                        message = it.errorResponse?.formErrors?.firstOrNull()?.message
                            ?: getString(R.string.inAppMessage_unknownError_message)
                    )
                }
            }
        }
    }

    /**
     * Loading indicator and content are never visible together.
     */
    private fun showLoading(isLoading: Boolean) {
        requireView().findViewById<View?>(R.id.digital_wallet_loading)
            ?.isVisible = isLoading

        requireView().findViewById<LinearLayout?>(R.id.digital_wallet_content_container)
            ?.isVisible = !isLoading
    }

    private fun setupDescription() {

        val description = getString(R.string.digitalWallet_use)

        // For example "Intro•Pay here•Top up" splits into ["Intro", "Pay here", "Top up"]; item 0
        // becomes the plain intro and the rest become bullet lines. With no "•" the whole string
        // is the intro and the bullet view gets empty text.
        val listItems = description.split("•")

        // 8 dp gap between each bullet and its text.
        val gap = 8.dpToPx.toInt()

        var stringBuilder = SpannableStringBuilder()
        var descriptionText = ""

        listItems.forEachIndexed { iindex: Int, itext: String ->
            if (iindex != 0) {
                val textWithBullet = SpannableString(itext)
                textWithBullet.setSpan(BulletSpan(gap), 0, itext.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                stringBuilder.append(textWithBullet)
                stringBuilder.append("\n")
            } else {
                descriptionText = itext
            }
        }

        requireView().findViewById<TextView?>(R.id.digital_wallet_description)?.text = descriptionText
        requireView().findViewById<TextView?>(R.id.digital_wallet_description_bullet_points)?.text = stringBuilder
    }

    private fun initUIEvents() {
        requireView().findViewById<SacoCommonToolbar>(R.id.digital_wallet_toolbar)
            ?.onBackClicked { mainActivity.onBackPressed() }

        // The default "" is returned when the key is missing or was stored as null, so
        // getInstance(null) hides the barcode.
        val barcode = requireArguments().getString(KeyBarcodeUrl, "")

        if (barcode.length > 0) {
            requireView().findViewById<ImageView?>(R.id.digital_wallet_barcode)?.let {
                it.simpleLoad(barcode)
            }

            requireView().findViewById<TextView?>(R.id.digital_wallet_barcode_title)?.let {
                it.isVisible = true
            }
        } else {
            requireView().findViewById<ImageView?>(R.id.digital_wallet_barcode)?.let {
                it.isVisible = false
            }

            requireView().findViewById<TextView?>(R.id.digital_wallet_barcode_title)?.let {
                it.isVisible = false
            }
        }

        setupDescription()
    }

    companion object {

        /**
         * Bundle key shared by getInstance, which writes it, and initUIEvents, which reads it.
         */
        private const val KeyBarcodeUrl = "barcodeUrl"

        fun getInstance(barcodeUrl: String?): DigitalWalletFragment {
            return DigitalWalletFragment().apply {
                arguments = bundleOf(
                    KeyBarcodeUrl to barcodeUrl
                )
            }
        }
    }
}
