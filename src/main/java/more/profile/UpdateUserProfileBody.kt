/*
 * Serializable name, surname and email strings; none has a default, so decoding requires all
 * three.
 */
package more.profile

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUserProfileBody(
    val name: String,
    val surname: String,
    val email: String
)
