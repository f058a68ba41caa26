/*
 * Shows one customer's loyalty activities a page at a time, using a LoyaltyActivityViewModel
 * obtained from the host MainActivity. Once the view exists, it wires four page buttons and a
 * free-form page input, subscribes to state changes, and then sends a ViewCreated event carrying
 * the customer id from the arguments. Each emission goes to handleState, which compares the
 * previous and new state to update the input, the highlighted button, the order count, page button
 * visibility and the list. Button clicks, the IME Done action and a debounced text stream all
 * become SelectedPage events.
 */
package sa.galretro.mobile.ui.more.loyalty.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import dagger.android.support.DaggerFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import more.loyalty.activity.LoyaltyActivityState
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyState
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyViewModel
import sa.galretro.mobile.mpp.more.loyalty.activity.LoyaltyActivityViewModel
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class LoyaltyActivityFragment: DaggerFragment() {
    companion object {
        /**
         * Stores customerId in the arguments bundle so it survives fragment recreation; a null id
         * is stored and later read back as null in onViewCreated.
         */
        fun getInstance(customerId: String?): LoyaltyActivityFragment {
            return LoyaltyActivityFragment().apply {
                arguments = bundleOf(
                    KeyCustomerId to customerId
                )
            }
        }

        private const val KeyCustomerId = "customerId"
    }

    private val mainActivity by lazy { requireActivity() as MainActivity }
    /**
     * Holds the text-change subscription made in setupPageButtons. It is cleared in onDestroyView.
     */
    private val disposable by lazy { CompositeDisposable() }
    /**
     * Resolved lazily through the host activity's provider, so it must not be touched before the
     * fragment is attached, because requireActivity throws otherwise.
     */
    private val viewModel by lazy { NativeViewModelProvider.of(mainActivity).get(LoyaltyActivityViewModel::class.java, VmScope.Unscoped) }
    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached to the
     * new RecyclerView in each onViewCreated.
     */
    private val adapter = DelegateAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_loyalty_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run here rather than in onCreateView, because setupPageButtons looks views up
        // through requireView.
        setupPageButtons()
        requireView().findViewById<RecyclerView>(R.id.loyalty_activity_recycler)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@LoyaltyActivityFragment.adapter
        }
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner) { state, newState ->
            handleState(state, newState)
        }
        // Sent after subscribing, so the states this event produces reach handleState.
        viewModel.transition(
            LoyaltyActivityState.Event.ViewCreated(
                customerId = arguments?.getString(KeyCustomerId)
            )
        )
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps this lazily created container usable, so the
        // subscription added when the view is recreated is not disposed at once.
        disposable.clear()
        super.onDestroyView()
    }

    fun handleState(boundState: LoyaltyActivityState?, newState: LoyaltyActivityState) {
        // A null boundState is treated as the first render, and every field is applied.
        if (boundState == newState) return
        // Any page change drops focus from the input and hides the keyboard, including a change
        // typed into the input itself.
        if (boundState == null || boundState.selectedPage != newState.selectedPage) {
            requireView().findViewById<EditText>(R.id.loyalty_activity_input)?.run {
                clearFocus()
                hideKeyboard()
            }
        }
        run {
            // Pages above 4 are shown only through the input; if its text differs, it is rewritten
            // and return@run skips button highlighting. For example, page 7 with an empty input
            // sets the text to "7", and onTextChanged then highlights the input slot.
            if (newState.selectedPage > 4) {
                val customPage = requireView().findViewById<EditText>(R.id.loyalty_activity_input)?.text?.toString()
                if (customPage != newState.selectedPage.toString()) {
                    requireView().findViewById<EditText>(R.id.loyalty_activity_input)?.setText(newState.selectedPage.toString())
                    return@run
                }
            }
            // Pages 1 to 4 map to button indices 0 to 3; for example, page 3 calls
            // selectButton(2), which also clears the input.
            if (newState.selectedPage in 1..4) {
                selectButton(newState.selectedPage -1)
            }
        }
        if (boundState?.totalActivityAmount != newState.totalActivityAmount) {
            requireView().findViewById<TextView>(R.id.loyalty_activity_orders)?.apply {
                isVisible = newState.totalActivityAmount != null
                // When the amount is null the view is hidden, and its text is still formatted,
                // with 0.
                text = getString(R.string.loyalty_order_found, newState.totalActivityAmount?.toString() ?: 0)
            }
        }
        // Page 1 is never hidden here; with a total of 3, pages 2 and 3 show and page 4 hides. A
        // null total leaves the buttons as they were.
        if (boundState?.totalPagesAmount != newState.totalPagesAmount && newState.totalPagesAmount != null) {
            requireView().findViewById<TextView>(R.id.loyalty_activity_page_2)?.apply {
                isVisible = (newState.totalPagesAmount ?: 0) >= 2
            }
            requireView().findViewById<TextView>(R.id.loyalty_activity_page_3)?.apply {
                isVisible = (newState.totalPagesAmount ?: 0) >= 3
            }
            requireView().findViewById<TextView>(R.id.loyalty_activity_page_4)?.apply {
                isVisible = (newState.totalPagesAmount ?: 0) >= 4
            }
        }
        // While loading, the whole list is replaced by a single loading row.
        if (newState.isLoading) {
            adapter.updateItems(listOf(
                LoadingDisplayableItem()
            ))
        } else {
            adapter.updateItems(
                newState.activities.map {
                    LoyaltyActivityDisplayableItem(it)
                }
            )
        }
        // Fires on the first state and whenever isLoading flips, both when loading starts and when
        // it ends.
        if (boundState == null || boundState.isLoading != newState.isLoading) {
            // Tell the shared loyalty view model that the activities were reloaded
            NativeViewModelProvider.of(mainActivity).get(LoyaltyViewModel::class.java, VmScope.Singleton)
                .transition(LoyaltyState.Event.ReloadedActivities)
        }
    }

    private fun setupPageButtons() {
        arrayOf(
            requireView().findViewById<TextView>(R.id.loyalty_activity_page_1),
            requireView().findViewById<TextView>(R.id.loyalty_activity_page_2),
            requireView().findViewById<TextView>(R.id.loyalty_activity_page_3),
            requireView().findViewById<TextView>(R.id.loyalty_activity_page_4)
        ).forEachIndexed { index, view ->
            view?.setOnClickListener {
                // index is 0-based, so the first button requests page 1.
                viewModel.transition(LoyaltyActivityState.Event.SelectedPage(index + 1))
            }
        }
        requireView().findViewById<EditText>(R.id.loyalty_activity_input)?.apply {
            // Returns true for every action, so each action is consumed; only Done submits the
            // text.
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    enteredPageNumber(text.toString())
                }
                true
            }
            // Waits for two seconds without typing before submitting, so Done followed by a pause
            // can request the same page twice.
            RxTextView.textChanges(this)
                .debounce(2, TimeUnit.SECONDS)
                .map { it.toString() }
                .drive({ page ->
                    enteredPageNumber(page)
                }).addTo(disposable)
            // Non-blank text highlights the input slot and resets all four buttons; blank text
            // only resets the input background.
            onTextChanged {
                requireView().findViewById<TextView>(R.id.loyalty_activity_input_hint)?.apply {
                    isVisible = it.isBlank()
                }
                if (!it.isBlank()) {
                    selectButton(4)
                } else {
                    requireView().findViewById<FrameLayout>(R.id.loyalty_activity_input_layout)?.apply {
                        setBackgroundResource(R.drawable.bg_rounded_corners_background_page)
                    }
                }
            }
        }
    }

    /**
     * Empty, non-numeric or overflowing text such as "" or "abc" throws from toInt and is ignored,
     * so no event is sent.
     */
    private fun enteredPageNumber(page: String) {
        try {
            viewModel.transition(LoyaltyActivityState.Event.SelectedPage(page = page.toInt()))
        } catch (_: Exception) {}
    }

    /**
     * Indices 0 to 3 are the page buttons and index 4 is the input layout. Passing any index other
     * than 4 clears the input, which calls onTextChanged again with blank text.
     */
    private fun selectButton(selectedIndex: Int) {
        arrayOf(
            requireView().findViewById<View>(R.id.loyalty_activity_page_1),
            requireView().findViewById<View>(R.id.loyalty_activity_page_2),
            requireView().findViewById<View>(R.id.loyalty_activity_page_3),
            requireView().findViewById<View>(R.id.loyalty_activity_page_4),
            requireView().findViewById<View>(R.id.loyalty_activity_input_layout),
        ).forEachIndexed { index, view ->
            if (index == 4) {
                view?.setBackgroundResource(
                    if (selectedIndex == index) {
                        R.drawable.bg_rounded_corners_background_page_selected
                    } else {
                        requireView().findViewById<EditText>(R.id.loyalty_activity_input)?.apply {
                            text?.clear()
                            clearFocus()
                        }
                        R.drawable.bg_rounded_corners_background_page
                    }
                )
            } else {
                // The selected button gets the selected circle and sacoBlue text; the others
                // revert to the plain circle and sacoBlack.
                val (bgRes, textColor) = if (selectedIndex == index) {
                    R.drawable.bg_button_circle_grey_selected to R.color.sacoBlue
                } else {
                    R.drawable.bg_button_circle_grey to R.color.sacoBlack
                }
                view?.setBackgroundResource(bgRes)
                // context is null once the fragment is detached; then the text color is left
                // unchanged.
                context?.also {
                    val color = it.getColor(textColor)
                    (view as? TextView)?.setTextColor(color)
                }
            }
        }
    }
}
