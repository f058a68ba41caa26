/*
 * Builds a subscribe or unsubscribe dialog for back-in-stock or price-drop product notifications
 * from one inflated layout. The dialog type picks the title, description and button text, and for
 * subscribe it also shows the subtitle, email and SMS rows. The caller's callbacks perform the
 * real action and the dismissal. The returned AlertDialog is not shown here.
 */
package sa.galretro.mobile.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import product.api.NotificationType

import sa.galretro.mobile.R
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoCheckbox

class NotificationChannelDialog(private val context: Context) {
    enum class DialogType {
        Subscribe,
        Unsubscribe
    }

    fun create(
        notificationType: NotificationType,
        dialogType: DialogType,
        onSubscribe: () -> Unit,
        onUnsubscribe: () -> Unit,
        onDismiss: () -> Unit
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_notification_channels, null)

        val isSubsribe = dialogType == DialogType.Subscribe
        // Only BACK_IN_STOCK gets the back-in-stock texts, and every other type falls to the
        // price-drop texts. For example, a subscribe dialog for a price drop uses
        // product_notify_price_drop_dialog_description.
        val descriptionRes = if (notificationType == NotificationType.BACK_IN_STOCK) {
            if (isSubsribe) R.string.product_notify_back_in_stock_dialog_description else R.string.product_notify_back_in_stock_unsubscribe_dialog_description
        } else if (isSubsribe) R.string.product_notify_price_drop_dialog_description else R.string.product_notify_price_drop_unsubscribe_dialog_description
        val titleRes = if(isSubsribe) R.string.product_notify_my_dialog_title else R.string.product_do_not_notify_my_dialog_title
        val buttonTextRes = if(isSubsribe) R.string.product_notify_my_dialog_subscribe else R.string.product_unsubscribe
        // Unsubscribe hides the subtitle, the notify-me text and both channel rows, so no checkbox
        // is visible in that mode.
        val visibility = if(isSubsribe) View.VISIBLE else View.GONE
        // Every lookup is null-safe, so a layout that lacks one of these ids just skips that
        // setting.
        dialogView.findViewById<TextView?>(R.id.dialog_title)?.text = dialogView.context.getString(titleRes)
        dialogView.findViewById<TextView?>(R.id.dialog_subtitle)?.visibility = visibility
        dialogView.findViewById<TextView?>(R.id.dialog_notify_me_text)?.visibility = visibility
        dialogView.findViewById<LinearLayout?>(R.id.dialog_email_layout)?.visibility = visibility
        dialogView.findViewById<LinearLayout?>(R.id.dialog_sms_layout)?.visibility = visibility
        dialogView.findViewById<SacoButton?>(R.id.product_notify_dialog_subscribeBtn)?.setText(dialogView.context.getString(buttonTextRes))
        dialogView.findViewById<TextView?>(R.id.product_notify_dialog_description)?.text = dialogView.context.getString(descriptionRes)
        dialogView?.apply {
            // The action button is enabled when at least one channel is checked. Each listener
            // combines its own new state with the other checkbox and treats a missing checkbox as
            // unchecked.
            findViewById<SacoCheckbox?>(R.id.product_notify_dialog_emailCheckbox)?.onCheckedChangeListener {
                findViewById<SacoButton?>(R.id.product_notify_dialog_subscribeBtn)?.isEnabled =
                    it || findViewById<SacoCheckbox?>(R.id.product_notify_dialog_smsCheckbox)?.isChecked ?: false
            }
            findViewById<SacoCheckbox?>(R.id.product_notify_dialog_smsCheckbox)?.onCheckedChangeListener {
                findViewById<SacoButton?>(R.id.product_notify_dialog_subscribeBtn)?.isEnabled =
                    it || findViewById<SacoCheckbox?>(R.id.product_notify_dialog_emailCheckbox)?.isChecked ?: false
            }
            findViewById<SacoButton?>(R.id.product_notify_dialog_subscribeBtn)?.apply {
                // On the first tap the callback fires once, the button switches to loading and its
                // click listener is replaced by an empty one, so later taps do nothing.
                setOnClickListener {
                    if(isSubsribe) onSubscribe.invoke() else onUnsubscribe.invoke()
                    findViewById<SacoButton?>(R.id.product_notify_dialog_subscribeBtn)?.apply {
                        setLoading(true)
                        setOnClickListener {
                        }
                    }
                }
            }
            // onDismiss is the only action here; nothing in this class dismisses the AlertDialog
            // itself.
            findViewById<TextView?>(R.id.product_notify_dialog_cancelBtn)?.setOnClickListener { onDismiss() }
            findViewById<FrameLayout?>(R.id.product_notify_dialog_closeBtn)?.setOnClickListener { onDismiss() }
        }
        builder.setView(dialogView)
        return builder.create().apply {
            // A transparent window background lets only the inflated layout's own drawing show,
            // not the default dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
    }
}
