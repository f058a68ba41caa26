// Stand-in for the accessors the kotlin-android-extensions plugin generated for layout view_info
// (views inside a View); each is a findViewById of the layout's id.
package kotlinx.android.synthetic.main.view_info.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.ui.view.SacoButton

val View.infoView_root: View? get() = findViewById(R.id.infoView_root)
val View.infoView_image: ImageView? get() = findViewById(R.id.infoView_image)
val View.infoView_title: TextView? get() = findViewById(R.id.infoView_title)
val View.infoView_subtitle: TextView? get() = findViewById(R.id.infoView_subtitle)
val View.infoView_primary: SacoButton? get() = findViewById(R.id.infoView_primary)
val View.infoView_secondary: SacoButton? get() = findViewById(R.id.infoView_secondary)
val View.infoView_tertiary: SacoButton? get() = findViewById(R.id.infoView_tertiary)
