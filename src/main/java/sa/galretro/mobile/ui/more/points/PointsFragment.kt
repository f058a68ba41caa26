/*
 * Shows a point-history list built from PointsViewModel state. subscribeToState attaches a
 * listener tied to the view lifecycle and then sends ViewCreated. Each emission goes through
 * handleState, which updates hasContent and rebuilds the rows (title, optional banner, optional
 * card of entries, optional loader) only when the points data or the loading flag changed. Any
 * command in the state is acted on by opening its link.
 */
package sa.galretro.mobile.ui.more.points

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.RequiresAuth
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.more.points.PointsState
import sa.galretro.mobile.mpp.more.points.PointsViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.home.BannerDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class PointsFragment : SimpleListFragment(), RequiresAuth {
    override val toolbarType = ToolbarType.Common
    override val infoViewDetails = InfoViewDetails.EmptyView(
        R.drawable.ic_no_points,
        R.string.more_pointHistory_noContent_title,
        R.string.more_pointHistory_noContent_subtitle
    )

    private val title by lazy {
        GroupTitleDisplayableItem(GroupTitle.TextTitle(requireContext().getString(R.string.more_pointHistory)))
    }
    /**
     * Fetched lazily with VmScope.Singleton, so the provider is not called until subscribeToState
     * first uses it.
     */
    private val vm: PointsViewModel by lazy {
        NativeViewModelProvider.of(this).get(PointsViewModel::class.java, VmScope.Singleton)
    }

    companion object {
        fun getInstance() = PointsFragment()
    }

    override fun subscribeToState() {
        vm.subscribeWithAutoDispose(viewLifecycleOwner) { boundState, newState ->
            handleState(boundState, newState)
        }

        // Sent after subscribing so the listener is already attached when the view model reacts to
        // the event.
        vm.transition(PointsState.Event.ViewCreated)
    }

    private fun handleState(boundState: PointsState?, newState: PointsState) {
        // Updated on every emission, even when the rows below are left untouched.
        hasContent = newState.hasContent
        // On the first emission boundState is null, so boundState?.isLoading is null and never
        // equals the new Boolean; the first state always builds the list.
        if (boundState?.points != newState.points || boundState?.isLoading != newState.isLoading) {
            adapter.updateItems(
                mutableListOf<DisplayableItem>().apply {
                    add(title)
                    newState.points?.let {
                        it.banner?.let {
                            // The banner's tap sends TappedBanner carrying that banner back to the
                            // view model.
                            add(BannerDisplayableItem(it, navigation, onClick = {
                                vm.transition(PointsState.Event.TappedBanner(it))
                            }))
                        }
                        it.points?.let {
                            add(CardsDisplayableItem(it.map(::PointsDisplayableItem), decorationType = DecorationType.SkipLastDefaultMargins))
                        }
                    }
                    // The loader goes after any content, so it can show below rows that are
                    // already loaded.
                    if (newState.isLoading) {
                        add(LoadingDisplayableItem())
                    }
                }
            )
        }
        // Checked on every emission, not only when it changes, so a command left in the state is
        // acted on again by later emissions.
        newState.command?.let { command ->
            when (command) {
                is PointsState.Command.OpenLink -> {
                    navigation.link(command.link)
                }
            }
        }
    }
}
