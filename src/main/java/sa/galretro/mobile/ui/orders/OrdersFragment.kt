/*
 * Shows the user's orders in three status tabs, backed by a shared OrdersViewModel. Tab taps and
 * reaching the end of the list become OrderState events passed to vm.transition. Each new state
 * comes back through handleState. There it switches between the list and an empty-state view,
 * syncs the selected tab, rebuilds the adapter rows and runs navigation commands. subscribeToState
 * subscribes before sending ViewCreated, so the state that event produces reaches handleState.
 */
package sa.galretro.mobile.ui.orders

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_orders.view.*
import orders.OrderState
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.RequiresAuth
import sa.galretro.mobile.mpp.orders.OrdersViewModel
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class OrdersFragment : BaseFragment(), RequiresAuth {
    override val layoutId: Int = R.layout.fragment_orders
    /**
     * Built lazily on first access, which happens after the view exists, from inside the listeners
     * or subscribeToState.
     */
    private val vm : OrdersViewModel by lazy {
        NativeViewModelProvider.of(this).get(OrdersViewModel::class.java, VmScope.Singleton)
    }
    override val isBottomBarVisible = false
    private val delegateAdapter = DelegateAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.orders_toolbar?.applyStatusInsetMargin()
        view.orders_recyclerView?.applyNavigationInsetPadding()
        view.orders_infoView?.applyNavigationInsetPadding()

        view.orders_toolbar?.let { toolbar ->
            val titleText: String = getString(R.string.orders_title)
            toolbar.setTitle(titleText)
            toolbar.onBackClicked { activity?.onBackPressed() }
        }

        // region - Tabs
        view.orders_tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            // Puts the tab being left back to the plain Body2 text style.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { getTabTextView(it.position)?.setTextAppearance(R.style.Body2) }
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Maps a tab position to an event: 1 is completed, 2 is cancelled, and any
                    // other position, including 0, is in progress. handleState uses the reverse
                    // mapping from status to position.
                    val event: OrderState.Event = when (it.position) {
                        1 -> OrderState.Event.TappedCompletedTab
                        2 -> OrderState.Event.TappedCancelledTab
                        else -> OrderState.Event.TappedInProgressTab
                    }
                    vm.transition(event)

                    getTabTextView(it.position)?.apply {
                        setTextAppearance(R.style.Headline5)
                        setTextColor(ContextCompat.getColor(context, R.color.sacoBlue))
                    }
                }
            }
        })
        // endregion - Tabs

        // region - RecyclerView
        view.orders_recyclerView?.apply {
            adapter = this@OrdersFragment.delegateAdapter
            layoutManager = LinearLayoutManager(context)
            setOnScrollChangeListener { _, _, _, _, _ ->
                if (requireView().findViewById<RecyclerView>(R.id.orders_recyclerView)?.canScrollVertically(1) != true) {
                    vm.transition(OrderState.Event.BottomScrollReached) // reached bottom
                }
            }
        }
        // endregion - RecyclerView

        // region - InfoView
        val emptyView = InfoViewDetails.EmptyView(
            image = R.drawable.ic_no_orders_inverted,
            title = R.string.more_orders_noContent_title,
            subtitle = R.string.more_orders_noContent_subtitle
        )
        view.orders_infoView?.apply {
            setup(emptyView, this@OrdersFragment)
            setBackgroundColor(ContextCompat.getColor(context, R.color.sacoLightGray))
        }
        // endregion InfoView
    }

    override fun subscribeToState() {
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        vm.transition(OrderState.Event.ViewCreated)
    }

    /**
     * Walks the TabLayout's views: its first child holds the tabs, the child at the given position
     * is expected to be a LinearLayout, and that layout's second child is taken as the label. If
     * any cast does not match, the result is null and the caller skips styling.
     */
    private fun getTabTextView(position: Int) : TextView? =
        (((((requireView().findViewById(R.id.orders_tabLayout) as ViewGroup?)?.getChildAt(0))
                as? ViewGroup)
            ?.getChildAt(position)) as? LinearLayout)
            ?.getChildAt(1) as? TextView

    internal fun handleState(oldState: OrderState?, newState: OrderState) {
        // region - Content view visibility
        requireView().orders_recyclerView?.visibility =
            if (newState.hasContent) View.VISIBLE else View.GONE
        requireView().orders_infoView?.visibility =
            if (!newState.hasContent) View.VISIBLE else View.GONE
        // endregion - Content view visibility

        if (newState.orders != oldState?.orders
            || oldState?.isLoading != newState.isLoading
            || oldState?.selectedStatus != newState.selectedStatus)
        {
            // region - Tabs

            val selectedTab: Int = when(newState.selectedStatus) {
                "COMPLETED" -> 1
                "CANCELLED" -> 2
                else -> 0
            }

            // Selecting a tab in code fires onTabSelected, which sends that tab's event back to
            // the view model. Selecting a tab that is already selected goes to onTabReselected
            // instead, which does nothing.
            requireView().orders_tabLayout?.getTabAt(selectedTab)?.select()
            // endregion - Tabs

            // region - Update adapter
            val orderItems : MutableList<DisplayableItem> = mutableListOf()
            if (newState.isLoading && newState.orders.isEmpty()) {
                orderItems.add(LoadingDisplayableItem())
            }
            else {
                orderItems.addAll(newState.orders.map { order ->
                    var count = 0
                    // Amounts add up with null counted as 0, so amounts 2, null and 3 give 5 for
                    // the multi-item title.
                    for(product in order.orderedProducts) {
                        count += product.amount ?: 0
                    }
                    OrderDisplayableItem(
                        id = "#${order.id}",
                        title = if (order.orderSize > 1) {
                            // An order with more than one item is titled by its item count.
                            // Otherwise it takes the first product's title, or an empty string if
                            // there is none.
                            getString(R.string.cart_title_items, count)
                        }
                        else {
                            order.orderedProducts.firstOrNull()?.product?.title ?: ""
                        },
                        price = order.price,
                        image = order.image,
                        onClick = {
                            vm.transition(OrderState.Event.TappedOrderInfo(order))
                    })
                })
                if (newState.isLoading) {
                    orderItems.add(LoadingDisplayableItem())
                }
            }

            delegateAdapter.updateItems(orderItems)
        }
        // endregion - Update adapter

        // region Commands
        (newState.command as? OrderState.Command.OpenOrderInfo)?.let {
            // Uses the same orderSize threshold as the titles: larger orders open the item list,
            // single-item orders open the order details directly.
            if (it.order.orderSize > 1) {
                navigation.orderItems(it.order)
            }
            else {
                navigation.orderDetails(it.order)
            }
        }
        // endregion Commands
    }

    companion object {
        fun getInstance(): OrdersFragment = OrdersFragment()
    }
}
