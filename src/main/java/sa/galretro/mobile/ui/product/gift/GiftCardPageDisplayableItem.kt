/*
 * Renders one gift card product page from an immutable ProductState: a recycler of denomination
 * chips, SKU and price text, buy and check-balance actions, and a three-tab pager of description
 * texts. User actions never change state here; they go out as ProductState.Event values through
 * makeTransition. bind stores the view, installs the recycler adapter, then fills values and tabs.
 * When the diff reports a different productId, bindPartially refreshes only the value list, SKU
 * and price.
 */
package sa.galretro.mobile.ui.product.gift

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.ui.product.GiftCardDescriptionAdapter
import sa.galretro.mobile.ui.product.SelectableDisplayableItem
import sa.galretro.mobile.ui.product.SelectionMethod
import sa.galretro.mobile.ui.view.SacoButton

class GiftCardPageDisplayableItem(
    private val context: Context,
    private val state: ProductState,
    private val makeTransition: (ProductState.Event) -> Unit
) : DisplayableItem {

    /**
     * The card whose itemId equals state.productId, computed once per instance; null when no card
     * matches, which leaves the price text empty.
     */
    val product: Product? by lazy {
        state.giftCards.firstOrNull { it.itemId == state.productId }
    }

    override val viewType: ViewType
        get() = ViewType.GiftCardPage

    /**
     * Any two pages count as the same row, so a new state updates this row in place instead of
     * replacing it.
     */
    override fun isSameItem(other: DisplayableItem) = other is GiftCardPageDisplayableItem

    override fun isSameContent(other: DisplayableItem): Boolean =
        other is GiftCardPageDisplayableItem && other.state.productId == state.productId

    /**
     * Only a productId change yields a payload, e.g. moving the selection from one card to another
     * gives [ValueChange]; otherwise null.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is GiftCardPageDisplayableItem) return null

        return if (newItem.state.productId != state.productId) {
            listOf(ChangePayload.ValueChange)
        } else null
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        // Each payload is expected to be a ChangePayload produced by getChangePayload.
        payload.forEach { changePayload ->

            when (changePayload as ChangePayload) {

                // payload for selected/deselected card variant
                ChangePayload.ValueChange -> {
                    selectGiftCardValue(view)
                }
            }
        }
    }

    /**
     * Set in bind; setupDescriptionsTabLayout reads it, so that method must not run before bind.
     */
    private lateinit var view: View

    override fun bind(view: View) {
        this.view = view
        super.bind(view)

        // selectGiftCardValue casts this adapter to DelegateAdapter, so it has to be installed
        // before that call below.
        view.findViewById<RecyclerView>(R.id.gift_card_value_recycler)?.adapter = DelegateAdapter()

        view.findViewById<SacoButton>(R.id.gift_card_buy_button)?.setOnClickListener {
            makeTransition(ProductState.Event.AddToCartClicked)
        }

        view.findViewById<TextView>(R.id.gift_card_check_balance)?.setOnClickListener {
            makeTransition(ProductState.Event.TappedGiftCardCheckBalance)
        }

        selectGiftCardValue(view)

        setupDescriptionsTabLayout()
    }

    /* **********************************************************************************************
     *                                 TAB LAYOUT
     * ********************************************************************************************* */
    private fun setupDescriptionsTabLayout() {
        // Pager positions 0 to 2 hold description, benefits and terms, each with its list tags
        // turned into bullet text.
        val descriptions = hashMapOf(
            0 to parseBulletpoints(state.giftCardDescription),
            1 to parseBulletpoints(state.giftCardBenefits),
            2 to parseBulletpoints(state.giftCardTermsConditions)
        )

        view.findViewById<ViewPager2>(R.id.gift_card_descriptions_viewPager)?.adapter =
            GiftCardDescriptionAdapter(descriptions)

        TabLayoutMediator(
            view.findViewById<TabLayout>(R.id.gift_card_descriptions_tabLayout),
            view.findViewById<ViewPager2>(R.id.gift_card_descriptions_viewPager)
        ) { tab, position ->
            val tabLabelResId = when (position) {
                0 -> R.string.product_description_label
                1 -> R.string.product_specifications_label
                else -> R.string.more_termsAndConditions
            }
            tab.text = view.context.getString(tabLabelResId)
        }.attach()
    }

    private fun selectGiftCardValue(view: View) {
        val values = ArrayList<SelectableDisplayableItem>()
        // One chip per card, in state.giftCards order, with only the card matching productId
        // selected. A tapped chip is mapped back by title to the first card with that title, so
        // cards with equal formatted prices resolve to the first one.
        state.giftCards.forEach { product ->
            values.add(
                SelectableDisplayableItem(
                    selectionMethod = SelectionMethod.FullSelection,
                    title = toGiftCardTitle(product.price),
                    titleRequiresCapitals = true,
                    isEnabled = true,
                    isSelected = product.itemId == state.productId
                ) { title ->
                    state.giftCards.firstOrNull { toGiftCardTitle(it.price) == title }
                        ?.let { chosenProduct ->
                            makeTransition(ProductState.Event.SelectedGiftCard(chosenProduct))
                        }
                })
        }

        (view.findViewById<RecyclerView>(R.id.gift_card_value_recycler)?.adapter as DelegateAdapter)
            .updateItems(values)

        // set SKU
        view.findViewById<TextView>(R.id.gift_card_product_id)?.text =
            view.context.getString(R.string.product_sku_label, state.productId)

        // set formatted price of selected value/price point
        view.findViewById<TextView>(R.id.gift_card_price)?.text = product?.price
    }

    /* **********************************************************************************************
     *                                 HELPER
     * ********************************************************************************************* */
    private fun parseBulletpoints(text: String): String {
        // For example, "<ul><li>A</li><li>B</li></ul>" becomes "•\t\tA\n•\t\tB\n"; any other tags
        // are left unchanged.
        return text.replace("<li>", "\u2022\t\t")
            .replace("</li>", "\n")
            .replace("<ul>", "")
            .replace("</ul>", "")
    }

    /**
     * Drops all spaces and every ".00", e.g. "1 000.00" becomes "1000"; chip titles and the click
     * lookup both depend on it.
     */
    private fun toGiftCardTitle(priceList: String): String =
        priceList.replace(" ", "").replace(".00", "")

    /**
     * The only partial-update kind: a different selected card.
     */
    private enum class ChangePayload {
        ValueChange
    }
}
