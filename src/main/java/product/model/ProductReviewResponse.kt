package product.model

import kotlinx.serialization.Serializable

/**
 * Wrapper for a list of product reviews.
 */
@Serializable
data class ProductReviewResponse(
    val reviews: List<ProductReview> = emptyList()
)
