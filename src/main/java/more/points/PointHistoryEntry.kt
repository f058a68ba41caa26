/*
 * Serializable points-history row: two text fields plus a Plus or Minus balance marker.
 */
package more.points

import kotlinx.serialization.Serializable

@Serializable
data class PointHistoryEntry(
    val title: String,
    val subtitle: String,
    val balance: PointsBalance
) {
    enum class PointsBalance {
        Plus, Minus
    }
}
