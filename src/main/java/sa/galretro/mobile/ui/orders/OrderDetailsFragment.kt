/*
 * Shows one order: it sets up the toolbar and list, subscribes to the view model, and rebuilds the
 * list from each new state. handleState runs on every update. It shows a loading row while
 * loading, sets the title from the order id, rebuilds the items only when the order details object
 * changed, and carries out navigation commands. fillAdapter builds the rows in a fixed order:
 * status, products, optional additional details, a price card, then any earned coupons. Rows call
 * back through navigation links or view-model events.
 */
package sa.galretro.mobile.ui.orders

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import home.model.Link

import orders.OrderDetailsState

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.orders.OrderDetailsViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.view.toolbars.SacoOrderToolbar
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.copyToClipboard
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class OrderDetailsFragment : BaseFragment() {

    companion object {
        fun getInstance() = OrderDetailsFragment()
    }

    override val layoutId = R.layout.fragment_order_details

    override val isBottomBarVisible = false

    /**
     * Resolved lazily on first use and requested with VmScope.Singleton rather than per fragment.
     */
    private val vm: OrderDetailsViewModel by lazy {
        NativeViewModelProvider.of(this).get(
            OrderDetailsViewModel::class.java,
            VmScope.Singleton
        )
    }

    /**
     * Created once per fragment instance and attached to the RecyclerView on each onViewCreated.
     * updateItems calls all go to this adapter.
     */
    private val delegateAdapter = DelegateAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SacoOrderToolbar>(R.id.orderDetails_toolbar)?.applyStatusInsetMargin()
        requireView().findViewById<RecyclerView>(R.id.orderDetails_recyclerView)
            ?.applyNavigationInsetPadding()

        requireView().findViewById<SacoOrderToolbar>(R.id.orderDetails_toolbar)
            ?.onBackClicked { requireActivity().onBackPressed() }

        requireView().findViewById<RecyclerView>(R.id.orderDetails_recyclerView)?.apply {
            adapter = delegateAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Disposal is tied to viewLifecycleOwner, so handleState only runs while the view exists.
        // This is what keeps its requireView calls from failing.
        vm.subscribeWithAutoDispose(
            viewLifecycleOwner,
            onUpdate = this::handleState
        )
    }

    fun handleState(
        boundState: OrderDetailsState?,
        newState: OrderDetailsState
    ) {
        // The loading row replaces the whole list. It is replaced again only when fillAdapter runs
        // with changed order details.
        if (newState.isLoading) delegateAdapter.updateItems(listOf(LoadingDisplayableItem()))

        requireView().findViewById<SacoOrderToolbar>(R.id.orderDetails_toolbar)?.setTitle(
            getString(
                R.string.order_details_title,
                newState.orderId
            )
        )

        // Rebuilds only when the details differ from those last bound. On the first update
        // boundState is null, so any non-null details are filled in.
        newState.orderDetails?.takeIf { it != boundState?.orderDetails }?.let {
            fillAdapter(
                it,
                newState.consignmentCode
            )
        }

        // Only CloseFragment and OpenLink do anything here. DownloadPdf, any other command and a
        // null command are ignored.
        when (val command = newState.command) {
            OrderDetailsState.Command.CloseFragment -> activity?.onBackPressed()
            is OrderDetailsState.Command.DownloadPdf -> {}
            is OrderDetailsState.Command.OpenLink -> navigation.link(command.link)
            else -> {}
        }
    }

    private fun fillAdapter(orderDetails: OrderDetails, consignmentCode: String?) {
        val items = mutableListOf<DisplayableItem>()

        items.add(
            OrderStatusDisplayableItem(
                orderDetails,
                consignmentCode
            ) { endPoint, code ->
                code?.takeIf { it.isNotBlank() }?.let {
                    navigation.link(
                        Link(endPoint, code)
                    )
                }
            }
        )

        items.addAll(
            (orderDetails.orderConsignments.find { it.code == consignmentCode }?.orderedProducts
                ?: orderDetails.orderedProducts).map { p ->
                OrderDisplayableItem(
                    title = p.product.title,
                    price = p.product.price,
                    image = p.product.images.firstOrNull() ?: "",
                    amount = if ((p.amount ?: 0) > 1) "x${p.amount}" else "",
                    onClick = { navigation.link(p.product.link) }
                )
            }
        )

        // The additional-details row is added only when the summary has them. Its PDF tap goes to
        // the view model as an event instead of being handled here.
        orderDetails.summary.orderAdditionalDetails?.let {
            items.add(
                OrderAdditionalDetailsDisplayableItem(
                    additionalDetails = it,
                    onClickDownloadPdf = { vm.transition(OrderDetailsState.Event.TappedDownloadPdf) }
                )
            )
        }

        // Both price rows share one card with 20 dp left and right margins, converted to pixels
        // when the list is built.
        items.add(
            CardsDisplayableItem(
                items = listOf(
                    OrderPriceDisplayableItem(
                        orderPrice = orderDetails.summary.orderPrice
                    ),
                    OrderPriceTotalDisplayableItem(
                        orderPrice = orderDetails.summary.orderPrice
                    )
                ),
                kind = OrderConsignmentsDisplayableItem::class.java,
                decorationType = DecorationType.Custom(
                    marginLeft = 20.dpToPx.toInt(),
                    marginRight = 20.dpToPx.toInt()
                )
            )
        )

        // Only the first coupon gets true as its second argument. Tapping any coupon copies its id
        // to the clipboard, but only while the fragment still has a context.
        if (orderDetails.grantedCoupons.isNotEmpty()) {
            items.addAll(orderDetails.grantedCoupons.mapIndexed { index, coupon ->
                EarnedCouponDisplayableItem(
                    coupon,
                    index == 0
                ) { couponId -> context?.copyToClipboard(couponId) }
            })
        }

        // Replaces the whole list in one call, so rows from the previous build are not kept.
        delegateAdapter.updateItems(items)
    }
}
