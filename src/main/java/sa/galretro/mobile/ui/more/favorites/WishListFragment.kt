/*
 * Shows the user's wish list, backed by a view model built from the injected factory at singleton
 * scope. Each state the view model delivers sets which of the empty view, title, list and loader
 * are visible. It rebuilds the adapter rows only when the favorites or the items being removed
 * have changed, then carries out any one-off command. Rows send remove taps back to the view model
 * as TappedRemoveFavorite events and open their link on click, and every resume sends an Opened
 * event.
 */
package sa.galretro.mobile.ui.more.favorites

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import more.favorites.WishListState
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.more.favorites.WishListViewModel
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class WishListFragment : BaseFragment() {
    /**
     * Must be injected before viewModel is first read, because the lazy initializer reads it and
     * an unset lateinit property throws on access.
     */
    @Inject
    lateinit var favoritesRepoFactory: FavoritesRepoFactory

    override val layoutId: Int = R.layout.fragment_wishlist
    override val isBottomBarVisible: Boolean = true
    override var isBottomBarRounded: Boolean = false

    /**
     * Created on first access, which is in onViewCreated when the subscription is made.
     */
    private val viewModel: WishListViewModel by lazy {
        NativeViewModelProvider.of(this, this.favoritesRepoFactory).get(WishListViewModel::class.java, VmScope.Singleton)
    }
    private val adapter: DelegateAdapter = DelegateAdapter()
    // A copy, as the state changes its list of items being removed in place
    private var boundRemoving: List<String> = emptyList()

    companion object {
        fun getInstance(): WishListFragment = WishListFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keep toolbar and loader clear of the status bar
        requireView().findViewById<SacoCommonToolbar>(R.id.wishlist_toolbar)
            ?.applyStatusInsetPadding()

        requireView().findViewById<View>(R.id.wishlist_loading)?.applyStatusInsetMargin()

        // handleState gets the previously bound state (null on the first delivery) and the new
        // one; the subscription is tied to the view's lifecycle owner, not the fragment's.
        this.viewModel
            .subscribeWithAutoDispose(this.viewLifecycleOwner, this::handleState)

        requireView().findViewById<RecyclerView>(R.id.wishlist_recycler)?.adapter = this.adapter
        requireView().findViewById<SacoCommonToolbar>(R.id.wishlist_toolbar)?.onBackClicked {
            this.requireActivity().onBackPressed()
        }

        requireView().findViewById<InfoView>(R.id.wishlist_empty)?.setup(
            InfoViewDetails.EmptyView(
                image =  R.drawable.ic_empty_fav,
                title = R.string.more_favorites_noContent_title,
                subtitle = R.string.more_favorites_noContent_subtitle
            )
        )
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, so the view model hears of each return to this screen, not only
        // the first opening.
        this.viewModel.transition(WishListState.Event.Opened)
    }

    private fun handleState(boundState: WishListState?, newState: WishListState) {
        this.displayEmptyContentAndLoading(hasContent = newState.hasContent, isLoading = newState.isLoading)

        // The list is rebuilt only when favorites or the items being removed differ from the last
        // bound state. On the first delivery boundState is null, so that state always builds the list.
        if (boundState?.favorites != newState.favorites || boundRemoving != newState.favoritesBeingRemoved) {
            // The snapshot is what the next delivery is compared against in the condition above.
            boundRemoving = newState.favoritesBeingRemoved.toList()
            this.adapter.updateItems(
                newState.favorites.map {
                    WishListProductDisplayableItem(
                        title = it.link.title.orEmpty(),
                        imageUri = it.images.firstOrNull().orEmpty(),
                        isLoading = newState.favoritesBeingRemoved.contains(it.itemId),
                        removeFavoriteCallback = { this.viewModel.transition(WishListState.Event.TappedRemoveFavorite(itemId = it.itemId)) },
                        onClick = { this.navigation.link(link = it.link) }
                    )
                }
            )
        }

        // The command is read from every delivered state, whether or not the list was rebuilt;
        // DisplayError with a null error does nothing.
        when (val command = newState.command) {
            is WishListState.Command.DisplayError -> command.error?.also { this.showErrors(formErrors = it.formErrors.orEmpty(), error = it.error) }
            is WishListState.Command.OpenLink -> this.navigation.link(link = command.link)
            null -> Unit
        }
    }

    /**
     * Loading shows only the loader; otherwise content shows the title and list, and no content
     * shows only the empty view.
     */
    private fun displayEmptyContentAndLoading(hasContent: Boolean, isLoading: Boolean) {
        requireView().findViewById<InfoView>(R.id.wishlist_empty)?.isVisible = !hasContent && !isLoading
        requireView().findViewById<TextView>(R.id.wishlist_title)?.isVisible = hasContent && !isLoading
        requireView().findViewById<RecyclerView>(R.id.wishlist_recycler)?.isVisible = hasContent && !isLoading
        requireView().findViewById<View>(R.id.wishlist_loading)?.isVisible = isLoading
    }
}
