/*
 * Immutable state for the main category screen, advanced by reduce, which turns each Event into a
 * copied state. ViewCreated and OpenedApp read the preference cache and either reuse the cached
 * categories or set a FetchCategories request with isLoading on. FetchedCategories writes the
 * response to the cache and to content. Tapping a leaf item sets an OpenLink command.
 * clearCommandAndRequest resets these one-shot fields and keeps content and loading.
 */
package category.cateogoryMain

import home.model.Link
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoriesMainResponse
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoryItem
import sa.galretro.mobile.mpp.utils.PreferenceUtils

data class CategoryMainState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false,
    val content: List<CategoryItem> = emptyList(),
) : State<CategoryMainState, CategoryMainState.Event> {

    override fun reduce(event: Event) = when (event) {
        is Event.ViewCreated -> {
            val (cachedCategories, language) = PreferenceUtils.getCachedCategories()
            when {
                // On view creation only the cache language is checked, not its age or emptiness,
                // so a stale list in the right language is still shown.
                language != PreferenceUtils.currentLanguage ->
                    copy(
                        request = Request.FetchCategories(event.currentTimeMillis),
                        isLoading = true,
                    )
                else -> copy(content = cachedCategories)
            }
        }

        is Event.OpenedApp -> {
            val (cachedCategories, language) = PreferenceUtils.getCachedCategories()
            // For example, a cache stamped 90,000,000 ms ago exceeds 86,400,000 and triggers a
            // fetch.
            when {
                // Cached categories are kept while younger than a day, non-empty and in the current language
                event.currentTimeMillis -
                    PreferenceUtils.cachedCategoriesTimestamp <= ONE_DAY_MILLIS &&
                    cachedCategories.isNotEmpty() &&
                    language == PreferenceUtils.currentLanguage -> copy()
                else -> copy(
                    request = Request.FetchCategories(event.currentTimeMillis),
                    isLoading = true,
                )
            }
        }

        is Event.FetchedCategories -> {
            // The event's timestamp is cached along with the items before content is replaced.
            PreferenceUtils.cacheCategories(event.timestamp, event.response.categoryItems)
            copy(
                isLoading = false,
                content = event.response.categoryItems,
            )
        }

        is Event.TappedSubCategory -> {
            when {
                // Only an item with no subcategories and a link gives a command; any other tap
                // leaves the state as it was.
                event.item.subcategories.isEmpty() &&
                    event.item.link != null ->
                    copy(command = Command.OpenLink(event.item.link))
                else -> copy()
            }
        }

        // An error stops loading but keeps earlier content and any pending request.
        Event.ReceivedError -> copy(isLoading = false)
    }

    override fun clearCommandAndRequest() = copy(command = null, request = null)

    sealed class Event {
        data class ViewCreated(val currentTimeMillis: Long) : Event()
        data class OpenedApp(val currentTimeMillis: Long) : Event()
        object ReceivedError : Event()
        data class FetchedCategories(
            val timestamp: Long,
            val response: CategoriesMainResponse,
        ) : Event()
        data class TappedSubCategory(
            val item: CategoryItem,
        ) : Event()
    }

    sealed class Request {
        data class FetchCategories(
            val currentTimeMillis: Long,
        ) : Request()
    }

    sealed class Command {
        data class OpenLink(val link: Link) : Command()
    }
}
