/*
 * Serializable review with an integer rating, a name, a message and a Long date.
 */
package product.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductReview(val rating:Int,val name:String,val message:String,val date:Long)
