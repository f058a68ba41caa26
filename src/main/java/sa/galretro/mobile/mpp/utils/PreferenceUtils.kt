/*
 * Wraps one Preferences instance with typed accessors for session tokens, language, a first-run
 * flag, the navigation view and two JSON caches. Tokens decide the user state: holding both access
 * and refresh tokens means authorized, while a cart token or a missing auth token marks a guest.
 * Category and more-page data are serialized with the shared Json instance and stored with a
 * timestamp, and the category cache also records the language current when it was written, so
 * callers can compare it with getCurrentLanguage. Readers catch decode failures and return empty
 * or null results instead of throwing.
 */
package sa.galretro.mobile.mpp.utils

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import sa.galretro.mobile.mpp.Preferences
import sa.galretro.mobile.mpp.api.Json
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoryItem
import sa.galretro.mobile.mpp.more.MorePageData

object PreferenceUtils {

    private const val LANGUAGE = "language"
    private const val FIRST_TIME = "first_time"
    const val ACCESS_TOKEN = "access_token"
    const val REFRESH_TOKEN = "refresh_token"
    const val CART_TOKEN = "cart_token"
    private const val RESET_TOKEN = "reset_token"

    private const val NAVIGATION_VIEW = "navigation_view"

    private const val CATEGORIES_LAST_UPDATE_TIMESTAMP = "categories_update"
    private const val CATEGORIES_LIST = "categories_list"
    private const val CATEGORIES_LIST_LANGUAGE = "categories_list_language"

    private const val MORE_PAGE_DATA = "more_page_data"
    private const val MORE_PAGE_LAST_UPDATE_TIMESTAMP = "more_page_update"

    private val preferences = Preferences()

    val currentLanguage: String @JvmName("currentLanguage") get() = getCurrentLanguage()
    val isAuthorized: Boolean @JvmName("authorized") get() = isAuthorized()
    var isFirstTime: Boolean
        @JvmName("firstTime") get() = isFirstTime()
        @JvmName("firstTime") set(value) = setFirstTime(value)
    val cachedCategories @JvmName("cachedCategories") get() = getCachedCategories()
    val cachedCategoriesTimestamp @JvmName("cachedCategoriesTimestamp") get() = getCachedCategoriesTimestamp()

    fun getCachedCategoriesTimestamp(): Long {
        return preferences.getLong(CATEGORIES_LAST_UPDATE_TIMESTAMP, 0)
    }

    fun getMorePageData(): Pair<MorePageData, Long>? {
        return try {
            // Any decode failure is caught below and yields null.
            val morePageData = Json.instance.decodeFromString(
                MorePageData.serializer(),
                preferences.getString(MORE_PAGE_DATA, "")
            )
            val morepageLastUpdateTimestamp =
                preferences.getLong(MORE_PAGE_LAST_UPDATE_TIMESTAMP, 0L)
            // A zero timestamp is treated as nothing cached, so decoded data without a stored
            // timestamp is still discarded.
            if (morepageLastUpdateTimestamp != 0L) Pair(
                morePageData,
                morepageLastUpdateTimestamp
            ) else null
        } catch (e: Exception) {
            null
        }
    }

    fun getCachedCategories(): Pair<List<CategoryItem>, String> {
        return try {
            val categories = Json.instance.decodeFromString<List<CategoryItem>>(
                preferences.getString(CATEGORIES_LIST, "")
            )
            val language = preferences.getString(CATEGORIES_LIST_LANGUAGE, "")
            categories to language
        } catch (e: Exception) {
            // A decode failure gives an empty list with an empty language instead of throwing.
            emptyList<CategoryItem>() to ""
        }
    }

    fun isAuthorized(): Boolean {
        return getToken(ACCESS_TOKEN) != null && getToken(REFRESH_TOKEN) != null
    }

    fun isGuestUser(): Boolean {
        // A cart token counts as guest even when both auth tokens exist, so a signed-in user who
        // still holds a cart token is treated as a guest.
        return !isAuthorized() || getToken(CART_TOKEN) != null
    }

    fun clearGuestUserData(shouldClearAccessToken: Boolean = true) {
        // Acts only for guests; passing false removes just the cart token and leaves the access
        // token in place.
        if(isGuestUser()) {
            clearToken(CART_TOKEN)
            if(shouldClearAccessToken)
                clearToken(ACCESS_TOKEN)
        }
    }

    fun getToken(tokenType: String): String? {
        return preferences.getString(tokenType)
    }

    fun setToken(tokenType: String, token: String) {
        preferences.setString(tokenType, token)
    }

    fun clearToken(tokenType: String) {
        preferences.remove(tokenType)
    }

    fun getCurrentLanguage(): String {
        return preferences.getString(LANGUAGE, "en")
    }

    fun setCurrentLanguage(language: String) {
        preferences.setString(LANGUAGE, language)
    }

    fun isFirstTime(): Boolean {
        return preferences.getBoolean(FIRST_TIME, true)
    }

    fun setFirstTime(isFirstTime: Boolean) {
        preferences.setBoolean(FIRST_TIME, isFirstTime)
    }

    fun getNavigationView(): String? {
        return preferences.getString(NAVIGATION_VIEW)
    }

    fun setNavigationView(name: String) {
        preferences.setString(NAVIGATION_VIEW, name)
    }

    fun cacheCategories(timestamp: Long, categories: List<CategoryItem>) {
        preferences.setString(CATEGORIES_LIST, Json.instance.encodeToString(categories))
        preferences.setLong(CATEGORIES_LAST_UPDATE_TIMESTAMP, timestamp)
        // The language is read at write time, so the cache is tagged with whatever language is
        // current when cacheCategories runs.
        preferences.setString(CATEGORIES_LIST_LANGUAGE, getCurrentLanguage())
    }

    fun cacheMorePageData(timestamp: Long, pageData: MorePageData) {
        preferences.setString(MORE_PAGE_DATA, Json.instance.encodeToString(pageData))
        preferences.setLong(MORE_PAGE_LAST_UPDATE_TIMESTAMP, timestamp)
    }

    fun clearMorePageData() {
        // Both keys are removed, so getMorePageData returns null afterwards.
        preferences.remove(MORE_PAGE_DATA)
        preferences.remove(MORE_PAGE_LAST_UPDATE_TIMESTAMP)
    }
}
