/*
 * Builds one Room database per process on the application context. It holds only XenoEvent rows
 * and reads and writes both enum columns through their converters. Double-checked locking on the
 * companion keeps concurrent first calls from building two instances.
 */
package com.ralnotec.sdk.storage.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [XenoEvent::class],
    version = 1,
    exportSchema = true
)
@TypeConverters(EventStatusConverter::class, EventTypeConverter::class)
abstract class XenoDatabase : RoomDatabase() {
    abstract fun eventDao(): EventsDao

    companion object {
        private const val DATABASE_NAME = "xeno_events_db_001"
        @Volatile private var INSTANCE: XenoDatabase? = null

        fun getInstance(context: Context): XenoDatabase =
            INSTANCE ?: synchronized(this) {
                // If the version changes and no migration is given, the table is dropped and
                // recreated, and any stored events are lost.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    XenoDatabase::class.java,
                    DATABASE_NAME
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
