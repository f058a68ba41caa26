/*
 * Banner entry that pairs an image URL with a Link; subtitle and imageHeight default to null, so
 * decoded input may leave them out.
 */
package sa.galretro.mobile.mpp.home.model

import home.model.Link
import kotlinx.serialization.Serializable

@Serializable
data class BannerItem(
    val imageUrl: String,
    val link: Link,
    val subtitle: String? = null,
    val imageHeight: Int? = null,
)
