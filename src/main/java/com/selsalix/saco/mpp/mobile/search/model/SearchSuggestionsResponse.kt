/*
 * Wraps a list of Link values in one kotlinx serializable type, stored under the key suggestions.
 */
package com.selsalix.saco.mpp.mobile.search.model

import home.model.Link
import kotlinx.serialization.Serializable

@Serializable
data class SearchSuggestionsResponse(val suggestions: List<Link>)
