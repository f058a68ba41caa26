/*
 * Serializable phone number, OTP and integer amount that ApplyQitaf sends.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class QitafBody(val phoneNumber: String, val otp: String, val amount: Int)
