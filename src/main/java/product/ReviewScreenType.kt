/*
 * Selects whether a received product id fetches reviews or resets the form.
 */
package product

enum class ReviewScreenType {
    Reviews,
    AddReview
}
