/*
 * Drives the catalogue screens against the rule's backend: home banners, brands, category lists
 * with sort and filter, the price range bar, notify-me, offers, search, barcode scanning, the
 * pick-up store chooser and paging. Screens are reached through taps on shown views and texts. The
 * expected counts are the numbers of matching products that the backend holds. Some tests grow the
 * backend's product list or set the scanner's code before startApp, so that the app's first
 * requests already see that state.
 */
package sa.galretro.mobile.app

import android.Manifest
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.appyvet.materialrangebar.RangeBar
import com.bobekos.bobek.scanner.StandInBarcodeScanner
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.product.ProductFragment
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CatalogueScreensTest {
    /**
     * The backend behind the screens; one test adds products to its list.
     */
    @get:Rule
    val server = BackendRule()

    /** The keyboard's search key. */
    private fun sa.galretro.mobile.MainActivity.search() =
        (shown(R.id.search_edit_text) as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)

    @Test
    fun homeShowsTheShopsSectionsAndABannerOpensItsLink() {
        val app = startApp()
        listOf("Tools", "Brands", "Deals", "449.00 SAR").forEach { app.see(it) }
        app.tap(R.id.banner_image)
        // The first banner leads to the third tab, at index 2.
        awaitMain { app.selectedTab() == 2 }
    }

    @Test
    fun brandsPageOpensABrandsProducts() {
        val app = startApp()
        // Index 1 picks the second banner view, the one that leads to brands.
        app.tap(R.id.banner_image, 1)
        app.tap(R.id.brand_logo)
        app.see("Bosch")
        app.see("Jigsaw")
    }

    @Test
    fun categoryListSortsFiltersAddsToCartAndFavourites() {
        // Favourites and adding to the cart need a signed-in user.
        logInBeforeStart()
        val app = startApp()
        app.tab(1)
        app.tap("Power tools")
        app.see("5 items")
        app.tap(R.id.category_product_sort_by)
        app.tap("Price: high to low")
        app.see("Circular saw")
        app.tap(R.id.category_product_filter)
        app.tap("Colour")
        app.tap("Blue")
        app.tap("Apply")
        // The filter screen counts the values chosen before it is applied.
        app.see("1 selected")
        app.tap(R.id.simpleList_button)
        app.see("1 items")
        app.tap(R.id.product_button_add_to_card)
        awaitMain { app.cartBadge() == 1 }
        app.tap(R.id.product_favorite)
        // Gives the favourite request time to finish before More's list is opened.
        pause(1000)
        app.tab(4)
        app.tap(R.id.more_favorites)
        app.see("Cordless drill 18V")
    }

    @Test
    fun thePriceRangeDraggedOnTheFilterScreenNarrowsTheList() {
        val app = startApp()
        app.tab(1)
        app.tap("Power tools")
        app.see("5 items")
        app.tap(R.id.category_product_filter)
        awaitMain { app.shown().any { it is RangeBar } }
        // The right pin (649) is dragged to 400 on the 289..649 bar.
        val bar = app.shown().first { it is RangeBar }
        // 400 - 289 = 111 of the bar's 360 span, so the right pin moves from the bar's right edge
        // to width × 111 / 360.
        listOf(MotionEvent.ACTION_DOWN to bar.width, MotionEvent.ACTION_MOVE to bar.width * 111 / 360, MotionEvent.ACTION_UP to bar.width * 111 / 360)
            .forEach { (action, x) -> bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), 1f, 0)) }
        // Lets the bar report its new range before the list is applied.
        pause(300)
        app.tap(R.id.simpleList_button)
        // Three products are priced within 289 to 400.
        app.see("3 items")
    }

    @Test
    fun notifyMeOnAnOutOfStockProductListsItInInterests() {
        logInBeforeStart()
        val app = startApp()
        app.tab(1)
        app.tap("Power tools")
        app.see("Out of stock")
        app.inRow("Angle grinder", R.id.productPlp_interest_icon).performClick()
        awaitMain { app.shown(R.id.product_notify_dialog_emailCheckbox) != null }
        // The email option is a container; the checkbox inside it is the one clicked.
        allShown(app.shown(R.id.product_notify_dialog_emailCheckbox)!!).first { it is CheckBox }.performClick()
        app.tap(R.id.product_notify_dialog_subscribeBtn)
        // Gives the subscribe request time to finish before interests are opened.
        pause(1000)
        app.tab(4)
        app.tap(R.id.more_interests)
        app.see("Angle grinder")
    }

    @Test
    fun offersTabOpensASubOffer() {
        val app = startApp()
        app.tab(2)
        app.tap(R.id.banner_image)
        app.see("Tool deals")
        app.see("Cordless drill 18V")
    }

    @Test
    fun searchSuggestsAndLists() {
        val app = startApp()
        app.tap(R.id.search_edit_text)
        // An empty search field shows suggestions, and drill is one of them.
        app.see("drill")
        app.type(R.id.search_edit_text, "dri")
        app.see("Impact driver")
        // The search key runs the full search, which lists 3 items for dri.
        app.search()
        app.see("3 items")
        app.tap(R.id.search_edit_text)
        app.type(R.id.search_edit_text, "zzz")
        app.see("No results")
    }

    @Test
    fun aSearchFromTheResultsOpensOneResultsPageAndOneProductPage() {
        val app = startApp()
        app.tap(R.id.search_edit_text)
        app.type(R.id.search_edit_text, "bul")
        app.search()
        app.see("2 items")
        app.tap(R.id.search_edit_text)
        app.type(R.id.search_edit_text, "lamp")
        app.search()
        app.tap("Desk lamp")
        // The product page must be on top before the screens are counted.
        awaitWithClock { app.top() is ProductFragment }
        pause(500)
        val screens = app.supportFragmentManager.fragments.map { it.javaClass.simpleName }
        // Each search from a results page adds one results screen, giving 2 for two searches, and
        // one product page for the tap.
        assertEquals(2, screens.count { it == "CategoryInnerFragment" })
        assertEquals(1, screens.count { it == "ProductFragment" })
    }

    @Test
    fun aScannedBarcodeOpensWhatItNames() {
        // The scanner screen needs the camera permission, granted on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The code set here before start is what the scan returns; it names a search for kettle,
        // and the next screen lists its one result.
        StandInBarcodeScanner.code = "categoryProducts?id=search&query=kettle"
        val app = startApp()
        app.tab(1)
        app.tap(R.id.search_edit_text)
        app.see("Suggestions")
        app.tap(R.id.search_barcode)
        app.see("1 items")
        app.see("Electric kettle")
    }

    @Test
    fun theListsPickUpRowShowsItsTitleAndStoresThatNarrowOnSearch() {
        val app = startApp()
        app.tab(1)
        app.tap("Kitchen")
        app.tap(R.id.product_button_delivery)
        app.see("Riyadh Olaya")
        app.tap("Pick up in store")
        app.see("Choose store")
        app.type(R.id.cart_store_search_edit_text, "jed")
        // Typing jed must drop the Riyadh store before the Jeddah one is checked.
        awaitWithClock { "Riyadh Olaya" !in app.texts() }
        app.see("Jeddah Tahlia")
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    fun scrollingACategoryListLoadsItsNextPage() {
        val jigsaw = server.backend.products.first { it["id"]!!.jsonPrimitive.content == "p4" }
        (server.backend.products as MutableList<JsonObject>) += (1..20).map { JsonObject(jigsaw + mapOf("id" to JsonPrimitive("x$it"), "name" to JsonPrimitive("Jigsaw blade $it"))) }
        PreferenceUtils.setFirstTime(false)
        val app = launchApp().apply { see("Categories") }
        app.tab(1)
        app.tap("Power tools")
        app.see("25 items")
        val list = app.shown(R.id.category_inner_recycler) as RecyclerView
        // Blade 16 is not yet listed, so it only appears once the next page loads.
        assertFalse("Jigsaw blade 16" in app.texts())
        // Scrolling to the current last item triggers the next page; the loop repeats until the
        // twentieth blade is shown.
        awaitMain { list.scrollToPosition(list.adapter!!.itemCount - 1); "Jigsaw blade 20" in app.texts() }
    }
}
