/*
 * Shows the filter screen for one category and drives it from a FilterViewModel. Each state
 * emission updates the apply button, rebuilds the list when the filter rows or the price range
 * change, and then acts on the state's command. The toolbar clear action, the apply button, range
 * selection and row taps all go back to the view model as events. An ApplyFilter command hands the
 * chosen range and filters to the CategoryInnerViewModel scoped by the category id in the
 * arguments, then leaves the screen. The fragment therefore needs to be created through
 * getInstance.
 */
package sa.galretro.mobile.ui.categories.filter

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import category.FilterState
import category.FilterViewModel

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.category.CategoryInnerState
import sa.galretro.mobile.mpp.category.CategoryInnerViewModel
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.common.ListDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class FilterFragment : SimpleListFragment() {

    /**
     * Requested in singleton scope, unlike the category view model below, which is scoped by
     * category id.
     */
    private val viewModel: FilterViewModel
            by lazy {
                NativeViewModelProvider.of(this).get(FilterViewModel::class.java, VmScope.Singleton)
            }

    override val infoViewDetails: InfoViewDetails? = null

    override val toolbarType: ToolbarType = ToolbarType.Common

    override val backgroundColor: Int = R.color.white

    override val isBottomButtonVisible: Boolean = true

    override val isBottomBarVisible: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // handleState receives the previously bound state, which is null on the first call,
        // together with the new one.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, this::handleState)

        requireView().findViewById<SacoCommonToolbar>(R.id.simpleList_toolbar_common).setEndIcon(
            R.drawable.ic_top_header_clear,
            Text.Resource(R.string.category_filter_clear)
        )

        requireView().findViewById<SacoCommonToolbar>(R.id.simpleList_toolbar_common).onEndClicked {
            viewModel.transition(FilterState.Event.TappedClear)
        }

        hasContent = true

        onBottomButtonClick {
            viewModel.transition(FilterState.Event.TappedApply)
        }
        setBottomButtonText(Text.Resource(R.string.cart_apply))
    }

    private fun handleState(boundState: FilterState?, newState: FilterState) {
        // On the first call boundState is null, so this is true whenever the new state has bounds
        // or a current range.
        val priceRangeChanged =
            newState.priceRangeBounds != boundState?.priceRangeBounds || newState.currentPriceRange != boundState?.currentPriceRange

        // The enabled flag is set on every emission, even when the list is not rebuilt.
        setBottomButtonEnabled(newState.canSaveFilter)
        // On the first call the items comparison is against null, so the list is always built at
        // least once.
        if (boundState?.items != newState.items || priceRangeChanged) {
            val items = mutableListOf<DisplayableItem>()

            items += GroupTitleDisplayableItem(GroupTitle.ResTitle(R.string.category_filter_title))

            // The price item is added only once bounds exist. With no current range yet, the full
            // bounds act as the selection, and the currency label is fixed to "SAR".
            newState.priceRangeBounds?.let { bounds ->
                items += PriceRangeDisplayableItem(bounds, newState.currentPriceRange ?: bounds, "SAR") {
                    viewModel.transition(FilterState.Event.SelectedPriceRange(it))
                }
            }

            items += ListDisplayableItem(
                newState.items.map { it.toDisplayableItem() },
                false,
                decorationType = DecorationType.ShowLastDefaultMargins
            )

            adapter.updateItems(items)
        }

        // The command is checked on every emission, not only when the list changes.
        when (val command = newState.command) {
            is FilterState.Command.ApplyFilter -> {
                // Throws if the fragment was not created through getInstance, because the category
                // id argument would be missing. The id selects the same scoped view model instance
                // that the category screen uses.
                NativeViewModelProvider.of(this)
                    .get(CategoryInnerViewModel::class.java, VmScope.Scoped(requireArguments().getString(KeyId)!!))
                    .transition(
                        CategoryInnerState.Event.ChangedFilter(
                            command.priceRange,
                            command.selectedFilters
                        )
                    )
                // Leaves the filter screen only after the filter change has been sent.
                requireActivity().onBackPressed()
            }

            is FilterState.Command.OpenOptions -> navigation.filterOptions(null, command.filter, command.selectedOptions)
            // No pending command means nothing to do.
            null -> {
            }
        }
    }

    /**
     * first is the filter and second is the amount that FilterDisplayableItem summarizes as all or
     * a selected count.
     */
    private fun Pair<Filter, Int>.toDisplayableItem(): DisplayableItem {
        return FilterDisplayableItem(first, second) {
            viewModel.transition(FilterState.Event.TappedFilter(it))
        }
    }

    companion object {
        private const val KeyId = "categoryId"
        fun getInstance(categoryId: String) = FilterFragment().apply {
            arguments = bundleOf(KeyId to categoryId)
        }
    }
}
