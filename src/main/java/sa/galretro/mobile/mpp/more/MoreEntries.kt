/*
 * Serializable holder for an optional orders count, null when absent.
 */
package sa.galretro.mobile.mpp.more

import kotlinx.serialization.Serializable

@Serializable
data class MoreEntries(
    val orders: Int? = null
)
