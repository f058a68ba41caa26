/*
 * Serializable phone number sent by SendQitafOtp, before SentQitafOtp is reported.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class SetQitafPhoneBody(val phoneNumber: String)
