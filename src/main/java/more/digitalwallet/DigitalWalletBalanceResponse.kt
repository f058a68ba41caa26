/*
 * Holds a digital wallet balance for kotlinx serialization, typed as a String.
 */
package more.digitalwallet

import kotlinx.serialization.Serializable

@Serializable
data class DigitalWalletBalanceResponse(
    val digitalWalletBalance: String
)
