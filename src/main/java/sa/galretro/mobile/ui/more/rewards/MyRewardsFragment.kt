/*
 * Shows a rewards join card whose visibility, loading spinner and navigation are driven by
 * commands from the shared view model. The view model is subscribed in onViewCreated and receives
 * Opened on each onResume, so state produced by that event reaches handleState. The user ticks one
 * of two mutually exclusive checkboxes, and only the yes box enables the continue button. Continue
 * puts the button into loading and sends ContinueClicked, and the resulting command either closes
 * the screen or shows an error that clears the loading again.
 */
package sa.galretro.mobile.ui.more.rewards

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.more.rewards.MyRewardsState
import sa.galretro.mobile.mpp.more.rewards.MyRewardsViewModel
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class MyRewardsFragment: BaseFragment() {

    companion object {
        fun getInstance(): MyRewardsFragment = MyRewardsFragment()
    }

    override val layoutId: Int = R.layout.fragment_my_rewards
    override val isBottomBarVisible: Boolean = false
    override val backgroundColor: Int = R.color.white

    /**
     * Resolved lazily on first access, which is the subscription in onViewCreated, so mainActivity
     * and its repository factory must already be available by then.
     */
    private val viewModel: MyRewardsViewModel by lazy {
        NativeViewModelProvider.of(this, mainActivity.appServiceUserRepoFactory)
            .get(MyRewardsViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.my_rewards_root)?.let {
            it.applyStatusInsetPadding()
            it.applyNavigationInsetPadding()
        }
        // Bound to the view lifecycle owner rather than the fragment, because handleState reaches
        // into the view through requireView.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only after creation, so the view model hears Opened each time
        // this screen comes back to the foreground.
        viewModel.transition(MyRewardsState.Event.Opened)
    }

    private fun initUI() {
        // The yes and no boxes act as a radio pair: tapping one checks it and unchecks the other.
        // For example, tapping yes and then no leaves only no checked and continue disabled again.
        requireView().findViewById<ImageView>(R.id.my_rewards_join_checkbox_yes)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.ic_checkbox_checked)
            requireView().findViewById<ImageView>(R.id.my_rewards_join_checkbox_no)?.setBackgroundResource(R.drawable.ic_checkbox_unchecked)
            requireView().findViewById<SacoButton>(R.id.my_rewards_join_continue)?.isEnabled = true
        }
        requireView().findViewById<ImageView>(R.id.my_rewards_join_checkbox_no)?.setOnClickListener {
            it.setBackgroundResource(R.drawable.ic_checkbox_checked)
            requireView().findViewById<ImageView>(R.id.my_rewards_join_checkbox_yes)?.setBackgroundResource(R.drawable.ic_checkbox_unchecked)
            requireView().findViewById<SacoButton>(R.id.my_rewards_join_continue)?.isEnabled = false
        }
        requireView().findViewById<TextView>(R.id.my_rewards_join_cancel)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<View>(R.id.my_rewards_join_close)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<SacoButton>(R.id.my_rewards_join_continue)?.apply {
            // Continue starts disabled and becomes usable only after the yes box is tapped.
            isEnabled = false
            setOnClickListener {
                // The button shows loading before the event is sent. An error command turns
                // loading off again.
                requireView().findViewById<SacoButton>(R.id.my_rewards_join_continue)?.setLoading(true)
                viewModel.transition(MyRewardsState.Event.ContinueClicked)
            }
        }
    }

    private fun handleState(boundState: MyRewardsState?, newState: MyRewardsState) {
        // The spinner follows isLoading on every emitted state, independent of which command the
        // state carries.
        requireView().findViewById<View>(R.id.my_rewards_loading)?.isVisible = newState.isLoading
        // The command is read from each new state, so a state that repeats a command runs its
        // branch again; commands with no branch here are ignored.
        when (val command = newState.command) {
            MyRewardsState.Command.ShowJoinAnnexDialog -> {
                showJoinDialog()
            }
            is MyRewardsState.Command.ProceedToSdk -> {
                // A short toast is shown and the screen is popped instead of continuing into any
                // further flow.
                Toast.makeText(context, "Annex SDK was removed", Toast.LENGTH_SHORT).show()
                requireActivity().onBackPressed()
            }
            MyRewardsState.Command.CloseFragment -> {
                requireActivity().onBackPressed()
            }
            is MyRewardsState.Command.DisplayError -> {
                // Undoes the loading set by the continue click so the user can retry; the message
                // comes from the first form error, if the error carries one.
                requireView().findViewById<SacoButton>(R.id.my_rewards_join_continue)?.setLoading(false)
                mainActivity.displayError(
                    "",
                    command.error?.formErrors?.firstOrNull()?.message ?: ""
                )
            }
            else -> {}
        }
    }

    private fun showJoinDialog() {
        // Reveals the join card with its checkboxes and continue button when the view model asks
        // for the join dialog.
        requireView().findViewById<ConstraintLayout>(R.id.my_rewards_join_card)?.isVisible = true
    }
}
