/*
 * Describes what a notification card shows: a drawable icon, an optional icon URL, an optional
 * title and a required subtitle; CallUs fills these with working hours.
 */
package sa.galretro.mobile.ui.view.notification

import androidx.annotation.DrawableRes
import sa.galretro.mobile.R
import sa.galretro.mobile.base.Text

sealed class SacoNotification(
    @DrawableRes val icon: Int,
    val iconUrl: String? = null,
    val title: Text? = null,
    val subtitle: Text
) {

    class CallUs(workingHours: String) : SacoNotification(
        icon = R.drawable.ic_notification_call,
        title = Text.Resource(R.string.more_contactUs_call_title),
        subtitle = Text.Literal(workingHours)
    )

}
