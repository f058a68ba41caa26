// The accessors the kotlin-android-extensions plugin generated for layout view_saco_edit_text
// (no plugin exists for this build): each looks up its id in the receiver's view tree.
package kotlinx.android.synthetic.main.view_saco_edit_text.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import sa.galretro.mobile.R

val View.editText_title: TextView get() = findViewById(R.id.editText_title)
val View.editText_input: EditText get() = findViewById(R.id.editText_input)
val View.editText_prefix_container: LinearLayout get() = findViewById(R.id.editText_prefix_container)
val View.editText_spinner: Spinner get() = findViewById(R.id.editText_spinner)
val View.editText_toggle: ImageView get() = findViewById(R.id.editText_toggle)
