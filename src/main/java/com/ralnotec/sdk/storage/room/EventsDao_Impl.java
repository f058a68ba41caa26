/*
 * Implements EventsDao over the xeno_events table with Room's low-level classes: an insertion
 * adapter, an update adapter, two shared statements and queries built per call. Type and status
 * are written and read through EventTypeConverter and EventStatusConverter, so the table holds
 * integers for both. insert suspends through CoroutinesRoom; the other methods block the calling
 * thread, and each write runs in its own transaction.
 */
package com.ralnotec.sdk.storage.room;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Written by hand in the form Room's annotation processor (room-compiler 2.6.1) generates for
 * EventsDao, as that processor does not run in this Maven build: the DAO's SQL with bound
 * parameters, the type converters of XenoDatabase.
 */
public final class EventsDao_Impl implements EventsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<XenoEvent> __insertionAdapterOfXenoEvent;

  /**
   * The converters are created here directly, which is why getRequiredConverters lists none for
   * the database to supply.
   */
  private final EventTypeConverter __eventTypeConverter = new EventTypeConverter();

  private final EventStatusConverter __eventStatusConverter = new EventStatusConverter();

  private final EntityDeletionOrUpdateAdapter<XenoEvent> __updateAdapterOfXenoEvent;

  /**
   * Compiled once and reused: acquire hands out the statement, and release must follow so the next
   * call can take it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSynced;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCustomerId;

  public EventsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfXenoEvent = new EntityInsertionAdapter<XenoEvent>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved event gets its id from AUTOINCREMENT;
        // OR REPLACE overwrites a row that already has the given id.
        return "INSERT OR REPLACE INTO `xeno_events` (`id`,`customer_id`,`ref_name`,`data`,`attempt_count`,`event_type`,`event_status`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final XenoEvent entity) {
        bindEvent(statement, entity);
      }
    };
    this.__updateAdapterOfXenoEvent = new EntityDeletionOrUpdateAdapter<XenoEvent>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint failure abort the statement; the WHERE id is parameter 9
        // because the SET list uses parameters 1 to 8.
        return "UPDATE OR ABORT `xeno_events` SET `id` = ?,`customer_id` = ?,`ref_name` = ?,`data` = ?,`attempt_count` = ?,`event_type` = ?,`event_status` = ?,`created_at` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final XenoEvent entity) {
        bindEvent(statement, entity);
        statement.bindLong(9, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM xeno_events WHERE event_status = ?";
      }
    };
    this.__preparedStmtOfUpdateCustomerId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only rows still holding customer id 0 with event type stored as 0 get the new id; all
        // other rows keep theirs.
        return "UPDATE xeno_events SET customer_id = ? WHERE customer_id = 0 AND event_type = 0";
      }
    };
  }

  /**
   * The parameter order must match the column order of both the INSERT and the UPDATE's SET list,
   * from 1 for id to 8 for created_at.
   */
  private void bindEvent(@NonNull final SupportSQLiteStatement statement, @NonNull final XenoEvent entity) {
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getCmmId());
    statement.bindString(3, entity.getName());
    statement.bindString(4, entity.getDataJson());
    statement.bindLong(5, entity.getAttempts());
    statement.bindLong(6, __eventTypeConverter.fromStatus(entity.getEventType()));
    statement.bindLong(7, __eventStatusConverter.fromStatus(entity.getStatus()));
    statement.bindLong(8, entity.getCreatedAt());
  }

  @Override
  public Object insert(final XenoEvent[] events, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable as a suspending call on Room's transaction executor; the
    // explicit begin and end make the whole array one transaction, so either all events are
    // written or none.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfXenoEvent.insert(events);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void update(final XenoEvent event) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for the event; when no row has its id, nothing changes and no error
      // is raised.
      __updateAdapterOfXenoEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSynced(final EventStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSynced.acquire();
    _stmt.bindLong(1, __eventStatusConverter.fromStatus(status));
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement is returned for reuse even when the
      // delete throws.
      __preparedStmtOfDeleteSynced.release(_stmt);
    }
  }

  @Override
  public void updateCustomerId(final long customerId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCustomerId.acquire();
    // Only the new id is bound; the 0 values for the old customer id and the type are literals in
    // the SQL.
    _stmt.bindLong(1, customerId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateCustomerId.release(_stmt);
    }
  }

  @Override
  public List<XenoEvent> getEvents(final EventStatus status, final int limit) {
    // Oldest first by created_at, at most limit rows; in SQLite a negative limit means no bound.
    final String _sql = "SELECT * FROM xeno_events WHERE event_status = ? ORDER BY created_at ASC LIMIT ?";
    // 2 is the number of bound arguments; the release in the finally returns the query object to
    // Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, __eventStatusConverter.fromStatus(status));
    _statement.bindLong(2, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCmmId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "ref_name");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempt_count");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "event_status");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      // Sized from the cursor's row count; a query with no rows gives an empty list.
      final List<XenoEvent> _result = new ArrayList<XenoEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new XenoEvent(
            _cursor.getLong(_cursorIndexOfId),
            _cursor.getLong(_cursorIndexOfCmmId),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfDataJson),
            _cursor.getInt(_cursorIndexOfAttempts),
            __eventTypeConverter.toStatus(_cursor.getInt(_cursorIndexOfEventType)),
            __eventStatusConverter.toStatus(_cursor.getInt(_cursorIndexOfStatus)),
            _cursor.getLong(_cursorIndexOfCreatedAt)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final List<Long> eventIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM xeno_events WHERE id in (");
    StringUtil.appendPlaceholders(_stringBuilder, eventIds.size());
    _stringBuilder.append(")");
    // Compiled per call because the number of placeholders follows the list size, e.g. three ids
    // give "in (?,?,?)".
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (Long _item : eventIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countMissingCustomerIdEvents(final EventStatus status) {
    final String _sql = "SELECT COUNT(*) FROM xeno_events WHERE customer_id = 0 AND event_status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, __eventStatusConverter.fromStatus(status));
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) yields one row, so the 0 fallback covers only a cursor with no row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
