/*
 * Process-wide Room database holding the products table in favorites.db, built lazily with
 * double-checked locking in getInstance and exposing FavoritesDao.
 */
package sa.galretro.mobile.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [DbProduct::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(
    Converters::class
)
abstract class FavoritesDatabase : RoomDatabase() {

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile private var instance: FavoritesDatabase? = null
        fun getInstance (context: Context): FavoritesDatabase {
            if (instance == null) {
                synchronized(FavoritesDatabase::class) {
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        FavoritesDatabase::class.java,
                        "favorites.db"
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return instance!!
        }

        /**
         * Only forgets the cached reference; the next getInstance builds a fresh database object.
         */
        fun destroyInstance() {
            instance = null
        }

    }

    abstract fun favoritesDao(): FavoritesDao
}
