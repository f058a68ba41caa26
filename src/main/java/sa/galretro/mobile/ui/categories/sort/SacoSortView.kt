/*
 * Shows a list of sort options as a picker. bind inflates the bottom-sheet recycler layout into
 * this LinearLayout and stores the options, the current choice and the callback. initView then
 * sets up a vertical list and gives the adapter one SortDisplayableItem per option. A row is
 * marked selected when its option equals the stored choice, and a tap passes that option to the
 * callback.
 */
package sa.galretro.mobile.ui.categories.sort

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.mpp.category.SortOption
import sa.galretro.mobile.utils.extensions.addDividerDecoration

class SacoSortView : LinearLayout {
    private var items: List<SortOption> = emptyList()
    /**
     * This is lateinit and is set only in bind. Rows exist only after bind runs, so a click can
     * never reach it before it is assigned.
     */
    private lateinit var onSelectedItem: (SortOption) -> Unit
    private var selectedSortOption: SortOption? = null
    private val adapter = DelegateAdapter()

    constructor(context: Context) : this(context, null)
    /**
     * The one-argument constructor delegates here with null attrs.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    fun bind(
        items: List<SortOption>,
        selectedSortOption: SortOption?,
        onSelectedItem: (SortOption) -> Unit,
    ) {
        // Inflating with attachToRoot true adds the layout as children of this view. It has to
        // come before initView, which looks up bottomSheet_recycler among those children.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_recycler, this, true)
        this.onSelectedItem = onSelectedItem
        this.selectedSortOption = selectedSortOption
        this.items = items
        initView()
    }

    private fun initView() {
        val verticalLayoutManager = LinearLayoutManager(context)
        val recycler = findViewById<RecyclerView>(R.id.bottomSheet_recycler)
        recycler.addDividerDecoration()
        recycler.adapter = adapter
        recycler.layoutManager = verticalLayoutManager
        // Each option is compared by equality with selectedSortOption. With a null selection no
        // row is checked. With options A, B, C and selection B, only B's row gets isItemSelected
        // true.
        adapter.updateItems(items.map {
            SortDisplayableItem(
                item = it,
                isItemSelected = it == selectedSortOption,
                onClick = { option -> onSelectedItem(option) }
            )
        })
    }
}
