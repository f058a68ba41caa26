/*
 * Describes the contents of a full-screen status or empty-state view as a sealed hierarchy. Each
 * case fixes an image, a title, a subtitle, colours and up to three button labels, and decides
 * what its buttons do. Button handlers get the hosting BaseFragment and either navigate, pop the
 * back stack to a fragment's class-name tag, or send an event to a view model obtained through
 * NativeViewModelProvider. The base handlers throw, so a case that shows a button without
 * overriding that button's handler fails when it is clicked. The cart cases share goBackToCart,
 * which updates the cart view model before popping back to CartFragment.
 */
package sa.galretro.mobile.ui.info

import android.widget.Toast
import cart.CartViewModel
import kotlinx.serialization.Serializable
import product.ProductReviewState
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.category.CategoryInnerState
import sa.galretro.mobile.mpp.category.CategoryInnerViewModel
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.product.ProductReviewViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.PlaceholderFragment
import sa.galretro.mobile.ui.cart.CartFragment
import sa.galretro.mobile.ui.loginregister.LoginRegisterFragment
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope

/**
 * Holds display data only. image and the two colour fields are Android resource ids, and the Text
 * fields carry either a resource id or a literal value. A null button text means the case sets no
 * label for that button. Subclasses pass values through named arguments, so any field they omit
 * keeps the default shown here (for example titleColor sacoBlack).
 */
@Serializable
sealed class InfoViewDetails(
    val image: Int,
    val title: Text,
    val subtitle: Text,
    val boldSubtitlePart: String? = null,
    val buttonSecondary: Text? = null,
    val buttonPrimary: Text? = null,
    val buttonTertiary: Text? = null,
    val titleColor: Int = R.color.sacoBlack,
    val subtitleColor: Int = R.color.sacoDarkGray
) : java.io.Serializable {

    /**
     * Default for the secondary button. It throws NotImplementedError when called, so a case must
     * override it before its secondary button can be used.
     */
    open fun onSecondaryClick(baseFragment: BaseFragment) {
        throw NotImplementedError("Passed buttonAdd text, but did not implement onCloseClick")
    }

    /**
     * Default for the primary button. It throws unless the case overrides it.
     */
    open fun onPrimaryClick(baseFragment: BaseFragment) {
        throw NotImplementedError("Passed buttonTryAgain text, but did not implement onTryAgainClick")
    }

    /**
     * Default for the tertiary button. It throws unless the case overrides it.
     */
    open fun onTertiaryClick(baseFragment: BaseFragment) {
        throw NotImplementedError("Passed buttonClose text, but did not implement onCloseClick")
    }

    /**
     * Shared by CartChanged and PaymentFailed. It gets the singleton-scoped CartViewModel through
     * the activity's factory and sends OpenedCart carrying the flag. It then pops the back stack
     * to the CartFragment tag. The event is sent first, so the cart view model already holds the
     * new state by the time the cart screen is on top again.
     */
    fun goBackToCart(baseFragment: BaseFragment, shouldOpenCartOverview: Boolean) {
        with(baseFragment) {
            val vm = NativeViewModelProvider.of(this, mainActivity.appServiceUserRepoFactory)
                .get(CartViewModel::class.java, VmScope.Singleton)
            vm.transition(CartState.Event.OpenedCart(shouldOpenCartOverview))
            navigation.popTag(CartFragment::class.java.name)
        }
    }

    /**
     * General empty state built from plain resource ids with no buttons. Calling any of its
     * handlers throws. Both colours default to sacoDarkGray rather than the base class's sacoBlack
     * title.
     */
    class EmptyView(
        image: Int,
        title: Int,
        subtitle: Int,
        titleColor: Int = R.color.sacoDarkGray,
        subtitleColor: Int = R.color.sacoDarkGray
    ) : InfoViewDetails(
        image,
        Text.Resource(title),
        Text.Resource(subtitle),
        titleColor = titleColor,
        subtitleColor = subtitleColor
    )

    /**
     * Generic load-failure screen. It offers only the primary (retry) button and overrides its
     * title colour to dark gray.
     */
    object FailedToLoad : InfoViewDetails(
        image = R.drawable.ic_general_fail,
        title = Text.Resource(R.string.common_failedToLoadContent_title),
        subtitle = Text.Resource(R.string.common_failedToLoadContent_message),
        buttonPrimary = Text.Resource(R.string.common_failedToLoadContent_button),
        titleColor = R.color.sacoDarkGray,
    ) {
        /**
         * Pops back to the InfoFragment tag, passing true.
         */
        override fun onPrimaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.popTag(InfoFragment::class.java.name, true)
        }
    }

    /**
     * Shown when the cart changed under the user. Its single primary button returns to the cart.
     */
    object CartChanged : InfoViewDetails(
        image = R.drawable.ic_empty_cart,
        title = Text.Resource(R.string.cart_changed_error_title),
        subtitle = Text.Resource(R.string.cart_changed_error_text),
        buttonPrimary = Text.Resource(R.string.cart_go_back_to_cart)
    ) {
        /**
         * Passes true, so the cart reopens with its overview requested.
         */
        override fun onPrimaryClick(baseFragment: BaseFragment) {
            goBackToCart(baseFragment, true)
        }
    }

    /**
     * The primary button reuses the retry label, and the tertiary button uses the close label.
     */
    object PaymentFailed : InfoViewDetails(
        image = R.drawable.ic_general_fail,
        title = Text.Resource(R.string.cart_payment_failed_title),
        subtitle = Text.Resource(R.string.cart_payment_failed_subtitle),
        buttonPrimary = Text.Resource(R.string.common_failedToLoadContent_button),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {
        /**
         * Retry returns to the cart with shouldOpenCartOverview = false. Close passes true. Both
         * still pop to the same CartFragment tag.
         */
        override fun onPrimaryClick(baseFragment: BaseFragment) {
            goBackToCart(baseFragment, false)
        }

        override fun onTertiaryClick(baseFragment: BaseFragment) {
            goBackToCart(baseFragment, true)
        }
    }

    /**
     * Data class, so two instances with equal subtitle text, bold part and order details compare
     * equal. The subtitle arrives as a ready-made CharSequence. boldSubtitlePart is the substring
     * the view is given to emphasise.
     */
    data class PaymentSucceeded(
        private val subtitleText: CharSequence,
        private val boldSubtitleText: String,
        private val orderDetails: OrderDetails
    ) : InfoViewDetails(
        image = R.drawable.ic_success_order,
        title = Text.Resource(R.string.cart_payment_succeeded_title),
        subtitle = Text.Literal(subtitleText),
        boldSubtitlePart = boldSubtitleText,
        buttonPrimary = Text.Resource(R.string.cart_payment_previewOrder),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {

        /**
         * Opens the details of the order that was just paid, using the stored OrderDetails.
         */
        override fun onPrimaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.orderDetails(orderDetails = orderDetails)
        }

        /**
         * Unlike goBackToCart, this sends ReceivedEmptyCart rather than OpenedCart before popping
         * to CartFragment. Once payment has succeeded, the shared singleton cart is put into its
         * empty state.
         */
        override fun onTertiaryClick(baseFragment: BaseFragment) {
            with(baseFragment) {
                val vm = NativeViewModelProvider.of(this, mainActivity.appServiceUserRepoFactory)
                    .get(CartViewModel::class.java, VmScope.Singleton)
                vm.transition(CartState.Event.ReceivedEmptyCart)
                navigation.popTag(CartFragment::class.java.name)
            }
        }
    }

    /**
     * Only the secondary button is defined. It sends the user to the home screen.
     */
    object EmptyCart : InfoViewDetails(
        image = R.drawable.ic_empty_cart,
        title = Text.Resource(R.string.cart_noContent_title),
        subtitle = Text.Resource(R.string.cart_noContent_subtitle),
        buttonSecondary = Text.Resource(R.string.cart_empty_buttonTitle),
        titleColor = R.color.sacoDarkGray
    ) {
        override fun onSecondaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.home()
        }
    }

    /**
     * Exercises every button slot with literal labels. The primary and secondary handlers only
     * show short toasts naming the click. The tertiary handler leaves by popping to the
     * PlaceholderFragment tag.
     */
    class TestAllButtons(placeholder: String) : InfoViewDetails(
        image = R.drawable.ic_no_content_tmp,
        title = Text.Literal("Placeholder screen"),
        subtitle = Text.Literal(placeholder),
        buttonSecondary = Text.Literal("Add"),
        buttonPrimary = Text.Literal("Try again"),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {

        override fun onSecondaryClick(baseFragment: BaseFragment) {
            Toast.makeText(baseFragment.requireContext(), "onAddClick", Toast.LENGTH_SHORT).show()
        }

        override fun onPrimaryClick(baseFragment: BaseFragment) {
            Toast.makeText(baseFragment.requireContext(), "onTryAgainClick", Toast.LENGTH_SHORT)
                .show()
        }

        override fun onTertiaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.popTag(PlaceholderFragment::class.java.name)
        }
    }

    /**
     * The subtitle is caller-supplied literal text. Close pops to the LoginRegisterFragment tag
     * with false.
     */
    data class ResetPassword(private val subtitleText: String) : InfoViewDetails(
        image = R.drawable.ic_general_success,
        title = Text.Resource(R.string.remindPassword_success_title),
        subtitle = Text.Literal(subtitleText),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {

        override fun onTertiaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.popTag(LoginRegisterFragment::class.java.name, false)
        }
    }

    /**
     * Confirmation after a password change, with only a close button.
     */
    object ChangedPassword : InfoViewDetails(
        image = R.drawable.ic_password_changed,
        title = Text.Resource(R.string.changePassword_success_title),
        subtitle = Text.Literal(""),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {

        /**
         * Clears the stored More-page preference data before logging out through the main
         * activity. Closing this screen therefore always ends the session.
         */
        override fun onTertiaryClick(baseFragment: BaseFragment) {
            PreferenceUtils.clearMorePageData()
            baseFragment.mainActivity.logout()
        }
    }

    /**
     * Close pops to the AddPaymentCardFragment tag, passing no second argument.
     */
    object PaymentCardAdded : InfoViewDetails(
        image = R.drawable.ic_card_added,
        title = Text.Resource(R.string.paymentCards_success_title),
        subtitle = Text.Literal(""),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {

        override fun onTertiaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.popTag(AddPaymentCardFragment::class.java.name)
        }
    }

    object ContactUsMessageSent : InfoViewDetails(
        image = R.drawable.ic_general_success,
        title = Text.Resource(R.string.more_contactUs_success_title),
        subtitle = Text.Resource(R.string.more_contactUs_cardSubtitle),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {

        /**
         * Pops back to the InfoFragment tag with true, the same call FailedToLoad and
         * MaintenanceMode make.
         */
        override fun onTertiaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.popTag(InfoFragment::class.java.name, true)
        }
    }

    /**
     * Overrides both colours with the same values as the base defaults.
     */
    object NoPaymentCards : InfoViewDetails(
        image = R.drawable.ic_no_cards,
        title = Text.Resource(R.string.paymentCards_noContent_title),
        subtitle = Text.Resource(R.string.paymentCards_noContent_subtitle),
        buttonSecondary = Text.Resource(R.string.paymentCards_addPaymentCard),
        titleColor = R.color.sacoBlack,
        subtitleColor = R.color.sacoDarkGray
    ) {

        override fun onSecondaryClick(baseFragment: BaseFragment) {
        }
    }

    object NoAddresses : InfoViewDetails(
        image = R.drawable.ic_location,
        title = Text.Resource(R.string.Addresses_noAddress_title),
        subtitle = Text.Resource(R.string.Addresses_noAddress_subtitle),
        buttonSecondary = Text.Resource(R.string.settings_addresses_addNew),
        titleColor = R.color.sacoDarkGray
    ) {

        /**
         * Opens the add/edit address screen.
         */
        override fun onSecondaryClick(baseFragment: BaseFragment) {
            with(baseFragment) { navigation.addEditAddress() }
        }
    }

    /**
     * EmptyOffers and EmptySearch define no buttons and no handlers, and both draw their text in
     * sacoGray.
     */
    object EmptyOffers : InfoViewDetails(
        image = R.drawable.ic_offers_no_content,
        title = Text.Resource(R.string.offers_noContentTitle),
        subtitle = Text.Resource(R.string.offers_noContentDescription),
        titleColor = R.color.sacoGray,
        subtitleColor = R.color.sacoGray
    )

    object EmptySearch : InfoViewDetails(
        image = R.drawable.ic_empty_search,
        title = Text.Resource(R.string.search_noContent_title),
        subtitle = Text.Resource(R.string.search_noContent_subtitle),
        titleColor = R.color.sacoGray,
        subtitleColor = R.color.sacoGray
    )

    /**
     * categoryId selects which scoped CategoryInnerViewModel receives the events. With categoryId
     * "42", both handlers get the instance for VmScope.Scoped("42"), so the filter or clear action
     * reaches the list for that same category and not another one.
     */
    data class EmptyCategory(
        private val categoryId: String
    ) : InfoViewDetails(
        image = R.drawable.ic_empty_category,
        title = Text.Resource(R.string.category_noContent_title),
        subtitle = Text.Resource(R.string.category_noContent_subtitle),
        buttonPrimary = Text.Resource(R.string.category_noContent_change),
        buttonSecondary = Text.Resource(R.string.category_noContent_clear),
    ) {

        /**
         * Primary button (change filters) sends TappedFilter.
         */
        override fun onPrimaryClick(baseFragment: BaseFragment) {
            NativeViewModelProvider.of(baseFragment)
                .get(CategoryInnerViewModel::class.java, VmScope.Scoped(categoryId))
                .transition(CategoryInnerState.Event.TappedFilter)
        }

        /**
         * Secondary button (clear filters) sends TappedClear to the same scoped view model.
         */
        override fun onSecondaryClick(baseFragment: BaseFragment) {
            NativeViewModelProvider.of(baseFragment)
                .get(CategoryInnerViewModel::class.java, VmScope.Scoped(categoryId))
                .transition(CategoryInnerState.Event.TappedClear)
        }
    }

    /**
     * productId scopes the ProductReviewViewModel in the same way categoryId scopes the category
     * view model above.
     */
    data class EmptyReview(
        private val productId: String
    ) : InfoViewDetails(
        image = R.drawable.ic_empty_review,
        title = Text.Resource(R.string.productReview_noContent_title),
        subtitle = Text.Resource(R.string.productReview_noContent_subtitle),
        buttonPrimary = Text.Resource(R.string.productReviews_send)
    ) {

        /**
         * Sends TappedSendReview to the review view model for this product.
         */
        override fun onPrimaryClick(baseFragment: BaseFragment) {
            NativeViewModelProvider.of(baseFragment)
                .get(ProductReviewViewModel::class.java, VmScope.Scoped(productId))
                .transition(ProductReviewState.Event.TappedSendReview)
        }
    }

    /**
     * Success screen after a review is posted.
     */
    data class ReviewSent(
        private val productId: String
    ) : InfoViewDetails(
        image = R.drawable.ic_general_success,
        title = Text.Resource(R.string.addReview_success_title),
        subtitle = Text.Resource(R.string.addReview_success_message),
        buttonTertiary = Text.Resource(R.string.common_close)
    ) {

        /**
         * Close navigates through navigation.product() and does not pass the stored productId.
         */
        override fun onTertiaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.product()
        }
    }

    /**
     * Retry here behaves exactly like FailedToLoad. Only the image, texts and black title differ.
     */
    object MaintenanceMode : InfoViewDetails(
        image = R.drawable.ic_maintenance_mode,
        title = Text.Resource(R.string.common_maintenance_mode_title),
        subtitle = Text.Resource(R.string.common_maintenance_mode_description),
        buttonPrimary = Text.Resource(R.string.common_failedToLoadContent_button),
        titleColor = R.color.black,
        subtitleColor = R.color.sacoDarkGray
    ) {

        override fun onPrimaryClick(baseFragment: BaseFragment) {
            baseFragment.navigation.popTag(InfoFragment::class.java.name, true)
        }
    }
}
