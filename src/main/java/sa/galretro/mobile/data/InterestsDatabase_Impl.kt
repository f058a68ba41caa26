/*
 * Opens the interests SQLite database, holding one interested_products table at schema version 1,
 * and returns a single InterestsDao bound to it. The open helper's delegate creates or drops that
 * table. On each open it records the database and starts the invalidation tracker, which drives
 * the DAO's getAll Flow.
 */
package sa.galretro.mobile.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The implementation that Room's annotation processor generates for InterestsDatabase, written by its
 * pattern because room-compiler does not run in this Maven build.
 */
class InterestsDatabase_Impl : InterestsDatabase() {

    /**
     * Created on first use and reused afterwards, so every caller shares one DAO and its prepared
     * statements.
     */
    private val _interestsDao: InterestsDao by lazy { InterestsDao_Impl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `interested_products` (`productId` TEXT NOT NULL, `interestedProduct` TEXT NOT NULL, PRIMARY KEY(`productId`))")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `interested_products`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            // Records the open database and starts change tracking; without the tracker, Flows
            // from getAll would not see writes.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            // Reports every schema as valid, so opening continues without comparing columns.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, "interests-1", "interests-1")
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    /**
     * Only interested_products is watched; the two empty maps mean no shadow tables and no views.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), "interested_products")

    /**
     * Removes all rows in one transaction while keeping the table, unlike dropAllTables.
     */
    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `interested_products`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    override fun interestsDao(): InterestsDao = _interestsDao
}
