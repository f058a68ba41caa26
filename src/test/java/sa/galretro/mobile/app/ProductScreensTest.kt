package sa.galretro.mobile.app

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sa.galretro.mobile.R
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h3000dp")
class ProductScreensTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun productPageAddsToCart() {
        val app = startApp()
        app.tap("Cordless drill 18V")
        app.see("Blue")
        println("PRODUCT " + app.texts())
        app.tap("Add to cart")
        app.see("Added to cart")
        awaitMain { app.cartBadge() == 1 }
    }
}
