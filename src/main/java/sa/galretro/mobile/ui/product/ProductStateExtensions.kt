/*
 * Extension functions that turn a ProductState into the items for each page of the product screen.
 * The product, gift card and balance-check pages each wrap the whole state in a single item. The
 * stores page builds a title and a searchable card list of store addresses, filtered by the
 * state's searchQuery. Each store gets a stock level and a selected flag. Store taps and typed
 * search text go back to the view model as ProductState events.
 */
package sa.galretro.mobile.ui.product

import android.content.Context
import androidx.fragment.app.FragmentManager
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.product.ProductViewModel
import sa.galretro.mobile.mpp.product.model.StockStatus
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.more.settings.addresses.AddressDisplayableItem
import sa.galretro.mobile.ui.product.gift.GiftCardCheckBalancePageDisplayableItem
import sa.galretro.mobile.ui.product.gift.GiftCardPageDisplayableItem

/**
 * Strips only leading zeros, so "000123" becomes "123" and an all-zero string becomes empty.
 */
fun String.toDisplayableId() = this.trimStart('0')

fun ProductState.toProductPage(
    context: Context,
    makeTransition: (ProductState.Event) -> Unit,
    navigation: Navigation,
    supportFragmentManager: FragmentManager,
    shouldRecreateYoutubeVideo: Boolean
) = ProductDisplayableItem(context, makeTransition, this, navigation, supportFragmentManager, shouldRecreateYoutubeVideo)

fun ProductState.toGiftCardPage(context: Context, makeTransition: (ProductState.Event) -> Unit): List<DisplayableItem> = listOf(
    GiftCardPageDisplayableItem(context, this, makeTransition)
)

fun ProductState.toGiftCardCheckBalancePage(makeTransition: (ProductState.Event) -> Unit): List<DisplayableItem> = listOf(
    GiftCardCheckBalancePageDisplayableItem(this, makeTransition)
)

fun ProductState.toStoresPage(
    viewModel: ProductViewModel,
    pageTitle: String
): List<DisplayableItem> {
    // An empty stores list is shown as loading, not as an empty card list, so a state with no
    // stores cannot be told apart from one still waiting for them.
    return if (stores.isNotEmpty()) {
        listOf(
            GroupTitleDisplayableItem(title = GroupTitle.TextTitle(pageTitle)),
            CardsDisplayableItem(
                items = stores.filter {
                    // A null or empty query keeps every store; the !! is only reached once the
                    // query is known to be non-empty.
                    searchQuery.isNullOrEmpty() || it.address.containsString(searchQuery!!)
                }.map {
                    // A store is marked selected when its address id equals selectedStoreId, and
                    // tapping it sends SelectedStore with that id.
                    AddressDisplayableItem(
                        it.address,
                        when {
                            // Stock thresholds: 1 to 10 is limited, e.g. 10 gives limitedStock and
                            // 11 gives inStock, while 0 or a negative count falls to outOfStock.
                            it.stockCount in 1..10 -> StockStatus.limitedStock
                            it.stockCount > 10 -> StockStatus.inStock
                            else -> StockStatus.outOfStock
                        },
                        it.workingHours,
                        it.address.id == selectedStoreId,
                        userLocation,
                        true,
                    ) { address ->
                        viewModel.transition(ProductState.Event.SelectedStore(address.id))
                    }
                },
                kind = AddressDisplayableItem::class.java,
                showSearch = true,
                typedSearchText = {
                    viewModel.transition(ProductState.Event.TypedSearchText(it))
                },
                lastSearchQuery = searchQuery
            ),
        )
    } else {
        listOf(LoadingDisplayableItem())
    }
}
