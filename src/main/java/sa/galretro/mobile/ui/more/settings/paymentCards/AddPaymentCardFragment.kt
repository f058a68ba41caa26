/*
 * Collects a payment card, typed or scanned with the camera, and forwards each input change to
 * AddPaymentCardViewModel as a state-machine event. The fragment has to be built through
 * getInstance, because onViewCreated reads the merchant reference, language and return URL from
 * its arguments, turns them into a PaymentOption and sends it as ReceivedPaymentReference. State
 * comes back through handleState, which shows or hides the business fields, drives the save button
 * and carries out one-off commands such as returning to the cart. Two TextWatchers reformat the
 * card number and expiry date while typing, and onActivityResult fills both fields from the
 * scanner.
 */
package sa.galretro.mobile.ui.more.settings.paymentCards

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cards.pay.paycardsrecognizer.sdk.Card
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent
import cart.CartViewModel
import cart.PaymentOption
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_payment_card.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import more.settings.addPaymentCard.AddPaymentCardState
import more.settings.addPaymentCard.AddPaymentCardState.CreditCardType
import more.settings.addPaymentCard.AddPaymentCardState.Event.CheckedBusinessCard
import more.settings.addPaymentCard.AddPaymentCardState.Event.CheckedDefaultCard
import more.settings.addPaymentCard.AddPaymentCardState.Event.ReceivedPaymentReference
import more.settings.addPaymentCard.AddPaymentCardState.Event.TappedSave
import more.settings.addPaymentCard.AddPaymentCardState.Event.TypedCVV
import more.settings.addPaymentCard.AddPaymentCardState.Event.TypedCompanyName
import more.settings.addPaymentCard.AddPaymentCardState.Event.TypedCreditCardNumber
import more.settings.addPaymentCard.AddPaymentCardState.Event.TypedExpirationDate
import more.settings.addPaymentCard.AddPaymentCardState.Event.TypedVatNumber
import more.settings.addPaymentCard.AddPaymentCardState.Event.ViewStarted
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.more.settings.addPaymentCard.AddPaymentCardViewModel
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.utils.extensions.showKeyboard
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class AddPaymentCardFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_payment_card
    override val isBottomBarVisible = false

    /**
     * Sent with the scanner intent and matched again in onActivityResult, so only this request's
     * result fills the form.
     */
    internal val REQUEST_CODE_SCAN_CARD = 1

    @Inject
    lateinit var rxPermissions: RxPermissions

    /**
     * Created on first access with VmScope.Unscoped, then shared by every listener below and by
     * the state subscription.
     */
    internal val vm: AddPaymentCardViewModel by lazy {
        NativeViewModelProvider.of(this).get(AddPaymentCardViewModel::class.java, VmScope.Unscoped)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        paymentCard_toolbar?.applyStatusInsetPadding()
        newCard_save?.applyNavigationInsetMargin()

        setupCardNumberInput()
        setupExpiryInput()

        paymentCard_toolbar.setEndIcon(
            getCameraImage(),
            Text.Resource(R.string.common_camera)
        )

        // requestEach emits one result per permission. The scanner opens only when the camera is
        // granted, and a denial does nothing.
        paymentCard_toolbar.onEndClicked {
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { permission ->
                    if (permission.granted) {
                        val scanIntent = ScanCardIntent.Builder(requireContext()).build()
                        startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CARD)
                    }
                }
        }

        // Both checkboxes also close the keyboard, since ticking one ends text entry for the
        // moment.
        newCard_default_checkbox.setOnCheckedChangeListener { _, isChecked ->
            vm.transition(CheckedDefaultCard(isChecked))
            view.hideKeyboard()
        }

        newCard_business_checkbox.setOnCheckedChangeListener { _, isChecked ->
            vm.transition(CheckedBusinessCard(isChecked))
            view.hideKeyboard()
        }

        paymentCard_toolbar.onBackClicked {
            // Runs in the view's lifecycle scope, so if the view is destroyed during the 500 ms
            // pause the coroutine is cancelled and the back press never happens.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                view.hideKeyboard()
                delay(500)
                requireActivity().onBackPressed()
            }
        }

        newCard_cvv.onTextChanged {
            vm.transition(TypedCVV(it))
        }

        newCard_company_name.doOnTextChanged {
            vm.transition(TypedCompanyName(it))
        }

        newCard_company_vat.doOnTextChanged {
            vm.transition(TypedVatNumber(it))
        }

        newCard_save.setOnClickListener {
            vm.transition(TappedSave)
        }

        // handleState receives every state until the view lifecycle ends, and the subscription is
        // disposed automatically with it.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)

        newCard_number.showKeyboard()

        // The !! calls throw if the fragment was created without the bundle that getInstance
        // builds.
        val paymentReference = requireArguments().getString(KeyMerchantReference)!!
        val language = requireArguments().getString(KeyLanguage)!!
        val returnUrl = requireArguments().getString(KeyReturnUrl)!!
        val paymentOption = PaymentOption("payfort", language, paymentReference, returnUrl)
        vm.transition(ReceivedPaymentReference(paymentOption))
    }

    /**
     * Applies the whole state on each emission. The plain fields are reapplied every time, while
     * the command branch acts on whichever command the state carries at that moment.
     */
    private fun handleState(boundState: AddPaymentCardState?, state: AddPaymentCardState) {

        newCard_business_details_layout.isVisible = state.isBusinessCard
        newCard_save.isEnabled = state.canGoNext
        newCard_save.setLoading(state.isLoading)

        // Every card type currently falls through to Unit, so the detected type does not change
        // the view.
        when (state.creditCardType) {
            CreditCardType.Unknown,
            CreditCardType.Visa,
            CreditCardType.MasterCard -> Unit
        }

        when (val command = state.command) {
            is AddPaymentCardState.Command.GoBackToCart -> {
                navigation.logEvent("add_payment_info", null)
                view?.hideKeyboard()
                // The back press comes first, and only then is the Singleton-scoped cart view
                // model told about the new card through CartState.Event.AddedCard.
                mainActivity.onBackPressed()
                NativeViewModelProvider.of(mainActivity, mainActivity.appServiceUserRepoFactory)
                    .get(CartViewModel::class.java, VmScope.Singleton)
                    .transition(CartState.Event.AddedCard(command.paymentCard))
            }
            is AddPaymentCardState.Command.ShowError -> {
                mainActivity.displayError(
                    getString(R.string.inAppMessage_unknownError_title),
                    getString(R.string.inAppMessage_unknownError_title)
                )
            }
            is AddPaymentCardState.Command.ShowSuccess -> {
                navigation.info(InfoType.PaymentCardAdded)
            }
            else -> {}
        }
    }

    companion object {
        private const val KeyMerchantReference = "paymentReference"
        private const val KeyReturnUrl = "returnUrl"
        private const val KeyLanguage = "language"

        /**
         * Stores only the merchant reference, return URL and language. onViewCreated supplies
         * "payfort" itself when it rebuilds the PaymentOption.
         */
        fun getInstance(paymentReference: PaymentOption): AddPaymentCardFragment {
            return AddPaymentCardFragment().apply {
                arguments = bundleOf(
                    KeyMerchantReference to paymentReference.merchantReference,
                    KeyReturnUrl to paymentReference.returnUrl,
                    KeyLanguage to paymentReference.language
                )
            }
        }
    }

    // Inserts a "/" after the month once the third character is typed
    private fun setupExpiryInput() {

        // A mutable box, so onTextChanged can record for afterTextChanged whether the last edit
        // replaced existing characters.
        val isDelete = Ref.BooleanRef()

        newCard_expiryDate.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // A non-zero before means characters were removed or replaced, which
                // afterTextChanged treats as deletion and leaves unformatted.
                isDelete.element = before != 0

                // Fires again when afterTextChanged calls setText, so the view model receives both
                // the raw text and the text with the slash.
                vm.transition(TypedExpirationDate(s.toString()))
            }

            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length
                val sb = StringBuilder()
                sb.append(s.toString())

                // With three characters typed, for example "123", the slash goes in before the
                // last one to give "12/3". The resulting setText runs this watcher again at length
                // 4, which does not match, so the edit does not loop.
                if (length > 0 && length == 3) {
                    if (isDelete.element) {
                        sb.deleteCharAt(length - 1)
                    } else {
                        sb.insert(length - 1, "/")
                        newCard_expiryDate.setText(sb)
                        // setText puts the cursor back at the start, so it is moved to the end to
                        // let typing continue.
                        newCard_expiryDate.setSelection(newCard_expiryDate.text.length)
                    }
                }
            }
        })
    }

    // Separates the card number into groups of four digits while typing
    private fun setupCardNumberInput() {

        val isDelete = Ref.BooleanRef()

        newCard_number.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Set in the same way as in the expiry watcher. A setText that replaces existing
                // text also counts as deletion here.
                isDelete.element = before != 0

                vm.transition(TypedCreditCardNumber(s.toString()))
            }

            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length
                val sb = StringBuilder()
                sb.append(s.toString())

                // Each time the length reaches a multiple of five, a space goes before the last
                // character. For example, "12345" becomes "1234 5", and later "1234 56789" becomes
                // "1234 5678 9". The new length is not a multiple of five, so the re-entrant call
                // from setText does nothing.
                if (length > 0 && length % 5 == 0) {
                    if (isDelete.element) {
                        sb.deleteCharAt(length - 1)
                    } else {
                        sb.insert(length - 1, " ")
                        newCard_number.setText(sb)
                        newCard_number.setSelection(newCard_number.text.length)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including the return from the scanner activity, so the view model
        // gets ViewStarted more than once per screen.
        vm.transition(ViewStarted)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SCAN_CARD && resultCode == Activity.RESULT_OK) {
            // The scanner returns its Card under this extra key. A missing extra or a null intent
            // leaves the form unchanged.
            val card = data?.getParcelableExtra<Card>("RESULT_PAYCARDS_CARD")
            if (card != null) {
                val cardNumber = card.cardNumber
                // The regex matches each run of four characters and appends a space, so
                // "4111111111111111" becomes "4111 1111 1111 1111 " with a trailing space.
                val s = cardNumber.replace("....".toRegex(), "$0 ")
                // Each setText runs the matching TextWatcher, which sends TypedExpirationDate and
                // TypedCreditCardNumber for the scanned values.
                newCard_expiryDate.setText(card.expirationDate)
                newCard_number.setText(s)
            }
        }
    }

    /**
     * Loads the camera icon for the toolbar end button and tints it with sacoBlue. Returns null if
     * the drawable cannot be loaded, and in that case tinting is skipped.
     */
    private fun getCameraImage(): Drawable? {
        val cameraIcon =
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_camera)
        cameraIcon?.let {
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(
                DrawableCompat.wrap(wrappedDrawable),
                ContextCompat.getColor(requireContext(), R.color.sacoBlue)
            )
        }
        return cameraIcon
    }
}
