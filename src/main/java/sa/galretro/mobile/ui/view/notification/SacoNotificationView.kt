/*
 * Card view that displays a SacoNotification. It inflates its layout and starts hidden; show fills
 * the title, subtitle and icon and then reveals the card, while hide conceals it again. Because
 * show resets the title's visibility and the icon on each call, one card can be reused without
 * keeping the previous notification's title.
 */
package sa.galretro.mobile.ui.view.notification

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import sa.galretro.mobile.R
import sa.galretro.mobile.base.setText
import sa.galretro.mobile.utils.extensions.circleLoad
import sa.galretro.mobile.utils.extensions.dpToPx

class SacoNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_saco_notification, this)
        minimumHeight = 80.dpToPx.toInt()

        // Setup the foreground ripple
        val styledAttributes = context.theme.obtainStyledAttributes(
            R.style.AppTheme, intArrayOf(
                R.attr.selectableItemBackground
            )
        )
        // Resolves the theme's selectableItemBackground to a resource id and uses it as the
        // foreground, so taps get touch feedback; index 0 is the only attribute requested.
        foreground = ContextCompat.getDrawable(context, styledAttributes.getResourceId(0, 0))

        // Set the padding.
        val topPadding = 12.dpToPx.toInt()
        val bottomPadding = 12.dpToPx.toInt()
        setPadding(paddingLeft, topPadding, paddingRight, bottomPadding)
        // Stays hidden until show is called.
        isVisible = false
    }

    fun show(notification: SacoNotification) {
        // Without a title the title view is collapsed, not merely hidden, so the subtitle moves up
        // into its space.
        if (notification.title == null) {
            findViewById<TextView>(R.id.sacoNotificationTitle).isGone = true
        } else {
            findViewById<TextView>(R.id.sacoNotificationTitle).isVisible = true
            findViewById<TextView>(R.id.sacoNotificationTitle).setText(notification.title)
        }

        // Set the subtitle.
        findViewById<TextView>(R.id.sacoNotificationSubtitle).setText(notification.subtitle)

        // Set the icon.
        findViewById<ImageView>(R.id.sacoNotificationImage).setImageResource(notification.icon)
        // The drawable resource is set first as a fallback; when a URL is present, circleLoad then
        // targets the same image view.
        notification.iconUrl?.let { url ->
            findViewById<ImageView>(R.id.sacoNotificationImage).circleLoad(url)
        }
        isVisible = true
    }

    fun hide() {
        isVisible = false
    }

}
