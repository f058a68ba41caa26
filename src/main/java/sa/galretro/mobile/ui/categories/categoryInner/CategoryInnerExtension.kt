/*
 * Builds the display items for a store-picker page from a CategoryInnerState. Stores are filtered
 * by the search query and each becomes an address card with a stock level and a selected flag.
 * Store taps and typed search text go back to the view model as events, and the new state drives
 * the next rebuild.
 */
package sa.galretro.mobile.ui.categories.categoryInner

import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.mpp.category.CategoryInnerState
import sa.galretro.mobile.mpp.category.CategoryInnerViewModel
import sa.galretro.mobile.mpp.product.model.StockStatus
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.more.settings.addresses.AddressDisplayableItem

fun toStoresPage(
	viewModel: CategoryInnerViewModel,
	state: CategoryInnerState,
	pageTitle: String
): List<DisplayableItem> {
	// An empty store list is treated as still loading. A search that filters out every store still
	// yields the title and an empty cards block.
	return if (state.stores.isNotEmpty()) {
		val userLocation = state.userLocation
		val storeDisplayableItems = state.stores.filter {
			if (state.searchQuery.isNullOrEmpty()) true else it.address.containsString(
				state.searchQuery
			)
		}.map {
			// Counts 1 to 10 mean limited stock and 11 or more mean in stock, while zero or
			// negative counts fall to out of stock; for example 10 is limited and 11 is in stock.
			val stockStatus = when (it.stockCount) {
				in 1..10 -> StockStatus.limitedStock
				in 11..Int.MAX_VALUE -> StockStatus.inStock
				else -> StockStatus.outOfStock
			}
			AddressDisplayableItem(
				it.address,
				stockStatus,
				it.workingHours,
				it.address.id == state.selectedStoreId,
				userLocation,
				true,
			) { shippingAddress ->
				viewModel.transition(CategoryInnerState.Event.SelectedStore(shippingAddress.id))
			}
		}

		listOf(
			GroupTitleDisplayableItem(GroupTitle.TextTitle(pageTitle)),
			CardsDisplayableItem(
				storeDisplayableItems,
				AddressDisplayableItem::class.java,
				showSearch = true,
				typedSearchText = { viewModel.transition(CategoryInnerState.Event.TypedSearchText(it)) },
				lastSearchQuery = state.searchQuery
			)
		)
	} else listOf(LoadingDisplayableItem())
}
