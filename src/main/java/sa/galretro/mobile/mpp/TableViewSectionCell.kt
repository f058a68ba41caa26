/*
 * Defines a closed set of table-section row variants, each holding only the data its row needs.
 * Because the class is sealed, a when over a cell can list every variant without an else branch.
 */
package sa.galretro.mobile.mpp

import home.model.Link
import kotlinx.serialization.Serializable
import product.model.ProductHowTo
import sa.galretro.mobile.mpp.orders.NameValuePair
import search.SearchState

@Serializable
sealed class TableViewSectionCell {
    /**
     * An object, so every loading row shares one instance and carries no data.
     */
    object LoadingCell: TableViewSectionCell()
    data class TextCell(val text: String): TableViewSectionCell()
    data class HtmlTextCell(val text: String): TableViewSectionCell()
    data class TitleCell(val title: String, val link: Link? = null): TableViewSectionCell()
    /**
     * Unlike TitleCell, the title is a TitleType value rather than literal text, and link defaults
     * to null.
     */
    data class ResourceTitleCell(val title: TitleType, val link: Link? = null) : TableViewSectionCell()
    data class ResourceTitleCellQuery(val title: TitleType, val query: String) : TableViewSectionCell()
    data class Specification(val list: List<NameValuePair>): TableViewSectionCell()
    data class Search(val list: List<Link>, val currentSearch: String? = null): TableViewSectionCell()
    /**
     * Like Search, with an added searchType that has no default.
     */
    data class SearchCell(val list: List<Link>, val currentSearch: String? = null, val searchType: SearchState.SearchType): TableViewSectionCell()
    data class AddressSearch(val list: List<Pair<String,String>>): TableViewSectionCell()
    data class HowTos(val item: ProductHowTo): TableViewSectionCell()
    data class ResourceLinkTitleCell(val title: TitleType, val categoryId: String, val categoryName: String, val query: String): TableViewSectionCell()
}
