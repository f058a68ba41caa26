/*
 * Serializable request body whose only field is an id string.
 */
package more.favorites

import kotlinx.serialization.Serializable

@Serializable
data class AddFavoriteRequestBody(
    val id: String
)
