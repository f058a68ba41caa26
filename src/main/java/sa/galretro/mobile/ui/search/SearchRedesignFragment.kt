/*
 * Runs a search screen by sending toolbar input to a search view model as events and drawing each
 * state it emits. On view creation it sends Event.Opened, subscribes handleState for the view's
 * lifecycle, and wires the toolbar's search, cancel and barcode buttons. Debounced typing is wired
 * separately in onResume. handleState switches between the no-results view and the suggestions
 * list, rebuilds adapter items only when content changes, and carries out any navigation command
 * in the state.
 */
package sa.galretro.mobile.ui.search

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import home.model.Link
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_search_redesign.*
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.mpp.search.SearchViewModel
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.SacoLinearLayoutManager
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.toDisplayableItem
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose
import search.SearchState
import search.SearchState.Command
import search.SearchState.Event

class SearchRedesignFragment : BaseFragment() {
    companion object {
        fun getInstance() : SearchRedesignFragment {
            return SearchRedesignFragment()
        }
    }

    override val layoutId = R.layout.fragment_search_redesign
    override val isBottomBarVisible = true
    override val backgroundColor = R.color.sacoLightGray
    override val launchMode: LaunchMode = LaunchMode.SingleInstance

    /**
     * Returns true so the press counts as handled after popping one entry from the activity's
     * stack.
     */
    override fun onBackPressed(): Boolean {
        mainActivity.pop(1)
        return true
    }

    /**
     * The setter keeps the two views exclusive: true shows the suggestions list and hides the
     * no-results view, false does the reverse. It reads the views without a null check, so it
     * should only be set while the view exists.
     */
    var hasContent = false
        set(value) {
            field = value
            search_no_results.isVisible = !value
            search_suggestions_recycler.isVisible = value
        }

    /**
     * Created on first use, which is the transition in onViewCreated, and requested with
     * VmScope.Singleton.
     */
    private val vm by lazy {
        NativeViewModelProvider.of(this).get(SearchViewModel::class.java, VmScope.Singleton)
    }
    private val delegateAdapter = DelegateAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        search_toolbar?.applyStatusInsetPadding()

        search_suggestions_recycler?.apply {
            layoutManager = SacoLinearLayoutManager(context)
            adapter = delegateAdapter
        }

        vm.transition(Event.Opened)

        // The subscription is tied to viewLifecycleOwner rather than to the fragment itself.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, this::handleState)

        search_toolbar?.apply {
            showKeyboard()

            onSearchClick {
                // An empty query is ignored. If hiding the keyboard throws, the catch branch still
                // logs the "search" event and sends SearchClicked, so the search runs either way.
                if (it.isNotEmpty()) {
                    try {
                        search_toolbar.hideKeyboard()
                        val bundle = Bundle()
                        bundle.putString("search_term", it)
                        navigation.logEvent("search", bundle)
                        vm.transition(Event.SearchClicked(it))
                    } catch (e: NullPointerException) {
                        navigation.logEvent("search", Bundle().apply { putString("search_term", it) })
                        vm.transition(Event.SearchClicked(it))
                    }
                }
            }
            // Cancel clears the text, hides the keyboard, then leaves through onBackPressed, which
            // pops one entry.
            onCancelClick {
                search_toolbar.clearTextAndFocus()
                search_toolbar.hideKeyboard()
                onBackPressed()
            }
            onBarCodeScanner {
                getCameraPermission()
            }
            setBarCodeVisible(true)
        }
        search_no_results?.apply {
            context?.let {
                setBackgroundColor(
                    ContextCompat.getColor(
                        it,
                        R.color.sacoLightGray
                    )
                )
            }
            val details = InfoViewDetails.EmptySearch
            setup(details, this@SearchRedesignFragment)
        }
    }

    /**
     * requestEach emits a result for the camera permission. If it is granted the barcode scanner
     * opens; otherwise a short toast shows. The subscription is added to disposable.
     */
    private fun getCameraPermission() {
        mainActivity.rxPermissions
            .requestEach(Manifest.permission.CAMERA)
            .drive(onNext = {
                if (it.granted) {
                    navigation.barcodeScanner()
                } else {
                    Toast.makeText(requireContext(),
                        getString(R.string.inAppMessage_deniedCameraAccess_message), Toast.LENGTH_SHORT).show()
                }
            })
            .addTo(disposable)
    }

    private fun setupSearch() {
        // Each debounced text change becomes a TypedSearchText event. The subscription is added to
        // disposable, and nothing happens if the toolbar is null.
        search_toolbar?.debounceOnTextChanged {
            vm.transition(Event.TypedSearchText(it))
        }?.addTo(disposable)
    }

    override fun onResume() {
        super.onResume()

        setupSearch()
    }

    /**
     * boundState is null on the first render, so the content comparison is true and the adapter is
     * filled at once. Later it is skipped when the content is unchanged.
     */
    fun handleState(boundState: SearchState?, newState: SearchState) {
        hasContent = newState.hasContent

        if (boundState?.content != newState.content) {
            delegateAdapter.updateItems(
                newState.content.toDisplayableItem(navigation, true) {
                    search_toolbar?.hideKeyboard()
                    vm.transition(Event.TappedOnSearchSuggestion(it as Link))
                }
            )
        }

        // Only a non-null command navigates. OpenCategory passes the query as both of its last two
        // arguments.
        when (val command = newState.command) {
            is Command.OpenLink -> navigation.link(command.item)
            is Command.OpenCategory -> navigation.categoryInner("search", command.query, command.query)
            null -> Unit
        }
    }
}
