/*
 * Drives the More tab's screens end to end under Robolectric, with a user signed in before each
 * test. Tests seed or read the stores of the backend held by BackendRule, such as users,
 * addresses, cards and contact messages. The ScreenHelpers functions open the app, tap, type and
 * wait for text. After a screen's work finishes, each test checks the backend's data or the
 * fragment on top, using awaitMain or awaitWithClock because requests and navigation complete
 * later on the main looper. Screens that no button reaches are opened through the running
 * activity's navigation object. The fixed screen size gives the window real bounds, and shown()
 * only returns views that lie inside them.
 */
package sa.galretro.mobile.app

import android.app.AlertDialog
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.Backend.Companion.string
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import cards.pay.paycardsrecognizer.sdk.Card
import cards.pay.paycardsrecognizer.sdk.ScanCardActivity
import cards.pay.paycardsrecognizer.sdk.ScanCardIntent
import cards.pay.paycardsrecognizer.sdk.StandInCardScanner
import sa.galretro.mobile.ui.info.InfoFragment
import sa.galretro.mobile.ui.more.rewards.MyRewardsFragment
import sa.galretro.mobile.ui.more.settings.notifications.NotificationsFragment
import sa.galretro.mobile.ui.more.settings.paymentCards.EditPaymentCardFragment
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardsFragment
import sa.galretro.mobile.ui.offers.OffersFragment
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment
import sa.galretro.mobile.ui.orders.OrderDetailsFragment
import sa.galretro.mobile.ui.orders.OrderItemsFragment

/**
 * The qualifiers fix a phone-sized window, because the helpers treat a view as shown only when it
 * lies inside the window.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MoreScreensTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own rule and backend.
     */
    @get:Rule
    val server = BackendRule()

    /**
     * Clears the first-run flag and logs in through the app's service before any activity starts,
     * so each test opens the app already authorized.
     */
    @Before
    fun signIn() = logInBeforeStart()

    @Test
    fun moreTabShowsTheProfileCard() {
        openMoreTab().apply {
            see("Sara Saleh")
            see("SS")
        }
    }

    /**
     * Returns only once the email field holds the signed-in user's address, so callers type into a
     * form that has already been filled from the profile.
     */
    private fun openEditProfile() = openMoreTab().apply {
        tap(R.id.more_profile)
        awaitMain { (shown(R.id.editProfile_email) as? SacoEditText)?.getText() == "sara@example.com" }
    }

    @Test
    fun editProfileSavesTheName() {
        val app = openEditProfile()
        app.type(R.id.editProfile_name, "Sarah")
        app.tap(R.id.editProfile_save)
        // Saving is asynchronous, so the test waits on the backend's stored name before looking at
        // the screen.
        awaitMain { server.backend.users["sara@example.com"]!!.name == "Sarah" }
        // Back on the More page, its profile card has the new name.
        app.see("Sarah Saleh")
    }

    @Test
    fun ordersListOpensDetailsAndItemsWithTheirDates() {
        // The list's first filter shows order #500002; the "Completed" filter is needed to reach
        // #500001.
        val app = openMoreTab().apply { tap(R.id.more_orders) }
        app.tap("#500002")
        awaitMain { app.top() is OrderDetailsFragment }
        app.onBackPressed()
        app.tap("Completed")
        app.tap("#500001")
        awaitMain { app.top() is OrderItemsFragment }
        // Its one consignment's details follow: ordered on 24 November 2025, with a coupon.
        awaitWithClock { app.texts().any { ", 2025 " in it } }
        // A single large scroll of the last list moves it to its end, where the coupon's validity
        // line sits below the consignment details.
        app.shown().filterIsInstance<RecyclerView>().last().scrollBy(0, 10_000)
        app.see("Valid from Dec 01, 2026 to Jan 31, 2027")
    }

    @Test
    fun addressAddedWithCityAndDistrict() {
        val app = openMoreTab().apply { tap(R.id.more_addresses); tap("Add new address") }
        // The form is ready only when its loading view has gone; fields typed into before that may
        // not be shown yet.
        awaitMain { app.shown(R.id.address_loading) == null }
        app.type(R.id.address_address, "12 King Fahd Road")
        app.type(R.id.address_postCode, "12345")
        // Each picker opens a list, and the name tapped in it fills the field.
        app.tap(R.id.address_city)
        app.tap("Riyadh")
        app.tap(R.id.address_district)
        app.tap("Al Olaya")
        app.tap(R.id.address_change)
        awaitMain { app.top() is AddressesFragment }
        app.see("12 King Fahd Road")
        // The stored value is a JSON string, so its toString keeps the quotes:
        // JsonPrimitive("0101") prints as "0101" with quotes. This checks that the district's code
        // was sent, not its name.
        assertEquals("\"0101\"", server.backend.more.addresses["1001"]!!.single()["districtCode"].toString())
    }

    /** An address the user added on an earlier run. */
    private fun saveAddress(isDefault: Boolean = false) {
        // Replaces whatever list is stored under "1001" with exactly one address, so later
        // single() calls also prove that an edit added no second entry.
        server.backend.more.addresses["1001"] = mutableListOf(buildJsonObject {
            for ((key, value) in listOf("id" to "a1", "title" to "12 King Fahd Road", "name" to "Sara", "surname" to "Saleh",
                "address" to "12 King Fahd Road", "postCode" to "12345", "phone" to "0500000001", "cityCode" to "01",
                "districtCode" to "0101", "city" to "Riyadh", "district" to "Al Olaya")) put(key, value)
            // Put as a JSON boolean, outside the string loop, because the checks compare it with
            // JsonPrimitive(true).
            put("isDefault", isDefault)
        })
    }

    /**
     * Seeds a non-default address, opens it from the list, and waits for the edit form to finish
     * loading.
     */
    private fun openSavedAddress(): MainActivity {
        saveAddress()
        return openMoreTab().apply {
            tap(R.id.more_addresses)
            tap("12 King Fahd Road")
            awaitMain { shown(R.id.address_loading) == null }
        }
    }

    @Test
    fun addressEditedAndMadeDefault() {
        val app = openSavedAddress()
        app.type(R.id.address_address, "14 Olaya Street")
        // The seeded address is not the default, so one tap of the checkbox marks it as the
        // default.
        app.tap(R.id.saco_checkbox)
        app.tap(R.id.address_change)
        // Both changes must reach the same single stored entry: the new address line and isDefault
        // set to true.
        awaitMain { server.backend.more.addresses["1001"]!!.single().let { it.string("address") == "14 Olaya Street" && it["isDefault"] == JsonPrimitive(true) } }
    }

    @Test
    fun addressDeletedAfterConfirming() {
        // The toolbar's last visible child is clicked to ask for deletion. Only the positive
        // button of the confirmation dialog sends the delete, which leaves the stored list empty.
        val app = openSavedAddress()
        (app.shown(R.id.address_toolbar) as ViewGroup).children.last { it.isShown }.performClick()
        (awaitDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { server.backend.more.addresses["1001"]!!.isEmpty() }
    }

    @Test
    fun deleteProfileRemovesTheAccountAndSignsOut() {
        // This dialog has its own layout, so its confirm button is found by id rather than through
        // AlertDialog.getButton.
        val app = openEditProfile().apply { tap(R.id.layout_delete_profile) }
        awaitDialog().findViewById<View>(R.id.dialog_button_positive).performClick()
        // Signing out clears the authorized flag and returns the app to the home screen; both must
        // hold before the backend is checked.
        awaitMain { !PreferenceUtils.isAuthorized && app.top() is HomeFragment }
        assertNull(server.backend.users["sara@example.com"])
    }

    @Test
    fun languageScreenSwitchesToArabicRightToLeftWithArabicTexts() {
        // Chooses the language row by its label and saves it.
        val app = openMoreTab().apply { tap(R.id.more_language); tap("العربية"); tap(R.id.language_save) }
        // The preference is written when the save is tapped, before the activity is recreated.
        assertEquals("ar", PreferenceUtils.getCurrentLanguage())
        // Changing the language replaces the activity; awaitRecreated returns the resumed
        // MainActivity that is not the old one, and all later checks use the new one.
        val arabic = awaitRecreated(app)
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.window.decorView.layoutDirection)
        // The new activity starts on its first tab, so the More tab is opened again before its
        // labels are checked.
        arabic.tab(4)
        listOf("الرئيسية", "الفئات", "العروض", "السلة", "المزيد", "من نحن", "البحث عن متجر").forEach { arabic.see(it) }
    }

    @Test
    fun storeFinderShowsTheDistanceFromTheDevice() {
        // Permission is granted before launch, so the app can read the device location it asks
        // for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val app = openMoreTab()
        // The location is set on the activity's LocationManager before the store finder opens, so
        // the distance is computed from this point.
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.71; longitude = 46.67 })
        app.apply { tap(R.id.more_storeFinder); see("Riyadh Olaya"); see("2 km") }
    }

    @Test
    fun digitalWalletShowsTheBalance() {
        val app = openMoreTab().apply { tap(R.id.more_digitalWallet) }
        // The safe cast and null checks keep the wait going until the balance view exists and its
        // text holds the amount.
        awaitMain { (app.shown(R.id.digital_wallet_balance) as? TextView)?.text?.contains("150") == true }
    }

    @Test
    fun aboutUsTermsNewsAndContactPagesOpen() {
        val app = openMoreTab().apply { tap(R.id.more_about) }
        awaitMain { app.top() is AboutUsFragment }
        app.onBackPressed()
        app.tap(R.id.more_terms)
        awaitMain { app.top() is WebViewFragment }
        // The shadow WebView records the last URL passed to loadUrl, which shows which page the
        // terms entry asked for.
        assertEquals("https://www.shop.example/terms", shadowOf(app.shown(R.id.web_view) as WebView).lastLoadedUrl)
        app.onBackPressed()
        app.tap(R.id.more_news)
        // These checks can run before the new web view is shown, so the cast is optional and the
        // wait retries.
        awaitMain { (app.shown(R.id.web_view) as? WebView)?.let { shadowOf(it).lastLoadedUrl } == "https://www.shop.example/news-and-promos" }
        app.onBackPressed()
        app.tap(R.id.more_contact)
        awaitMain { (app.shown(R.id.web_view) as? WebView)?.let { shadowOf(it).lastLoadedUrl } == "https://www.shop.example/contact-us" }
    }

    @Test
    fun loyaltyShowsTheMembersCard() {
        openMoreTab().apply { tap(R.id.more_loyalty); see("Sara Saleh") }
    }

    @Test
    fun returnsListTheUsersReturns() {
        openMoreTab().apply { tap(R.id.more_returns); see("RMA-7001") }
    }

    @Test
    fun loyaltyPagesShowEarnAndBenefits() {
        val app = openMoreTab().apply { tap(R.id.more_loyalty) }
        // Each pair couples a tab id with the fragment class its page should show.
        for ((tab, page) in listOf(R.id.loyalty_tab_earn to LoyaltyEarnFragment::class, R.id.loyalty_tab_benefits to LoyaltyBenefitsFragment::class)) {
            app.tap(tab)
            // Robolectric runs no RecyclerView smooth scroll: the page the tab chose is shown at once.
            (app.shown(R.id.loyalty_viewpager) as ViewPager2).let { it.setCurrentItem(it.currentItem, false) }
            // Having the fragment among the children is not enough, because the pager can keep
            // other pages created; the page's view must also be shown.
            awaitMain { app.top().childFragmentManager.fragments.any { page.isInstance(it) && it.view?.isShown == true } }
        }
    }

    // The cart's payment step opens the add-card screen; the camera button scans the card.
    @Test
    fun cardAddedInTheCartByScanningIt() {
        // A default address lets the cart's shipping step go on without a form.
        saveAddress(isDefault = true)
        // The camera permission is granted so that the camera button starts the scan instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The scanner activity returns this card as its result.
        StandInCardScanner.card = Card("4111111111111111", "12/30")
        // Opens the product through navigation, adds it, confirms the notice, then switches to the
        // cart tab at index 3.
        val app = startApp().apply { navigation.product("p1"); tap("Add to cart"); see("Added to cart"); tab(3) }
        // Each continue moves the cart one step, and that step's heading must show before the next
        // tap.
        listOf("Shipping address", "Select payment methods", "Choose payment card").forEach { app.tap(R.id.cart_continue); app.see(it) }
        app.tap(R.id.cart_payment_expanded_layout)
        (app.shown(R.id.paymentCard_toolbar) as ViewGroup).children.last { it.isShown }.performClick()
        // Built the same way the app builds it, so filterEquals matches the intent the app
        // started.
        val scan = ScanCardIntent.Builder(app).build()
        // Drains the activities started for a result until one matches; if the queue empties
        // without a match, the sequence ends and the wait tries again.
        awaitMain { generateSequence { shadowOf(app).nextStartedActivityForResult }.any { it.intent.filterEquals(scan) } }
        // The scanner activity is created directly, and its result is delivered to the app as if
        // it had returned.
        val scanner = shadowOf(Robolectric.buildActivity(ScanCardActivity::class.java, scan).create().get())
        shadowOf(app).receiveResult(scan, scanner.resultCode, scanner.resultIntent)
        // The scan fills the number and expiry, so only the CVV is typed.
        app.type(R.id.newCard_cvv, "123")
        app.tap(R.id.newCard_save)
        // The saved card is listed with only its last four digits.
        app.see("**** 1111")
    }

    // No screen of the app opens Navigation.paymentCards: the test calls the running app's Navigation.
    @Test
    fun paymentCardEditedThenDeleted() {
        // Seeds one non-default card for the list that the navigation call below opens.
        server.backend.more.cards["1001"] = mutableListOf(buildJsonObject {
            for ((key, value) in listOf("id" to "c1", "cardNumber" to "**** 1111", "expirationDate" to "12/30", "cvv" to "***", "cardType" to "Private")) put(key, value)
            put("isDefault", false)
        })
        val app = openMoreTab().apply { navigation.paymentCards(); tap("**** 1111") }
        awaitMain { app.top() is EditPaymentCardFragment }
        // The seeded card is not the default, so one tap sets it as the default.
        app.tap(R.id.newCard_default_checkbox)
        app.tap(R.id.newCard_save)
        // The list must be back on top and the single stored card must now be the default.
        awaitMain { app.top() is PaymentCardsFragment && server.backend.more.cards["1001"]!!.single()["isDefault"] == JsonPrimitive(true) }
        app.tap("**** 1111")
        (app.shown(R.id.paymentCard_toolbar) as ViewGroup).children.last { it.isShown }.performClick()
        (awaitDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { server.backend.more.cards["1001"]!!.isEmpty() }
        // The list refreshes after the delete, which needs layout passes, so the clock runs while
        // waiting for the card to leave the screen.
        awaitWithClock { app.top() is PaymentCardsFragment && "**** 1111" !in app.texts() }
    }

    // No screen of the app opens Navigation.notification.
    @Test
    fun notificationSettingSwitchedAndSaved() {
        // Taps the setting by its label, then the screen's save button.
        val app = openMoreTab().apply { navigation.notification(); tap("Offers and promotions"); tap(R.id.simpleList_button) }
        // Waits for the stored offers flag and for the settings screen to close after saving.
        awaitMain { server.backend.more.notificationSettings["1001"]?.get("offers") == true && app.top() !is NotificationsFragment }
    }

    // No screen of the app opens Navigation.rewards.
    @Test
    fun myRewardsJoinsTheProgramme() {
        val app = openMoreTab().apply { navigation.rewards(); tap(R.id.my_rewards_join_checkbox_yes); tap(R.id.my_rewards_join_continue) }
        // Both the toast and leaving the screen are awaited before the stored opt-in is read.
        awaitMain { ShadowToast.getTextOfLatestToast() == "Annex SDK was removed" && app.top() !is MyRewardsFragment }
        // The join choice is stored as the string "YES".
        assertEquals("YES", server.backend.more.annexMembers["1001"]!!.string("optInStatus"))
    }

    // No screen of the app opens Navigation.pointHistory.
    @Test
    fun pointsHistoryListsTheOrdersPoints() {
        // Both orders' entries must appear in the points history.
        openMoreTab().apply { navigation.pointHistory(); see("Order 500001"); see("Order 500002") }
    }

    // No screen of the app opens Navigation.newsAndPromos (the More tab's news entry opens a web page).
    @Test
    fun newsAndPromosListOpensItsLink() {
        // The news item's link leads to the offers screen.
        val app = openMoreTab().apply { navigation.newsAndPromos(); tap("Power tools week") }
        awaitMain { app.top() is OffersFragment }
    }

    // The product's info page (Navigation.productInfo, which no screen opens) leads to the contact form.
    private fun openContactUs() = openMoreTab().apply {
        // The info page for product p1 holds the entry that opens the contact form.
        navigation.productInfo("p1")
        tap(R.id.contactUs_layout)
        // Waits until the name field is filled from the profile, then types the message into the
        // loaded form.
        awaitMain { (shown(R.id.contactUs_name) as? SacoEditText)?.getText() == "Sara" }
        type(R.id.contactUs_message, "Where is my order?")
    }

    @Test
    fun contactUsFormSent() {
        // The form closes back to the info page once the message is sent.
        val app = openContactUs().apply { tap(R.id.contactUs_send) }
        awaitMain { app.top() is InfoFragment }
        // Exactly one message must be stored, holding the typed text.
        assertEquals("Where is my order?", server.backend.more.contactMessages.single().string("message"))
    }

    @Test
    fun contactUsWithoutNameRefused() {
        // Clears the prefilled name before sending.
        val app = openContactUs().apply { type(R.id.contactUs_name, ""); tap(R.id.contactUs_send) }
        // The field's error state shows the refusal.
        awaitMain { (app.shown(R.id.contactUs_name) as SacoEditText).isError() }
        // The backend must have received nothing.
        assertTrue(server.backend.more.contactMessages.isEmpty())
    }

    @Test
    fun loyaltyActivityPageListsTheOrders() {
        // The earn page's text confirms the pager is up before the activity tab is tapped.
        val app = openMoreTab().apply { tap(R.id.more_loyalty); see("Earn 1 point per SAR"); tap(R.id.loyalty_tab_activity) }
        // With the main looper's clock running, the pager scrolls past the earn page to the activity page as on a phone.
        awaitWithClock { "Order 500001" in app.texts() }
    }
}
