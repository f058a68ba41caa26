// Accessors the kotlinx.android.synthetic plugin generates for fragment_add_review.xml (no plugin in this build).
package kotlinx.android.synthetic.main.fragment_add_review

import androidx.fragment.app.Fragment
import com.willy.ratingbar.BaseRatingBar
import sa.galretro.mobile.R
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar

/**
 * Each getter calls requireView, which throws IllegalStateException when the fragment has no view
 * yet or no longer has one. Nothing is cached, so every read searches the view tree again.
 */
val Fragment.addReview_toolbar: SacoCommonToolbar get() = requireView().findViewById(R.id.addReview_toolbar)
val Fragment.addReview_message: SacoEditText get() = requireView().findViewById(R.id.addReview_message)
val Fragment.addReview_name: SacoEditText get() = requireView().findViewById(R.id.addReview_name)
/**
 * BaseRatingBar comes from the com.willy.ratingbar library, not from the app's own view classes.
 */
val Fragment.addReview_rating: BaseRatingBar get() = requireView().findViewById(R.id.addReview_rating)
val Fragment.addReview_send: SacoButton get() = requireView().findViewById(R.id.addReview_send)
