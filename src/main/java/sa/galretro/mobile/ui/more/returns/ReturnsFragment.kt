/*
 * Shows a paged list of returns driven by ReturnsViewModel. subscribeToState attaches a
 * lifecycle-bound listener and then sends Opened; a scroll listener sends ScrolledToBottom
 * whenever the list can no longer scroll down. handleState updates hasContent and rebuilds the
 * rows when the returns or the loading flag change: a lone loader while the first page loads,
 * otherwise the title, one card of returns and a trailing loader during later loads.
 */
package sa.galretro.mobile.ui.more.returns

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import returns.ReturnsState
import returns.ReturnsViewModel

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class ReturnsFragment : SimpleListFragment() {
    override val toolbarType = ToolbarType.Common

    override val infoViewDetails = InfoViewDetails.EmptyView(
        R.drawable.ic_no_orders,
        R.string.more_returns_noContent_title,
        R.string.more_returns_noContent_subtitle
    )

    private val viewModel: ReturnsViewModel by lazy {
        NativeViewModelProvider.of(this).get(ReturnsViewModel::class.java, VmScope.Singleton)
    }
    
    private val title by lazy {
        GroupTitleDisplayableItem(GroupTitle.TextTitle(getString(R.string.more_returns)))
    }

    companion object {
        fun getInstance() = ReturnsFragment()
    }

    override fun subscribeToState() {
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner) { old, new ->
            handleState(old, new)
        }
        
        // Sent after subscribing so the first state produced for this event reaches handleState.
        viewModel.transition(ReturnsState.Event.Opened)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener fires on every scroll change, so while the list sits at the bottom
        // ScrolledToBottom can be sent many times in a row.
        requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)?.setOnScrollChangeListener { _, _, _, _, _ ->
            val recycler = requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)
            // Load the next page once the list can no longer scroll down
            if (recycler?.canScrollVertically(1) != true) {
                viewModel.transition(ReturnsState.Event.ScrolledToBottom)
            }
        }
    }

    private fun handleState(boundState: ReturnsState?, newState: ReturnsState) {
        hasContent = newState.hasContent
        // On the first emission boundState?.isLoading is null, which never equals the Boolean, so
        // the first state always builds the list.
        if (newState.returns != boundState?.returns || boundState?.isLoading != newState.isLoading) {
            adapter.updateItems(
                mutableListOf<DisplayableItem>().apply {
                    // Example: loading with 0 returns gives only [loader]; loading with 3 returns
                    // gives [title, card of 3, loader]; not loading with 0 returns gives [title,
                    // empty card].
                    if (newState.isLoading && newState.returns.isEmpty()) {
                        add(LoadingDisplayableItem())
                    } else {
                        // The loader slot is null when not loading, and mapNotNull drops it so
                        // only real rows reach the adapter.
                        addAll(newState.returns.map(::ReturnsDisplayableItem).let {
                            listOf(
                                title,
                                CardsDisplayableItem(
                                    it,
                                    decorationType = DecorationType.SkipLastDefaultMargins
                                ),
                                if (newState.isLoading) LoadingDisplayableItem() else null
                            ).mapNotNull { it }
                        })
                    }
                }
            )
        }
    }
}
