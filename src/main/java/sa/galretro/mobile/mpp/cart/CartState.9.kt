/*
 * Models the cart screen's state as a State over itself and its Event type. The sealed CartItem
 * rows describe each list entry: titles, subtitles, spacers, discount rows and a digital-wallet
 * row.
 */
package sa.galretro.mobile.mpp.cart

import cart.DiscountCode
import sa.galretro.mobile.mpp.State

class CartState : State<CartState, CartState.Event> {

    private val meritCards: List<MeritCard>

    private val isSendingQitafOtp: Boolean

    sealed class CartCardSubtitle {
        object PaymentSubtitle : CartCardSubtitle()
        object ChooseDeliveryMethod : CartCardSubtitle()
        object BuyAllTogether : CartCardSubtitle()
    }

    sealed class CartItem {
        data class Title(val title: CartCardTitle) : CartItem()

        /**
         * When no type is passed, the subtitle renders with CartSubtitleType.Big.
         */
        data class SubTitle(
            val subtitle: CartCardSubtitle,
            val type: CartSubtitleType = CartSubtitleType.Big,
        ) : CartItem()

        data class Spacer(val space: Int = 0) : CartItem()

        // region Local Discounts (Merit, Qitaf and Gift Card)
        data class Qitaf(
            val qitafPoints: DiscountCode? = null,
            val isLoadingQitaf: Boolean,
            val isSendingQitafOtp: Boolean,
            val isOtpNumberSent: Boolean,
        ) : CartItem()

        /**
         * The isLoading flag covers the whole Merit row, while each MeritCard keeps its own
         * isLoading.
         */
        data class Merit(val meritCards: List<MeritCard>, val isLoading: Boolean) : CartItem()

        data class GiftCard(val giftCard: DiscountCode? = null, val isLoadingGiftCard: Boolean) : CartItem()

        // endregion

        data class DigitalWallet(
            val isApplying: Boolean,
            val isChecked: Boolean,
            val availableBalance: String,
            val remainingCartAmount: String?
        ) : CartItem()
    }

    enum class CartSubtitleType {
        Big, Small
    }

    /**
     * These properties are var, so a card can change in place. Because data-class equality uses
     * them, a changed card stops equaling its earlier copy.
     */
    data class MeritCard(
        val index: Int,
        var isLoading: Boolean = false,
        var meritCard: DiscountCode? = null,
        var isApplied: Boolean = false,
    )

}
