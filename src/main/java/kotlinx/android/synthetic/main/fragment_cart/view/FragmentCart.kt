/*
 * Stand-in for the accessors that the kotlinx.android.synthetic plugin generated for the views of
 * layout fragment_cart (the plugin is not available to this build): each is a findViewById of the id.
 */
package kotlinx.android.synthetic.main.fragment_cart.view

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.galretro.mobile.R
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.toolbars.SacoCheckoutToolbar

val View.cart_layout: RelativeLayout get() = findViewById(R.id.cart_layout)
val View.cart_toolbar: SacoCheckoutToolbar get() = findViewById(R.id.cart_toolbar)
val View.cart_empty: InfoView get() = findViewById(R.id.cart_empty)
val View.cart_recycler: RecyclerView get() = findViewById(R.id.cart_recycler)
val View.cart_total: TextView get() = findViewById(R.id.cart_total)
val View.cart_button_container: View get() = findViewById(R.id.cart_button_container)
val View.cart_continue: SacoButton get() = findViewById(R.id.cart_continue)
val View.cart_dim_background: View get() = findViewById(R.id.cart_dim_background)
