/*
 * A LinearLayout that, once bind is called, inflates a recycler layout and lists every Language as
 * a selectable row. The row whose locale matches the stored current language is checked. bind must
 * run first, since it creates the views and sets the callback. updateSelectedLanguage then
 * rebuilds the full item list with the new selection marked.
 */
package sa.galretro.mobile.common.language

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.graphics.drawable.InsetDrawable

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.common.Language
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class SacoLanguageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null ): LinearLayout(context, attrs) {


    private val adapter = DelegateAdapter()
    /**
     * Assigned in bind; the row lambdas read it only when a row is clicked.
     */
    private lateinit var onSelectedLanguage:(Language) -> Unit

    fun bind(onSelectedLanguage:(Language) -> Unit){
        // With attachToRoot true, the layout becomes children of this view, so the findViewById
        // calls in initView can find the recycler.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_recycler, this, true)
        this.onSelectedLanguage = onSelectedLanguage
        initView()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(context)
        // If the divider drawable cannot be loaded, no decoration is added; otherwise it is inset
        // by margin_1 on the left and right.
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_decorator)
            ?.let {
                InsetDrawable(
                    it,
                    resources.getDimensionPixelSize(R.dimen.margin_1), 0,
                    resources.getDimensionPixelSize(R.dimen.margin_1), 0
                )
            }
        dividerDrawable?.let {
            val itemDecorator = DividerItemDecoration(context, layoutManager.orientation).apply { setDrawable(it) }
            findViewById<RecyclerView>(R.id.bottomSheet_recycler).addItemDecoration(itemDecorator)
        }
        findViewById<RecyclerView>(R.id.bottomSheet_recycler).adapter = adapter
        findViewById<RecyclerView>(R.id.bottomSheet_recycler).layoutManager = layoutManager

        // Null when no locale matches the stored value, which leaves every radio button unchecked.
        val selectedLang = Language.values().firstOrNull { it.locale == PreferenceUtils.getCurrentLanguage() }
        adapter.updateItems(Language.values().map { LanguageDisplayableItem(it, selectedLang == it){onSelectedLanguage(it)} })
    }

    fun updateSelectedLanguage(language: Language){
        adapter.updateItems(Language.values().map { LanguageDisplayableItem(it, language == it){onSelectedLanguage(it)} })
    }

}
