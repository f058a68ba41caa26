/*
 * Renders a card that hosts a nested list of child items, with its look picked by kind. It can
 * also show a search field and a second list that holds only an empty-result row. bind styles the
 * card, installs or reuses a DelegateAdapter on each inner RecyclerView, and wires the search box.
 * getChangePayload returns Unit when only the item list changed, and the outer adapter then calls
 * bindPartially, which just pushes the new lists into the adapters bind created. Because of that,
 * bind must run on a view before bindPartially does.
 */
package sa.galretro.mobile.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.cart.CartDiscountDisplayableItem
import sa.galretro.mobile.ui.cart.CartMeritDisplayableItem
import sa.galretro.mobile.ui.cart.DeliveryMethodDisplayableItem
import sa.galretro.mobile.ui.cart.InstallmentDisplayableItem
import sa.galretro.mobile.ui.cart.SearchEmptyDisplayableItem
import sa.galretro.mobile.ui.cart.TamaraDisplayableItem
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardDisplayableItem
import sa.galretro.mobile.ui.orders.OrderConsignmentsDisplayableItem
import sa.galretro.mobile.ui.orders.OrderPriceDisplayableItem
import sa.galretro.mobile.ui.view.SacoSearchEditText
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.extensions.addDecoration
import sa.galretro.mobile.utils.extensions.dpToPx

/**
 * kind is compared with Class objects of child item types and with other cards' kind, so it acts
 * as both style key and row identity.
 */
class CardsDisplayableItem(
    private val items: List<DisplayableItem>,
    private val kind : Any? = null,
    private val decorationType: DecorationType = DecorationType.SkipLastNoMargins,
    private val showSearch: Boolean = false,
    private val typedSearchText: ((String) -> Unit)? = null,
    private val lastSearchQuery: String? = null
): DisplayableItem {

    override val viewType: ViewType get() = ViewType.Cards

    override fun bind(view: View) {
        super.bind(view)

        // Card margins, elevation and radius depend on the kind of items shown
        when (kind) {
            // A kind matching no branch leaves the card's margins, elevation and radius as the
            // view currently has them.
            DeliveryMethodDisplayableItem::class.java, CartMeritDisplayableItem::class.java,
            CartDiscountDisplayableItem::class.java, PaymentCardDisplayableItem::class.java,
            InstallmentDisplayableItem::class.java, TamaraDisplayableItem::class.java -> {
                view.findViewById<CardView>(R.id.cards_cardView)?.let { card ->
                    card.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // These kinds get 10dp side margins, no vertical margin, no elevation and
                        // 10dp corners.
                        updateMarginsRelative(10.dpToPx.toInt(), 0, 10.dpToPx.toInt(), 0)
                    }
                    card.cardElevation = 0f
                    card.radius = 10.dpToPx
                }
            }
            OrderPriceDisplayableItem::class.java -> {
                view.findViewById<CardView>(R.id.cards_cardView)?.let { card ->
                    card.cardElevation = 2f
                    card.radius = 10.dpToPx
                }
            }
            OrderConsignmentsDisplayableItem::class.java -> {
                view.findViewById<CardView>(R.id.cards_cardView)?.let { card ->
                    card.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        updateMarginsRelative(10.dpToPx.toInt(), 10.dpToPx.toInt(), 10.dpToPx.toInt(), 5.dpToPx.toInt())
                    }
                    card.cardElevation = 2f
                    card.radius = 10.dpToPx
                }
            }
        }

            // An existing adapter is kept on rebind, so only the first bind of a view creates one
            // and later binds reuse it with its current list.
            view.findViewById<RecyclerView>(R.id.cards_recycler)?.adapter =
            view.findViewById<RecyclerView>(R.id.cards_recycler)?.adapter ?: DelegateAdapter()
        view.findViewById<RecyclerView>(R.id.cards_recycler)?.addDecoration(decorationType)

        (view.findViewById<RecyclerView>(R.id.cards_recycler)?.adapter as DelegateAdapter).updateItems(items)

        // This layout is accessed without a null check, so the bound view must contain it.
        view.findViewById<RelativeLayout>(R.id.cart_store_search_layout).visibility =
            if (showSearch) View.VISIBLE else View.GONE

        if (showSearch) {
            val rvOuter = view.findViewById<RecyclerView>(R.id.cards_outer_recycler)
            // The outer list only holds the empty-search row that bind and bindPartially fill.
            val rvOuterAdapter = view.findViewById<RecyclerView>(R.id.cards_outer_recycler)?.adapter ?: DelegateAdapter()
            // As with the inner list, the outer adapter is created once per view and reused
            // afterwards.
            rvOuter.adapter = rvOuterAdapter
            (rvOuterAdapter as DelegateAdapter).updateItems(
                if (items.isEmpty()) listOf(SearchEmptyDisplayableItem()) else listOf()
            )

            val searchText = view.findViewById<SacoSearchEditText>(R.id.cart_store_search_edit_text)
            // Restores the previous query so a rebound or recycled card shows the text that was
            // typed before.
            lastSearchQuery?.apply {
                searchText.text = this
            }
            searchText.doOnTextChanged { text ->
                typedSearchText?.let {
                    it(text)
                }
            }
        }

    }

    /**
     * Only the two lists are refreshed, leaving card styling, decoration and search text as bind
     * left them; both casts fail if bind never installed DelegateAdapters.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        val rvAdapter = view.findViewById<RecyclerView>(R.id.cards_recycler)?.adapter as DelegateAdapter
        rvAdapter.updateItems(items)

        if (showSearch) {
            val emptyAdapter = view.findViewById<RecyclerView>(R.id.cards_outer_recycler)?.adapter as DelegateAdapter
            // Keeps the empty-result row in step with the new list, e.g. filtering to zero items
            // shows it and any non-empty result removes it.
            if (items.isEmpty()) {
                emptyAdapter.updateItems(listOf(SearchEmptyDisplayableItem()))
            } else {
                emptyAdapter.updateItems(listOf())
            }
        }
    }

    /**
     * Cards with equal kind count as the same row, so a new list for the same kind updates that
     * row instead of replacing it.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        when (other) {
            is CardsDisplayableItem -> {
                other.kind == kind
            }
            else -> false
        }

    override fun isSameContent(other: DisplayableItem): Boolean =
        when (other) {
            is CardsDisplayableItem -> {
                // lastSearchQuery and typedSearchText are left out, so a changed query or callback
                // alone never triggers a rebind.
                other.kind == kind && other.items == items && other.decorationType == decorationType
                        && other.showSearch == showSearch
            }
            else -> false
        }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return when (newItem) {
            is CardsDisplayableItem -> {
                // Unit selects a partial bind, e.g. a list going from two items to three with the
                // same kind and showSearch; any other difference returns null and the full bind
                // runs.
                if (newItem.items != items && newItem.kind == kind && newItem.showSearch == showSearch)
                    Unit
                else null
            }
            else -> null
        }
    }
}
