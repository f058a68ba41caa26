/*
 * Shows gift card description strings, one per list item, each in a text view sized 15sp so it
 * follows the user's font scale.
 */
package sa.galretro.mobile.ui.product

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_string_holder.view.*
import sa.galretro.mobile.R

class GiftCardDescriptionAdapter(
  private val content: HashMap<Int, String>
) : RecyclerView.Adapter<GiftCardDescriptionAdapter.PagerViewHolder>() {

  override fun getItemCount(): Int = content.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder = PagerViewHolder(parent)

  override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
    // Positions are used as map keys; for a position with no entry the holder is not bound and
    // keeps whatever text it showed before.
    content[position]?.let { holder.bind(it) }
  }

  inner class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.item_string_holder, parent, false))

    fun bind(description: String) {
      itemView.string_holder_string?.apply {
        setText(description)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
      }
    }
  }

}
