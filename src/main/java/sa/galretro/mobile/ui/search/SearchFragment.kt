/*
 * Hosts the search screen, which has a toolbar for entering queries and a list of suggestions
 * drawn from SearchViewModel state. User actions such as typing, submitting, cancelling and
 * tapping a suggestion are sent to the view model as SearchState events. Every new state comes
 * back through handleState. handleState switches between the list and the empty-result view,
 * rebuilds the list only when the content changes, and performs any navigation command carried by
 * the state. The view must exist before hasContent or handleState runs, because both call
 * requireView.
 */
package sa.galretro.mobile.ui.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import home.model.Link
import io.reactivex.rxkotlin.addTo
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.mpp.search.SearchViewModel
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.view.toolbars.SacoSearchToolbar
import sa.galretro.mobile.utils.SacoLinearLayoutManager
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.toDisplayableItem
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose
import search.SearchState

class SearchFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_search

    override val isBottomBarVisible: Boolean = true

    override val backgroundColor: Int = R.color.sacoLightGray

    override val launchMode = LaunchMode.SingleInstance

    /**
     * The view model is requested with the Singleton scope and is created the first time it is
     * used.
     */
    internal val vm by lazy { NativeViewModelProvider.of(this).get(SearchViewModel::class.java, VmScope.Singleton) }

    /**
     * The setter calls requireView, so it throws if it is assigned before the view is created or
     * after it is destroyed. A true value shows the list and hides the empty view, and false does
     * the opposite.
     */
    var hasContent: Boolean = false
        set(value) {
            field = value
            requireView().findViewById<InfoView>(R.id.search_no_results).visibility = if (!value) View.VISIBLE else View.GONE
            requireView().findViewById<RecyclerView>(R.id.search_suggestions_recycler).visibility = if (!value) View.GONE else View.VISIBLE
        }

    private val adapter = DelegateAdapter()

    companion object {
        fun getInstance(): SearchFragment {
            return SearchFragment()
        }
    }

    /**
     * Pops one entry from the main activity and returns true, which reports that the back press
     * was handled here.
     */
    override fun onBackPressed(): Boolean {
        mainActivity.pop(1)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup the toolbar to not go under the status bar.
        requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar)
            ?.applyStatusInsetPadding()

        requireView().findViewById<RecyclerView>(R.id.search_suggestions_recycler).layoutManager = SacoLinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.search_suggestions_recycler).adapter = adapter

        // State delivery is bound to viewLifecycleOwner and set up before the Opened event is
        // sent.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        vm.transition(SearchState.Event.Opened)
        requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar).showKeyboard()

        requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar).onSearchClick { query: String ->
            if(query.isNotEmpty()) {
                // On the normal path, logging and SearchClicked run only inside the hideKeyboard
                // callback.
                try {
                    requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar).hideKeyboard {
                        val options = Bundle().apply { putString("search_term", query) }
                        navigation.logEvent("search", options)
                        vm.transition(SearchState.Event.SearchClicked(query))
                    }
                }catch (e: NullPointerException){
                    navigation.logEvent("search", Bundle().apply { putString("search_term", query) })
                    vm.transition(SearchState.Event.SearchClicked(query))

                }
            }
        }

        requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar).onCancelClick {
            requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar).clearTextAndFocus()
            // Clears the text first, then goes home only after the keyboard has been hidden.
            requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar).hideKeyboard { navigation.home() }
        }

        requireView().findViewById<InfoView>(R.id.search_no_results).setup(InfoViewDetails.EmptySearch, this)

    }

    /**
     * Each call adds one more text-change subscription to disposable, and every debounced text is
     * sent as TypedSearchText.
     */
    private fun setupSearch() {
        requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar).debounceOnTextChanged { text ->
            vm.transition(SearchState.Event.TypedSearchText(text))
        }.addTo(disposable)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the text listener is set up again each time the fragment
        // returns to the foreground.
        setupSearch()
    }

    internal fun handleState(boundState: SearchState?, newState: SearchState) {
        hasContent = newState.hasContent
        // On the first delivery boundState is null, so null is compared with the new content and
        // the list is always built. Later deliveries rebuild it only when the content differs.
        if (boundState?.content != newState.content) {
            val content = newState.content.toDisplayableItem(navigation){ item ->
                // Hide the keyboard.
                requireView().findViewById<SacoSearchToolbar>(R.id.search_toolbar)?.hideKeyboard {
                    // The tapped item is cast to Link, so an item of any other type would throw
                    // ClassCastException.
                    vm.transition(SearchState.Event.TappedOnSearchSuggestion(item as Link))
                }
            }
            adapter.updateItems(content)
        }


        // Commands are read on every state delivery. Category results open under the fixed id
        // "search", with the query as both name and query.
        when (val command = newState.command) {
            is SearchState.Command.OpenLink -> navigation.link(command.item)
            is SearchState.Command.OpenCategory -> navigation.categoryInner(
                    categoryId = "search",
                    query = command.query,
                    categoryName = command.query)
            // Without a command, only visibility and the list are updated.
            null -> Unit
        }
    }
}
