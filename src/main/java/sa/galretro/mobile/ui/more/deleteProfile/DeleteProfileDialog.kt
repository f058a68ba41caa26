/*
 * Builds a delete-profile confirmation dialog from a custom layout; the confirm text, cancel
 * button and close frame pass taps to the caller's callbacks, and the window background is made
 * transparent so only the layout's own background shows. The dialog comes back unshown, and no
 * listener here closes it, so the callbacks must dismiss it.
 */
package sa.galretro.mobile.ui.more.deleteProfile

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import sa.galretro.mobile.R
import sa.galretro.mobile.ui.view.SacoButton

class DeleteProfileDialog(
    private val context: Context
) {

    fun create(onDelete: () -> Unit, onDismiss: () -> Unit): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(context)
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_delete_profile, null)

        layout?.findViewById<TextView>(R.id.dialog_button_positive)?.setOnClickListener { onDelete() }
        layout?.findViewById<SacoButton>(R.id.dialog_button_negative)?.setOnClickListener { onDismiss() }
        layout?.findViewById<FrameLayout>(R.id.dialog_button_close)?.setOnClickListener { onDismiss() }

        dialogBuilder.setView(layout)
        val dialog = dialogBuilder.create()
        // The window exists only after create(), so the transparent background has to be set here
        // and not on the builder.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }
}
