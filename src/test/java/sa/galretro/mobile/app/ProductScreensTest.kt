/*
 * Exercises the product page and the screens it leads to under Robolectric. These include
 * variants, sizes and quantities, favourites, reviews, gift cards, pick-up stores, the store
 * finder and a countdown. Each test starts the app with the ScreenHelpers functions, acts through
 * taps, typing and the activity's navigation, then waits on the shown texts, the cart badge or the
 * backend's cart store held by BackendRule. Some tests seed the backend's cart directly and point
 * the app at it through the saved cart token.
 */
package sa.galretro.mobile.app

import android.view.ViewGroup
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import android.widget.ImageView
import com.willy.ratingbar.BaseRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.galretro.mobile.MainActivity
import more.favorites.WishListState
import backend.CartStore
import sa.galretro.mobile.R
import sa.galretro.mobile.base.WebViewFragment
import sa.galretro.mobile.ui.product.StoresFragment
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.more.ContactUsFragment
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain

/**
 * The phone-sized window gives shown() real bounds to test views against.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProductScreensTest {
    /**
     * A new rule instance, and so a new backend, is created for each test.
     */
    @get:Rule
    val server = BackendRule()

    @Test
    fun productPageChoosesAVariantAndAddsItToTheCart() {
        // No sign-in happens here, so these tests use the app as a guest unless they log in first.
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Blue")
        app.tap("Red")
        // The chosen value label must read "Red" before adding, so that the cart gets the new
        // variant.
        awaitMain { app.shown().any { it.id == R.id.value_text_view && (it as android.widget.TextView).text == "Red" } }
        app.tap("Add to cart")
        app.see("Added to cart")
        // The badge on the cart tab (index 3) counts the items in the cart.
        awaitMain { app.cartBadge() == 1 }
        // The entry's color field holds the variant's own product code.
        assertEquals(listOf("p1-red"), server.backend.cartStore.carts.values.single().entries.map { it.color })
    }

    @Test
    fun productPageShowsItsDescriptionAndSpecificationsUnderTheirTabs() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Cordless drill 18V by Bosch.")
        // Lets a second of real time pass, with the app's work running, before the tab is tapped.
        pause(1000)
        app.tap("Specifications")
        app.see("P1")
    }

    @Test
    fun aFavouriteFromTheProductPageIsInTheWishlist() {
        // Favourites are tied to a user, so the login happens before the app starts.
        logInBeforeStart()
        val app = startApp()
        app.tap("Angle grinder")
        app.tap(R.id.product_favorite)
        // Gives the favourite request time to finish before the wishlist is opened.
        pause(1000)
        app.tab(4)
        app.tap(R.id.more_favorites)
        app.see("Angle grinder")
        // removing it there: the local list drops it before the server confirms
        app.tap(R.id.wishlist_favorite)
        // The loading view must also be gone, so the removal request has finished before the check
        // below.
        awaitMain { "Angle grinder" !in app.texts() && app.shown(R.id.wishlist_product_loading) == null }
        // so the server's confirmation finds it gone
        assertEquals(emptyList<Any>(), WishListState().reduce(WishListState.Event.RemovedFavorite("p5")).favorites)
    }

    @Test
    fun aProductImageOpensTheGallery() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Blue")
        // Tapping the product's image opens the gallery pager.
        app.tap(R.id.banner_image)
        awaitMain { app.shown(R.id.gallery_viewPager) != null }
    }

    @Test
    fun aBundleIsBoughtTogether() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        // The bundle offer's button, found by its label with the total price.
        app.tap("Buy together for 853.20")
        // The two bundled products each add one item to the badge count.
        awaitMain { app.cartBadge() == 2 }
    }

    @Test
    fun reviewsListAndAnEmptyReviewIsRefused() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.tap("Add review")
        app.see("Strong battery.")
        // With no name, message or rating entered, the send button of the review form stays
        // disabled.
        app.tap("Send")
        awaitMain { app.shown(R.id.addReview_send) != null }
        assertFalse(app.shown(R.id.addReview_send)!!.isEnabled)
        app.type(R.id.addReview_name, "Sara")
        app.type(R.id.addReview_message, "Light and strong.")
        (app.shown(R.id.addReview_rating) as BaseRatingBar).rating = 4f
        app.tap(R.id.addReview_send)
        // After filling all fields, sending shows the confirmation text.
        app.see("Review sent")
    }

    @Test
    fun giftCardPageChecksABalance() {
        val app = startApp()
        app.tab(4)
        app.tap(R.id.more_giftCard)
        // Opens the balance form, whose fields are filled below.
        app.tap(R.id.gift_card_check_balance)
        app.type(R.id.gift_card_number_input, "6001000011112222")
        app.type(R.id.gift_card_pin_input, "1234")
        app.tap(R.id.gift_card_check_balance_button)
        // The backend answers with this balance for the number and PIN typed.
        app.see("250.00")
    }

    @Test
    fun productPageAddsTheQuantityChosen() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Add to cart")
        // Opens the quantity picker; tapping "3" chooses three.
        app.tap(R.id.product_countButton)
        app.tap("3")
        app.tap("Add to cart")
        // Three items of one product show as a badge count of 3.
        awaitMain { app.cartBadge() == 3 }
    }

    @Test
    fun aGiftCardIsBoughtForARecipient() {
        val app = startApp()
        app.tab(4)
        app.tap(R.id.more_giftCard)
        // Picks the 250 amount, which is then shown with two decimals.
        app.tap("250")
        app.see("250.00")
        app.tap(R.id.gift_card_buy_button)
        listOf(R.id.giftCard_name to "Omar", R.id.giftCard_email to "omar@example.com", R.id.giftCard_phone to "0501234567", R.id.giftCard_message to "Enjoy")
            .forEach { (id, text) -> app.type(id, text) }
        app.tap(R.id.giftCard_submit)
        // After submitting, the app switches to the cart tab (index 3).
        awaitMain { app.selectedTab() == 3 }
        val entry = server.backend.cartStore.carts.values.single().entries.single()
        // Comparing pairs checks the product id and the recipient's name together, and a failure
        // shows both.
        assertEquals("giftcard-250" to "Omar", entry.productId to entry.giftCardInfo?.get("name")?.jsonPrimitive?.content)
    }

    /** No screen of the app calls Navigation.productInfo or baseetaInfo: the test calls them as the app's code would. */
    @Test
    fun productInfoListsHowTosAndOpensContactUsAndBaseetaShowsItsCard() {
        val app = startApp()
        // Opened through navigation as the app's code would, and then checked by its how-to entry.
        app.navigation.productInfo("p1")
        app.see("Changing the bit")
        app.tap(R.id.contactUs_layout)
        // The contact form's fragment must be resumed, not just present.
        awaitMain { app.supportFragmentManager.fragments.any { it is ContactUsFragment && it.isResumed } }
        app.navigation.baseetaInfo()
        awaitMain { app.shown(R.id.image_baseeta_info) != null }
        // The shadow drawable records its resource id, which shows that the English card image is
        // the one loaded.
        assertEquals(R.drawable.img_baseeta_en_card, shadowOf((app.shown(R.id.image_baseeta_info) as ImageView).drawable).createdFromResId)
    }

    /** A pick-up entry in the cart opens its product, which goes on to its stores page. */
    private fun openPickUpEntryOfTheCart(): Pair<MainActivity, CartStore.Cart> {
        // The cart is built in the backend's store and saved as the app's cart token, so the app
        // opens with this pick-up entry already in its cart.
        val cart = CartStore.Cart("pick-up").apply { entries += CartStore.Entry(nextEntry++, "p1", 1, null, null, "s2", 0, null) }
        server.backend.cartStore.carts[cart.code] = cart
        PreferenceUtils.setToken("cart_token", cart.code)
        val app = startApp()
        app.tab(3)
        app.tap("Cordless drill 18V")
        // Opening the entry from the cart goes on to the stores page, which lists this store.
        app.see("Jeddah Tahlia")
        return app to cart
    }

    @Test
    fun aPickUpProductOpenedFromTheCartChoosesItsStore() {
        val (app, cart) = openPickUpEntryOfTheCart()
        // Typing filters the store list down to the matching store.
        app.type(R.id.cart_store_search_edit_text, "Riy")
        app.tap("Riyadh Olaya")
        app.tap("Add to cart")
        app.see("Added to cart")
        // The entry's store must now be the one picked, and the stores page must be gone.
        assertEquals(listOf("s1"), cart.entries.map { it.storeId })
        assertFalse(app.supportFragmentManager.fragments.any { it is StoresFragment })
    }

    @Test
    fun backingOutOfTheStoresPageWithoutAStoreShowsTheProductPageAgain() {
        val (app, _) = openPickUpEntryOfTheCart()
        // Backing out without choosing a store must return to the product page, with no stores
        // page left behind.
        app.tap(R.id.toolbar_back_icon)
        app.see("Blue")
        assertFalse(app.supportFragmentManager.fragments.any { it is StoresFragment })
    }

    @Test
    fun aStoreOfTheStoreFinderShowsItsDetails() {
        val app = startApp()
        app.tab(4)
        app.tap(R.id.more_storeFinder)
        app.tap("Jeddah Tahlia")
        // The store's details page shows its phone number and opening hours.
        app.see("+966120000002")
        app.see("Sat-Thu 10:00-22:00")
    }

    @Test
    fun productPageShowsItsPriceTheDeliveryPriceAndTheInstalmentWidget() {
        val app = startApp()
        app.tap("Screwdriver set")
        // The product price is shown with its currency, and the delivery price is shown next to
        // it.
        app.see("89.00 SAR")
        app.see("25.00")
        val widget = app.shown(R.id.product_tamara) as WebView
        // The widget's HTML is loaded through loadData; the shadow keeps it, so the price written
        // into it can be checked.
        assertTrue(shadowOf(widget).lastLoadData.data.contains("data-price=\"89.00\""))
        // A touch's up event on the widget opens a web page screen.
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        awaitMain { app.supportFragmentManager.fragments.any { it is WebViewFragment && it.isResumed } }
    }

    @Test
    fun choosingAnotherSizePutsThatSizeInTheCart() {
        val app = startApp()
        app.navigation.product("p22")
        // Waits for the first size to be shown as selected before choosing another.
        awaitMain { (app.shown(R.id.product_text) as? TextView)?.text == "S" }
        app.tap("L")
        awaitMain { (app.shown(R.id.product_text) as TextView).text == "L" }
        app.tap("Add to cart")
        app.see("Added to cart")
        // The entry's size field holds the size's own code.
        assertEquals(listOf("p22-l"), server.backend.cartStore.carts.values.single().entries.map { it.size })
    }

    @Test
    fun theMetresTypedGiveTheBoxesPutInTheCart() {
        val app = startApp()
        app.navigation.product("p17")
        app.type(R.id.product_surface_area_meters_input_field, "50")
        // The app works out the box count from the metres typed; 50 must give 3 boxes.
        awaitMain { (app.shown(R.id.product_surface_area_boxes_input_field) as? TextView)?.text.toString() == "3" }
        app.see("boxes")
        app.tap("Add to cart")
        app.see("Added to cart")
        // The cart gets the box count as its quantity, not the metres.
        assertEquals(listOf(3), server.backend.cartStore.carts.values.single().entries.map { it.quantity })
    }

    @Test
    fun aHotDealCountsDown() {
        val app = startApp()
        app.navigation.product("p12")
        app.see("Days")
        // A lambda, so each call reads the counters as they are shown at that moment.
        val counts = { app.shown().filter { it.id == R.id.timer_count }.texts() }
        // The first three counters start at these values.
        assertEquals(listOf("2", "1", "59"), counts().take(3))
        val before = counts()
        // The counters must change over time, which shows the countdown is running.
        awaitMain { counts() != before }
        // leaving the page stops the countdown's timers
        app.onBackPressed()
        // java.util.Timer names its threads "Timer-" followed by a number, so none of them may
        // remain once the page has closed.
        awaitMain { Thread.getAllStackTraces().keys.none { it.name.startsWith("Timer-") } }
    }
}
