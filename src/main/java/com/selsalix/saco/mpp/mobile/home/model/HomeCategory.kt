/*
 * Serializable category entry holding an image URL, a link and a title.
 */
package com.selsalix.saco.mpp.mobile.home.model

import home.model.Link
import kotlinx.serialization.Serializable

@Serializable
data class HomeCategory(
    val imageUrl: String,
    val link: Link,
    val title: String
) {
    fun isSameUi(other: HomeCategory): Boolean {
        // Link is not compared, so categories differing only by link still match.
        return imageUrl == other.imageUrl
                && title == other.title

    }
}
