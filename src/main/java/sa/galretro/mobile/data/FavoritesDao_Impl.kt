/*
 * Each favorites row holds a product id and the product encoded as JSON by Converters. get,
 * insert, remove and clear each run once through CoroutinesRoom.execute, with writes inside an
 * explicit transaction. getAll instead returns a Flow that runs its query again whenever the
 * products table changes. One Converters object and three reusable statements belong to each DAO
 * and are shared by all its calls.
 */
package sa.galretro.mobile.data

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The implementation that Room's annotation processor generates for FavoritesDao, written by its
 * pattern because room-compiler does not run in this Maven build. Values go in as bound
 * parameters.
 */
class FavoritesDao_Impl(private val __db: RoomDatabase) : FavoritesDao {

    private val __converters = Converters()

    /**
     * OR REPLACE makes a second insert with an existing productId overwrite that row instead of
     * failing on the primary key.
     */
    private val __insertionAdapter = object : EntityInsertionAdapter<DbProduct>(__db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `products` (`productId`,`product`) VALUES (?,?)"

        // Placeholders are numbered from 1, in the order of the column list above.
        override fun bind(statement: SupportSQLiteStatement, entity: DbProduct) {
            statement.bindString(1, entity.productId)
            statement.bindString(2, __converters.fromProduct(entity.product))
        }
    }

    /**
     * Compiled once and reused; every acquire must be paired with a release, which remove does in
     * its finally block.
     */
    private val __preparedStmtOfRemove = object : SharedSQLiteStatement(__db) {
        override fun createQuery() = "DELETE FROM products WHERE productId = ?"
    }

    private val __preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
        override fun createQuery() = "DELETE FROM products"
    }

    /**
     * Reads column 0 as the id and column 1 as the product, matching the SELECT order in get and
     * getAll; a query with no rows gives an empty list. The cursor is closed in finally even when
     * a row fails to decode.
     */
    private fun read(statement: RoomSQLiteQuery): List<DbProduct> {
        val cursor = query(__db, statement, false, null)
        try {
            val result = ArrayList<DbProduct>(cursor.count)
            while (cursor.moveToNext()) {
                result += DbProduct(cursor.getString(0), __converters.toProduct(cursor.getString(1)))
            }
            return result
        } finally {
            cursor.close()
        }
    }

    override suspend fun get(productId: String): DbProduct? {
        val statement = RoomSQLiteQuery.acquire("SELECT productId, product FROM products WHERE productId = ?", 1)
        statement.bindString(1, productId)
        // false runs the read without a transaction, and the query object is released in finally
        // after the read. Since productId is the primary key, at most one row matches, and no
        // match gives null.
        return CoroutinesRoom.execute(__db, false, Callable {
            try {
                read(statement).firstOrNull()
            } finally {
                statement.release()
            }
        })
    }

    override fun getAll(): Flow<List<DbProduct>> {
        val statement = RoomSQLiteQuery.acquire("SELECT productId, product FROM products", 0)
        // The table name tells Room which writes should make the Flow read again.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("products"), Callable { read(statement) })
    }

    override suspend fun insert(item: DbProduct) {
        // true puts the work on Room's transaction executor. The row is committed only if insert
        // returns without throwing, because setTransactionSuccessful is skipped otherwise.
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapter.insert(item)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun remove(productId: String) {
        CoroutinesRoom.execute(__db, true, Callable {
            val statement = __preparedStmtOfRemove.acquire()
            statement.bindString(1, productId)
            __db.beginTransaction()
            try {
                // Removing an id that has no row deletes nothing and is not an error.
                statement.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __preparedStmtOfRemove.release(statement)
            }
        })
    }

    override suspend fun clear() {
        CoroutinesRoom.execute(__db, true, Callable {
            val statement = __preparedStmtOfClear.acquire()
            __db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __preparedStmtOfClear.release(statement)
            }
        })
    }
}
