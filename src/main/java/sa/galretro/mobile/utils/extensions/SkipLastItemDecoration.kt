package sa.galretro.mobile.utils.extensions

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class SkipLastItemDecoration(
    val drawable: Drawable, val marginLeft: Int, val marginRight: Int
) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = marginLeft
        val right = parent.width - marginRight

        // With 0 or 1 items nothing is drawn; the !! throws if no adapter is attached.
        for (i in 0 until parent.adapter!!.itemCount - 1) { // Exclude last item
            val child = parent.getChildAt(i)
            // Indexes past the laid-out children return null and are skipped.
            if (child != null) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.bottom + params.bottomMargin
                val bottom = top + drawable.intrinsicHeight
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(c)
            }
        }
    }
}
