/*
 * An abstract fragment for a shared list screen layout, configured by subclasses through
 * toolbarType, infoViewDetails and isBottomButtonVisible. onViewCreated applies insets, shows the
 * matching toolbar, sets up the empty-state view and attaches the protected adapter with a
 * vertical linear layout manager. Subclasses then fill the adapter and set hasContent. Every
 * helper looks its views up again through requireView, so each must run only while the fragment's
 * view exists.
 */
package sa.galretro.mobile.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.search.SearchFragment
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.ui.view.toolbars.SacoHomeToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.dpToPx

abstract class SimpleListFragment : BaseFragment() {

    override val isBottomBarVisible: Boolean = true
    protected abstract val toolbarType: ToolbarType
    protected abstract val infoViewDetails: InfoViewDetails?
    override val layoutId: Int = R.layout.fragment_simple_list
    protected val adapter = DelegateAdapter()

    // Switches between the empty-state view and the list content
    protected var hasContent = false
        set(value) {
            field = value
            // Because the setter calls requireView, assigning before the view is created throws.
            // The initial false never runs the setter, so the layout alone decides visibility
            // until the first assignment.
            requireView().findViewById<InfoView>(R.id.simpleList_noContent)?.isVisible = !value
            requireView().findViewById<RelativeLayout>(R.id.simpleList_relativeLayout)?.isVisible =
                value
        }

    protected open val isBottomButtonVisible: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SacoCommonToolbar>(R.id.simpleList_toolbar_common)?.applyStatusInsetPadding()
        requireView().findViewById<SacoHomeToolbar>(R.id.simpleList_toolbar_withSearch)?.applyStatusInsetPadding()
        // The navigation inset goes on the list container only when the bottom bar is hidden.
        if (isBottomBarVisible.not()) {
            requireView().findViewById<RelativeLayout>(R.id.simpleList_relativeLayout)
                ?.applyNavigationInsetPadding()
        }

        requireView().findViewById<SacoHomeToolbar>(R.id.simpleList_toolbar_withSearch)?.apply {
            // Each toolbar is visible only when toolbarType matches it, so at most one shows; if
            // toolbarType matches neither, both are hidden.
            isVisible = toolbarType == ToolbarType.WithSearch
            onSearchClicked { mainActivity.showFragment(SearchFragment()) }
        }
        requireView().findViewById<SacoCommonToolbar>(R.id.simpleList_toolbar_common)?.apply {
            isVisible = toolbarType == ToolbarType.Common
            onBackClicked { requireActivity().onBackPressed() }
        }
        // When infoViewDetails is null, the empty-state view is left without setup.
        infoViewDetails?.let { details ->
            requireView().findViewById<InfoView>(R.id.simpleList_noContent)
                ?.setup(details, this@SimpleListFragment)
        }
        requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)?.adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)?.layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<LinearLayout>(R.id.simpleList_buttonLayout)?.isVisible =
            isBottomButtonVisible

        // setPadding replaces all four sides, so any left and right padding from the layout
        // becomes 0 here.
        if (isBottomButtonVisible)
            requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)
                ?.setPadding(0, 20.dpToPx.toInt(), 0, 90.dpToPx.toInt())
    }

    /**
     * canScrollVertically(-1) is false once nothing lies above, which gives true. A missing
     * recycler falls back to true, and negation then yields false.
     */
    fun isRecyclerOnTop(): Boolean =
        !(requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)
            ?.canScrollVertically(-1) ?: true)


    /**
     * Each call replaces the button's previous click listener.
     */
    fun onBottomButtonClick(onClick: () -> Unit) {
        requireView().findViewById<SacoButton>(R.id.simpleList_button)
            ?.setOnClickListener { onClick() }
    }

    fun setBottomButtonText(text: Text) {
        requireView().findViewById<SacoButton>(R.id.simpleList_button)?.setText(text)
    }

    fun setBottomButtonEnabled(isEnabled: Boolean) {
        requireView().findViewById<SacoButton>(R.id.simpleList_button)?.isEnabled = isEnabled
    }

    fun scrollToTheTop() {
        requireView().findViewById<RecyclerView>(R.id.simpleList_recycler)
            ?.smoothScrollToPosition(0)
    }

}
