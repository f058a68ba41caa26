/*
 * Converts shared-model BannerItem lists into PagerItem lists for MultiPagerAdapter and converts
 * pager items back, with the JVM class name fixed to MultiPagerAdapterKt.
 */
@file:JvmName("MultiPagerAdapterKt")

package sa.galretro.mobile.ui.home

import home.model.Link
import sa.galretro.mobile.mpp.home.model.BannerItem

fun List<BannerItem>.toPagerItems(
    isFromProductPage: Boolean,
    onClick: (BannerItem) -> Unit
): List<PagerItem> {
    val mapped = ArrayList<PagerItem>()
    // Product page items keep only the image URL; the link and subtitle are dropped.
    if (isFromProductPage) {
        forEach { item ->
            mapped.add(PagerItem.ProductPageImageItem(item.imageUrl) {
                onClick(it)
            })
        }
    } else {
        forEach { item ->
            mapped.add(PagerItem.BannerItem(
                imageUrl = item.imageUrl,
                link = item.link,
                subtitle = item.subtitle,
                onClick = {
                    onClick(it)
                }))
        }
    }
    return mapped
}

fun PagerItem.BannerItem.toBannerItem(): BannerItem {
    return BannerItem(this.imageUrl, this.link, this.subtitle)
}

fun PagerItem.ProductPageImageItem.toBannerItem(): BannerItem {
    // Product images carry no link or subtitle, so those fields are filled with empty strings.
    return BannerItem(this.imageUrl, Link("", "", ""), "")
}
