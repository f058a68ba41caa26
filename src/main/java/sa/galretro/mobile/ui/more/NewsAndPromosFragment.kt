/*
 * Shows news and promotions as titled groups of cards, with the content coming from a view model
 * that takes events in and sends states out. onViewCreated wires two events into the view model:
 * one when scrolling reaches the list end, and one for view creation. It then subscribes
 * handleState to the view model's states. handleState rebuilds the adapter items when the groups
 * or the loading flag change, and it opens links when a state carries an OpenLink command.
 */
package sa.galretro.mobile.ui.more

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import more.newsandpromos.NewsAndPromosState
import more.newsandpromos.NewsAndPromosState.Command
import more.newsandpromos.NewsAndPromosState.Event

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.more.newsandpromos.NewsAndPromosViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.extensions.addOnListEndReachedListener
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class NewsAndPromosFragment : SimpleListFragment() {

    override val toolbarType = ToolbarType.Common
    override val infoViewDetails = InfoViewDetails.EmptyView(
        image = R.drawable.ic_empty_news,
        title = R.string.more_newsAndPromos_noContent_title,
        subtitle = R.string.more_newsAndPromos_noContent_subtitle
    )

    /**
     * Lazy, so the provider is first asked in onViewCreated, where the view model is first used.
     */
    private val vm: NewsAndPromosViewModel by lazy {
        NativeViewModelProvider.of(this).get(NewsAndPromosViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)
            .addOnListEndReachedListener { vm.transition(Event.ListEndReached) }

        // This event is sent before subscribing, unlike StoreFinderFragment, which subscribes
        // first.
        vm.transition(Event.ViewCreated)

        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    /**
     * boundState is null on the first call, so the first state always builds the list.
     */
    private fun handleState(boundState: NewsAndPromosState?, newState: NewsAndPromosState) {
        hasContent = newState.hasContent

        // When boundState is null the first comparison is true, and the || short-circuits before
        // boundState.isLoading can be read as null.
        if (boundState?.newsAndPromos != newState.newsAndPromos || boundState.isLoading != newState.isLoading) {
            val list = mutableListOf<DisplayableItem>()
            // Each group adds a title item and then one cards item. For example, groups of 3 and 1
            // promos give 4 items, or 5 with the trailing loader while isLoading is true.
            newState.newsAndPromos.forEach { group ->
                list.add(GroupTitleDisplayableItem(GroupTitle.TextTitle(group.title)))

                list.add(
                    CardsDisplayableItem(
                        items = group.newsAndPromos.map { promo ->
                            NewsAndPromosDisplayableItem(promo) { vm.transition(Event.TappedNewsOrPromo(it)) }
                        },
                        decorationType = DecorationType.SkipLastDefaultMargins
                    )
                )
            }
            if (newState.isLoading) {
                list.add(LoadingDisplayableItem())
            }

            adapter.updateItems(list)
        }

        // The command is checked on every state, even when the list was not rebuilt, and every
        // other command is ignored.
        when (val command = newState.command) {
            is Command.OpenLink -> navigation.link(command.link)
            else -> {}
        }
    }

    companion object {
        fun getInstance(): NewsAndPromosFragment = NewsAndPromosFragment()
    }
}
