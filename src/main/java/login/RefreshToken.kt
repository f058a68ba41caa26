/*
 * A serializable request body that carries a single refreshToken string.
 */
package login

import kotlinx.serialization.Serializable

@Serializable
data class RefreshToken(val refreshToken: String)
