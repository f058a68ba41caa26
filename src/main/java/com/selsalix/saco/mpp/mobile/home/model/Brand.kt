/*
 * A serializable home brand tile. isSameUi compares only the image and the title and ignores the
 * link.
 */
package com.selsalix.saco.mpp.mobile.home.model

import home.model.Link
import kotlinx.serialization.Serializable

@Serializable
data class Brand(
    val imageUrl: String,
    val link: Link,
    val title: String? = null
) {
    fun isSameUi(other: Brand): Boolean {
        return imageUrl == other.imageUrl
                && title == other.title
    }
}
