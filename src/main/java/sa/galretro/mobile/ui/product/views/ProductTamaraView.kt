/*
 * Shows a Tamara installment widget for one product price inside a `WebView`. `initialize` picks
 * the site domain from the current endpoint, converts the price to Western digits, builds an HTML
 * page around the widget script and hands it to `setupStaticWidget`. The callback it passes opens
 * the Tamara popup through `Navigation` with that same converted price.
 */
package sa.galretro.mobile.ui.product.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import sa.galretro.mobile.R
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.utils.extensions.convertArabicDigits
import sa.galretro.mobile.utils.extensions.setupStaticWidget

class ProductTamaraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    init {
        inflate(context, R.layout.view_product_tamara, this)
    }

    fun initialize(formattedPrice: String, navigation: Navigation) {

        // Only the production endpoint maps to the live domain; every other endpoint uses the
        // staging domain.
        val domain = when (Endpoint.endpoint) {
            Endpoint.Production -> "www.shop.example"
            else -> "staging.shop.example"
        }

        // The converted price is used both in the page and in the popup, so both show the same
        // digits.
        val price = formattedPrice.convertArabicDigits()
        val script = getTamaraScript(price, domain)

        findViewById<ProductTamaraView>(R.id.product_tamara)?.setupStaticWidget(script) {
            navigation.showTamaraPopup(price)
        }
    }

    /**
     * The page loads the widget script, then after 300 ms initialises and renders it only if the
     * widget object exists. Both the init call and the div take the app's current language, and
     * the currency is fixed to SAR.
     */
    private fun getTamaraScript(formattedPrice: String, domain: String): String = """
<!DOCTYPE html>
<html>
<head>
      <script charset="utf-8" src="https://cdn.tamara.co/widget/product-widget.min.js"></script>
    <script>
        setTimeout(() => {
            if (window.TamaraProductWidget) {
                window.TamaraProductWidget.init({ lang: '${PreferenceUtils.currentLanguage}' })
                window.TamaraProductWidget.render()
            }
        }, 300)
    </script>
    <style type="text/css">
    @font-face {
        font-family: opensans;
        src: url("file://res/font/opensans_regular.ttf")
    }
    body {
        font-family: opensans;
        font-size: 14px;
    }
</style>
    </head>
<body>
  <div class="tamara-product-widget" data-price="$formattedPrice" data-currency="SAR" data-payment-type="installment" data-lang="${PreferenceUtils.currentLanguage}" data-domain="$domain"></div>
</body>
</html>


""".trimIndent()


}
