/*
 * Pages through product tabs, each page being a recycler that lists that tab's displayable items
 * through a DelegateAdapter. Only the item list of each tab pair is bound here; the tab value
 * itself is not read.
 */
package sa.galretro.mobile.ui.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.Pair
import kotlinx.android.synthetic.main.item_product_pager.view.*
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem

class ProductDescriptionsPagerAdapter(
  private val content: List<Pair<ProductDisplayableItem.ProductTab, List<DisplayableItem>>>
) : RecyclerView.Adapter<ProductDescriptionsPagerAdapter.PagerViewHolder>() {

  override fun getItemCount(): Int = content.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder = PagerViewHolder(parent)

  /**
   * The position indexes the list directly, so pages follow the order of the content list.
   */
  override fun onBindViewHolder(holder: PagerViewHolder, position: Int) = holder.bind(content[position].second)

  inner class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.item_product_pager, parent, false))

    fun bind(items: List<DisplayableItem>) {
      // An empty tab clears the recycler, so a recycled holder does not keep the previous
      // tab's items.
      if (items.isEmpty()) {
        itemView.item_product_pager_recycler?.adapter = null
        return
      }
      itemView.item_product_pager_recycler?.run {
        // A new DelegateAdapter is attached on each bind, so a recycled holder shows only the new
        // tab's items.
        adapter = DelegateAdapter().apply {
          updateItems(items)
        }
      }
    }
  }

}
