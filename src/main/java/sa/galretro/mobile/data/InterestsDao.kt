/*
 * Room data access for interested_products, mirroring FavoritesDao: lookup by id, a Flow
 * re-emitting all rows on each table change, delete by id and wipe.
 */
package sa.galretro.mobile.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface InterestsDao {

    @Query("SELECT * FROM interested_products WHERE productId = :productId")
    suspend fun get(productId: String): DbInterestedProduct?

    @Query("SELECT * FROM interested_products")
    fun getAll(): Flow<List<DbInterestedProduct>>

    /**
     * Inserting an existing productId replaces that row rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: DbInterestedProduct)

    @Query("DELETE FROM interested_products WHERE productId = :productId")
    suspend fun remove(productId: String)

    @Query("DELETE FROM interested_products")
    suspend fun clear()
}
