/*
 * Shows a two-column grid of brands taken from a BrandsViewModel and sends typed search text back
 * to it. Each new state reaches handleState along with the previous one. The grid is rebuilt only
 * when the loading flag or the filtered brands change. Any command in a state, such as an error,
 * is handled on every state.
 */
package sa.galretro.mobile.ui.home.brands

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.saco.mpp.mobile.home.model.Brand
import home.brands.BrandsState
import home.brands.BrandsViewModel
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.ui.view.SacoSearchEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope

class BrandsFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_brands
    override val isBottomBarVisible: Boolean = true
    override val backgroundColor: Int = R.color.sacoBackground

    private val viewModel: BrandsViewModel by lazy {
        NativeViewModelProvider.of(this).get(BrandsViewModel::class.java, VmScope.Singleton)
    }

    companion object {
        /**
         * Each access builds a new fragment rather than returning a cached one.
         */
        val instance: BrandsFragment get() = BrandsFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SacoCommonToolbar>(R.id.brands_toolbar)?.applyStatusInsetPadding()
        // The subscription is tied to viewLifecycleOwner, so it ends when the view is destroyed.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, this::handleState)

        requireView().findViewById<SacoCommonToolbar>(R.id.brands_toolbar)?.onBackClicked {
            requireActivity().onBackPressed()
        }
    }

    private fun handleState(oldState: BrandsState?, newState: BrandsState) {
        // On the first state oldState is null, so oldState?.isLoading is null and never equals a
        // Boolean; the first state therefore always builds the grid.
        if (oldState?.isLoading != newState.isLoading ||
            oldState?.filteredBrands != newState.filteredBrands
        ) {

            val items = arrayListOf<DisplayableItem>()

            if (newState.isLoading) {
                // While loading, the list holds a single loading item and no brands.
                items.add(LoadingDisplayableItem())
            } else {
                newState.filteredBrands.map {
                    items.add(it.toDisplayableItem())
                }
            }

            // Typed text is sent to the model as a TypedSearchText event.
            requireView().findViewById<SacoSearchEditText>(R.id.brands_search_input)?.doOnTextChanged {
                viewModel.transition(BrandsState.Event.TypedSearchText(it))
            }

            requireView().findViewById<RecyclerView>(R.id.brands_recycler)?.apply {
                // Every rebuild creates a new two-column layout manager and a new adapter holding
                // the fresh items.
                layoutManager = GridLayoutManager(context, 2)
                adapter = DelegateAdapter().apply {
                    updateItems(items)
                }
            }
        }
        // This sits outside the change check, so a command is handled even when the list is
        // unchanged.
        newState.command?.let { handleCommand(it) }
    }

    private fun handleCommand(command: BrandsState.Command) {
        when (command) {
            is BrandsState.Command.ShowError -> mainActivity.displayError(
                "",
                command.errorResponse?.formErrors?.firstOrNull()?.message
                    ?: getString(R.string.inAppMessage_unknownError_message),
            )
        }
    }

    /**
     * Wraps a brand as a grid item whose taps are passed to navigation.link.
     */
    private fun Brand.toDisplayableItem() = BrandPageItemDisplayableItem(
        this,
        openLink = { navigation.link(it) },
    )
}
