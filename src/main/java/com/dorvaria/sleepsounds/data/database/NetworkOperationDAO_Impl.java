/*
 * Stores and reads NetworkOperation rows in the network_operations table, each keyed by tag and
 * holding a result and an execution time. The constructor builds one insertion adapter and one
 * deletion adapter on the shared database. The two suspend write methods each wrap a single
 * adapter call in their own transaction. getOperationByTag runs a one-parameter select and maps
 * each row back to a NetworkOperation, converting the result between enum and integer through the
 * same Converters instance used for writing.
 */
package com.dorvaria.sleepsounds.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorvaria.sleepsounds.data.model.NetworkOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NetworkOperationDAO_Impl implements NetworkOperationDAO {
  private final RoomDatabase __db;

  // One instance serves both the insert binding and the row mapping, so writes and reads share the
  // same enum-to-integer mapping.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<NetworkOperation> __insertionAdapterOfNetworkOperation;

  private final EntityDeletionOrUpdateAdapter<NetworkOperation> __deletionAdapterOfNetworkOperation;

  public NetworkOperationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkOperation = new EntityInsertionAdapter<NetworkOperation>(__db) {
      @Override
      public String createQuery() {
        // tag is the primary key, so a new result replaces the previous row of the same tag.
        return "INSERT OR REPLACE INTO `network_operations` (`tag`,`result`,`execution_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkOperation value) {
        // bindString has no null branch here, so every operation must carry a non-null tag before
        // it is inserted.
        stmt.bindString(1, value.getOperationTag());
        // The result is stored as the integer from fromOperationResult, and reading it back
        // depends on toOperationResult accepting that same integer.
        final int _tmp = __converters.fromOperationResult(value.getOperationResult());
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getExecutionTimeMillis());
      }
    };
    this.__deletionAdapterOfNetworkOperation = new EntityDeletionOrUpdateAdapter<NetworkOperation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `network_operations` WHERE `tag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkOperation value) {
        // Only the tag is bound, so deletion matches on the tag alone. The result and time of the
        // passed object play no part, and a tag with no row deletes nothing without error.
        stmt.bindString(1, value.getOperationTag());
      }
    };
  }

  @Override
  public Object insertOperation(final NetworkOperation operation, Continuation<? super Unit> arg1) {
    // The true flag runs the callable as a transaction on Room's executor and suspends the caller
    // until it returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNetworkOperation.insert(operation);
          // If insert throws, this line is skipped and endTransaction in the finally block rolls
          // the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object deleteOperation(final NetworkOperation operation, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfNetworkOperation.handle(operation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object getOperationByTag(final String tag,
      Continuation<? super List<NetworkOperation>> arg1) {
    final String _sql = "SELECT * FROM network_operations WHERE tag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag binds SQL NULL, and tag = NULL matches no row, so the call yields an empty list
    // rather than failing.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NetworkOperation>>() {
      @Override
      public List<NetworkOperation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name once per query, so a table missing any of these columns
          // throws IllegalArgumentException instead of reading the wrong column.
          final int _cursorIndexOfOperationTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfOperationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final int _cursorIndexOfExecutionTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "execution_time");
          // The list is presized to the row count, and with no matching rows an empty list is
          // returned, never null.
          final List<NetworkOperation> _result = new ArrayList<NetworkOperation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NetworkOperation _item;
            final String _tmpOperationTag;
            _tmpOperationTag = _cursor.getString(_cursorIndexOfOperationTag);
            final NetworkOperation.OperationResult _tmpOperationResult;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOperationResult);
            _tmpOperationResult = __converters.toOperationResult(_tmp);
            final long _tmpExecutionTimeMillis;
            _tmpExecutionTimeMillis = _cursor.getLong(_cursorIndexOfExecutionTimeMillis);
            _item = new NetworkOperation(_tmpOperationTag,_tmpOperationResult,_tmpExecutionTimeMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released only after the cursor closes, so it is not touched again
          // once call() finishes.
          _statement.release();
        }
      }
    }, arg1);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
