/*
 * Shows the options of one filter as a titled list and reports the user's choice to the screen
 * that opened it. onViewCreated subscribes handleState to FilterOptionsViewModel (requested with
 * VmScope.Singleton) and wires the bottom Apply button to send TappedApply. Each state enables
 * that button from canGoNext, rebuilds the list only when the items differ from those last bound,
 * and acts on any command. A ReportSelectedFilter or ReportSelectedOption command hands the
 * selection to FilterViewModel or ProductViewModel and then leaves the screen with a back press.
 */
package sa.galretro.mobile.ui.categories.filter

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import category.FilterOptionsState
import category.FilterOptionsViewModel
import category.FilterState
import category.FilterViewModel

import javax.inject.Inject

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.product.ProductViewModel
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.common.ListDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class FilterOptionsFragment : SimpleListFragment() {

    companion object {
        /**
         * Bundle key under which getInstance stores the product id.
         */
        private const val KeyId = "productId"
        /**
         * A null productId leaves arguments unset.
         */
        fun getInstance(productId: String?) = FilterOptionsFragment().apply {
            if (productId != null) {
                arguments = bundleOf(KeyId to productId)
            }
        }
    }

    @Inject
    lateinit var favoritesInterestsRepoFactory: FavoritesInterestsRepoFactory

    override val isBottomButtonVisible = true
    override val backgroundColor = R.color.white
    override var infoViewDetails: InfoViewDetails? = null
    override var isBottomBarVisible = false
    override val toolbarType = ToolbarType.Common

    /**
     * Lazy, so the provider is first asked only when the view model is first needed, which
     * onViewCreated does when it subscribes.
     */
    private val viewModel by lazy {
        NativeViewModelProvider.of(this).get(FilterOptionsViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner rather than the fragment, so the subscription follows the
        // view, which is destroyed and recreated while the fragment can live on.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        hasContent = true
        onBottomButtonClick { viewModel.transition(FilterOptionsState.Event.TappedApply) }
        setBottomButtonText(Text.Resource(R.string.cart_apply))
    }

    /**
     * boundState is null on the first delivery, so boundState?.items is null and the first state
     * always builds the list.
     */
    internal fun handleState(boundState: FilterOptionsState?, newState: FilterOptionsState) {
        setBottomButtonEnabled(newState.canGoNext)
        // Comparing only the items skips an adapter update when just canGoNext or command changed.
        if (boundState?.items != newState.items) {
            // Two top-level items: one group title, then one list item wrapping every option;
            // three options still give two entries.
            val filterItems = listOf(
                    GroupTitleDisplayableItem(GroupTitle.TextTitle(newState.title))) +
                    ListDisplayableItem(newState.items.map(::toDisplayableItem), false, DecorationType.ShowLastDefaultMargins)

            adapter.updateItems(filterItems)
        }
        when (val command = newState.command) {
            is FilterOptionsState.Command.ReportSelectedFilter -> {
                // FilterViewModel receives the filter and all options selected for it, then the
                // back press returns to the filter screen.
                NativeViewModelProvider.of(this).get(FilterViewModel::class.java, VmScope.Singleton).transition(FilterState.Event.AppliedOptions(command.filter, command.selectedOptions))
                requireActivity().onBackPressed()
            }
            is FilterOptionsState.Command.ReportSelectedOption -> {
                // The product screen's view model (Singleton scope, as Navigation and ProductFragment
                // get it), built with the favorites factory, so the option goes to the open product.
                nativeViewModelProvider.get(ProductViewModel::class.java, VmScope.Singleton).transition(ProductState.Event.AppliedItemOptions(command.filter, command.selectedOption))
                requireActivity().onBackPressed()
            }
            // No command means the state only updates the list and the button.
            null -> {
            }
        }
    }

    /**
     * Each read builds a new provider that carries the injected favorites factory, unlike
     * viewModel, which uses the provider without it.
     */
    private val nativeViewModelProvider
        get() = NativeViewModelProvider.of(this, favoritesInterestsRepoFactory)

    /**
     * pair.second is the option's checked flag, and the click lambda sends CheckedOption with the
     * value the item hands back.
     */
    private fun toDisplayableItem(pair: Pair<ProductOption, Boolean>): DisplayableItem = FilterOptionDisplayableItem(pair.first, pair.second) { viewModel.transition(FilterOptionsState.Event.CheckedOption(it)) }
}
