package sa.galretro.mobile.mpp.more

import sa.galretro.mobile.mpp.more.profile.UserProfile
import home.model.Link
import kotlinx.serialization.Serializable

/**
 * Data model for the More page.
 */
@Serializable
data class MorePageData(
    val user: UserProfile? = null,

    val entries: MoreEntries? = null,

    // ── Menu items ───────────────────────────────────────────────────────────
    val aboutUs: Link,
    val supportChat: Link,
    val newsAndPromos: Link,
    val termsAndConditions: Link? = null,
    val privacyPolicy: Link? = null,
    val contactUs: Link? = null,

    /** Whether notification settings are available (default false). */
    val hasNotificationSettings: Boolean = false,

    // ── App info ─────────────────────────────────────────────────────────────
    val callUs: String? = null,
    val investorsApp: Link? = null
)
