/*
 * Serializable group of three required strings, title, message and buttonTitle, with no defaults.
 */
package sa.galretro.mobile.mpp.api.config

import kotlinx.serialization.Serializable

@Serializable
data class UpdateInfo(
    val title: String,
    val message: String,
    val buttonTitle: String,
)
