/*
 * Shows a modal popup built entirely in code from a PopupConfig: an image, a bold title, body
 * text, a filled primary button and a borderless secondary button, stacked on a white rounded
 * card. The Dialog is created along with the object. Its content view is built only when show()
 * runs on the UI thread and the activity is still alive. The image is fetched on a background
 * thread and posted back to the dialog's view. Either button runs its config callback and then
 * dismisses the dialog.
 */
package com.ralnotec.sdk.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralnotec.sdk.model.PopupConfig
import java.net.URL

class EducationNotificationDialog(private val activity: Activity, private val config: PopupConfig) {

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so only
     * the two buttons dismiss it. The transparent window background lets the card's rounded
     * corners show through.
     */
    private val dialog: Dialog = Dialog(activity).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun buildDialogView(): View = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(
          dpToPx(20),
          dpToPx(12),
          dpToPx(20),
          dpToPx(12)
        )
        gravity = Gravity.CENTER

        background = GradientDrawable().apply {
            cornerRadius = dpToPx(12).toFloat()
            setColor(Color.WHITE)
        }

        // Children stack top to bottom in this order, and the image slot keeps its fixed 190dp
        // size even when no bitmap has loaded.
        addView(createImageView())
        addView(createTitleView())
        addView(createBodyView())
        addView(createButtons())
    }

    private fun createBodyView(): View = TextView(activity).apply {
        text = config.body
        textSize = 16f
        setTextColor(Color.DKGRAY)
        gravity = Gravity.START
        layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = dpToPx(24) }
    }

    private fun createButtons(): View = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER

        addView(createPrimaryButton())
        addView(createSecondaryButton(config.secondaryButtonText))
    }

    private fun createImageView(): View = ImageView(activity).apply {
        layoutParams = LinearLayout.LayoutParams(
          dpToPx(190),
          dpToPx(190)
        ).apply {
            gravity = Gravity.CENTER
            bottomMargin = dpToPx(16)
        }
        scaleType = ImageView.ScaleType.FIT_CENTER

        // With no URL there is no request, and the image area stays empty. The download runs off
        // the main thread because Android does not allow network access on the main thread.
        config.imageUrl?.let { url ->
            Thread {
                try {
                    // decodeStream returns null for data it cannot decode, so the image is set to
                    // null rather than an exception being thrown.
                    val bitmap = URL(url).openStream().use { inputStream ->
                        BitmapFactory.decodeStream(inputStream)
                    }

                    // Post to UI thread
                    dialog.window?.decorView?.post {
                        setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    // Any download or decode failure is only logged, and the dialog stays up with
                    // an empty image area.
                    Log.e("EducationDialog", "Image load failed", e)
                }
            }.start()
        }
    }

    private fun createPrimaryButton(): Button = Button(activity).apply {
        text = config.primaryButtonText
        textSize = 16f
        setTextColor(Color.WHITE)
        setTypeface(null, Typeface.BOLD)

        background = GradientDrawable().apply {
            cornerRadius = dpToPx(config.primaryButtonRadius).toFloat()
            setColor(config.decoration.primaryColor)
        }

        layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          dpToPx(45)
        ).apply { bottomMargin = dpToPx(16) }

        // The callback runs before dismiss, so it fires while the dialog is still showing.
        setOnClickListener {
            config.onPrimaryClick?.invoke()
            dialog.dismiss()

            // Debug notice if callback not set
            if (config.onPrimaryClick == null) {
                print("popup-click: onPrimaryClick callback missing")
            }
        }

    }

    private fun createSecondaryButton(text: String): Button = Button(activity).apply {
        this.text = text
        textSize = 16f
        isAllCaps = false
        setBackgroundColor(Color.TRANSPARENT)
        setTextColor(Color.BLACK)
        background = null

        layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        )

        setOnClickListener {
            config.onSecondaryClick?.invoke()
            dialog.dismiss()

            // Debug notice if callback not set
            if (config.onSecondaryClick == null) {
                print("popup-click: onSecondaryClick callback missing")
            }
        }
    }

    private fun createTitleView(): View = TextView(activity).apply {
        text = config.title
        textSize = 22f
        setTextColor(Color.BLACK)
        setTypeface(null, Typeface.BOLD)
        gravity = Gravity.START
        layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = dpToPx(8) }
    }

    /**
     * Converts density-independent pixels with the activity's screen density and truncates the
     * result; at density 2.75, 12dp gives 33px and 20dp gives 55px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          dp.toFloat(),
          activity.resources.displayMetrics
        ).toInt()
    }

    fun show() {
        // Switching to the UI thread lets show() be called from any thread. Showing a dialog on a
        // finishing or destroyed activity can fail for lack of a valid window, so that case is
        // skipped and only logged.
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                dialog.setContentView(buildDialogView())
                // Width is fixed at 320dp once the content is set, and height follows the content.
                dialog.window?.setLayout(dpToPx(320), ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.show()
            } else {
                Log.w("EducationDialog", "Activity is not in a valid state to show dialog")
            }
        }
    }
}
