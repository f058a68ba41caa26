/*
 * Carries one serialized page of loyalty activities plus paging totals.
 */
package more.loyalty.activity

import kotlinx.serialization.Serializable

/**
 * Missing keys decode as defaults: no activities, page 1 of 1, count 0.
 */
@Serializable
data class LoyaltyActivityResponse(
    val activityDetail: List<LoyaltyActivity> = emptyList(),
    val pages: Int = 1,
    val currentPage: Int = 1,
    val totalActivityCount: Int = 0
)
