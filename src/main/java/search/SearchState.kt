/*
 * Holds the search screen's state and turns each event into a new copy through reduce. Request and
 * command are one-shot outputs: the host acts on them, then drops them with
 * clearCommandAndRequest. searchText and the last suggestions are private memory, so clearing the
 * query can show the suggestions again without a new fetch. Content is the list the screen shows:
 * a loading cell, suggestion cells, result cells or nothing.
 */
package search

import com.selsalix.saco.mpp.mobile.search.model.SearchSuggestionsResponse
import home.model.Link
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.TableViewSectionCell
import sa.galretro.mobile.mpp.TitleType
import sa.galretro.mobile.mpp.search.model.SearchResponse

data class SearchState(
    val request: Request? = null,
    val command: Command? = null,
    val content: List<TableViewSectionCell> = emptyList(),
    private val searchText: String = "",
    private val suggestions: List<Link> = emptyList(),
) : State<SearchState, SearchState.Event> {

    /**
     * Computing this once per instance is enough, since content is a val and every change builds a
     * new copy.
     */
    val hasContent: Boolean by lazy { content.isNotEmpty() }

    enum class SearchType {
        Products,
        Categories,
        Brands
    }

    sealed class Request {
        object FetchSearchSuggestions : Request()
        data class Search(val query: String, val itemsLimit: Int) : Request()
        object CancelSearch : Request()
    }

    sealed class Event {
        object Opened : Event()
        data class TypedSearchText(val text: String) : Event()
        data class SearchClicked(val query: String) : Event()
        data class TappedOnSearchSuggestion(val link: Link) : Event()
        data class ReceivedSearchSuggestions(val response: SearchSuggestionsResponse) : Event()
        data class ReceivedSearchResponse(val response: SearchResponse) : Event()
        object ReceivedError : Event()
    }

    sealed class Command {
        data class OpenLink(val item: Link) : Command()
        data class OpenCategory(val query: String) : Command()
    }

    /**
     * Suggestions that arrive while a query is typed are stored but leave the content alone, so
     * late suggestions never replace a loading cell or results.
     */
    override fun reduce(event: Event): SearchState {
        return when (event) {
            // Each open clears the query and asks for suggestions, with a loading cell shown until
            // they come.
            Event.Opened -> copy(request = Request.FetchSearchSuggestions, content = listOf(TableViewSectionCell.LoadingCell), searchText = "")
            // Clearing the text cancels the running search and shows the suggestions again.
            is Event.TypedSearchText -> if (event.text.isBlank()) {
                copy(request = Request.CancelSearch, searchText = "", content = suggestionCells(suggestions))
            } else {
                // Each non-blank change starts a fresh search capped by ITEMS_LIMIT (5).
                copy(request = Request.Search(event.text, ITEMS_LIMIT), searchText = event.text, content = listOf(TableViewSectionCell.LoadingCell))
            }
            is Event.SearchClicked -> copy(command = Command.OpenCategory(event.query))
            is Event.TappedOnSearchSuggestion -> copy(command = Command.OpenLink(event.link))
            is Event.ReceivedSearchSuggestions -> copy(
                suggestions = event.response.suggestions,
                content = if (searchText.isEmpty()) suggestionCells(event.response.suggestions) else content
            )
            is Event.ReceivedSearchResponse -> copy(content = resultCells(event.response))
            // An error empties the list but keeps the stored query and suggestions.
            Event.ReceivedError -> copy(content = emptyList())
        }
    }

    /**
     * An empty list gets no title; otherwise one title cell is followed by a single cell holding
     * every link.
     */
    private fun suggestionCells(links: List<Link>): List<TableViewSectionCell> =
        if (links.isEmpty()) emptyList()
        else listOf(TableViewSectionCell.ResourceTitleCell(TitleType.SearchSuggestions), TableViewSectionCell.Search(links))

    /**
     * Sections keep the order products, categories, brands, drop the empty ones and are tagged
     * with the current query. For example, 2 products, no categories and 1 brand give a products
     * cell, a brands cell and the view-all cell. With no products, the view-all cell is left out
     * even if brands were found.
     */
    private fun resultCells(response: SearchResponse): List<TableViewSectionCell> {
        val cells = listOf(
            SearchType.Products to response.products,
            SearchType.Categories to response.categories,
            SearchType.Brands to response.brands
        ).filter { it.second.isNotEmpty() }
            .map { (type, links) -> TableViewSectionCell.SearchCell(links, searchText, type) }
        // Products found can all be listed through the category list under the "search" id.
        return if (response.products.isEmpty()) cells
        else cells + TableViewSectionCell.ResourceLinkTitleCell(TitleType.SearchViewAll, "search", searchText, searchText)
    }

    /**
     * Resets both one-shot outputs while keeping the content and the query.
     */
    override fun clearCommandAndRequest(): SearchState = copy(command = null, request = null)

    companion object {
        private const val ITEMS_LIMIT = 5
    }
}
