/*
 * Serializable cart entry update, whose quantity CartViewModel compares with the returned amount.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProductBody(
    val itemId: String,
    val entryNumber: Int,
    val quantity: Int,
    val color: String?,
    val size: String?
)
