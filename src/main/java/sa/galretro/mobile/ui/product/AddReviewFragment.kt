/*
 * Lets the user rate a product and write a review, passing every rating change, name and message
 * edit and send tap to a ProductReviewViewModel scoped to the product id from the arguments. The
 * view model's states come back through handleState. It keeps the send button's enabled and
 * loading state in step. It also acts on the state's command: opening the review-sent info screen,
 * prefilling the name, or marking failed inputs. Error marks on the inputs are cleared on each
 * send tap and set again only by a ShowError command.
 */
package sa.galretro.mobile.ui.product

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_add_review.*
import product.ProductReviewState
import product.ProductReviewState.Command
import product.ProductReviewState.Event
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.product.ProductReviewViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class AddReviewFragment : BaseFragment() {

  companion object {
    /**
     * Argument key under which getInstance stores the product id; both the view model scope and
     * the success screen read it back.
     */
    private const val KeyId = "productId"

    fun getInstance(productId: String): AddReviewFragment =
      AddReviewFragment().apply { arguments = bundleOf(KeyId to productId) }
  }

  override val isBottomBarVisible: Boolean = false
  @Inject lateinit var userRepoFactory: AppServiceUserRepoFactory
  override val layoutId: Int = R.layout.fragment_add_review
  override val backgroundColor: Int = R.color.white

  /**
   * Built on first use from the arguments; the product id keys the view model scope, and the
   * non-null assertion throws if the fragment was created without that argument.
   */
  private val vm: ProductReviewViewModel by lazy {
    NativeViewModelProvider.of(this, userRepoFactory)
      .get(ProductReviewViewModel::class.java, VmScope.Scoped(requireArguments().getString(KeyId)!!))
  }

  @Suppress("DEPRECATION")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    addReview_toolbar?.applyStatusInsetPadding()
    addReview_send?.applyNavigationInsetMargin()


    vm.subscribeWithAutoDispose(viewLifecycleOwner, this::handleState)

    addReview_send?.setOnClickListener {
      hideErrors()
      vm.transition(Event.TappedSend)
    }
    // The rating is truncated to a whole number, so 3.5 is sent as 3.
    addReview_rating?.setOnRatingChangeListener { _, rating, _ ->
      vm.transition(Event.SelectedRating(rating.toInt()))
    }
    addReview_name?.doOnTextChanged {
      vm.transition(Event.TypedName(it))
    }
    addReview_message?.doOnTextChanged {
      vm.transition(Event.TypedMessage(it))
    }

    addReview_toolbar?.onBackClicked { requireActivity().onBackPressed() }

    if (PreferenceUtils.isAuthorized()) addReview_message?.showKeyboard()
    else addReview_name?.showKeyboard()
  }

  private fun hideErrors() {
    addReview_message?.setError(false)
    addReview_name?.setError(false)
  }

  /**
   * An error for the name field marks the name input; any other field, including a null one, marks
   * the message input.
   */
  override fun BaseError.showErrors() {
    when (field) {
      "name" -> addReview_name
      "message" -> addReview_message
      else -> addReview_message
    }?.setError(true)
  }


  fun handleState(boundState: ProductReviewState?, newState: ProductReviewState) {
    addReview_send?.isEnabled = newState.canGoNext
    addReview_send?.setLoading(newState.isLoading)

    when (val command = newState.command) {
      is Command.ShowSuccessMessage -> {
        navigation.info(InfoType.ReviewSent(requireArguments().getString(KeyId)!!))
      }
      is Command.PrefillName -> {
        addReview_name?.setText(command.name.orEmpty())
      }
      is Command.ShowError -> {
        if (command.error != null) showErrors(command.error!!.formErrors.orEmpty(), command.error!!.error)
      }
      else -> {}
    }
  }

}
