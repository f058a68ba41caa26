/*
 * This screen lists the signed-in user's saved addresses. subscribeToState attaches handleState
 * and then sends ViewCreated. handleState shows either a single loading row, or a title followed
 * by a card group that holds the addresses and an add-new row. Taps on the add-new row or an
 * address become events on AddressesViewModel. The view model answers with commands that open the
 * add or edit address screen through navigation.
 */
package sa.galretro.mobile.ui.more.settings.addresses

import more.settings.addresses.AddressesState
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.RequiresAuth
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.common.AddNewItemDisplayableItem
import sa.galretro.mobile.mpp.more.settings.addresses.AddressesViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class AddressesFragment : SimpleListFragment(), RequiresAuth {

    override val infoViewDetails = InfoViewDetails.NoAddresses

    override val toolbarType: ToolbarType
        get() = ToolbarType.Common

    override val isBottomBarVisible = true

    private val vm: AddressesViewModel by lazy {
        NativeViewModelProvider.of(this).get(AddressesViewModel::class.java, VmScope.Singleton)
    }

    /**
     * Lazy because requireContext needs an attached fragment. The list reuses this single instance
     * on every rebuild.
     */
    private val title: GroupTitleDisplayableItem by lazy {
        GroupTitleDisplayableItem(
            title = GroupTitle.TextTitle(
                title = requireContext().getString(R.string.settings_addresses)
            )
        )
    }

    companion object {
        fun getInstance() = AddressesFragment()
    }

    override fun subscribeToState() {
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        // ViewCreated is sent after subscribing, so the states it produces reach handleState.
        vm.transition(AddressesState.Event.ViewCreated)
    }

    internal fun handleState(boundState: AddressesState?, newState: AddressesState) {
        hasContent = newState.hasContent

        // The first state always builds the list. Later states rebuild only when the addresses or
        // the loading flag differ. For example, a state that changes only the command leaves the
        // adapter untouched.
        val contentChanged = boundState == null ||
                        boundState.userAddresses != newState.userAddresses ||
                        boundState.isLoading != newState.isLoading

        if (contentChanged) {
            val items = mutableListOf<DisplayableItem>()
            if (!newState.isLoading) {
                items.add(title)

                val addNewAddress = AddNewItemDisplayableItem(
                    text = Text.Resource(R.string.settings_addresses_addNew),
                    onClick = {
                        vm.transition(AddressesState.Event.TappedAddNewAddress)
                    }
                )
                // Each address row sends back the address it was tapped with, which becomes
                // TappedAddress.
                val addresses = newState.userAddresses.map { address ->
                    AddressDisplayableItem(
                        item = address,
                        onClick = { selectedAddress ->
                            vm.transition(AddressesState.Event.TappedAddress(selectedAddress))
                        }
                    )
                }

                // The add-new row is appended after the addresses, so it is always the last card.
                // With zero addresses the group holds only the add-new row.
                val cardGroup = CardsDisplayableItem(
                    items = addresses + addNewAddress,
                    decorationType = DecorationType.SkipLastDefaultMargins
                )

                // The finished list is always two entries: the title and this card group.
                items.addAll(listOf(cardGroup))
            } else {
                // While loading, one loading row replaces the title and the cards entirely.
                items.add(LoadingDisplayableItem())
            }
            adapter.updateItems(newItems = items)
        }

        // Commands are read on every state, not only when the list changed. OpenEditAddress
        // forwards its address, while OpenAddNewAddress opens the same screen without one.
        when (val command = newState.command) {
            is AddressesState.Command.OpenAddNewAddress -> navigation.addEditAddress()
            is AddressesState.Command.OpenEditAddress -> navigation.addEditAddress(userAddress = command.address)
            else -> {}
        }
    }
}
