/*
 * Runs the address book screens against the test backend. The add/edit view model creates, edits,
 * marks default and deletes addresses, and the list view model reads them back. add opens an empty
 * form, types the name and street, picks a city and then a district through the search, and saves.
 * addresses opens the list screen and returns what it loaded. City and district are set only by
 * choosing from search results, so each add relies on its queries matching exactly one entry.
 */
package sa.galretro.mobile.mpp.more.settings

import more.settings.addresses.Address
import more.settings.addresses.AddressesState
import more.settings.addresses.addOrEditAddress.AddressState
import more.settings.addresses.addOrEditAddress.AddressState.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.TableViewSectionCell
import sa.galretro.mobile.mpp.more.settings.addresses.AddressesViewModel
import sa.galretro.mobile.mpp.more.settings.addresses.addOrEditAddress.AddressViewModel
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class AddressesTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    /** Opens the add/edit screen on the address (null adds one) and waits for its options and profile. */
    private fun open(address: Address?) = AddressViewModel(appService).apply {
        transition(Event.ReceivedUserAddress(address, false))
        awaitMain { !machine.state.isLoading }
    }

    /**
     * TappedItem picks the field the search works on, true for city and false for district. The
     * typed text then filters that field's options, and the only content cell holds the matches as
     * code and name pairs. If that cell is not an AddressSearch, an empty list is returned.
     */
    private fun AddressViewModel.search(isCity: Boolean, query: String): List<Pair<String, String>> {
        transition(Event.TappedItem(isCity))
        transition(Event.TypedSearchText(query))
        return (machine.state.content.single() as? TableViewSectionCell.AddressSearch)?.list.orEmpty()
    }

    private fun AddressViewModel.save() {
        val commands = commands { it.command }
        transition(Event.TappedSave)
        awaitMain { commands.isNotEmpty() }
        // The command list is taken inside save, so single() sees only the command from this save.
        assertTrue(commands.single() is AddressState.Command.ShowSuccess)
    }

    private fun add(street: String) = open(null).apply {
        transition(Event.TypedName("Sara"))
        transition(Event.TypedSurname("Saleh"))
        transition(Event.TypedAddress(street))
        // The city is chosen before the district, because districts are searched within the chosen
        // city, as the second test shows.
        transition(Event.SelectedSearchItem(search(true, "riy").single()))
        transition(Event.SelectedSearchItem(search(false, "olaya").single()))
        save()
    }

    private fun addresses(): List<Address> = AddressesViewModel(appService).run {
        transition(AddressesState.Event.ViewCreated)
        awaitMain { !machine.state.isLoading }
        machine.state.userAddresses
    }

    @Test
    fun anAddressIsAddedEditedMadeDefaultAndDeleted() {
        logIn(appService, "sara@example.com", "secret123")
        add("King Fahd Road 1")
        add("Olaya Street 5")
        // Destructuring takes the first two addresses in the order the list returns them, which
        // the test expects to be the order they were added.
        val (first, second) = addresses()
        assertEquals(listOf("Riyadh", "Al Olaya"), listOf(first.city, first.district))

        open(second).apply {
            transition(Event.TypedAddress("Olaya Street 7"))
            // Marking the second address as default takes the flag off the first one, as the next
            // assertion checks.
            transition(Event.TappedIsDefault(true))
            save()
        }
        assertEquals(listOf("King Fahd Road 1" to false, "Olaya Street 7" to true), addresses().map { it.address to it.isDefault })

        open(first).apply {
            // The delete goes straight through the confirm event. Waiting for loading to end lets
            // the request finish before the list is read again.
            transition(Event.TappedConfirmDelete)
            awaitMain { !machine.state.isLoading }
        }
        // The id read before the edit still matches, so editing an address keeps its id.
        assertEquals(listOf(second.id), addresses().map { it.id })
    }

    @Test
    fun districtsAreSearchedOnlyInTheChosenCity() {
        logIn(appService, "sara@example.com", "secret123")
        open(null).apply {
            // An empty query lists every city.
            assertEquals(listOf("01" to "Riyadh", "02" to "Jeddah"), search(true, ""))
            val commands = commands { it.command }
            transition(Event.TappedItem(false))
            // Asking for a district before any city is chosen gives the single command
            // ChangeCityTextColor.
            assertEquals(AddressState.Command.ChangeCityTextColor, commands.single())

            transition(Event.SelectedSearchItem("02" to "Jeddah"))
            // With Jeddah chosen, "al" matches both of its districts. "olaya", which found a
            // district under Riyadh in the other test, finds nothing here.
            assertEquals(listOf("0201" to "Al Rawdah", "0202" to "Al Hamra"), search(false, "al"))
            assertEquals(emptyList<Pair<String, String>>(), search(false, "olaya"))
        }
    }
}
