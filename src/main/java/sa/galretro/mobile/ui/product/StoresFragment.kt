/*
 * Shows the product flow's store list as a page without the bottom bar. It uses the
 * ProductViewModel obtained with Singleton scope and subscribes to it in onViewCreated, before
 * initUI attaches the adapter and toolbar. Each new ProductState rebuilds the adapter rows through
 * toStoresPage and then handles the state's command. The toolbar back button and a
 * RedirectToProduct command both hand navigation to the activity's back handling.
 */
package sa.galretro.mobile.ui.product

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import javax.inject.Inject

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.product.ProductViewModel
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class StoresFragment : BaseFragment() {

    companion object {
        fun getInstance(): StoresFragment {
            return StoresFragment()
        }
    }

    @Inject
    lateinit var favoritesInterestsRepoFactory: FavoritesInterestsRepoFactory
    override val layoutId: Int = R.layout.fragment_stores
    override val isBottomBarVisible: Boolean = false
    // The product screen opens this page again whenever its store or search changes: the page on top is replaced, not stacked.
    override val launchMode: LaunchMode = LaunchMode.SingleTop
    private val mainAdapter = DelegateAdapter()

    /**
     * The view model is created lazily on first use in onViewCreated, so
     * favoritesInterestsRepoFactory must already be injected by then.
     */
    private val viewModel: ProductViewModel by lazy {
        NativeViewModelProvider.of(
            this,
            favoritesInterestsRepoFactory
        ).get(ProductViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is tied to the view lifecycle, so it is disposed with the view rather
        // than with the fragment.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        initUI()
    }

    private fun initUI() {
        // This relies on view being non-null, which holds because initUI is called only from
        // onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.stores_recycler)?.apply {
            adapter = mainAdapter
        }

        view!!.findViewById<SacoCommonToolbar>(R.id.toolbar)?.apply {
            applyStatusInsetPadding()
            onBackClicked {
                activity?.onBackPressed()
            }
        }
    }

    // Leaving without a store takes the product screen off its stores page too; MainActivity then pops this page.
    override fun onBackPressed() = false.also { viewModel.transition(ProductState.Event.TappedBack) }

    /**
     * The previously bound state is ignored, so every emitted state rebuilds the whole item list
     * before its command runs.
     */
    private fun handleState(boundState: ProductState?, newState: ProductState) {
        updateAndShowStoresPage(newState)
        handleCommand(newState.command, newState)
    }

    private fun handleCommand(command: ProductState.Command?, state: ProductState) {
        when (command) {
            // The product screen is reached by going back rather than by opening a new page.
            ProductState.Command.RedirectToProduct -> {
                activity?.onBackPressed()
            }
            else -> {}
        }
    }

    private fun updateAndShowStoresPage(state: ProductState) {
        // The view model and the localized choose-store title are passed to toStoresPage, which
        // builds the displayable rows that the adapter then receives.
        mainAdapter.updateItems(
            state.toStoresPage(
                viewModel,
                getString(R.string.cart_title_chooseStore)
            )
        )
    }
}
