/*
 * Serializable payload holding an optional banner list and a required list of point history
 * entries.
 */
package sa.galretro.mobile.mpp.more.points

import kotlinx.serialization.Serializable
import more.points.PointHistoryEntry
import sa.galretro.mobile.mpp.home.model.BannerItem

@Serializable
data class PointsResponse(
    val banner: List<BannerItem>?,
    val points: List<PointHistoryEntry>
)
