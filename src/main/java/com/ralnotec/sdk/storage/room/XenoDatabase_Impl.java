/*
 * Builds the SQLite side of XenoDatabase: createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, opens and checks the single xeno_events table at schema version 1, then hands
 * the configuration to the helper factory from the builder. The invalidation tracker watches that
 * table, clearAllTables empties it, and eventDao lazily creates one shared EventsDao_Impl. No type
 * converters, auto-migrations or migration specs are declared.
 */
package com.ralnotec.sdk.storage.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form Room's annotation processor (room-compiler 2.6.1) generates for
 * XenoDatabase, as that processor does not run in this Maven build.
 */
public final class XenoDatabase_Impl extends XenoDatabase {
  private volatile EventsDao _eventsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 1 is the schema version Room compares with the stored one on open to decide on a migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags must stay equal to those in onValidateSchema, or
        // opening a database created here fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `xeno_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customer_id` INTEGER NOT NULL, `ref_name` TEXT NOT NULL, `data` TEXT NOT NULL, `attempt_count` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `event_status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash; on later opens Room compares it with the hashes
        // passed below and refuses a mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3b0c1a2d4e5f60718293a4b5c6d7e8f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when Room discards the data for a destructive migration; callbacks are told after
        // the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `xeno_events`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker prepared before any registered callback
        // sees the opened database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected schema: id has primary key position 1, every other column 0, and no column has
        // a default value.
        final HashMap<String, TableInfo.Column> _columnsXenoEvents = new HashMap<String, TableInfo.Column>(8);
        _columnsXenoEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXenoEvents.put("customer_id", new TableInfo.Column("customer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXenoEvents.put("ref_name", new TableInfo.Column("ref_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXenoEvents.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXenoEvents.put("attempt_count", new TableInfo.Column("attempt_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXenoEvents.put("event_type", new TableInfo.Column("event_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXenoEvents.put("event_status", new TableInfo.Column("event_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXenoEvents.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoXenoEvents = new TableInfo("xeno_events", _columnsXenoEvents, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table as it is on disk; any difference in columns, foreign keys or indices
        // makes equals fail.
        final TableInfo _existingXenoEvents = TableInfo.read(db, "xeno_events");
        // A false result makes Room refuse to open the database, with this message showing the
        // expected and the found table.
        if (!_infoXenoEvents.equals(_existingXenoEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "xeno_events(com.ralnotec.sdk.storage.room.XenoEvent).\n"
                  + " Expected:\n" + _infoXenoEvents + "\n"
                  + " Found:\n" + _existingXenoEvents);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f3b0c1a2d4e5f60718293a4b5c6d7e8f", "9e8d7c6b5a4f3e2d1c0b9a8f7e6d5c4b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to the listed table notify observers; the empty maps mean no shadow tables and no
    // views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "xeno_events");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `xeno_events`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing the write-ahead log after the delete, then VACUUM, compacts the file; VACUUM
      // runs only outside a transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its empty list, so the builder needs no type converter instances.
    _typeConvertersMap.put(EventsDao.class, EventsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public EventsDao eventDao() {
    // Double-checked: the volatile field lets the fast path skip the lock, and the second check
    // inside the lock keeps concurrent first calls to one instance.
    if (_eventsDao != null) {
      return _eventsDao;
    } else {
      synchronized(this) {
        if(_eventsDao == null) {
          _eventsDao = new EventsDao_Impl(this);
        }
        return _eventsDao;
      }
    }
  }
}
