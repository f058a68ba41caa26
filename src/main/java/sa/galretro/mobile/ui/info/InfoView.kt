/*
 * Shows an image, a title, a subtitle and up to three buttons on a scrolling screen, all filled
 * from an InfoViewDetails. The init block builds the child views, and setup then fills them in. A
 * button is shown only when both its text and a BaseFragment are passed, and a click hands that
 * fragment to the matching callback in the details.
 */
package sa.galretro.mobile.ui.info

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import kotlinx.android.synthetic.main.view_info.view.*
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.base.setText
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.setBold

class InfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    init {
        // Attaches view_info as a child of this view, so the synthetic infoView_* references find
        // their views here.
        inflate(context, R.layout.view_info, this)
        // Stretches short content to the full viewport height.
        isFillViewport = true
    }

    fun setup(details: InfoViewDetails, baseFragment: BaseFragment? = null) {
        infoView_image?.setImageResource(details.image)
        infoView_title?.setText(details.title)
        with(details.boldSubtitlePart) {
            if (this != null) {
                // When a bold part is set, the subtitle must be a Text.Literal, because any other
                // Text type makes this cast throw.
                infoView_subtitle?.text = (details.subtitle as Text.Literal).literal.setBold(
                    this, context
                )
            } else {
                infoView_subtitle?.setText(details.subtitle)
            }
        }
        infoView_title?.setTextColor(resources.getColor(details.titleColor))
        infoView_subtitle?.setTextColor(resources.getColor(details.subtitleColor))

        // Without a fragment, all three buttons stay GONE and get no listeners.
        infoView_secondary?.visibility =
            if (details.buttonSecondary != null && baseFragment != null) View.VISIBLE else View.GONE

        if (details.buttonSecondary != null && baseFragment != null) {
            infoView_secondary?.setText(details.buttonSecondary)
            infoView_secondary?.setOnClickListener {
                details.onSecondaryClick(baseFragment)
            }
        }

        infoView_primary?.visibility =
            if (details.buttonPrimary != null && baseFragment != null) View.VISIBLE else View.GONE

        if (details.buttonPrimary != null && baseFragment != null) {
            infoView_primary?.setText(details.buttonPrimary)
            infoView_primary?.setOnClickListener {
                details.onPrimaryClick(baseFragment)
            }
        }

        infoView_tertiary?.visibility =
            if (details.buttonTertiary != null && baseFragment != null) View.VISIBLE else View.GONE

        if (details.buttonTertiary != null && baseFragment != null) {
            infoView_tertiary?.setText(details.buttonTertiary)
            infoView_tertiary?.setOnClickListener {
                details.onTertiaryClick(baseFragment)
            }
        }
    }

    /**
     * Colors the inflated root rather than the scroll container.
     */
    override fun setBackgroundColor(color: Int) {
        infoView_root?.setBackgroundColor(color)
    }
}
