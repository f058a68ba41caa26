/*
 * Lists offers page content that the offers view model builds and shows or hides the toolbar back
 * icon according to state. Back presses go to the view model as an event instead of popping the
 * fragment. Errors from the view model appear through the main activity. The first server-side
 * form error message is used when there is one, and a generic message otherwise.
 */
package sa.galretro.mobile.ui.offers

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import offers.OffersState

import sa.galretro.mobile.R
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.offers.OffersViewModel
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.sacoBackground
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class OffersFragment : SimpleListFragment() {
    override val isBottomBarVisible: Boolean = true
    override val infoViewDetails: InfoViewDetails.EmptyOffers = InfoViewDetails.EmptyOffers
    override val toolbarType: ToolbarType = ToolbarType.Common

    private val viewModel by lazy {
        NativeViewModelProvider.of(this).get(OffersViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(requireContext().sacoBackground)

        // The Opened event is sent before subscribing, so the subscription's first delivery may
        // already reflect it.
        viewModel.transition(OffersState.Event.Opened)

        viewModel.subscribeWithAutoDispose(viewLifecycleOwner) { boundState, newState ->
            handleState(boundState, newState)
        }
    }

    private fun handleState(boundState: OffersState?, newState: OffersState) {
        hasContent = newState.hasContent

        // The back icon and the list are refreshed together, and only when the page content has
        // changed.
        if (newState.pageContent != boundState?.pageContent) {
            val toolbar = requireView().findViewById<SacoCommonToolbar>(R.id.simpleList_toolbar_common)

            val toolbarLocalList = newState.isBackVisible
            val backVisibility = toolbarLocalList
            val backButtonView = toolbar.findViewById<ImageView>(R.id.toolbar_back_icon)
            backButtonView.visibility = if (backVisibility) View.VISIBLE else View.GONE

            adapter.updateItems(newState.pageContent.toDisplayableItems(navigation))
        }

        // Unlike the page content, the command is not compared with the bound state and is handled
        // on every emission where it is non-null.
        newState.command?.let { handleCommand(it) }
    }

    private fun handleCommand(command: OffersState.Command) {
        when (command) {
            is OffersState.Command.ShowError -> {
                // Any null along the error, its form errors or an empty list falls back to the
                // generic unknown-error string.
                val message = command.error?.formErrors?.firstOrNull()?.message
                    ?: getString(R.string.inAppMessage_unknownError_message)
                mainActivity.displayError("", message)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.transition(OffersState.Event.PressedBack)
        // Returning true marks the press as handled here, leaving the view model to decide what
        // going back means.
        return true
    }
}
