/*
 * Puts endpoint switching behind a password dialog; the only public entry is
 * showApiPasswordDialog, which opens the chooser when the password matches. The chooser builds one
 * inflated row per Endpoint value, each with a checkbox that shows whether it is the active
 * endpoint. Tapping a checkbox saves that endpoint, with the typed URL for Custom, through
 * setEndpoint. setEndpoint then relaunches the app so the new endpoint applies from a fresh task,
 * and the tap handler also clears more-page data through PreferenceUtils.
 */
package sa.galretro.mobile.utils.extensions

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import android.content.Intent

private fun Activity.showChooseEndpointDialog() {
    val builder = AlertDialog.Builder(this)

    val dialogView = LinearLayout(this)

    dialogView.apply {
        orientation = LinearLayout.VERTICAL
        // Keeps the default horizontal padding and adds 16dp above and below, converted to pixels
        // with dpToPx.
        setPadding(
            paddingLeft,
            16.dpToPx.toInt(),
            paddingRight,
            16.dpToPx.toInt()
        )
    }

    // Rows are added in enum declaration order, and all rows share the item_endpoint layout.
    Endpoint.values().forEach {
        val itemView = LayoutInflater.from(this).inflate(R.layout.item_endpoint, dialogView, false)

        when(it) {

            // Only the Custom row shows its stored URL and an editable field prefilled with it.
            Endpoint.Custom -> {
                itemView.findViewById<TextView>(R.id.endpoint_custom_current).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.endpoint_custom_current).text = "Current: ${it.url}"
                itemView.findViewById<TextInputLayout>(R.id.endpoint_custom_url_container).visibility = View.VISIBLE

                itemView.findViewById<TextInputLayout>(R.id.endpoint_custom_url_container).hint = "<protocol>://<ip>:<port>/api/"
                itemView.findViewById<TextInputEditText>(R.id.endpoint_custom_url).apply {
                    setText(it.url)
                }
            }

            else -> {
                // The shared layout contains the custom URL views, so non-Custom rows must hide
                // them explicitly.
                itemView.findViewById<TextInputLayout>(R.id.endpoint_custom_url_container).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.endpoint_custom_current).visibility = View.GONE
            }
        }

        itemView.findViewById<CheckBox>(R.id.endpoint_checkbox).isChecked = it == Endpoint.endpoint
        itemView.findViewById<TextView>(R.id.endpoint_name).text = it.endpointName
        itemView.findViewById<TextView>(R.id.endpoint_description).text = it.description

        // The click parameter is named _, so inside the listener `it` still refers to the Endpoint
        // of this row.
        itemView.findViewById<CheckBox>(R.id.endpoint_checkbox).setOnClickListener {_->
            if(it == Endpoint.Custom) {
                val url = itemView.findViewById<TextInputEditText>(R.id.endpoint_custom_url).text.toString()
                // A blank custom URL shows a toast and unchecks the box, and no endpoint is saved.
                if(url.isBlank()) {
                    Toast.makeText(itemView.context, "Enter new custom endpoint url", Toast.LENGTH_SHORT).show()
                    itemView.findViewById<CheckBox>(R.id.endpoint_checkbox).isChecked = false
                } else {
                    setEndpoint(this, it, url)
                }
            } else setEndpoint(this, it)
            // This runs after every tap, including a rejected blank custom URL, and after
            // setEndpoint has already started the relaunch.
            PreferenceUtils.clearMorePageData()
        }

        dialogView.addView(itemView)
    }


    // Add the dialog view to the builder
    builder.setView(dialogView)

    // Show the dialog
    builder.show()

}

// Stores the endpoint and restarts the app so it takes effect
private fun setEndpoint(activity: Activity, endpoint: Endpoint, customUrl: String? = null) {
    // For endpoints other than Custom, customUrl stays null.
    endpoint.setEndpoint(customUrl)

    val packageManager = activity.packageManager
    // The `!!` throws if the package has no launch intent.
    val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
    // The launch intent already carries FLAG_ACTIVITY_NEW_TASK, so adding CLEAR_TASK wipes the
    // existing task and restarts the app from its launcher activity.
    intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activity.startActivity(intent)
    activity.finish()
}

/**
 * Shows a password prompt; only a matching password leads on to the endpoint chooser.
 */
fun Activity.showApiPasswordDialog() {
    val builder = AlertDialog.Builder(this)

    builder.setTitle("Enter password to change endpoint")

    // Set the positive button (OK button)
    builder.setPositiveButton(android.R.string.ok) { _, _ ->
        // Pressing OK is handled by setOnShowListener
    }

    // Set the negative button (Cancel button)
    builder.setNegativeButton(android.R.string.cancel) { _, _ ->
        // Cancel only dismisses the dialog
    }

    val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_api_endpoint_password, null)

    // Add the dialog view to the builder
    builder.setView(dialogView)

    // Create the dialog
    val dialog = builder.create()

    // Set a click listener for the positive button (OK button)
    dialog.setOnShowListener {
        // getButton returns the button only once the dialog is shown. Replacing its listener here
        // stops the dialog from closing on a wrong password.
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {
            // Handle OK button click, prevent dismissal if data is invalid
            val password = dialogView.findViewById<TextInputEditText>(R.id.endpointDialog_password).text.toString()

            // A wrong password does nothing: the dialog stays open and no message is shown.
            if((password == "ENDPOINT_PASSWORD_PLACEHOLDER")) {
                showChooseEndpointDialog()
                dialog.dismiss()
            }
        }
    }

    // Show the dialog
    dialog.show()
}
