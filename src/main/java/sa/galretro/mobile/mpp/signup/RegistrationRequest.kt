/*
 * Serializable sign-up details with no defaults, so every field must be present when decoding.
 */
package sa.galretro.mobile.mpp.signup

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationRequest(
    val name: String,
    val password: String,
    val surname: String,
    val email: String,
    val phone: String,
    val title: String
)
