/*
 * Room calls these four methods to turn entity values into text columns and back, using the shared
 * Json.instance and each type's serializer.
 */
package sa.galretro.mobile.data

import androidx.room.TypeConverter
import sa.galretro.mobile.mpp.api.Json
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct

/**
 * Stores the Product and InterestedProduct columns as their JSON text.
 */
class Converters {
    @TypeConverter
    fun fromProduct(product: Product): String = Json.instance.encodeToString(Product.serializer(), product)

    @TypeConverter
    fun toProduct(value: String): Product = Json.instance.decodeFromString(Product.serializer(), value)

    @TypeConverter
    fun fromInterestedProduct(product: InterestedProduct): String =
        Json.instance.encodeToString(InterestedProduct.serializer(), product)

    @TypeConverter
    fun toInterestedProduct(value: String): InterestedProduct =
        Json.instance.decodeFromString(InterestedProduct.serializer(), value)
}
