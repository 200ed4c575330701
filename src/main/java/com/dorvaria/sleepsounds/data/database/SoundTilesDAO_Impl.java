/*
 * Keeps the sound_tiles table of track entries, each with a track id, an optional category and an
 * optional volume. insertAll adds a whole array inside one transaction and deleteAll empties the
 * table, both as suspend calls. Reads come either once through getAll or continuously through
 * getAllLiveData. Both use the same query and the same row mapper, so they produce equal lists for
 * the same table contents, grouped by category and then ordered by the position column.
 */
package com.dorvaria.sleepsounds.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorvaria.sleepsounds.data.model.SoundTileDM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SoundTilesDAO_Impl implements SoundTilesDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SoundTileDM> __insertionAdapterOfSoundTileDM;

  // One compiled DELETE is handed out by acquire and taken back by release, so deleteAll does not
  // compile it anew on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SoundTilesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSoundTileDM = new EntityInsertionAdapter<SoundTileDM>(__db) {
      @Override
      public String createQuery() {
        // position is left out, so SQLite numbers the rows in insertion order.
        return "INSERT OR ABORT INTO `sound_tiles` (`track_id`,`category`,`volume`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SoundTileDM value) {
        // track_id is bound without a null check, so every tile needs a non-null track id.
        // Category and volume are the only columns here that may be stored as NULL.
        stmt.bindString(1, value.getTrackId());
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getVolume() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getVolume());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sound_tiles";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final SoundTileDM[] soundTile, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // With OR ABORT, a conflicting row throws. The exception skips setTransactionSuccessful,
          // so endTransaction rolls back the whole array: in an array of three where the second
          // conflicts, none of the three remain.
          __insertionAdapterOfSoundTileDM.insert(soundTile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> arg0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in finally after it
        // ends, so it goes back to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, arg0);
  }

  @Override
  public Object getAll(Continuation<? super List<SoundTileDM>> arg0) {
    // Ascending order puts NULL categories first in SQLite, then orders categories as text and
    // each category by position. For rows (B,1), (A,2) and (A,3) as (category, position), the list
    // reads A2, A3, B1.
    final String _sql = "SELECT * FROM sound_tiles order by category, position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SoundTileDM>>() {
      @Override
      public List<SoundTileDM> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count, and an empty table gives an empty list, not
          // null.
          final List<SoundTileDM> _result = new ArrayList<SoundTileDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SoundTileDM _item;
            _item = __entityCursorConverter_comDorvariaSleepsoundsDataModelSoundTileDM(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg0);
  }

  @Override
  public LiveData<List<SoundTileDM>> getAllLiveData() {
    final String _sql = "SELECT * FROM sound_tiles order by category, position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker reruns the callable whenever sound_tiles changes while the LiveData
    // is active, so observers receive a new list after each insertAll or deleteAll.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sound_tiles"}, false, new Callable<List<SoundTileDM>>() {
      @Override
      public List<SoundTileDM> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SoundTileDM> _result = new ArrayList<SoundTileDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SoundTileDM _item;
            _item = __entityCursorConverter_comDorvariaSleepsoundsDataModelSoundTileDM(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The query is not released here because every rerun of this callable reuses it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when this callable is garbage-collected, since the
        // LiveData may run it again at any time before then.
        _statement.release();
      }
    });
  }

  // Looks up the column indices by name on every row and builds one SoundTileDM. The position
  // column that SELECT * also returns is not read, so it only affects the ordering.
  private SoundTileDM __entityCursorConverter_comDorvariaSleepsoundsDataModelSoundTileDM(final Cursor cursor) {
    final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(cursor, "track_id");
    final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(cursor, "category");
    final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(cursor, "volume");
    final SoundTileDM _entity;
    final String _tmpTrackId;
    _tmpTrackId = cursor.getString(_cursorIndexOfTrackId);
    final String _tmpCategoryName;
    if (cursor.isNull(_cursorIndexOfCategoryName)) {
      _tmpCategoryName = null;
    } else {
      _tmpCategoryName = cursor.getString(_cursorIndexOfCategoryName);
    }
    final Integer _tmpVolume;
    // Checking isNull first keeps a NULL volume as null, whereas getInt alone would report it as
    // 0.
    if (cursor.isNull(_cursorIndexOfVolume)) {
      _tmpVolume = null;
    } else {
      _tmpVolume = cursor.getInt(_cursorIndexOfVolume);
    }
    _entity = new SoundTileDM(_tmpTrackId,_tmpCategoryName,_tmpVolume);
    return _entity;
  }

  // No converters are needed from the database, since every column here maps to a plain string or
  // integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
