/*
 * Serializable bundle item; its price stays text, and missing images decode as an empty list.
 */
package product.model

import home.model.Link
import kotlinx.serialization.Serializable

@Serializable
data class BundleProduct(
    val images : List<String> = emptyList(),
    val itemId : String,
    val link: Link,
    val price : String,
    val title : String
)
