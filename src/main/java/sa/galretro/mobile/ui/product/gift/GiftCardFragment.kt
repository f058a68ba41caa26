/*
 * Gift card order form that streams each edit of the name, email, phone and message fields into a
 * shared ProductViewModel as typed events and redraws itself from the states that come back.
 * Pressing submit clears field error marks and sends AddToCartClicked. handleState then sets the
 * submit button from canGoNext and acts on the state's command: it opens an info screen, shows an
 * error, or refreshes the cart and opens it. The bottom bar is set to full white here and set back
 * to rounded-top in onDestroyView, so those two calls must stay paired.
 */
package sa.galretro.mobile.ui.product.gift

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import cart.CartViewModel
import javax.inject.Inject
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.product.ProductViewModel
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class GiftCardFragment : BaseFragment() {

    companion object {
        private const val KeyId = "productId"

        /**
         * The product id goes into the arguments bundle under KeyId, so Android keeps it when it
         * recreates the fragment.
         */
        fun getInstance(productId: String): GiftCardFragment =
            GiftCardFragment().apply {
                arguments = bundleOf(KeyId to productId)
            }
    }

    @Inject
    lateinit var favoritesInterestsRepoFactory: FavoritesInterestsRepoFactory

    override val layoutId = R.layout.fragment_gift_card
    override val isBottomBarVisible = true
    /**
     * lazy delays reading the injected lateinit factory until first use in onViewCreated; reading
     * it at construction would throw because it is not yet set.
     */
    private val vm: ProductViewModel by lazy {
        NativeViewModelProvider.of(this, favoritesInterestsRepoFactory)
            .get(ProductViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SacoCommonToolbar>(R.id.giftCardToolbar)?.applyStatusInsetPadding()
        view.findViewById<RelativeLayout>(R.id.cart_gift_card_disclaimer)?.applyNavigationInsetPadding()
        // handleState calls requireView, which throws when no view exists, so the subscription is
        // tied to viewLifecycleOwner rather than to the fragment.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        mainActivity.setBottomNavBackground(MainActivity.BottomNavBackground.FullWhite)

        requireView().findViewById<SacoCommonToolbar>(R.id.giftCardToolbar)?.onBackClicked {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<SacoEditText>(R.id.giftCard_name)?.doOnTextChanged {
            vm.transition(ProductState.Event.TypedName(it))
        }
        requireView().findViewById<SacoEditText>(R.id.giftCard_email)?.doOnTextChanged {
            vm.transition(ProductState.Event.TypedEmail(it))
        }
        requireView().findViewById<SacoEditText>(R.id.giftCard_phone)?.doOnTextChanged {
            vm.transition(ProductState.Event.TypedPhone(it))
        }
        requireView().findViewById<SacoEditText>(R.id.giftCard_message)?.doOnTextChanged {
            vm.transition(ProductState.Event.TypedMessage(it))
        }
        requireView().findViewById<SacoButton>(R.id.giftCard_submit)?.setOnClickListener {
            // Old error marks are cleared first, so only errors returned for this submission are
            // shown again through showErrors.
            hideErrors()
            vm.transition(ProductState.Event.AddToCartClicked)
        }
    }

    override fun onDestroyView() {
        // The bottom bar is reset before super tears down the view, undoing the FullWhite setting
        // from onViewCreated.
        mainActivity.setBottomNavBackground(MainActivity.BottomNavBackground.RoundedTop)
        super.onDestroyView()
    }

    private fun hideErrors() {
        requireView().findViewById<SacoEditText>(R.id.giftCard_message)?.setError(false)
        requireView().findViewById<SacoEditText>(R.id.giftCard_name)?.setError(false)
        requireView().findViewById<SacoEditText>(R.id.giftCard_email)?.setError(false)
        requireView().findViewById<SacoEditText>(R.id.giftCard_phone)?.setError(false)
    }

    /**
     * Maps the error's field to an input: "name", "email" and "phone" each mark their own field,
     * and any other value, such as "address", marks the message field.
     */
    override fun BaseError.showErrors() {
        requireView().findViewById<SacoEditText>(when (field) {
            "name" -> R.id.giftCard_name
            "email" -> R.id.giftCard_email
            "phone" -> R.id.giftCard_phone
            else -> R.id.giftCard_message
        }).setError(true)
    }

    @Suppress("UNUSED_PARAMETER")
    fun handleState(boundState: ProductState?, newState: ProductState) {
        // This runs on every state, so the button always follows canGoNext, even when the state
        // carries no command.
        requireView().findViewById<SacoButton>(R.id.giftCard_submit)?.isEnabled = newState.canGoNext
        when (val command = newState.command) {
            ProductState.Command.ShowSuccess -> {
                navigation.info(InfoType.ContactUsMessageSent)
            }
            is ProductState.Command.ShowError -> {
                // The title is empty, and the text falls back to the unknown-error string when the
                // error or its message is null. The third argument is the inverse of
                // isFromGiftBalance.
                mainActivity.displayError(
                    "", command.error?.error?.message
                        ?: getString(R.string.inAppMessage_unknownError_message),
                    !command.isFromGiftBalance
                )
            }
            is ProductState.Command.UpdateCartSize -> {
                // The Singleton cart view model receives OpenedCart(true) before navigateCart
                // runs, so the event is sent before the cart screen opens.
                NativeViewModelProvider.of(this, mainActivity.appServiceUserRepoFactory)
                    .get(CartViewModel::class.java, VmScope.Singleton)
                    .transition(CartState.Event.OpenedCart(true))
                mainActivity.navigateCart()
            }
            else -> {}
        }
    }
}
