/*
 * Checks two filter reducers as pure functions, with no backend: FilterOptionsState for picking
 * options inside one filter, and FilterState for the whole filter sheet. Each test starts from a
 * default state, chains reduce calls with events, and reads either a field or the command the last
 * reduce returns. The red and blue options and the colour filter built from them are shared by
 * both tests.
 */
package sa.galretro.mobile.mpp.catalogue

import category.FilterOptionsState
import category.FilterState
import category.PriceRange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sa.galretro.mobile.mpp.category.CategoriesFilter
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.mpp.product.ItemOptionType

class FilterStatesTest {
    private val red = ProductOption("red", "Red")
    private val blue = ProductOption("blue", "Blue")
    private val colour = Filter("color", "Colour", listOf(red, blue))

    @Test
    fun aCategoryFilterTakesSeveralOptionsAndAProductOptionOne() {
        var state = FilterOptionsState().reduce(FilterOptionsState.Event.ReceivedFilter(colour, emptyList()))
        // A filter without a product option type collects every checked option, so apply reports
        // both red and blue.
        state = state.reduce(FilterOptionsState.Event.CheckedOption(red)).reduce(FilterOptionsState.Event.CheckedOption(blue))
        assertEquals(FilterOptionsState.Command.ReportSelectedFilter(colour, listOf(red, blue)),
            state.reduce(FilterOptionsState.Event.TappedApply).command)

        // The same filter marked as a colour product option keeps only one choice.
        val productColour = colour.copy(productOptionType = ItemOptionType.Color)
        state = FilterOptionsState().reduce(FilterOptionsState.Event.ReceivedFilter(productColour, emptyList()))
        // Nothing can go forward until an option is checked.
        assertFalse(state.canGoNext)
        state = state.reduce(FilterOptionsState.Event.CheckedOption(red)).reduce(FilterOptionsState.Event.CheckedOption(blue))
        // Checking blue after red replaces it, so apply reports blue alone.
        assertEquals(FilterOptionsState.Command.ReportSelectedOption(productColour, blue),
            state.reduce(FilterOptionsState.Event.TappedApply).command)
    }

    @Test
    fun applyingWithoutAChosenRangeSendsTheBoundsAndClearDropsTheOptions() {
        // The price bounds 15 to 1499 come with the filter, and no range was chosen before.
        val received = FilterState().reduce(FilterState.Event.ReceivedFilter(
            CategoriesFilter(minPrice = 15, maxPrice = 1499, filters = listOf(colour), sortOptions = emptyList()),
            priceRange = null,
            selectedFilters = mapOf(colour to listOf(red))
        ))
        // Each filter is paired with its number of selected options, here colour with one.
        assertEquals(listOf(colour to 1), received.items)
        // Right after the filter is received, the sheet cannot be saved.
        assertFalse(received.canSaveFilter)

        val cleared = received.reduce(FilterState.Event.TappedClear)
        // Clearing makes saving possible.
        assertTrue(cleared.canSaveFilter)
        // With no range chosen, apply sends the filter's own bounds, and the cleared options leave
        // an empty map.
        assertEquals(FilterState.Command.ApplyFilter(PriceRange(15, 1499), emptyMap()),
            cleared.reduce(FilterState.Event.TappedApply).command)
    }
}
