/*
 * App bar for the order screen that inflates its layout and offers a back-tap callback and a title
 * setter; both use safe calls, so a missing view id makes them do nothing.
 */
package sa.galretro.mobile.ui.view.toolbars

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import sa.galretro.mobile.R

class SacoOrderToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppBarLayout(context, attrs) {
    init {
        inflate(context, R.layout.toolbar_order, this)
    }

    fun onBackClicked(onClick: () -> Unit) {
        findViewById<ImageView>(R.id.orderToolbar_back)?.setOnClickListener { onClick() }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.orderToolbar_title)?.text = title
    }
}
