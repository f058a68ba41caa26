/*
 * Covers the loyalty screens for a logged-in user whose orders are placed in the backend before
 * each test. LoyaltyViewModel is checked before and after joining, the earn, activity and points
 * view models are checked for the points a connected account earns, and MyRewardsViewModel is
 * checked for the commands it sends before and after joining. All view models share one
 * AppService, and the backend keeps what one of them does, so later view models see it. Waits use
 * awaitMain on the loading flag or on commands collected from state updates.
 */
package sa.galretro.mobile.mpp.more

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import more.loyalty.activity.LoyaltyActivityState
import more.loyalty.earn.LoyaltyEarnState
import more.points.PointHistoryEntry
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyState
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyViewModel
import sa.galretro.mobile.mpp.more.loyalty.activity.LoyaltyActivityViewModel
import sa.galretro.mobile.mpp.more.loyalty.earn.LoyaltyEarnViewModel
import sa.galretro.mobile.mpp.more.points.PointsState
import sa.galretro.mobile.mpp.more.points.PointsViewModel
import sa.galretro.mobile.mpp.more.rewards.MyRewardsState
import sa.galretro.mobile.mpp.more.rewards.MyRewardsViewModel
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    @Before
    fun placeOrders() {
        // Orders as the checkout places them; a cancelled one earns nothing.
        server.backend.orders["1001"] = listOf(
            """{"id":"o1","status":"COMPLETED","summary":{"orderPrice":{"subtotal":"","vat":"","total":"1,200.50 SAR"}}}""",
            """{"id":"o2","status":"CANCELLED","summary":{"orderPrice":{"subtotal":"","vat":"","total":"500.00 SAR"}}}"""
        ).map { Json.parseToJsonElement(it).jsonObject }.toMutableList()
        logIn(appService, "sara@example.com", "secret123")
    }

    @Test
    fun joiningTheProgrammeGivesTheTierAndPointsOfTheOrders() {
        LoyaltyViewModel(appService, UserRepository(appService)).apply {
            transition(LoyaltyState.Event.Opened(isFromSacoClub = false, isFromCart = false))
            awaitMain { !machine.state.isLoading && machine.state.loyaltyPoints != null }
            // Before joining there is no tier; 1200 is the completed order's 1,200.50 without its
            // fraction, and the cancelled 500.00 adds nothing.
            assertEquals(listOf("1200", null), listOf(machine.state.loyaltyPoints, machine.state.currentTier))

            transition(LoyaltyState.Event.TappedJoinProgram)
            awaitMain { machine.state.currentTier != null }
            // After joining the user is Gold; 3799.50 and 3800 each add up to 5000 with the
            // order's 1,200.50 and 1200 points.
            assertEquals(listOf("Gold", "3799.50", "3800"), machine.state.run { listOf(currentTier, spendAmountToNextTier, pointsToNextTier) })
        }
    }

    @Test
    fun earnedPointsShowInTheActivityAndTheHistory() {
        // Rewards are opened and loaded before the earn step.
        MyRewardsViewModel(appService, UserRepository(appService)).apply {
            transition(MyRewardsState.Event.Opened)
            awaitMain { !machine.state.isLoading }
        }
        val earn = LoyaltyEarnViewModel(appService)
        val earnCommands = earn.commands { it.command }
        // Connecting the account for 1001 ends with a single command that disables the earn
        // button.
        earn.transition(LoyaltyEarnState.Event.SuccessConnectInstagram("1001"))
        awaitMain { earnCommands.isNotEmpty() }
        assertEquals(LoyaltyEarnState.Command.DisableEarnButton, earnCommands.single())

        LoyaltyActivityViewModel(appService).apply {
            transition(LoyaltyActivityState.Event.ViewCreated("1001"))
            awaitMain { !machine.state.isLoading }
            // The activity shows order o1 with 1200 and an entry with no order id worth 100.
            assertEquals(listOf("o1" to "1200", "" to "100"), machine.state.activities.map { it.orderId to it.credit })
        }
        PointsViewModel(appService).apply {
            transition(PointsState.Event.ViewCreated)
            awaitMain { !machine.state.isLoading }
            // Only Plus entries are kept; their titles show both credits with a plus sign.
            assertEquals(
                listOf("+1200", "+100"),
                machine.state.points!!.points.filter { it.balance == PointHistoryEntry.PointsBalance.Plus }.map { it.title }
            )
        }
    }

    @Test
    fun rewardsRegisterTheUserThenOpenTheProgrammeOnceJoined() {
        // Each call starts a fresh command list, so single sees only the command caused by this
        // event, not ones collected earlier on the same view model.
        fun MyRewardsViewModel.next(event: MyRewardsState.Event): MyRewardsState.Command {
            val commands = commands { it.command }
            transition(event)
            awaitMain { commands.isNotEmpty() }
            return commands.single()
        }
        MyRewardsViewModel(appService, UserRepository(appService)).apply {
            // A user not yet in the programme is first shown the join dialog.
            assertEquals(MyRewardsState.Command.ShowJoinAnnexDialog, next(MyRewardsState.Event.Opened))
            // Continuing goes on to the SDK with the user id 1001.
            assertEquals(MyRewardsState.Command.ProceedToSdk("1001"), next(MyRewardsState.Event.ContinueClicked))
        }
        // A new view model for the same user goes to the SDK straight away, because the backend
        // now holds the joined user.
        assertEquals(
            MyRewardsState.Command.ProceedToSdk("1001"),
            MyRewardsViewModel(appService, UserRepository(appService)).next(MyRewardsState.Event.Opened)
        )
    }
}
