/*
 * Shows the user's interested products as a list screen driven by the state of InterestsViewModel.
 * Once the view is created, the fragment sends Event.Opened. Each state emission then reaches
 * handleState, which rebuilds the adapter items only when the interest list or the loading flag
 * differs from the previously bound state. It then acts on the state's command: open a product,
 * show errors or scroll to the top. Taps on a row and on its remove control go back to the view
 * model as events, so the list content itself comes from state.
 */
package sa.galretro.mobile.ui.more.interests

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import more.interests.InterestsState
import more.interests.InterestsState.Command
import more.interests.InterestsState.Event
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.more.interests.InterestsViewModel
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.viewmodel.InterestsRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class InterestsFragment : SimpleListFragment() {

    companion object {

        /**
         * Each read creates a new fragment instead of returning a shared one.
         */
        val instance
            get() = InterestsFragment()

    }

    @Inject
    lateinit var interestsRepoFactory: InterestsRepoFactory

    override val toolbarType = ToolbarType.Common

    override val infoViewDetails = InfoViewDetails.EmptyView(
        image = R.drawable.ic_empty_fav,
        title = R.string.more_interests_noContent_title,
        subtitle = R.string.more_interests_noContent_subtitle
    )

    /**
     * Built on first access from the injected interestsRepoFactory, so that access must come after
     * injection, or reading the lateinit factory throws.
     */
    internal val viewModel: InterestsViewModel by lazy {
        NativeViewModelProvider.of(this, interestsRepoFactory).get(InterestsViewModel::class.java, VmScope.Singleton)
    }

    /**
     * Built once per fragment and reused in every rebuild. It calls getString, so it must first be
     * read while the fragment is attached.
     */
    private val title by lazy {
        GroupTitleDisplayableItem(
            GroupTitle.TextTitle(getString(R.string.more_customer_interests))
        )
    }

    override fun subscribeToState() {
        // The subscription is tied to viewLifecycleOwner, so it follows the view's lifecycle
        // rather than the fragment's.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so a view recreated from the back stack sends
        // Event.Opened again.
        viewModel.transition(Event.Opened)
    }

    @Suppress("ComplexMethod", "NestedBlockDepth")
    internal fun handleState(boundState: InterestsState?, newState: InterestsState) {
        // Updated on every state, even when the list is left unchanged below.
        hasContent = newState.hasContent
        // On the first state boundState is null, so the interest comparison is true and the list
        // is always built.
        if (newState.interests != boundState?.interests || boundState.isLoading != newState.isLoading) {
            adapter.updateItems(
                mutableListOf<DisplayableItem>().apply {
                    // With isLoading true and no interests, the list is a single spinner. With
                    // isLoading true and 3 interests, it is the title, a card group of 3 and a
                    // trailing spinner. With no interests and no loading, it is the title and an
                    // empty card group.
                    if (newState.isLoading && newState.interests.isEmpty()) {
                        add(LoadingDisplayableItem())
                    } else {
                        val cards = newState.interests.map {
                            InterestedProductDisplayableItem(
                                interestedProduct = it,
                                onOpenProductClick = {
                                    viewModel.transition(Event.TappedProduct(it.product.itemId))
                                },
                                onRemoveClick = {
                                    it.interestDetails?.getType()?.let { type ->
                                        viewModel.transition(Event.TappedUnsubscribe(it.product.itemId, type))
                                    }
                                }
                            )
                        }
                        add(title)
                        add(
                            CardsDisplayableItem(
                                items = cards,
                                decorationType = DecorationType.SkipLastDefaultMargins
                            )
                        )
                        if (newState.isLoading) {
                            add(LoadingDisplayableItem())
                        }
                    }
                }
            )
        }
        when (newState.command) {
            is Command.OpenProduct -> {
                navigation.product((newState.command as Command.OpenProduct).productId)
            }
            is Command.DisplayError -> {
                // A DisplayError whose error is null shows nothing, and missing formErrors are
                // passed on as an empty list.
                if ((newState.command as Command.DisplayError).error != null) {
                    showErrors(
                        formErrors = (newState.command as Command.DisplayError).error?.formErrors ?: emptyList(),
                        error = (newState.command as Command.DisplayError).error?.error
                    )
                }
            }
            Command.ScrollToTop -> {
                // Scrolling is skipped when the adapter is empty, and view!! assumes the
                // fragment's view exists when this command is handled.
                if (adapter.itemCount > 0) {
                    view!!.findViewById<RecyclerView?>(R.id.simpleList_recycler)?.scrollToPosition(0)
                }
            }
            else -> Unit
        }
    }
}
