/*
 * Pairs each info-screen case with its InfoViewDetails and a toolbar back-button flag; cases that
 * take arguments pass them straight into the matching InfoViewDetails.
 */
package sa.galretro.mobile.ui.info

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.OrderDetails

@Serializable
sealed class InfoType(val infoViewDetails: InfoViewDetails, val toolbarBackVisible: Boolean) :
    java.io.Serializable {
    object ChangePassword : InfoType(InfoViewDetails.ChangedPassword, false)

    /**
     * The constructor value is private, so callers read it only through infoViewDetails.
     */
    data class ResetPassword(private val subtitleText: String) :
        InfoType(InfoViewDetails.ResetPassword(subtitleText), false)

    object PaymentCardAdded : InfoType(InfoViewDetails.PaymentCardAdded, false)

    @Serializable
    data class PaymentSucceeded(
        @Polymorphic private val subtitleText: CharSequence,
        private val boldSubtitlePart: String,
        private val orderDetails: OrderDetails
    ) : InfoType(
        InfoViewDetails.PaymentSucceeded(subtitleText, boldSubtitlePart, orderDetails), false,
    )

    object CartChangedError : InfoType(InfoViewDetails.CartChanged, false)

    object PaymentFailed : InfoType(InfoViewDetails.PaymentFailed, false)

    data class ReviewSent(private val productId: String) :
        InfoType(InfoViewDetails.ReviewSent(productId), false)

    object ContactUsMessageSent : InfoType(InfoViewDetails.ContactUsMessageSent, false)

    object NetworkError : InfoType(InfoViewDetails.FailedToLoad, false)

    object MaintenanceMode : InfoType(InfoViewDetails.MaintenanceMode, false)
}
