// The view accessors that kotlinx.android.synthetic generated for layout fragment_orders
// (no compiler plugin in this build): each a findViewById of the layout's id.
package kotlinx.android.synthetic.main.fragment_orders.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import sa.galretro.mobile.R
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.view.toolbars.SacoOrderToolbar

val View.orders_toolbar: SacoOrderToolbar? get() = findViewById(R.id.orders_toolbar)
val View.orders_infoView: InfoView? get() = findViewById(R.id.orders_infoView)
val View.orders_recyclerView: RecyclerView? get() = findViewById(R.id.orders_recyclerView)
val View.orders_tabLayout: TabLayout? get() = findViewById(R.id.orders_tabLayout)
