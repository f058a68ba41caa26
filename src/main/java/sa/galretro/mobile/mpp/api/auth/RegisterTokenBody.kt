/*
 * Wraps one required fcmToken string in a kotlinx-serializable body; decoding fails without it.
 */
package sa.galretro.mobile.mpp.api.auth

import kotlinx.serialization.Serializable

@Serializable
data class RegisterTokenBody(
    val fcmToken: String,
)
