/*
 * Serializable response whose isMandatory flag is required; updateInfo may be missing and then
 * decodes as null.
 */
package sa.galretro.mobile.mpp.api.config

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateResponse(
    val isMandatory: Boolean,
    val updateInfo: UpdateInfo? = null,
)
