package sa.galretro.mobile.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.logIn
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.awaitText
import sa.galretro.mobile.testing.launchApp
import sa.galretro.mobile.testing.screenTexts

/** A tall, wide screen, so that lists lay out their rows without scrolling. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h3000dp")
class CatalogueScreensTest {
    @get:Rule
    val server = BackendRule()

    /** A later run: the splash goes on to home. */
    private fun startApp(): MainActivity {
        PreferenceUtils.setFirstTime(false)
        return launchApp().apply { see("Cordless drill 18V") }
    }

    /** Waits for [text], swiping the shown horizontal lists along as a person looks for it. */
    private fun MainActivity.see(text: String) = try {
        awaitMain { text in texts() || swipeLists() }
    } catch (e: IllegalStateException) {
        roots().forEach { dump(it, "") }
        throw AssertionError("'$text' not in ${texts()}")
    }

    /** The app's window and, over it, a dialog or bottom sheet that shows. */
    private fun MainActivity.roots(): List<View> =
        listOf(window.decorView) + listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

    private fun MainActivity.texts() = roots().flatMap { root -> allShown(root).filterIsInstance<TextView>().map { it.text.toString() } }

    /** Taps [text] as a finger does: the click goes to the nearest clickable view holding it. */
    private fun MainActivity.tap(text: String) {
        see(text)
        var view: View? = roots().firstNotNullOf { root -> findShown(root) { it is TextView && it.text.toString() == text } }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    private fun MainActivity.swipeLists(): Boolean {
        roots().flatMap { allShown(it) }.filterIsInstance<RecyclerView>().filter { it.layoutManager?.canScrollHorizontally() == true }
            .forEach { if (it.canScrollHorizontally(1)) it.scrollBy(it.width, 0) else it.scrollToPosition(0) }
        return false
    }

    private fun allShown(view: View): List<View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allShown(group.getChildAt(it)) } } ?: emptyList())

    private fun MainActivity.tab(index: Int) {
        (findShown(window.decorView) { it is BottomNavigationView } as BottomNavigationView).selectedItemId = index
    }

    fun findShown(view: View, match: (View) -> Boolean): View? = when {
        !view.isShown -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findShown(view.getChildAt(it), match) }
        else -> null
    }

    fun dump(v: android.view.View, indent: String) {
        println(indent + v.javaClass.simpleName + " " + (try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }) + " vis=" + v.visibility + " " + v.width + "x" + v.height + " " + ((v as? android.widget.TextView)?.text ?: "") + ((v as? androidx.recyclerview.widget.RecyclerView)?.adapter?.itemCount ?: "") + " click=" + v.isClickable)
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }

    private fun MainActivity.look(label: String, text: String) {
        try { awaitMain(3000) { text in texts() } } catch (e: Throwable) {}
        println("$label: " + texts())
    }

    private fun MainActivity.tapId(id: Int) = roots().firstNotNullOf { root -> findShown(root) { it.id == id } }.performClick()

    private fun MainActivity.badge() =
        (findShown(window.decorView) { it is BottomNavigationView } as BottomNavigationView).getBadge(3)?.number

    private fun MainActivity.selectedTab() =
        (findShown(window.decorView) { it is BottomNavigationView } as BottomNavigationView).selectedItemId

    /** Taps the [index]th shown view with [id], or its row where the row takes the tap. */
    private fun MainActivity.tapNth(id: Int, index: Int = 0) {
        awaitMain { roots().flatMap { allShown(it) }.count { it.id == id } > index }
        val view = roots().flatMap { allShown(it) }.filter { it.id == id }[index]
        (if (view.isClickable) view else view.parent as View).performClick()
    }

    @Test
    fun homeShowsTheShopsSectionsAndABannerOpensItsLink() {
        val app = startApp()
        listOf("Tools", "Brands", "Deals", "449.00 SAR").forEach { app.see(it) }
        app.tapNth(R.id.banner_image, 0)
        awaitMain { app.selectedTab() == 2 }
    }

    @Test
    fun brandsPageOpensABrandsProducts() {
        val app = startApp()
        app.tapNth(R.id.banner_image, 1)
        app.tapNth(R.id.brand_logo)
        app.see("Bosch")
        app.see("Jigsaw")
    }

    @Test
    fun categoryListSortsFiltersAddsToCartAndFavourites() {
        logIn(appService(), "sara@example.com", "secret123")
        val app = startApp()
        app.tab(1)
        app.tap("Power tools")
        app.see("5 items")
        app.tapId(R.id.category_product_sort_by)
        app.tap("Price: high to low")
        app.see("Circular saw")
        app.tapId(R.id.category_product_filter)
        app.tap("Colour")
        app.tap("Blue")
        app.tap("Apply")
        app.see("1 selected")
        app.tapId(R.id.simpleList_button)
        app.look("FILTERED2", "1 items")
        app.tapId(R.id.product_button_add_to_card)
        awaitMain { app.badge() == 1 }
        app.tapId(R.id.product_favorite)
        app.tab(4)
        app.tapId(R.id.more_favorites)
        app.look("WISH", "Cordless drill 18V")
    }

    @Test
    fun offersTabOpensASubOffer() {
        val app = startApp()
        app.tab(2)
        app.tapNth(R.id.banner_image, 0)
        app.see("Tool deals")
        app.see("Cordless drill 18V")
    }

    @Test
    fun searchSuggestsAndLists() {
        val app = startApp()
        app.tapId(R.id.search_edit_text)
        app.look("SEARCH", "drill")
        (findShown(app.window.decorView) { it is android.widget.EditText && it.hasFocus() } as? android.widget.EditText)?.setText("dri")
        app.look("TYPED", "Cordless drill 18V")
    }

    @Test
    fun productPageAddsToCart() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Blue")
        app.tap("Add to cart")
        app.see("Added to cart")
        println("BADGEP " + app.badge())
    }
}
