/*
 * Serializable body for a reset: a token and the new password entered twice.
 */
package reset

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(val token: String, val password: String, val confirmPassword: String)
