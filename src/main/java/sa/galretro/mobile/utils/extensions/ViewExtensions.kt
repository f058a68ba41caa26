/*
 * Extension helpers for common Android view work: Glide image loading into ImageViews, dp/px
 * conversion using system display density, showing and hiding the soft keyboard, RecyclerView
 * end-of-list detection and divider decorations, locale-aware padding, a numeric Spinner, and
 * ViewPropertyAnimator show/hide animations. All the divider helpers funnel into an
 * addDividerDecoration overload that first clears every existing decoration, so calling them again
 * replaces the divider rather than stacking a second one. Each Glide loader catches exceptions
 * thrown while building the request and prints them instead of passing them on.
 */
package sa.galretro.mobile.utils.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import java.util.Locale

import sa.galretro.mobile.R
import sa.galretro.mobile.ui.home.BannerDisplayableItem
import sa.galretro.mobile.ui.home.PagerItem
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.GlideApp

//region ImageView
fun ImageView.simpleLoad(url: String) {
    // Only errors thrown while the request is being set up are caught here; a failed download
    // later shows ic_missing_image through error().
    try {
        GlideApp
            .with(context)
            .load(url)
            .error(R.drawable.ic_missing_image)
            .optionalFitCenter()
            .into(this)
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

/**
 * submit().get() blocks the calling thread until the drawable is ready, and any failure, including
 * a failed load surfaced by the future, yields null.
 */
fun String.loadDrawable(context: Context): Drawable? {
    return try {
        GlideApp.with(context)
            .load(this)
            .optionalFitCenter()
            .submit()
            .get()
    } catch (exception: Exception) {
        exception.printStackTrace()
        null
    }
}

/**
 * Loads into the view and, on success, stores the same Drawable on drawableReference; there is no
 * error() fallback, so a failed load leaves both the view and the stored drawable unchanged.
 */
fun ImageView.loadAndSaveDrawable(url: String, drawableReference: BannerDisplayableItem.BannerItemWithDrawable) {
    try {
        GlideApp
            .with(context)
            .load(url)
            .optionalFitCenter()
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    drawableReference.imageDrawable = resource
                    // Returning false lets Glide continue and set the resource on the ImageView
                    // itself.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false keeps Glide's normal failure handling.
                    return false
                }
            })
            .into(this)
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

/**
 * drawableReference must be a PagerItem.BannerItem when the load completes, because the listener
 * casts it; that cast runs later in Glide's callback, outside this try block.
 */
fun ImageView.loadAndSaveDrawable(url: String, drawableReference: PagerItem) {
    try {
        GlideApp
            .with(context)
            .load(url)
            .optionalFitCenter()
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    (drawableReference as PagerItem.BannerItem).imageDrawable = resource
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(this)
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

/**
 * Crops to a circle, with ic_missing_image shown if loading fails.
 */
fun ImageView.circleLoad(url: String) {
    try {
        GlideApp
            .with(context)
            .load(url)
            .apply(RequestOptions.circleCropTransform())
            .error(R.drawable.ic_missing_image)
            .into(this)
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

/**
 * CenterCrop runs before RoundedCorners, so the corners are cut on the already-cropped bitmap;
 * roundingRadius is in pixels, so the default 32 px looks smaller on denser screens unless the
 * caller passes something like 8.dp.
 */
fun ImageView.roundedLoad(url: String, errorResId: Int = 0, roundingRadius: Int = 32) {
    try {
        GlideApp
            .with(context)
            .load(url)
            .transform(CenterCrop(), RoundedCorners(roundingRadius))
            .error(errorResId)
            .into(this)
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}

//endregion

//region Int
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Unrounded: at density 2.75, 10.dpToPx gives 27.5f, while 10.dp adds 0.5 before truncating and
 * gives 28.
 */
val Int.dpToPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Truncates toward zero: at density 2.75, 28.pxToDp is 10.18 and becomes 10; like the other
 * conversions it uses system display metrics, not the view's context.
 */
val Int.pxToDp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()
//endregion

//region View
fun View.hideKeyboard(onKeyboardHidden: (() -> Unit)? = null) {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // ResultReceiver(null) has no Handler, so onReceiveResult may run on an arbitrary thread
    // rather than the main thread.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0, object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

            // The callback also fires when the keyboard was already hidden, but not when it is
            // shown or the request fails.
            if (resultCode == InputMethodManager.RESULT_HIDDEN || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                onKeyboardHidden?.invoke()
            }
        }
    })
}

fun EditText.showKeyboard() {
    // Only an unfocused field gets its cursor moved to the end; a field that already has focus
    // keeps its current selection.
    if (!hasFocus()) {
        this.setSelection(this.text?.length ?: 0)
        this.requestFocus()
    }
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Fires the callback on every scroll event while the last visible item is within 5 of the end, so
 * it can fire many times and the caller must ignore repeats.
 */
fun RecyclerView.addOnListEndReachedListener(callback: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Any layout manager that is not a LinearLayoutManager, including none, makes the
            // first scroll throw.
            val layoutManager = recyclerView.layoutManager
            val visibleItemCount = if (layoutManager is LinearLayoutManager)
                layoutManager.itemCount
            else
                throw Exception("layoutManager must be LinearLayoutManager")
            val lastSeen = if (layoutManager is LinearLayoutManager)
                layoutManager.findLastVisibleItemPosition()
            else null
            val needToEval = lastSeen?.plus(5)
            // Example: with 40 items, last visible position 35 gives 40 <= 40 and fires; position
            // 34 gives 40 <= 39 and does not.
            val isLast = needToEval?.let { visibleItemCount <= it } ?: false
            // An empty adapter never triggers the callback.
            if (visibleItemCount > 0 && isLast) callback()
        }
    })
}

fun RecyclerView.addDividerDecorationWithMargins(shouldSkipLast: Boolean = false) {
    addDividerDecoration(
        context.resources.getDimensionPixelSize(R.dimen.margin_divider_left), 0,
        context.resources.getDimensionPixelSize(R.dimen.margin_divider_right),
        0,
        shouldSkipLast
    )
}

fun RecyclerView.addDividerDecorationForMoreAndSettings(shouldSkipLast: Boolean = false) {
    addDividerDecoration(
        context.resources.getDimensionPixelSize(R.dimen.margin_divider_more_settings_left), 0,
        context.resources.getDimensionPixelSize(R.dimen.margin_divider_more_settings_right),
        0,
        shouldSkipLast
    )
}

/**
 * Replaces all current decorations with one divider; when the divider drawable can't be loaded,
 * nothing is changed.
 */
fun RecyclerView.addDividerDecoration(
    marginLeft: Int = 0,
    marginTop: Int = 0,
    marginRight: Int = 0,
    marginBottom: Int = 0,
    shouldSkipLast: Boolean = false
) {
    val divider = ContextCompat.getDrawable(context, R.drawable.divider_decorator)
    divider?.run {
        removeDecorations()
        // The skip-last path receives only the left and right margins, so marginTop and
        // marginBottom have no effect there.
        if (shouldSkipLast) {
            addItemDecoration(
                SkipLastItemDecoration(
                    this,
                    marginLeft,
                    marginRight
                )
            )
        } else {
            val dividerItemDecoration = DividerItemDecoration(
                context,
                LinearLayoutManager(context).orientation
            )
            // InsetDrawable shrinks the divider by the given margins on each side.
            dividerItemDecoration.setDrawable(
                InsetDrawable(
                    this,
                    marginLeft,
                    marginTop,
                    marginRight,
                    marginBottom
                )
            )
            addItemDecoration(dividerItemDecoration)
        }
    }
}

fun RecyclerView.addDecoration(type: DecorationType) {
    if (type != DecorationType.None) {
        when (type) {
            DecorationType.SkipLastNoMargins -> addDividerDecoration(
                0,
                0,
                0,
                0,
                true
            )
            DecorationType.SkipLastDefaultMargins -> addDividerDecorationWithMargins(true)
            DecorationType.ShowLastDefaultMargins -> addDividerDecorationWithMargins(false)
            // With no arguments this resolves to the parameterless overload below, because Kotlin
            // prefers a candidate that needs no default values, so this case gets margin_1 insets
            // on the left and right.
            DecorationType.ShowLastNoMargins -> addDividerDecoration()
            DecorationType.None -> Unit
            is DecorationType.Custom -> {
                addDividerDecoration(
                    type.marginLeft,
                    type.marginTop,
                    type.marginRight,
                    type.marginBottom,
                    type.shouldSkipLast
                )
            }
        }


    }
}

/**
 * Scales down to 0 with an overshoot and sets GONE only when the animation ends, so the view still
 * takes up layout space while it shrinks.
 */
fun View.hide() {
    animate()
        .scaleX(0f)
        .scaleY(0f)
        .setInterpolator(AnticipateOvershootInterpolator())
        .withEndAction {
            visibility = (View.GONE)
        }
        .start()
}

/**
 * VISIBLE is set as the animation starts so the scale-up can be seen; it expects a scale near 0
 * beforehand, as hide leaves it.
 */
fun View.show() {
    animate()
        .scaleX(1f)
        .scaleY(1f)
        .setInterpolator(AnticipateOvershootInterpolator())
        .withStartAction {
            visibility = (View.VISIBLE)
        }
        .start()
}

fun EditText.onTextChanged(onTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Each change passes the whole current text, not just the changed part.
            onTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
        }
    })
}

/**
 * update padding end
 * @param end
 */
fun View.updatePaddingEnd(end: Int) {
    when {
        // In a right-to-left locale the end edge is the left side, so the new value goes into
        // paddingLeft; direction comes from the default locale, not from the view's own
        // layoutDirection.
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL -> setPadding(
            end,
            paddingTop,
            paddingRight,
            paddingBottom
        )
        else -> setPadding(paddingLeft, paddingTop, end, paddingBottom)
    }
}

/**
 * update padding start
 * @param start
 */
fun View.updatePaddingStart(start: Int) {
    when {
        // Mirrors updatePaddingEnd: in right-to-left locales the start edge is the right side.
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL -> setPadding(
            paddingLeft,
            paddingTop,
            start,
            paddingBottom
        )
        else -> setPadding(start, paddingTop, paddingRight, paddingBottom)
    }
}

/*
* a Divider decorator with just left and right margins.
 */
fun RecyclerView.addDividerDecoration() {
    // If the divider drawable is missing, a default DividerItemDecoration is still added, without
    // clearing the existing decorations.
    val divider = ContextCompat.getDrawable(context, R.drawable.divider_decorator)
    val dividerItemDecoration = DividerItemDecoration(
        context,
        LinearLayoutManager(context).orientation
    )
    divider?.run {
        removeDecorations()
        dividerItemDecoration.setDrawable(
            InsetDrawable(
                divider,
                resources.getDimensionPixelSize(R.dimen.margin_1),
                0,
                resources.getDimensionPixelSize(R.dimen.margin_1),
                0
            )
        )
        addItemDecoration(dividerItemDecoration)
    } ?: addItemDecoration(dividerItemDecoration)
}


/**
 * delete all ItemDecorations for the RecyclerView.
 */
fun androidx.recyclerview.widget.RecyclerView.removeDecorations() {
    // Removing index 0 repeatedly empties the list even though every removal shifts the remaining
    // indexes down.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

/**
 * Fills the Spinner with the numbers 1 to maximumAmount and reports the selected number, not its
 * position.
 */
fun Spinner.createCountList(
    itemLayoutId: Int,
    maximumAmount: Int,
    amount: Int? = null,
    onItemClick: (Int) -> Unit
) {
    val countList = arrayListOf<Int>()
    try {
        // A maximumAmount of 0 or less gives an empty range, so the adapter has no items.
        countList.addAll(1..maximumAmount)
    } catch (e: Exception) {
        countList.add(1)
    } finally {
        // Runs in the finally block, so the adapter and listener are set up whichever branch
        // filled the list.
        val adapter = ArrayAdapter(context, itemLayoutId, countList)
        this.adapter = adapter
        if (amount != null) {
            // getPosition returns -1 when amount is not in the list, for example when it is
            // greater than maximumAmount.
            val position = adapter.getPosition(amount)
            setSelection(position)
        }
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val clickedItem = parent?.getItemAtPosition(position)
                // The cast holds because the adapter holds only Int values.
                onItemClick.invoke(clickedItem as Int)
            }

        }
    }
}

/**
 * Alpha jumps to alphaTo at once; only translationY is animated, and visibility is set when the
 * animation ends.
 */
fun View.animateToggle(heightTo: Int, alphaTo: Float, isVisible: Boolean) {
    alpha = alphaTo
    // A ViewPropertyAnimator keeps one listener per view, so this call replaces any listener left
    // by animateTranslationAlpha, and that listener stays for later animations on the view.
    animate().translationY(heightTo.toFloat()).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    })
}

fun View.animateTranslationAlpha(
    translationTo: Float,
    alphaTo: Float,
    isVisible: Boolean,
    startDelay: Long = 0L
) {
    // Alpha and translation animate together after startDelay milliseconds.
    animate()
        .alpha(alphaTo)
        .translationY(translationTo)
        .setStartDelay(startDelay)
        .setListener(object : AnimatorListenerAdapter() {
            // When showing, the view becomes VISIBLE at the start so the fade-in and slide can be
            // seen.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (isVisible) {
                    visibility = if (isVisible) View.VISIBLE else View.GONE
                }
            }

            // When hiding, the view ends GONE, fully transparent and one view height below its
            // rest position, ready for a later call that animates translationTo back to 0.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isVisible) {
                    visibility = (View.GONE)
                    alpha = 0f
                    translationY = this@animateTranslationAlpha.height.toFloat()
                }
            }
        })
}
//endregion
