// Stand-in for the accessors the kotlin-android-extensions plugin generated for layout
// fragment_search_redesign (views of a fragment's view); each is a findViewById of the layout's id.
package kotlinx.android.synthetic.main.fragment_search_redesign

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.view.toolbars.SacoSearchRedesignToolbar

val Fragment.search_toolbar: SacoSearchRedesignToolbar get() = requireView().findViewById(R.id.search_toolbar)
val Fragment.search_no_results: InfoView get() = requireView().findViewById(R.id.search_no_results)
val Fragment.search_suggestions_recycler: RecyclerView
    get() = requireView().findViewById(R.id.search_suggestions_recycler)
