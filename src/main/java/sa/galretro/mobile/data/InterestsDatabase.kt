/*
 * Lazily built, process-wide Room database for interested_products in interests.db, using
 * double-checked locking on the class monitor and exposing InterestsDao.
 */
package sa.galretro.mobile.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [DbInterestedProduct::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(
    Converters::class
)
abstract class InterestsDatabase : RoomDatabase() {

    abstract fun interestsDao(): InterestsDao

    companion object {
        @Volatile
        private var instance: InterestsDatabase? = null
        fun getInstance (context: Context): InterestsDatabase {
            if (instance == null) {
                synchronized(InterestsDatabase::class) {
                    // Built without a destructive-migration fallback, so raising version without a
                    // Migration makes Room fail on open rather than wipe stored interests.
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        InterestsDatabase::class.java,
                        "interests.db"
                    ).build()
                }
            }
            return instance!!
        }
    }
}
