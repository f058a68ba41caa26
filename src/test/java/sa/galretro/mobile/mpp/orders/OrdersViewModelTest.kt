/*
 * Checks the orders screens against the backend's seeded data for the logged-in customer: the tabs
 * of the order list, the details of one order, paging, and the returns list. Setup logs in before
 * each test because each screen reads that user's data. The details view model is given only the
 * order, with null details and consignment code, so it fetches the details itself.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import orders.OrderDetailsState
import orders.OrderState
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import returns.Return
import returns.ReturnsState
import returns.ReturnsViewModel
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class OrdersViewModelTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    @Before
    fun logInAsSara() {
        logIn(appService, "sara@example.com", "secret123")
    }

    @Test
    fun listsTheOrdersOfEachTabAndOpensOneWithItsDetails() {
        val orders = OrdersViewModel(appService)
        val commands = orders.commands { it.command }
        orders.transition(OrderState.Event.ViewCreated)
        awaitMain { !orders.machine.state.isLoading }
        // The default tab lists only 500002. 500001 shows up under the completed tab.
        assertEquals(listOf("500002"), orders.machine.state.orders.map { it.id })

        orders.transition(OrderState.Event.TappedCompletedTab)
        awaitMain { !orders.machine.state.isLoading }
        val order = orders.machine.state.orders.single()
        assertEquals("500001" to 2, order.id to order.orderSize)
        orders.transition(OrderState.Event.TappedOrderInfo(order))
        // Tapping an order gives exactly one command, OpenOrderInfo, carrying the same order.
        assertEquals(OrderState.Command.OpenOrderInfo(order), commands.single())

        val details = OrderDetailsViewModel(appService)
        details.transition(OrderDetailsState.Event.ReceivedData(order = order, orderDetails = null, consignmentCode = null))
        awaitMain { !details.machine.state.isLoading }
        val orderDetails = details.machine.state.orderDetails!!
        // The total in the details must equal the price shown for the order in the list.
        assertEquals(order.price, orderDetails.summary.orderPrice.total)
        // The one consignment holds two products ordered in amounts 2 and 1.
        assertEquals(listOf(2, 1), orderDetails.orderConsignments.single().orderedProducts.map { it.amount })
        assertEquals("C-100", orderDetails.grantedCoupons.single().couponId)
    }

    @Test
    fun pagesOnUntilTheLastPage() {
        // The backend keeps orders per customer id "1001", and this list is changed before the
        // screen loads.
        val customerOrders = server.backend.orders.getValue("1001")
        // As many more orders in progress as a page holds, as checkout would place them.
        repeat(OrderState.PER_PAGE) { customerOrders += JsonObject(customerOrders[1] + ("id" to JsonPrimitive("6000$it"))) }
        val orders = OrdersViewModel(appService)
        orders.transition(OrderState.Event.ViewCreated)
        awaitMain { !orders.machine.state.isLoading }
        // The first page is full at PER_PAGE, and scrolling to the bottom loads the one remaining
        // order.
        assertEquals(OrderState.PER_PAGE, orders.machine.state.orders.size)
        orders.transition(OrderState.Event.BottomScrollReached)
        awaitMain { !orders.machine.state.isLoading }
        assertEquals(OrderState.PER_PAGE + 1, orders.machine.state.orders.size)
        orders.transition(OrderState.Event.BottomScrollReached)
        // After the last page, another BottomScrollReached starts no request, so loading is still
        // false when checked right away.
        assertEquals(false, orders.machine.state.isLoading)
    }

    @Test
    fun listsTheReturns() {
        val returns = ReturnsViewModel(appService)
        returns.transition(ReturnsState.Event.Opened)
        awaitMain { !returns.machine.state.isLoading }
        val item = returns.machine.state.returns.single()
        // The single seeded return has RMA-7001 and is in progress.
        assertEquals(listOf("RMA-7001", Return.Status.InProgress), listOf(item.rma, item.returnStatus))
    }
}
