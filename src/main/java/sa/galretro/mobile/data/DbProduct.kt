/*
 * Room row in products: one Product keyed by its productId string.
 */
package sa.galretro.mobile.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import sa.galretro.mobile.mpp.home.model.Product

@Entity(tableName = "products")
data class DbProduct (
    @PrimaryKey
    var productId: String,
    var product: Product
)
