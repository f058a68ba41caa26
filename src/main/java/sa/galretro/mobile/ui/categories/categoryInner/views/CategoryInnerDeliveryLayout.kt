/*
 * Shows pickup and delivery as two ProductButtonView options and reports the user's choice through
 * selectedDeliveryType. setupDeliveryTypes first shows or hides each option from the price list,
 * then decides which option starts checked, then setupStoreSelectorButton wires the clicks and
 * passes the store label to displaySelectedStore. The buttons act as a pair: every path that
 * checks one unchecks the other. Pickup is shown only when stores exist and the product is not a
 * preorder, and it is clickable only when a store matching selectedStoreId is found.
 */
package sa.galretro.mobile.ui.categories.categoryInner.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import product.model.ProductDeliveryPrice
import product.pickup.ProductStore
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.ui.product.views.ProductButtonView

class CategoryInnerDeliveryLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_delivery_layout, this)
    }

    fun setupDeliveryTypes(
        deliveryType: DeliveryType,
        deliveryProduct: List<ProductDeliveryPrice>?,
        stores: List<ProductStore>,
        isAvailableForPreorder: Boolean,
        selectedStoreId: String?,
        selectedDeliveryType: (DeliveryType) -> Unit
    ) {
        // A null list leaves both options at their layout visibility. Entries whose type matches
        // neither case are ignored, and a null price gives a blank label.
        deliveryProduct?.onEach {
            when (it.deliveryType) {
                "PickUp" -> {
                    // Pickup needs at least one store and a non-preorder product. Otherwise the
                    // pickup option is hidden even though a price entry exists.
                    if (stores.isNotEmpty() && !isAvailableForPreorder) {
                        findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.let {
                            it.visibility = View.VISIBLE
                        }
                        findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.setupView(
                            title = context.resources.getString(R.string.orderDetails_deliveryType_inStore),
                            label = it.price ?: ""
                        )
                    } else findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.let {
                        it.visibility = View.GONE
                    }
                }

                "Delivery" -> {
                    findViewById<ProductButtonView?>(R.id.delivery_option_delivery)?.let {
                        it.visibility = View.VISIBLE
                    }
                    findViewById<ProductButtonView?>(R.id.delivery_option_delivery)?.setupView(
                        title = context.resources.getString(R.string.cart_delivery),
                        label = it.price ?: ""
                    )
                }
            }
        }

        // Pickup starts checked only if it was requested and is actually visible. For example,
        // deliveryType PickUp with an empty store list leaves pickup hidden, so Delivery is
        // checked instead.
        val isCheckPickup =
            if (deliveryType == DeliveryType.PickUp) findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.isVisible == true else false

        findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.isChecked = isCheckPickup
        findViewById<ProductButtonView?>(R.id.delivery_option_delivery)?.isChecked = !isCheckPickup
        setupStoreSelectorButton(
            stores = stores,
            selectedStoreId = selectedStoreId,
            isAvailableForPreorder = isAvailableForPreorder,
            selectedDeliveryType = selectedDeliveryType
        )
    }

    private fun setupStoreSelectorButton(
        stores: List<ProductStore>,
        selectedStoreId: String?,
        isAvailableForPreorder: Boolean,
        selectedDeliveryType: (DeliveryType) -> Unit
    ) {

        // Finds the store whose address id equals selectedStoreId and keeps its title. A null id
        // or no match gives null.
        val selectedStore = stores.firstOrNull { store ->
            store.address.id == selectedStoreId
        }?.address?.title

        // A click listener for pickup is set only when a store matched and the product is not a
        // preorder; otherwise none is set here.
        if (selectedStore != null && !isAvailableForPreorder) {
            findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.setOnClickListener {
                findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.isChecked = true
                findViewById<ProductButtonView?>(R.id.delivery_option_delivery)?.isChecked = false
                selectedDeliveryType(DeliveryType.PickUp)
            }
        }

        // Delivery gets its click listener unconditionally.
        findViewById<ProductButtonView?>(R.id.delivery_option_delivery)?.setOnClickListener {
            findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.isChecked = false
            findViewById<ProductButtonView?>(R.id.delivery_option_delivery)?.isChecked = true
            selectedDeliveryType(DeliveryType.Delivery)
        }

        findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.setViewsVisibility(isStoresAvailable = true)
        displaySelectedStore(
            storeName = selectedStore,
            isAvailableForPreorder = isAvailableForPreorder
        )
    }

    private fun displaySelectedStore(
        storeName: String?,
        isAvailableForPreorder: Boolean
    ) {
        // Either no matched store or a preorder shows the cannot-pick-up message instead of a
        // store name.
        val store = if (storeName == null || isAvailableForPreorder) {
            context.getString(R.string.product_cannot_pick_up)
        } else {
            storeName
        }
        findViewById<ProductButtonView?>(R.id.delivery_option_pickUp)?.setStoreText(store)
    }
}
