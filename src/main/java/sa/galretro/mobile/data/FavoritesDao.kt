/*
 * Room data access for the products table: lookup by id, a Flow that re-emits the whole table on
 * every change, insert, delete by id and full wipe.
 */
package sa.galretro.mobile.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoritesDao {

    @Query("SELECT * FROM products WHERE productId = :productId")
    suspend fun get(productId: String): DbProduct?

    @Query("SELECT * FROM products")
    fun getAll(): Flow<List<DbProduct>>

    /**
     * REPLACE turns insert into an upsert, so an existing productId row is overwritten instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: DbProduct)

    @Query("DELETE FROM products WHERE productId = :productId")
    suspend fun remove(productId: String)

    @Query("DELETE FROM products")
    suspend fun clear()
}
