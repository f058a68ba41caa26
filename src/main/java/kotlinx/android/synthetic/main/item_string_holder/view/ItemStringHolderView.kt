// Accessors the kotlinx.android.synthetic plugin generates for item_string_holder.xml (no plugin in this build).
package kotlinx.android.synthetic.main.item_string_holder.view

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R

val View.string_holder_string: TextView get() = findViewById(R.id.string_holder_string)
