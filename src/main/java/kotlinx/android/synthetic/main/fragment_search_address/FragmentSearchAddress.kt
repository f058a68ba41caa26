// The view accessors that kotlinx.android.synthetic generated for layout fragment_search_address
// (no compiler plugin in this build): each a findViewById of the layout's id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_search_address

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.ui.view.toolbars.SacoSearchToolbar

val Fragment.search_toolbar: SacoSearchToolbar get() = requireView().findViewById(R.id.search_toolbar)
val Fragment.address_search_recycler: RecyclerView get() = requireView().findViewById(R.id.address_search_recycler)
