/*
 * Subclasses supply layoutId and optionally subscribeToState, and the base runs the lifecycle
 * around them. onCreateView inflates and styles the view, onViewCreated logs the screen and then
 * either sends unauthorized users of RequiresAuth screens to login or calls subscribeToState, and
 * onStop clears the shared disposable. The host attaches its bottom navigation view, which is
 * restyled from this screen's flags, and showErrors turns API errors into MainActivity error
 * dialogs.
 */
package sa.galretro.mobile.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.support.DaggerFragment
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.common.language.SacoLanguageView
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.utils.extensions.white

/**
 * Base for screens: inflates layoutId, applies the background and status bar, and logs the
 * screen view.
 */
abstract class BaseFragment : DaggerFragment() {
    @Inject
    lateinit var navigation: Navigation

    /**
     * Holds subclass subscriptions; onStop clears rather than disposes it, so it can still accept
     * new ones afterwards.
     */
    val disposable by lazy { CompositeDisposable() }

    abstract val isBottomBarVisible: Boolean
    open val isBottomBarRounded: Boolean = true
    open val launchMode: LaunchMode = LaunchMode.Standard
    /**
     * Set only between attachBottomBarUI and detachBottomBarUI; updateBottomNav does nothing while
     * it is null.
     */
    private var baseBottomNav: View? = null
    open val backgroundColor = R.color.sacoBackground
    open val statusBarIconsDark = true
    open val showFormFieldErrorsDialog = true

    /**
     * Throws if first read while detached or when hosted by any other activity.
     */
    val mainActivity: MainActivity by lazy { requireActivity() as MainActivity }

    /**
     * Clears stored More page data before MainActivity applies the chosen language.
     */
    private val languageView: SacoLanguageView by lazy {
        SacoLanguageView(requireContext()).apply {
            bind { language ->
                PreferenceUtils.clearMorePageData()
                mainActivity.onLanguageSelected(language)
            }
        }
    }

    /**
     * Null if first read while the fragment has no context, and lazy keeps that null from then on.
     */
    val languageBottomSheet: BottomSheetDialog? by lazy {
        context?.let {
            BottomSheetDialog(it).apply {
                // Gives the sheet's container a rounded-top background each time it is shown; the
                // as? cast skips this if that view is missing.
                setOnShowListener {
                    val bottomSheetDialog = this as BottomSheetDialog
                    val bottomSheet =
                        bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
                    bottomSheet?.setBackgroundResource(R.drawable.bg_rounded_top)
                }
                setContentView(languageView)
            }
        }
    }

    private var bottomSheetDialog: BottomSheetDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false).also {
            it.setBackgroundColor(ContextCompat.getColor(requireContext(), backgroundColor))

            updateStatusBar()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fully qualified class name is both the logged screen name and the login flow's
        // argument.
        val screenName = this::class.java.name

        navigation.logScreenView(screenName)

        // Unauthorized users skip subscribeToState entirely, so the screen loads no state before
        // login.
        if (this is RequiresAuth && !PreferenceUtils.isAuthorized()) {
            // Posted: this view is still being added by the host's own transaction.
            view.post {
                navigation.logInOrRegister(
                    screenName,
                    shouldShowBottomBar = isBottomBarVisible,
                    shouldShowBackButton = true
                )
            }
        } else {
            subscribeToState()
        }
    }

    override fun onStop() {
        super.onStop()

        disposable.clear()
    }

    abstract val layoutId: Int

    fun attachBottomBarUI(bottomNav: View) {
        baseBottomNav = bottomNav

        updateBottomNav()
    }

    fun detachBottomBarUI() {
        baseBottomNav = null
    }

    /**
     * Attaching calls this at once, so the shared bar matches the current screen's visibility and
     * corner flags.
     */
    open fun updateBottomNav() {
        baseBottomNav?.let {
            it.isVisible = isBottomBarVisible

            if (isBottomBarRounded) {
                it.background = ContextCompat.getDrawable(it.context, R.drawable.bg_rounded_top)
            } else {
                it.setBackgroundColor(it.context.white)
            }
        }
    }

    open fun updateStatusBar() {
        activity?.let {
            WindowCompat.getInsetsController(it.window, it.window.decorView)?.let { controller ->
                controller.isAppearanceLightStatusBars = statusBarIconsDark
            }
        }
    }

    open fun onBackPressed(): Boolean {
        return false
    }

    fun showErrors(formErrors: List<BaseError>, error: BaseError?) {
        when {
            formErrors.isNotEmpty() -> {
                formErrors.forEach { it.showErrors() }
                if (showFormFieldErrorsDialog) {
                    // The dialog shows only the first form error's message, although every error
                    // gets its own showErrors call.
                    mainActivity.displayError("", formErrors.first().message)
                }
            }
            error != null -> {
                // Exact match on one payment failure message, in English or Arabic, shows the
                // item-removed-from-cart text instead; any other wording shows as received.
                if (error.message == "We are sorry but your transaction could not be completed at this time; please try again later or contact customer service."
                    || error.message == "عذراً، عملية الدفع لم تنجح هذه المرة، الرجاء المحاولة في وقت لاحق أو التواصل مع خدمة العملاء") {
                    mainActivity.displayError("", getString(R.string.message_item_removed_from_cart), false)
                } else {
                    mainActivity.displayError("", error.message)
                }
            }
            else -> {
                // Reached only with no form errors and no general error.
                mainActivity.displayError("", getString(R.string.inAppMessage_unknownError_message))
            }
        }
    }

    /**
     * A no-op by default; subclasses override it to show each form error in their own views.
     */
    open fun BaseError.showErrors() = Unit

    open fun subscribeToState() = Unit
}
