/*
 * Turns home-screen window sections into the adapter items that render them, decoding each
 * section's JSON payload according to its layout type. Click handlers on those items navigate
 * through the supplied Navigation and then log a select_content analytics event with fields chosen
 * per layout. An empty input yields a single loading placeholder. Otherwise each section adds an
 * optional title item (only when it has a header) followed by at most one content item. Sections
 * of any other layout type add only their title.
 */
package sa.galretro.mobile.utils.extensions

import android.os.Bundle
import com.selsalix.saco.mpp.mobile.home.model.Brand
import com.selsalix.saco.mpp.mobile.home.model.HomeCategory
import com.selsalix.saco.mpp.mobile.home.model.WindowSection
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.api.Json
import sa.galretro.mobile.mpp.home.model.BannerItem
import sa.galretro.mobile.mpp.home.model.LayoutType
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.common.ListDisplayableItem
import sa.galretro.mobile.ui.home.BannerDisplayableItem
import sa.galretro.mobile.ui.home.BrandItemDisplayableItem
import sa.galretro.mobile.ui.home.CategoryItemDisplayableItem
import sa.galretro.mobile.ui.home.ProductItemDisplayableItem

fun List<WindowSection>.toDisplayableItems(navigation: Navigation) : List<DisplayableItem> {
    return mutableListOf<DisplayableItem>().apply {
        // An empty section list is treated as not yet loaded, so the result is one
        // LoadingDisplayableItem rather than an empty list.
        if(this@toDisplayableItems.isEmpty()) {
            add(LoadingDisplayableItem())
        } else {
            this@toDisplayableItems.forEach { window ->
                window.header?.let {
                    add(
                        when(window.type != LayoutType.ProductReference) {
                            true -> {
                                GroupTitleDisplayableItem(
                                    GroupTitle.LinkTitle(it, false) {
                                        navigation.link(it)
                                    }
                                )
                            }
                            false -> {
                                GroupTitleDisplayableItem(GroupTitle.TextTitle(it.title))
                            }
                        }
                    ) }
                // Every branch below decodes window.data by turning it into a string first. Apart
                // from the Brands branch, a payload that does not match the expected list type
                // throws SerializationException out of this function.
                when(window.type) {
                    LayoutType.Banner -> {
                        // The column count picks the banner layout: null gives BannerItem, 2 gives
                        // TwoBanners, 3 gives ThreeBanners, and any other value, such as 1 or 4,
                        // gives Slider.
                        window.columns.let { s ->
                            when(s) {
                                null -> { BannerDisplayableItem.Type.BannerItem }
                                2 -> { BannerDisplayableItem.Type.TwoBanners }
                                3 -> { BannerDisplayableItem.Type.ThreeBanners }
                                else -> { BannerDisplayableItem.Type.Slider }
                            }
                        }.let { t ->
                            if(window.columns != null) {
                                // With a column count present, the whole decoded banner list goes
                                // into a single BannerDisplayableItem of the chosen type.
                                add(BannerDisplayableItem(
                                    item = Json.instance.decodeFromString<List<BannerItem>>(window.data.toString()),
                                    type = t,
                                    onClick = {
                                        navigation.link(it.link)
                                        val bundle = Bundle().apply {
                                            // A banner click opens the banner's link and then logs
                                            // select_content with ad_format banner and the link
                                            // title as ad_unit_name.
                                            putString("ad_format", "banner")
                                            putString("ad_unit_name", it.link.title)
                                        }
                                        navigation.logEvent("select_content", bundle)
                                    },
                                    navigation = navigation,
                                ))
                            } else {
                                // Without a column count every banner gets its own item inside a list
                                add(ListDisplayableItem(Json.instance.decodeFromString<List<BannerItem>>(window.data.toString()).map {
                                    // This branch runs only when columns is null, so t is always
                                    // BannerItem here, and each banner is wrapped in a one-element
                                    // list.
                                    BannerDisplayableItem(
                                        item = listOf(it),
                                        type = t,
                                        onClick = {
                                            navigation.link(it.link)
                                            val bundle = Bundle().apply {
                                                putString("ad_format", "banner")
                                                putString("ad_unit_name", it.link.title)
                                            }
                                            navigation.logEvent("select_content", bundle)
                                        },
                                        navigation = navigation,
                                    )
                                }))
                            }
                        }
                    }
                    // ProductReference and Products decode and render the same way, and only their
                    // header style differs above. Every product becomes a HorizontalCard inside
                    // one list item.
                    LayoutType.ProductReference,
                    LayoutType.Products -> {
                        add(ListDisplayableItem(Json.instance.decodeFromString<List<Product>>(window.data.toString()).map {
                            ProductItemDisplayableItem(
                                product = it,
                                onItemClick = { p ->
                                    navigation.link(p.link)
                                    val bundle = Bundle().apply {
                                        // The event bundle carries the clicked product's discount,
                                        // price, item id and title, all read from the click
                                        // argument p.
                                        putString("discount", p.discount)
                                        putString("price", p.price)
                                        putString("item_id", p.itemId)
                                        putString("item_name", p.title)
                                    }
                                    navigation.logEvent("select_content", bundle)
                                },
                                type = ProductItemDisplayableItem.Type.HorizontalCard,
                                navigation = navigation,
                            )
                        }))
                    }
                    LayoutType.Brands -> {
                        // Only brand payloads are guarded. A SerializationException becomes an
                        // empty list, so the section still adds an empty ListDisplayableItem
                        // instead of aborting the whole conversion.
                        add(ListDisplayableItem(try {
                            Json.instance.decodeFromString<List<Brand>>(window.data.toString())
                        } catch (e : SerializationException) {
                            listOf()
                        }.map{
                            BrandItemDisplayableItem(
                                item = it,
                                onClick = { b ->
                                    navigation.link(b.link)

                                    val bundle = Bundle().apply {
                                        // Navigation uses the click argument's link, while
                                        // item_brand is read from the mapped brand item's link
                                        // title.
                                        putString("ad_format", "brand")
                                        putString("item_brand", it.link.title)
                                    }

                                    navigation.logEvent("select_content", bundle)
                                },
                            )
                        }))
                    }
                    LayoutType.Categories -> {
                        // Category payloads decode to HomeCategory with no guard. A click opens
                        // the category's link and logs the mapped item's title as item_category.
                        add(ListDisplayableItem(Json.instance.decodeFromString<List<HomeCategory>>(window.data.toString()).map{
                            CategoryItemDisplayableItem(
                                item = it,
                                onClick = { c ->
                                    navigation.link(c.link)

                                    val bundle = Bundle().apply {
                                        putString("item_category", it.title)
                                    }

                                    navigation.logEvent("select_content", bundle)
                                }
                            )
                        }))
                    }
                    else -> {}
                }
            }
        }
    }
}
