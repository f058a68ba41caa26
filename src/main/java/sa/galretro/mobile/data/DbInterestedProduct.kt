/*
 * Room row in interested_products, keyed by productId, holding one InterestedProduct as a
 * converted column.
 */
package sa.galretro.mobile.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.galretro.mobile.mpp.more.interests.InterestedProduct

@Entity(tableName = "interested_products")
data class DbInterestedProduct (
    @PrimaryKey
    var productId: String,
    var interestedProduct: InterestedProduct
)
