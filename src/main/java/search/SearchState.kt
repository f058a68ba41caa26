package search

/**
 * Minimal form written for TableViewSectionCell.SearchCell, which names the search type; the
 * search screen's state belongs to the search area.
 */
class SearchState {
    enum class SearchType { Products, Categories, Brands }
}
