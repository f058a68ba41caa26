/*
 * This screen runs an address search and lets the user pick a result. Every text change and every
 * non-empty search submit becomes a TypedSearchText event on AddressViewModel. The view model's
 * state comes back through handleState. handleState shows or hides the result list, rebuilds the
 * adapter items when the content changes, and leaves the screen on a NavigateBack command. The
 * view model is requested with VmScope.Singleton.
 */
package sa.galretro.mobile.ui.more.settings.addresses

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import kotlin.Pair
import kotlinx.android.synthetic.main.fragment_search_address.*
import more.settings.addresses.addOrEditAddress.AddressState
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.more.settings.addresses.addOrEditAddress.AddressViewModel
import sa.galretro.mobile.utils.SacoLinearLayoutManager
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.toDisplayableItem
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class AddressSearchFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_search_address

    override val isBottomBarVisible = true

    override val backgroundColor: Int
        get() = R.color.white

    /**
     * Lazy, so the provider is only queried on first use, which happens in onViewCreated.
     */
    internal val vm: AddressViewModel by lazy {
        NativeViewModelProvider.of(this).get(AddressViewModel::class.java, VmScope.Singleton)
    }

    private val adapter = DelegateAdapter()

    // Variable to determine if there's any content to show at all, or completely empty state
    private var hasContent = false
        set(value) {
            field = value
            // The setter touches the recycler view, so hasContent may only be assigned once the
            // view exists. handleState is only subscribed in onViewCreated.
            address_search_recycler.isVisible = value
        }

    companion object {
        fun getInstance() = AddressSearchFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        search_toolbar?.applyStatusInsetPadding()
        address_search_recycler.layoutManager = SacoLinearLayoutManager(context)
        address_search_recycler.adapter = adapter
        // The subscription is bound to viewLifecycleOwner, so handleState stops receiving states
        // when the view is destroyed.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        search_toolbar.changeIconColor(true)
        // An empty submit is ignored. Otherwise the event is sent only in the callback after the
        // keyboard is hidden.
        search_toolbar.onSearchClick { input ->
            if (input.isNotEmpty()) {
                search_toolbar.clearFocus()
                search_toolbar.hideKeyboard {
                    vm.transition(AddressState.Event.TypedSearchText(input))
                }
            }
        }
        search_toolbar.onCancelClick {
            search_toolbar.clearTextAndFocus()
            search_toolbar.hideKeyboard {
                // Going back waits for the keyboard-hide callback, in the same way as the search
                // submit.
                requireActivity().onBackPressed()
            }
        }
        search_toolbar.onTextChanged { text ->
            search_toolbar.changeIconColor(text == "")
            vm.transition(AddressState.Event.TypedSearchText(query = text))
        }
    }

    internal fun handleState(boundState: AddressState?, newState: AddressState) {
        // Handle view based on hasContent state
        hasContent = newState.hasContent
        // On the first state boundState is null, so any non-null content counts as changed and the
        // list is built. Later, an equal content list skips the rebuild.
        val contentChanged = boundState?.content != newState.content
        if (contentChanged) {
            val items = newState.content.toDisplayableItem(
                navigation = navigation
            ) {
                // A tapped row hands its pair back to the view model as the selected search item.
                vm.transition(AddressState.Event.SelectedSearchItem(it as Pair<String, String>))
            }
            adapter.updateItems(newItems = items)
        }
        // Only NavigateBack triggers an action; every other command falls through and does
        // nothing.
        when(newState.command) {
            is AddressState.Command.NavigateBack -> {
                requireActivity().onBackPressed()
            }
            else -> { }
        }
    }

}
