/*
 * Drives a product row button that shows either a loading spinner or its content: a title, an
 * optional label card, a chevron and a checkbox. setViewsVisibility switches between the spinner
 * and the content, setupView fills in the texts, and setStoreText adds a store line. Setting
 * isChecked swaps the checkbox image and always shows the checkbox, so setting it after
 * setViewsVisibility(false) makes the box visible again.
 */
package sa.galretro.mobile.ui.product.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import sa.galretro.mobile.R
import sa.galretro.mobile.base.Navigation

class ProductButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_product_button, this)
    }

    fun setupView(title: String, label: String) {
        findViewById<TextView>(R.id.product_button_title)?.apply {
            visibility = View.VISIBLE
            text = title
        }
        findViewById<TextView>(R.id.product_button_label_text)?.apply {
            visibility = View.VISIBLE
            text = label
        }
        findViewById<CardView>(R.id.product_button_label_layout)?.apply {
            // The label card is shown only when the label text view exists and the label is
            // non-empty, so an empty label hides the card.
            visibility = if (findViewById<TextView>(R.id.product_button_label_text)?.visibility == View.VISIBLE && label.isNotEmpty()) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.product_button_right_chevron)?.apply {
            visibility = View.VISIBLE
        }
    }

    fun setStoreText(store: String) {
        findViewById<TextView>(R.id.product_button_store_text)?.apply {
            visibility = View.VISIBLE
            text = store
        }
    }

    /**
     * False means stores are still loading: the spinner shows and the checkbox, label card, title,
     * label and chevron are hidden; true reverses this.
     */
    fun setViewsVisibility(isStoresAvailable: Boolean) {
        findViewById<ProgressBar>(R.id.loading_view)?.apply {
            visibility = if (isStoresAvailable) View.GONE else View.VISIBLE
        }
        findViewById<ImageView>(R.id.product_button_check_box)?.apply {
            visibility = if (isStoresAvailable) View.VISIBLE else View.GONE
        }
        findViewById<CardView>(R.id.product_button_label_layout)?.apply {
            visibility = if (isStoresAvailable) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.product_button_title)?.apply {
            visibility = if (isStoresAvailable) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.product_button_label_text)?.apply {
            visibility = if (isStoresAvailable) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.product_button_right_chevron)?.apply {
            visibility = if (isStoresAvailable) View.VISIBLE else View.GONE
        }
    }

    /**
     * Turns the row into a write-review button: it shows the review text, tints the card and makes
     * a tap on the root open the product's reviews through navigation.
     */
    fun setupReviewButton(navigation: Navigation, productId: String) {
        findViewById<TextView>(R.id.product_text_view_write_review)?.apply {
            visibility = View.VISIBLE
            text = context?.getString(R.string.product_add_review)
        }
        findViewById<CardView>(R.id.card_view_layout)?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.sacoLightGrayBlue))
        findViewById<LinearLayout>(R.id.product_button_root)?.setOnClickListener {
            navigation.productReviews(productId)
        }
    }

    /**
     * The setter stores the flag, picks the active or inactive checkbox drawable and forces the
     * checkbox visible.
     */
    var isChecked: Boolean = false
        set(value) {
            field = value
            val checkBoxRes = if (field) R.drawable.ic_product_checkbox_active else R.drawable.ic_product_checkbox_unactive
            findViewById<ImageView>(R.id.product_button_check_box)?.apply {
                visibility = View.VISIBLE
                setBackgroundResource(checkBoxRes)
            }
        }

}
