/*
 * Serializable body carrying one required string id; kotlinx decoding fails when id is missing.
 */
package sa.galretro.mobile.mpp.api

import kotlinx.serialization.Serializable

@Serializable
data class IdBody(
    val id: String
)
