/*
 * Serializable login payload; only username is required, other fields default to null.
 */
package sa.galretro.mobile.mpp.login

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String? = null,
    val grant_type: Boolean? = null,
    val isGuest: Boolean? = null
)
