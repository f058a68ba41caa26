/*
 * Builds a serializable registration request body from a user profile, with status defaulting to
 * ACTIVE.
 */
package sa.galretro.mobile.mpp.more.rewards

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.more.profile.UserProfile

@Serializable
data class RegisterAnnexBody(
    val id: String,
    val email: String,
    val name: String,
    val surname: String,
    val status: String = "ACTIVE",
    val optInStatus: String
) {
    /**
     * Copies profile fields across as they are; a first-time registration sends optInStatus NO,
     * any later one sends YES.
     */
    constructor(userProfile: UserProfile, isFirstTimeRegistration: Boolean) : this(
        id = userProfile.customerId,
        email = userProfile.email,
        name = userProfile.name,
        surname = userProfile.surname,
        optInStatus = if (isFirstTimeRegistration) "NO" else "YES"
    )
}
