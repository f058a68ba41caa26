/*
 * Serializable minimum and maximum price, each nullable and defaulting to null.
 */
package category

import kotlinx.serialization.Serializable

@Serializable
data class PriceRange(
    val minPrice: Int? = null,
    val maxPrice: Int? = null
)
