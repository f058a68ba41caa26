package sa.galretro.mobile.app

import android.view.ViewGroup
import android.widget.EditText
import com.willy.ratingbar.BaseRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h3000dp")
class ProductScreensTest {
    @get:Rule
    val server = BackendRule()

    private fun MainActivity.typeInto(id: Int, text: String) = awaitMain { shown().any { it.id == id } }.also {
        ((shown().first { it.id == id } as? EditText) ?: allShown(shown().first { it.id == id }).first { it is EditText } as EditText).setText(text)
    }

    @Test
    fun productPageChoosesAVariantAndAddsItToTheCart() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Blue")
        app.tap("Red")
        awaitMain { app.shown().any { it.id == R.id.value_text_view && (it as android.widget.TextView).text == "Red" } }
        app.tap("Add to cart")
        app.see("Added to cart")
        awaitMain { app.cartBadge() == 1 }
        assertEquals(listOf("p1-red"), server.backend.cartStore.carts.values.single().entries.map { it.color })
    }

    @Test
    fun aFavouriteFromTheProductPageIsInTheWishlist() {
        logIn(appService(), "sara@example.com", "secret123")
        val app = startApp()
        app.tap("Angle grinder")
        app.tapId(R.id.product_favorite)
        pause(1000)
        app.tab(4)
        app.tapId(R.id.more_favorites)
        app.see("Angle grinder")
    }

    @Test
    fun aProductImageOpensTheGallery() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Blue")
        app.tapId(R.id.banner_image)
        awaitMain { app.shown().any { it.id == R.id.gallery_viewPager } }
    }

    @Test
    fun aBundleIsBoughtTogether() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.tap("Buy together for 853.20")
        awaitMain { app.cartBadge() == 2 }
    }

    @Test
    fun reviewsListAndAnEmptyReviewIsRefused() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.tap("Add review")
        app.see("Strong battery.")
        app.tap("Send")
        awaitMain { app.shown().any { it.id == R.id.addReview_send } }
        assertFalse(app.shown().first { it.id == R.id.addReview_send }.isEnabled)
        app.typeInto(R.id.addReview_name, "Sara")
        app.typeInto(R.id.addReview_message, "Light and strong.")
        (app.shown().first { it.id == R.id.addReview_rating } as BaseRatingBar).rating = 4f
        app.tapId(R.id.addReview_send)
        app.see("Review sent")
    }

    @Test
    fun giftCardPageChecksABalance() {
        val app = startApp()
        app.tab(4)
        app.tapId(R.id.more_giftCard)
        app.tapId(R.id.gift_card_check_balance)
        app.typeInto(R.id.gift_card_number_input, "6001000011112222")
        app.typeInto(R.id.gift_card_pin_input, "1234")
        app.tapId(R.id.gift_card_check_balance_button)
        app.see("250.00")
    }

    @Test
    fun productPageAddsTheQuantityChosen() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Add to cart")
        app.tapId(R.id.product_countButton)
        app.tap("3")
        app.tap("Add to cart")
        awaitMain { app.cartBadge() == 3 }
    }
}
