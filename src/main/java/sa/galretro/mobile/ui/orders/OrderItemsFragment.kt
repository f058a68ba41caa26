/*
 * Shows the products of one order, grouped by consignment, by feeding the state of an
 * OrderDetailsViewModel into a DelegateAdapter. onViewCreated applies insets, hooks the toolbar
 * back button and attaches the adapter, then subscribes handleState, which receives the previously
 * bound state and the new one. While loading, the list holds a single loading row. When the
 * details arrive and differ from the bound state, several consignments are listed as one card
 * each, while one or zero consignments navigates straight to order details. Tapping a product
 * sends a TappedConsignment event, and the state's OpenConsignmentDetails command is handled by
 * navigating.
 */
package sa.galretro.mobile.ui.orders

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import orders.OrderDetailsState
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.RequiresAuth
import sa.galretro.mobile.mpp.orders.OrderDetailsViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.view.toolbars.SacoOrderToolbar
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class OrderItemsFragment : BaseFragment(), RequiresAuth {

    override val layoutId = R.layout.fragment_order_items

    override val isBottomBarVisible = false

    /**
     * lazy defers the lookup, done with singleton scope, until its first access in onViewCreated.
     */
    private val vm: OrderDetailsViewModel by lazy {
        NativeViewModelProvider.of(this).get(OrderDetailsViewModel::class.java, VmScope.Singleton)
    }

    /**
     * One adapter lives as long as the fragment instance and is attached again to the RecyclerView
     * each time the view is created.
     */
    private val delegateAdapter = DelegateAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SacoOrderToolbar>(R.id.orderItems_toolbar)?.let {
            it.applyStatusInsetMargin()
        }

        requireView().findViewById<RecyclerView>(R.id.orderItems_recyclerView)?.let {
            it.applyNavigationInsetPadding()
        }

        requireView().findViewById<SacoOrderToolbar>(R.id.orderItems_toolbar)?.apply {
            onBackClicked {
                activity?.onBackPressed()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.orderItems_recyclerView)?.apply {
            adapter = delegateAdapter
            layoutManager = LinearLayoutManager(context)
        }

        // Subscribing last means handleState never updates items before the adapter and layout
        // manager are in place.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    private fun handleState(boundState: OrderDetailsState?, newState: OrderDetailsState) {
        // Show the loading placeholder
        if (newState.isLoading) {
            // The loading row replaces the whole list. The branch below requires a non-loading
            // state, so this row stays until one arrives.
            delegateAdapter.updateItems(listOf(LoadingDisplayableItem()))
        }

        val orderDetails = newState.orderDetails
        val order = newState.order

        when {
            // If details changes in a non-loading state, update the UI
            boundState?.orderDetails != orderDetails && order != null && orderDetails != null && !newState.isLoading -> {
                // For example, 3 consignments give 3 cards, each holding one row per ordered
                // product. With 1 consignment the fragment navigates away instead.
                if (orderDetails.orderConsignments.size > 1) {
                    delegateAdapter.updateItems(
                        orderDetails.orderConsignments.map { orderConsignment ->
                            CardsDisplayableItem(orderConsignment.orderedProducts.map {
                                // Rows inside a card use zero margins and zero elevation, while
                                // the card gets 10dp on each side from its decoration. An amount
                                // of null or 1 shows no count, and 3 shows x3.
                                OrderDisplayableItem(
                                    title = it.product.title ?: "",
                                    price = it.product.price,
                                    horizontalMargin = 0,
                                    topMargin = 0,
                                    elevation = 0,
                                    image = it.product.images.firstOrNull() ?: "",
                                    amount = if (it.amount != null && it.amount != 1) "x${it.amount}" else "",
                                ) {
                                    // Every row in a card sends the same event carrying that
                                    // card's consignment code, so which product is tapped does not
                                    // change the event.
                                    vm.transition(
                                        OrderDetailsState.Event.TappedConsignment(
                                            order,
                                            orderDetails,
                                            orderConsignment.code
                                        )
                                    )
                                }
                            },
                                kind = OrderConsignmentsDisplayableItem::class.java,
                                decorationType = DecorationType.Custom(
                                    marginLeft = 10.dpToPx.toInt(),
                                    marginTop = 10.dpToPx.toInt(),
                                    marginRight = 10.dpToPx.toInt(),
                                    marginBottom = 10.dpToPx.toInt()
                                )
                            )
                        }
                    )

                    requireView().findViewById<SacoOrderToolbar>(R.id.orderItems_toolbar)
                        ?.let {
                            // The title is set only in the multi-consignment case, formatted from
                            // the resource template with the state's orderId.
                            it.setTitle(getString(R.string.orderProducts_title, newState.orderId))
                        }
                } else {
                    // With one consignment its code is passed; with an empty list, null is passed
                    // as the code.
                    navigation.orderDetails(
                        order,
                        orderDetails,
                        orderDetails.orderConsignments.firstOrNull()?.code,
                        false
                    )
                }
            }
        }

        // The command is checked on every state, loading ones included, apart from the list logic
        // above.
        when (val command = newState.command) {
            is OrderDetailsState.Command.OpenConsignmentDetails -> {
                navigation.orderDetails(command.order, command.orderDetails, command.consignmentCode)
            }
            else -> {
                // Do nothing
            }
        }
    }

    companion object {

        /**
         * Takes no arguments, since the fragment reads its order data only from the view model
         * state.
         */
        fun getInstance(): OrderItemsFragment {
            return OrderItemsFragment()
        }
    }
}
