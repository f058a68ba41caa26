package sa.galretro.mobile.app

import android.app.AlertDialog
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import backend.Backend.Companion.string
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.base.WebViewFragment
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.home.HomeFragment
import sa.galretro.mobile.ui.more.aboutus.AboutUsFragment
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyBenefitsFragment
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.awaitText
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment
import sa.galretro.mobile.ui.orders.OrderDetailsFragment
import sa.galretro.mobile.ui.orders.OrderItemsFragment

/** Taps the list row or tab that shows [text]: the nearest parent that listens for clicks. */
internal fun MainActivity.tapRow(text: String) {
    awaitText(text)
    var view: View? = shownView(window.decorView) { it is TextView && it.text.toString() == text }
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
}

@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {
    @get:Rule
    val server = BackendRule()

    @Before
    fun signIn() = logInBeforeStart()

    @Test
    fun moreTabShowsTheProfileCard() {
        openMoreTab().apply {
            awaitText("Sara Saleh")
            awaitText("SS")
        }
    }

    private fun openEditProfile() = openMoreTab().apply {
        tap(R.id.more_profile)
        awaitMain { (shown(R.id.editProfile_email) as? SacoEditText)?.getText() == "sara@example.com" }
    }

    @Test
    fun editProfileSavesTheName() {
        val app = openEditProfile()
        app.type(R.id.editProfile_name, "Sarah")
        app.tap(R.id.editProfile_save)
        awaitMain { server.backend.users["sara@example.com"]!!.name == "Sarah" }
    }

    @Test
    fun ordersListOpensDetailsAndItems() {
        val app = openMoreTab().apply { tap(R.id.more_orders) }
        app.tapRow("#500002")
        awaitMain { app.top() is OrderDetailsFragment }
        app.onBackPressed()
        app.tapRow("Completed")
        app.tapRow("#500001")
        awaitMain { app.top() is OrderItemsFragment }
    }

    @Test
    fun addressAddedWithCityAndDistrict() {
        val app = openMoreTab().apply { tap(R.id.more_addresses); tapRow("Add new address") }
        awaitMain { app.shown(R.id.address_loading) == null }
        app.type(R.id.address_address, "12 King Fahd Road")
        app.type(R.id.address_postCode, "12345")
        app.tap(R.id.address_city)
        app.tapRow("Riyadh")
        app.tap(R.id.address_district)
        app.tapRow("Al Olaya")
        app.tap(R.id.address_change)
        awaitMain { app.top() is AddressesFragment }
        app.awaitText("12 King Fahd Road")
        assertEquals("\"0101\"", server.backend.more.addresses["1001"]!!.single()["districtCode"].toString())
    }

    /** An address the user added on an earlier run. */
    private fun openSavedAddress(): MainActivity {
        server.backend.more.addresses["1001"] = mutableListOf(buildJsonObject {
            for ((key, value) in listOf("id" to "a1", "title" to "12 King Fahd Road", "name" to "Sara", "surname" to "Saleh",
                "address" to "12 King Fahd Road", "postCode" to "12345", "phone" to "0500000001", "cityCode" to "01",
                "districtCode" to "0101", "city" to "Riyadh", "district" to "Al Olaya")) put(key, value)
            put("isDefault", false)
        })
        return openMoreTab().apply {
            tap(R.id.more_addresses)
            tapRow("12 King Fahd Road")
            awaitMain { shown(R.id.address_loading) == null }
        }
    }

    @Test
    fun addressEditedAndMadeDefault() {
        val app = openSavedAddress()
        app.type(R.id.address_address, "14 Olaya Street")
        app.tap(R.id.saco_checkbox)
        app.tap(R.id.address_change)
        awaitMain { server.backend.more.addresses["1001"]!!.single().let { it.string("address") == "14 Olaya Street" && it["isDefault"] == JsonPrimitive(true) } }
    }

    @Test
    fun addressDeletedAfterConfirming() {
        val app = openSavedAddress()
        (app.shown(R.id.address_toolbar) as ViewGroup).children.last { it.isShown }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { server.backend.more.addresses["1001"]!!.isEmpty() }
    }

    @Test
    fun deleteProfileRemovesTheAccountAndSignsOut() {
        val app = openEditProfile().apply { tap(R.id.layout_delete_profile) }
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_button_positive).performClick()
        awaitMain { !PreferenceUtils.isAuthorized && app.top() is HomeFragment }
        assertNull(server.backend.users["sara@example.com"])
    }

    @Test
    fun languageScreenSwitchesToArabic() {
        openMoreTab().apply { tap(R.id.more_language); tapRow("العربية"); tap(R.id.language_save) }
        assertEquals("ar", PreferenceUtils.getCurrentLanguage())
    }

    @Test
    fun storeFinderShowsTheDistanceFromTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val app = openMoreTab()
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.71; longitude = 46.67 })
        app.apply { tap(R.id.more_storeFinder); awaitText("Riyadh Olaya"); awaitText("2 km") }
    }

    @Test
    fun digitalWalletShowsTheBalance() {
        val app = openMoreTab().apply { tap(R.id.more_digitalWallet) }
        awaitMain { (app.shown(R.id.digital_wallet_balance) as? TextView)?.text?.contains("150") == true }
    }

    @Test
    fun aboutUsTermsAndNewsPagesOpen() {
        val app = openMoreTab().apply { tap(R.id.more_about) }
        awaitMain { app.top() is AboutUsFragment }
        app.onBackPressed()
        app.tap(R.id.more_terms)
        awaitMain { app.top() is WebViewFragment }
        assertEquals("https://www.shop.example/terms", shadowOf(app.shown(R.id.web_view) as WebView).lastLoadedUrl)
        app.onBackPressed()
        app.tap(R.id.more_news)
        awaitMain { (app.shown(R.id.web_view) as? WebView)?.let { shadowOf(it).lastLoadedUrl } == "https://www.shop.example/news-and-promos" }
    }

    @Test
    fun loyaltyShowsTheMembersCard() {
        openMoreTab().apply { tap(R.id.more_loyalty); awaitText("Sara Saleh") }
    }

    @Test
    fun returnsListTheUsersReturns() {
        openMoreTab().apply { tap(R.id.more_returns); awaitText("RMA-7001") }
    }

    @Test
    fun loyaltyPagesShowEarnAndBenefits() {
        val app = openMoreTab().apply { tap(R.id.more_loyalty) }
        for ((tab, page) in listOf(R.id.loyalty_tab_earn to LoyaltyEarnFragment::class, R.id.loyalty_tab_benefits to LoyaltyBenefitsFragment::class)) {
            app.tap(tab)
            // Robolectric runs no RecyclerView smooth scroll: the page the tab chose is shown at once.
            (app.shown(R.id.loyalty_viewpager) as ViewPager2).let { it.setCurrentItem(it.currentItem, false) }
            awaitMain { app.top().childFragmentManager.fragments.any { page.isInstance(it) && it.view?.isShown == true } }
        }
    }
}
