// Stand-in for the rating bar com.github.williamyyu:SimpleRatingBar (not served by Maven Central): the
// members that AddReviewFragment calls, on the platform's RatingBar, whose stars the user taps.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

class BaseRatingBar(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs) {

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        onRatingBarChangeListener = OnRatingBarChangeListener { _, rating, fromUser -> listener.onRatingChange(this, rating, fromUser) }
    }
}
