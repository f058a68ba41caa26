/*
 * Converts the shared table-section cell models into adapter display items, one item per cell,
 * chosen by a when over the cell's subtype. The single-cell function does the mapping; the list
 * function runs it over each cell in order and collects the results. The onClick callback is
 * passed into every clickable item and receives whatever that item reports. Navigation is used
 * only by resource link titles, and isRedesign only changes how Search cells are built.
 */
package sa.galretro.mobile.utils.extensions

import androidx.core.text.HtmlCompat
import home.model.Link
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LinkDisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.TableViewSectionCell
import sa.galretro.mobile.mpp.TableViewSectionCell.*
import sa.galretro.mobile.mpp.TitleType
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.common.ListDisplayableItem
import sa.galretro.mobile.ui.common.TextDisplayableItem
import sa.galretro.mobile.ui.more.settings.addresses.AddressSearchDisplayableItem
import sa.galretro.mobile.ui.product.howto.ProductHowToDisplayableItem
import sa.galretro.mobile.ui.product.specification.ProductSpecificationDisplayableItem
import sa.galretro.mobile.ui.search.SearchCategoriesListDisplayableItem
import sa.galretro.mobile.ui.search.SearchGroupDisplayableItem
import sa.galretro.mobile.ui.search.SearchGroupRedesignDisplayableItem
import sa.galretro.mobile.ui.search.SearchListDisplayableItem
import sa.galretro.mobile.utils.DecorationType
import search.SearchState

fun TableViewSectionCell.toDisplayableItem(
    navigation: Navigation,
    isRedesign: Boolean = false,
    onClick: (Any) -> Unit = {}
): DisplayableItem? {

    // Builds one search-group item for a link, picking the redesigned or classic item type. The
    // cast to Search holds because only the Search branch calls this.
    fun getSearchGroupItem(
        isRedesign: Boolean,
        link: Link,
    ): DisplayableItem {
        return if (isRedesign) {
            SearchGroupRedesignDisplayableItem(
                link,
                (this as Search).currentSearch,
                link.image
            ) { onClick(it) }
        }
        else {
            SearchGroupDisplayableItem(
                link,
                (this as Search).currentSearch,
                link.image
            ) { onClick(it) }
        }
    }

    // Each branch returns a non-null item, so the nullable return never yields null for the
    // subtypes listed here.
    return when (this) {
        is LoadingCell -> LoadingDisplayableItem()

        is TextCell -> TextDisplayableItem(text)
        is HtmlTextCell -> TextDisplayableItem(
             HtmlCompat.fromHtml(
                text,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            ).toString()
        )
        is TitleCell -> GroupTitleDisplayableItem(GroupTitle.TextTitle(title))
        is ResourceTitleCell -> GroupTitleDisplayableItem(
            GroupTitle.ResTitle(
                title.toTitleRes()
            )
        )
        is ResourceTitleCellQuery -> GroupTitleDisplayableItem(
            GroupTitle.ResQueryTitle(
                title.toTitleRes(),
                query
            )
        )
        is ResourceLinkTitleCell -> {
            // The title carries its own action, so building the item does not navigate.
            LinkDisplayableItem(
                sa.galretro.mobile.adapter.GroupTitle.CategoryLinkResTitle(
                    title.toTitleRes(),
                    categoryId,
                    categoryName,
                    query
                ) {
                    // Runs only when the title's action is invoked, and opens the inner category
                    // screen with the cell's category id, name and query.
                    navigation.categoryInner(this.categoryId, this.categoryName, this.query)
                }
            )
        }
        is Specification -> {
            val newList = list.map { ProductSpecificationDisplayableItem(it) }
            ListDisplayableItem(newList, false, DecorationType.None)
        }
        is HowTos -> ProductHowToDisplayableItem(item)
        is SearchCell -> {
            // Products get group items that carry currentSearch, while Categories and Brands get
            // category-list items without it. Any other search type throws at mapping time.
            when (searchType) {
                SearchState.SearchType.Products -> {
                    SearchListDisplayableItem(
                        items = list.map { link ->
                            SearchGroupDisplayableItem(
                                link,
                                currentSearch,
                                link.image
                            ) { onClick(it) }
                        },
                        searchType = searchType
                    )
                }
                // These two types share one item builder, and the searchType passed to the list
                // item is what still tells them apart.
                SearchState.SearchType.Categories,
                SearchState.SearchType.Brands -> {
                    SearchListDisplayableItem(
                        items = list.map { link ->
                            SearchCategoriesListDisplayableItem(
                                link,
                                link.image
                            ) { onClick(it) }
                        },
                        searchType = searchType
                    )
                }
                else -> throw NoWhenBranchMatchedException()
            }

        }
        is AddressSearch -> {
            ListDisplayableItem(
                list.map {
                    AddressSearchDisplayableItem(
                        it
                    ) { onClick(it) }
                },
                false,
                decorationType = DecorationType.ShowLastDefaultMargins
            )
        }
        is Search -> {
            // Unlike SearchCell, the item type here follows isRedesign rather than a search type.
            ListDisplayableItem(
                list.map {
                    getSearchGroupItem(isRedesign, it)
                },
                false,
                decorationType = DecorationType.ShowLastDefaultMargins
            )
        }
    }
}

fun List<TableViewSectionCell>.toDisplayableItem(
    navigation: Navigation,
    isRedesign: Boolean = false,
    onClick: (Any) -> Unit = {}
): List<DisplayableItem> {
    // Builds a fresh list. Cells that map to null are skipped and order is kept, so [LoadingCell,
    // TextCell] gives [LoadingDisplayableItem, TextDisplayableItem].
    return mutableListOf<DisplayableItem>().also { adapterItems ->
        adapterItems.addAll(mapNotNull {
            it.toDisplayableItem(
                navigation,
                isRedesign,
                onClick = onClick
            )
        })
    }
}
