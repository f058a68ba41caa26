/*
 * Maps each offers page state to adapter items: one loading row, the converted window sections, or
 * an empty list.
 */
package sa.galretro.mobile.ui.offers

import offers.OffersState

import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.utils.extensions.toDisplayableItems

fun OffersState.OffersItem.toDisplayableItems(navigation: Navigation): List<DisplayableItem> {

    return when (this) {
        is OffersState.OffersItem.LoadingItem -> listOf(LoadingDisplayableItem())

        is OffersState.OffersItem.WindowSectionItems -> items.toDisplayableItems(navigation)

        OffersState.OffersItem.Empty -> emptyList()
    }
}
