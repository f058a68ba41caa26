/*
 * Models the entries a pager can show: a banner with an image, link and click handler, a YouTube
 * video link, or a product page image. The sealed hierarchy lets a when expression cover every
 * case.
 */
package sa.galretro.mobile.ui.home

import android.graphics.drawable.Drawable
import home.model.Link

sealed class PagerItem {
    data class BannerItem(
        val imageUrl: String,
        var imageDrawable: Drawable? = null,
        val link: Link,
        val subtitle: String? = null,
        val onClick: (sa.galretro.mobile.mpp.home.model.BannerItem) -> Unit,
    ) : PagerItem() {
        // Two banners count as equal when they show the same image and subtitle.
        override fun equals(other: Any?): Boolean {
            return (other is BannerItem) && (imageUrl == other.imageUrl) &&
                (subtitle == other.subtitle)
        }

        /**
         * Hashes only imageUrl and subtitle to match equals, so banners with the same image and
         * subtitle share a hash; a null subtitle adds 0.
         */
        override fun hashCode(): Int {
            return 31 * imageUrl.hashCode() + (subtitle?.hashCode() ?: 0)
        }
    }

    data class YoutubeVideo(val link: String) : PagerItem()

    data class ProductPageImageItem(
        val imageUrl: String,
        val onClick: (sa.galretro.mobile.mpp.home.model.BannerItem) -> Unit,
    ) : PagerItem()
}
