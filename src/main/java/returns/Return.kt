package returns

import kotlinx.serialization.Serializable

/**
 * One return of the user: its order number, RMA number, date (epoch millis) and status.
 */
@Serializable
data class Return(
    val id: String,
    val rma: String,
    val date: Long,
    val returnStatus: Status = Status.Unknown
) {
    @Serializable
    enum class Status {
        InProgress, Completed, Canceled, PaymentReversalFailed, TaxReversalFailed, Unknown
    }
}
