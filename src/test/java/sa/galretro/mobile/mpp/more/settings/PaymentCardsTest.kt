/*
 * Covers saved payment cards against the test backend: adding a card from the settings screen,
 * listing it, editing it, deleting it, and adding one on the way back to the cart. addCard fills
 * the whole add form, including the business-card fields, and returns the single command its save
 * produces. cards opens the list screen to read what the server stored, and edit loads a card into
 * the edit screen, applies events and waits for a command. When addCard is given a payment option,
 * the screen answers with GoBackToCart or an error instead of ShowSuccess.
 */
package sa.galretro.mobile.mpp.more.settings

import cart.PaymentOption
import more.settings.addPaymentCard.AddPaymentCardState
import more.settings.editPaymentCard.EditPaymentCardState
import more.settings.paymentCards.PaymentCard
import more.settings.paymentCards.PaymentCardsState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.more.settings.addPaymentCard.AddPaymentCardViewModel
import sa.galretro.mobile.mpp.more.settings.editPaymentCard.EditPaymentCardViewModel
import sa.galretro.mobile.mpp.more.settings.paymentCards.PaymentCardsViewModel
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class PaymentCardsTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    /** Fills the add-card form and saves it; gives the command that follows. */
    private fun addCard(expiry: String, paymentReference: PaymentOption? = null) = AddPaymentCardViewModel(appService).run {
        val commands = commands { it.command }
        // The reference is set before any field is typed, so the save sees it and takes the cart
        // path.
        paymentReference?.let { transition(AddPaymentCardState.Event.ReceivedPaymentReference(it)) }
        transition(AddPaymentCardState.Event.TypedCreditCardNumber("4111 1111 1111 1111"))
        transition(AddPaymentCardState.Event.TypedExpirationDate(expiry))
        transition(AddPaymentCardState.Event.TypedCVV("123"))
        transition(AddPaymentCardState.Event.CheckedBusinessCard(true))
        transition(AddPaymentCardState.Event.TypedCompanyName("Saleh Trading"))
        transition(AddPaymentCardState.Event.TypedVatNumber("300000000000003"))
        transition(AddPaymentCardState.Event.TappedSave)
        awaitMain { commands.isNotEmpty() }
        // single() fails the test if the save produced more than one command.
        commands.single()
    }

    private fun cards(): List<PaymentCard> = PaymentCardsViewModel(appService).run {
        transition(PaymentCardsState.Event.ViewCreated)
        awaitMain { !machine.state.isLoading }
        machine.state.paymentCards
    }

    /**
     * The events are applied in order after ReceivedPaymentCard, so the form holds the card before
     * it is changed. The last event is expected to lead to a command, which is what the wait
     * checks for.
     */
    private fun edit(card: PaymentCard, vararg events: EditPaymentCardState.Event) = EditPaymentCardViewModel(appService).run {
        val commands = commands { it.command }
        transition(EditPaymentCardState.Event.ReceivedPaymentCard(card))
        events.forEach { transition(it) }
        awaitMain { commands.isNotEmpty() }
    }

    @Test
    fun aCardIsAddedEditedAndDeleted() {
        logIn(appService, "sara@example.com", "secret123")
        assertEquals(AddPaymentCardState.Command.ShowSuccess, addCard("12/40"))
        val card = cards().single()
        // The typed number "4111 1111 1111 1111" is stored masked as "**** 1111", and its bin is
        // "411111", the first six digits without spaces.
        assertEquals(listOf("**** 1111", "411111", "Saleh Trading"), listOf(card.cardNumber, card.bin, card.company))

        edit(card, EditPaymentCardState.Event.CheckedBusinessCard(false), EditPaymentCardState.Event.TappedSave)
        // Unchecking the business box turns the stored card into a Private one.
        assertEquals(PaymentCard.Type.Private, cards().single().cardType)

        // The same card object from before the edit is enough to delete it, so the edit keeps its
        // identity.
        edit(card, EditPaymentCardState.Event.TappedConfirmDelete)
        assertEquals(emptyList<PaymentCard>(), cards())
    }

    @Test
    fun theGatewayTokenizesACardForTheCartAndRefusesAnExpiredOne() {
        logIn(appService, "sara@example.com", "secret123")
        val option = PaymentOption("payfort", "en", "ref-1", "https://return.example")
        val command = addCard("12/40", option) as AddPaymentCardState.Command.GoBackToCart
        // On the cart path the card's id is the option's reference "ref-1", and the number is
        // masked the same way as in the settings path.
        assertEquals(listOf("ref-1", "**** 1111", "411111"), command.paymentCard.run { listOf(id, cardNumber, bin) })
        // The past expiry "01/20" gives ShowError, while "12/40" was accepted above.
        assertTrue(addCard("01/20", option) is AddPaymentCardState.Command.ShowError)
    }
}
