/*
 * Lists the filtered stores as address cards under a title with a search field, and shows only a
 * loader while the state is loading. The view model gets ViewStarted on view creation and again
 * from the failure view's primary button. It gets ReceivedLocation for each location the injected
 * repository emits after onStart, TypedSearchText for search input and ClickedBack on back press.
 * handleState rebuilds the items when the stores, the user location or the loading flag change,
 * and it opens store details on command.
 */
package sa.galretro.mobile.ui.more

import android.os.Bundle
import android.view.View

import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

import more.storefinder.StoreFinderState
import more.storefinder.StoreFinderState.Command
import more.storefinder.StoreFinderState.Event

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.common.gps.LocationRepository
import sa.galretro.mobile.mpp.more.storefinder.StoreFinderViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.more.settings.addresses.AddressDisplayableItem
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class StoreFinderFragment : SimpleListFragment() {

    override val isBottomButtonVisible: Boolean = false

    /**
     * Injected field; if it is not set before onStart, the lateinit access throws.
     */
    @Inject
    lateinit var locationRepository: LocationRepository

    override val toolbarType = ToolbarType.Common
    override val infoViewDetails: InfoViewDetails = InfoViewDetails.FailedToLoad

    private val viewModel: StoreFinderViewModel by lazy {
        NativeViewModelProvider.of(this).get(StoreFinderViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sending ViewStarted again from the FailedToLoad view's primary button lets the user
        // retry.
        requireView().findViewById<SacoButton>(R.id.infoView_primary).setOnClickListener {
            viewModel.transition(Event.ViewStarted)
        }

        // Subscribing before the first event means the states caused by ViewStarted reach
        // handleState.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        viewModel.transition(Event.ViewStarted)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so each start adds a new location subscription to disposable.
        initLocation()
    }

    private fun initLocation() {
        locationRepository.currentLocation
            .drive({
                viewModel.transition(Event.ReceivedLocation(it))
            }).addTo(disposable)
    }

    /**
     * On the first call boundState is null, the first comparison is true, and the list is always
     * built.
     */
    private fun handleState(boundState: StoreFinderState?, newState: StoreFinderState) {
        if (boundState?.filteredStores != newState.filteredStores ||
            boundState?.userLocation != newState.userLocation ||
            boundState.isLoading != newState.isLoading
        ) {
            // Unlike NewsAndPromosFragment, hasContent is only updated when one of the three
            // compared fields changed.
            hasContent = newState.hasContent

            val list = mutableListOf<DisplayableItem>()

            // While loading, the title and the search cards are dropped and only the loader is
            // shown.
            if (!newState.isLoading) {
                val addressItems =
                    newState.filteredStores.map { store ->
                        AddressDisplayableItem(
                            item = store.address,
                            location = newState.userLocation,
                            onClick = { viewModel.transition(Event.TappedStore(store)) }
                        )
                    }

                // The title and a single cards item holding every address item with search enabled
                // give a list of two items.
                list.addAll(
                    listOf(
                        GroupTitleDisplayableItem(
                            GroupTitle.TextTitle(
                                requireContext().getString(R.string.product_chooseStore_title)
                            )
                        ),
                        CardsDisplayableItem(
                            items = addressItems,
                            kind = AddressDisplayableItem::class.java,
                            showSearch = true,
                            typedSearchText = { viewModel.transition(Event.TypedSearchText(it)) },
                            lastSearchQuery = newState.currentSearchQuery
                        )
                    )
                )
            } else {
                list.add(LoadingDisplayableItem())
            }

            adapter.updateItems(list)
        }

        // Evaluated on every state. Only OpenStoreDetails navigates, and other commands are
        // ignored.
        when (val command = newState.command) {
            is Command.OpenStoreDetails -> navigation.storeDetails(command.store)
            else -> {}
        }
    }

    /**
     * The view model hears ClickedBack first. The superclass result still decides whether the back
     * press is consumed.
     */
    override fun onBackPressed(): Boolean {
        viewModel.transition(Event.ClickedBack)

        return super.onBackPressed()
    }

    companion object {
        fun getInstance(): StoreFinderFragment = StoreFinderFragment()
    }
}
