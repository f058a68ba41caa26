// Accessors the kotlinx.android.synthetic plugin generates for item_product_pager.xml (no plugin in this build).
package kotlinx.android.synthetic.main.item_product_pager.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R

val View.item_product_pager_recycler: RecyclerView? get() = findViewById(R.id.item_product_pager_recycler)
