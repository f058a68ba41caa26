/*
 * Shows the signed-in user's saved payment cards as a titled card group that ends with an "add
 * card" row, and sends each tap to the shared payment cards view model as an event. Each state
 * emission is compared with the previously bound state, so the list is rebuilt only when the cards
 * or the loading flag change. Commands are acted on only when the command itself changes. Opening
 * a card first hands it to the edit screen's view model and then navigates.
 */
package sa.galretro.mobile.ui.more.settings.paymentCards

import more.settings.editPaymentCard.EditPaymentCardState
import more.settings.paymentCards.PaymentCardsState

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.base.RequiresAuth
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.common.AddNewItemDisplayableItem
import sa.galretro.mobile.mpp.more.settings.editPaymentCard.EditPaymentCardViewModel
import sa.galretro.mobile.mpp.more.settings.paymentCards.PaymentCardsViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class PaymentCardsFragment : SimpleListFragment(), RequiresAuth {

    override val isBottomBarVisible: Boolean = true
    override val toolbarType: ToolbarType = ToolbarType.Common
    override val infoViewDetails: InfoViewDetails.NoPaymentCards = InfoViewDetails.NoPaymentCards

    /**
     * Uses the singleton scope, so this fragment shares one view model instance with any other
     * screen that asks for it that way.
     */
    private val vm: PaymentCardsViewModel by lazy {
        NativeViewModelProvider.of(this).get(PaymentCardsViewModel::class.java, VmScope.Singleton)
    }

    private val title: GroupTitleDisplayableItem by lazy {
        // Built lazily because requireContext only works once the fragment is attached.
        GroupTitleDisplayableItem(GroupTitle.TextTitle(requireContext().getString(R.string.settings_payment_cards)))
    }

    companion object {
        fun getInstance(): PaymentCardsFragment = PaymentCardsFragment()
    }

    override fun subscribeToState() {
        vm.subscribeWithAutoDispose(viewLifecycleOwner) { boundState, newState ->
            handleState(boundState, newState)
        }

        // Sent after the subscription is registered, so the state change this event triggers
        // reaches handleState.
        vm.transition(PaymentCardsState.Event.ViewCreated)
    }

    private fun handleState(boundState: PaymentCardsState?, newState: PaymentCardsState) {
        hasContent = newState.hasContent

        // When boundState is null, its paymentCards comparison is unequal, so the first emission
        // always builds the list.
        if (boundState?.paymentCards != newState.paymentCards
            || boundState.isLoading != newState.isLoading
        ) {
            val cards = mutableListOf<DisplayableItem>()

            cards.addAll(newState.paymentCards.map {
                // Each card row sends its own card back as the tapped-card event.
                PaymentCardDisplayableItem(it) {
                    vm.transition(PaymentCardsState.Event.TappedPaymentCard(it))
                }
            })

            val addNewCard = AddNewItemDisplayableItem(
                text = Text.Resource(R.string.paymentCards_addPaymentCard)
            ) {
                vm.transition(PaymentCardsState.Event.TappedAddNewCard)
            }

            // Added after the mapped cards, so the add row always comes last, even when there are
            // no cards.
            cards.add(addNewCard)

            adapter.updateItems(
                listOf(
                    title,
                    CardsDisplayableItem(cards, decorationType = DecorationType.SkipLastDefaultMargins)
                )
            )
        }

        // Comparing with the bound command keeps a command that is still set from navigating again
        // on later emissions.
        if (boundState?.command != newState.command) {
            when (val command = newState.command) {
                is PaymentCardsState.Command.OpenAddNewCard -> {
                    // No action is taken for this command here
                }

                is PaymentCardsState.Command.OpenEditPaymentCard -> {
                    // The card goes to the singleton edit view model before navigating, so it is
                    // already in that view model's state when the edit screen opens.
                    NativeViewModelProvider.of(this).get(EditPaymentCardViewModel::class.java, VmScope.Singleton)
                        .transition(EditPaymentCardState.Event.ReceivedPaymentCard(command.paymentCard))
                    navigation.editPaymentCard()
                }

                null -> Unit
            }
        }
    }
}
