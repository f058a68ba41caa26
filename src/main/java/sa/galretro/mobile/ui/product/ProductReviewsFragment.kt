/*
 * Lists a product's reviews under a title, with a bottom button for writing a review, for the
 * product id given at creation. The view model is scoped to that id and built with the injected
 * user repository factory. It emits states to handleState. While loading, handleState shows a
 * single loading row; otherwise it shows the title and the reviews. It opens the add-review screen
 * when a state carries that command.
 */
package sa.galretro.mobile.ui.product

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import javax.inject.Inject
import product.ProductReviewState
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.product.ProductReviewViewModel
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.common.ListDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class ProductReviewsFragment : SimpleListFragment() {

    override val isBottomBarVisible: Boolean get() = false
    override val toolbarType get() = ToolbarType.Common
    /**
     * Lazy because the product id comes from the arguments, which getInstance sets.
     */
    override val infoViewDetails: InfoViewDetails.EmptyReview by lazy {
        InfoViewDetails.EmptyReview(arguments!!.getString(KeyId)!!)
    }
    override val isBottomButtonVisible: Boolean = true
    override val backgroundColor: Int = R.color.white

    /**
     * Must be injected before vm is first touched, because the provider is given it at that point.
     */
    @Inject
    lateinit var userRepoFactory: AppServiceUserRepoFactory

    private val vm: ProductReviewViewModel by lazy {
        NativeViewModelProvider.of(this, userRepoFactory).get(ProductReviewViewModel::class.java, VmScope.Scoped(arguments!!.getString(KeyId)!!))
    }

    /**
     * Built once and reused on every rebuild of the list.
     */
    private val title: GroupTitleDisplayableItem by lazy {
        GroupTitleDisplayableItem(GroupTitle.TextTitle(getString(R.string.productReviews_title)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    // ------- State Handler -------
    private fun handleState(boundState: ProductReviewState?, newState: ProductReviewState ) {
        // hasContent follows the state on every emission, not only when the list changes.
        hasContent = newState.hasContent
        // The list is rebuilt only when the response or the loading flag changes. Example: loading
        // going from true to false with the same response still rebuilds, replacing the spinner
        // with the list.
        if (boundState?.reviewResponse != newState.reviewResponse || boundState?.isLoading != newState.isLoading) {
            adapter.updateItems(mutableListOf<DisplayableItem>().apply {
                if (newState.isLoading) {
                    add(LoadingDisplayableItem())
                    // While loading, only the spinner is shown; the title and reviews are left
                    // out.
                    return@apply
                }

                add(title)
                // All reviews sit in one nested list item rather than one adapter row each.
                add(ListDisplayableItem(newState.reviews.map { ReviewDisplayableItem(it) }, false, DecorationType.ShowLastDefaultMargins))
            })
        }

        // Text and click handler are set again on every state; the tap only sends an event, and
        // navigation happens when the resulting command arrives.
        setBottomButtonText(Text.Resource(R.string.productReviews_send))
        onBottomButtonClick { vm.transition(ProductReviewState.Event.TappedSendReview) }

        // Unlike the list, the command is not compared with the bound state, so each state that
        // carries OpenAddReview opens the add-review screen.
        if (newState.command == ProductReviewState.Command.OpenAddReview) {
            navigation.productAddReview(newState.productId)
        }
    }

    // ------- Factory -------
    companion object {
        private const val KeyId = "productId"

        /**
         * Stores the id that both infoViewDetails and vm read lazily.
         */
        fun getInstance(productId: String) = ProductReviewsFragment().apply {
            arguments = bundleOf(KeyId to productId)
        }
    }
}
