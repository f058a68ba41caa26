/*
 * Opens the favourites database by hand in the form Room generates: createOpenHelper wraps a
 * RoomOpenHelper delegate that creates the single products table and sets up the invalidation
 * tracker on each open, and the configuration's helper factory opens the file under the configured
 * name. clearAllTables empties that table in a transaction, and favoritesDao hands out one lazily
 * built DAO.
 */
package sa.galretro.mobile.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The implementation that Room's annotation processor generates for FavoritesDatabase, written by its
 * pattern because room-compiler does not run in this Maven build.
 */
class FavoritesDatabase_Impl : FavoritesDatabase() {

    /**
     * Built on first use, then shared, so every favoritesDao call returns the same instance.
     */
    private val _favoritesDao: FavoritesDao by lazy { FavoritesDao_Impl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `products` (`productId` TEXT NOT NULL, `product` TEXT NOT NULL, PRIMARY KEY(`productId`))")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `products`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            // Any schema found on open is accepted as valid.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, "favorites-1", "favorites-1")
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    /**
     * Only the products table is watched; the empty maps declare no shadow tables or views.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), "products")

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `products`")
            // If the delete throws, this line is skipped and endTransaction rolls the delete back.
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    override fun favoritesDao(): FavoritesDao = _favoritesDao
}
