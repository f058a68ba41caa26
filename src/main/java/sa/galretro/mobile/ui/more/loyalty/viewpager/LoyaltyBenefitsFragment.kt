package sa.galretro.mobile.ui.more.loyalty.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import sa.galretro.mobile.R

/**
 * Page 0 of the loyalty pager: the programme's join, earn and redeem texts with the earn and
 * level cards, each card taking its content from its type attribute in the layout.
 */
class LoyaltyBenefitsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loyalty_benefits, container, false)
    }
}
