/*
 * Plain holder that only keeps the inflated row view; items bind that view directly.
 */
package sa.galretro.mobile.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BasicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
