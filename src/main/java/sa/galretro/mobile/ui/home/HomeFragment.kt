/*
 * Shows the home screen as a list fragment backed by a singleton-scoped HomeViewModel. When the
 * view is created, it asks navigation to cache categories and to fetch favorites and interests. It
 * then subscribes handleState for the view's lifecycle, sends the Opened event and lets the
 * activity open any pending deep link. handleState rebuilds the adapter items only when the
 * sections or the loading flag change, and it scrolls up on a ScrollToTheTop command.
 */
package sa.galretro.mobile.ui.home

import android.os.Bundle
import android.view.View
import com.selsalix.saco.mpp.mobile.home.HomeState
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.home.HomeViewModel
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.extensions.sacoBackground
import sa.galretro.mobile.utils.extensions.toDisplayableItems
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class HomeFragment : SimpleListFragment() {
    companion object {
        fun getInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override val isBottomBarVisible: Boolean = true
    override val infoViewDetails: InfoViewDetails? = null
    override val toolbarType: ToolbarType =
        ToolbarType.WithSearch
    private val vm: HomeViewModel by lazy {
        NativeViewModelProvider.of(this)
            .get(HomeViewModel::class.java, VmScope.Singleton)
    }


    /**
     * Returning false when the list is already at its top lets the back press fall through to the
     * default handling; otherwise the press is consumed and TappedBack is sent to the view model.
     */
    override fun onBackPressed(): Boolean {
        return if (isRecyclerOnTop()) {
            false
        } else {
            vm.transition(HomeState.Event.TappedBack)
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigation.cacheCategories()
        navigation.fetchFavorites()
        navigation.fetchInterests()

        hasContent = true

        view.setBackgroundColor(requireContext().sacoBackground)

        vm.subscribeWithAutoDispose(viewLifecycleOwner, this::handleState)
        vm.transition(HomeState.Event.Opened)
        mainActivity.openDeepLinkIfAvailable()
    }

    /**
     * On the first call boundState is null, so the section comparison is unequal and the list is
     * always filled once.
     */
    private fun handleState(boundState: HomeState?, newState: HomeState) {
        if (boundState?.windowSections != newState.windowSections ||
            newState.isLoading != boundState.isLoading
        ) {
            adapter.updateItems(
                newState.windowSections.toDisplayableItems(
                    navigation = navigation,
                )
            )
        }

        if (newState.command is HomeState.Command.ScrollToTheTop) {
            scrollToTheTop()
        }
    }
}
