/*
 * Holds an id and name pair that kotlinx.serialization can encode and decode.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.serialization.Serializable

@Serializable
data class SortOption(
    val id: String,
    val name: String
)
