/*
 * Maps AmbianceDM objects to and from rows of the ambiances table through Room, and every method
 * works on the one RoomDatabase passed to the constructor. Writes go through an insertion adapter,
 * a delete-by-key adapter and three reusable delete statements, and each write runs inside its own
 * transaction. Suspend reads run through CoroutinesRoom with a cancellation signal. LiveData reads
 * are run again by the invalidation tracker whenever the ambiances table changes. All eight read
 * methods turn a cursor row into an AmbianceDM with the same steps: nullable columns become nulls,
 * integer flags become Booleans, and the sessions text is decoded by Converters. The two update
 * methods run the interface's default logic inside one suspending transaction.
 */
package com.dorvaria.sleepsounds.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorvaria.sleepsounds.data.model.AmbianceDM;
import com.dorvaria.sleepsounds.data.model.SoundTrackSessionDM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AmbiancesDAO_Impl implements AmbiancesDAO {
  // Database that supplies every statement, transaction, cursor and invalidation tracker used
  // here. The adapters and shared statements below are all built against this same instance, so
  // their transactions and the LiveData refreshes line up.
  private final RoomDatabase __db;

  // One converter instance shared by the insert binder and every reader. It turns the sound-track
  // session map into a single text column and back. Because it is created directly here,
  // getRequiredConverters can report that none need to be supplied from outside.
  private final Converters __converters = new Converters();

  // Builds and caches the INSERT OR REPLACE statement and binds all 18 parameters from one
  // AmbianceDM. insertAll uses it to write a whole array in one call.
  private final EntityInsertionAdapter<AmbianceDM> __insertionAdapterOfAmbianceDM;

  // Deletes one row chosen only by the id of the AmbianceDM it is given. No other field of that
  // object is read.
  private final EntityDeletionOrUpdateAdapter<AmbianceDM> __deletionAdapterOfAmbianceDM;

  // Cached statement with no parameters that removes every row whose owner_uid is set. Callers
  // must acquire it before use and release it afterwards, so the compiled statement can be reused
  // by the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserOwned;

  // Cached statement with no parameters that removes rows whose user_generated flag is stored as
  // exactly 0.
  private final SharedSQLiteStatement __preparedStmtOfDeletePredefined;

  // Cached statement with one parameter that removes the row whose id matches. deleteById binds
  // the id before each run.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Creates the adapters and shared statements once per instance. Each one only keeps its SQL text
  // here, and the text is used when Room first needs the statement.
  public AmbiancesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert statement lists 18 columns. bind must fill parameters 1 to 18 in exactly that
    // column order. Moving one column without moving its bind call would write a value into the
    // wrong column.
    this.__insertionAdapterOfAmbianceDM = new EntityInsertionAdapter<AmbianceDM>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL and any other id unchanged. For example, an
        // unsaved ambiance with id 0 is written with NULL, while one with id 7 keeps 7. Under OR
        // REPLACE, a new row whose key or unique value clashes with an existing row removes that
        // row first, so an insert of id 7 replaces the stored row 7 instead of failing.
        return "INSERT OR REPLACE INTO `ambiances` (`id`,`owner_uid`,`remote_id`,`name`,`style_id`,`category_name`,`compact_picture`,`blurred_picture`,`start_color`,`end_color`,`solid_color`,`dark_scheme`,`background_opacity`,`contrast`,`brightness`,`saturation`,`user_generated`,`sound_track_sessions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AmbianceDM value) {
        // The id is a primitive value, so it is always bound, even when it is 0. The nullif in the
        // SQL text is what turns 0 into NULL.
        stmt.bindLong(1, value.getId());
        // Each nullable text field follows the same rule: a null value becomes SQL NULL and
        // anything else is bound as a string. Binding nothing would leave a value from the last
        // use of this cached statement in that parameter.
        if (value.getOwnerUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOwnerUid());
        }
        if (value.getRemoteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemoteId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getStyleId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStyleId());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryName());
        }
        if (value.getCompactPicture() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCompactPicture());
        }
        if (value.getBlurredPicture() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBlurredPicture());
        }
        if (value.getStartColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStartColor());
        }
        if (value.getEndColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEndColor());
        }
        if (value.getSolidColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSolidColor());
        }
        // A Boolean is stored as an integer in three states: true becomes 1, false becomes 0, and
        // null stays NULL. The readers reverse this with a non-zero test.
        final Integer _tmp;
        if (value.getDarkScheme() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDarkScheme() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        if (value.getForegroundColor() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getForegroundColor());
        }
        // The Float fields are widened to double for binding. Any float fits exactly in a double,
        // so a value such as 0.75f is read back as 0.75f by getFloat.
        if (value.getContrast() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getContrast());
        }
        if (value.getBrightness() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getBrightness());
        }
        if (value.getSaturation() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getSaturation());
        }
        // user_generated uses the same three-state coding as dark_scheme. The filters
        // deletePredefined and getForUser match only a stored 0, so a null flag, written as NULL,
        // is not matched by either of them.
        final Integer _tmp_1;
        if (value.getUserGenerated() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getUserGenerated() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_1);
        }
        // The session map is turned into one text value by Converters. If the converter returns
        // null, the column is written as NULL and the readers hand that null back to
        // toSoundTrackSessions.
        final String _tmp_2 = __converters.fromSoundTrackSessions(value.getSoundTrackSessions());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
      }
    };
    // Delete adapter keyed on the id alone. The object passed in only needs the id of an existing
    // row; its other fields can be stale.
    this.__deletionAdapterOfAmbianceDM = new EntityDeletionOrUpdateAdapter<AmbianceDM>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ambiances` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AmbianceDM value) {
        // The id is bound as written, with no nullif. An ambiance with id 0 therefore matches only
        // a row whose id is actually 0.
        stmt.bindLong(1, value.getId());
      }
    };
    // IS NOT NULL keeps every row whose owner_uid is NULL. Those are the rows getForAnonymous
    // returns, so this statement leaves them in place.
    this.__preparedStmtOfDeleteUserOwned = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ambiances WHERE owner_uid IS NOT NULL";
        return _query;
      }
    };
    // The test is user_generated=0, so rows with 1, or with NULL, are kept. A comparison with NULL
    // is never true in SQL.
    this.__preparedStmtOfDeletePredefined = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ambiances WHERE user_generated=0";
        return _query;
      }
    };
    // The single parameter is the id. If no row has that id, the statement changes nothing and
    // raises no error.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ambiances WHERE id=?";
        return _query;
      }
    };
  }

  // Suspends while the whole array is written in one transaction on Room's transaction executor.
  // It returns one row id for each element, in array order. Because of OR REPLACE, an element that
  // clashes with a stored row overwrites it instead of failing.
  @Override
  public Object insertAll(final AmbianceDM[] ambiances,
      Continuation<? super List<Long>> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // With a single transaction around the batch, either every element is stored or none is.
        // Without setTransactionSuccessful, endTransaction would roll back all the inserts.
        __db.beginTransaction();
        try {
          // If any element fails to insert, the exception skips setTransactionSuccessful. The
          // finally block then ends the transaction as a rollback, and the exception reaches the
          // caller.
          final List<Long> _result = __insertionAdapterOfAmbianceDM.insertAndReturnIdsList(ambiances);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Blocking delete that runs on the caller's thread. It must not be called from the main thread
  // unless the database allows main-thread queries. It has no return value, so whether a row was
  // actually removed is not reported.
  @Override
  public void delete(final AmbianceDM ambiance) {
    // Room throws here if the call runs on a coroutine context inherited from a suspending
    // transaction while this thread does not hold that transaction. That would otherwise need a
    // second connection while the first one is busy.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the id and runs the delete. The count of removed rows is ignored, so
      // deleting an ambiance that is not stored does nothing.
      __deletionAdapterOfAmbianceDM.handle(ambiance);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the interface's default updatePredefinedAmbiances logic inside one suspending
  // transaction. All the DAO calls it makes then either commit together or roll back together. If
  // the transaction were removed, a failure part way through could leave the table partly
  // replaced.
  @Override
  public Object updatePredefinedAmbiances(final List<AmbianceDM> newAmbiances,
      Continuation<? super Unit> arg1) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> arg1) {
        // AmbiancesDAO_Impl.this passes this instance as the receiver. The default logic therefore
        // calls back into the methods of this class, and those calls join the surrounding
        // transaction.
        return AmbiancesDAO.DefaultImpls.updatePredefinedAmbiances(AmbiancesDAO_Impl.this, newAmbiances, arg1);
      }
    }, arg1);
  }

  // Does the same as updatePredefinedAmbiances for the ambiances of one user. The uid is passed
  // through unchanged to the default logic, which runs inside a single suspending transaction.
  @Override
  public Object updateUserAmbiances(final List<AmbianceDM> newAmbiances, final String uid,
      Continuation<? super Unit> arg2) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> arg1) {
        // The continuation given to invoke, and not the outer arg2, is passed on. The default
        // logic then resumes inside the transaction's coroutine context.
        return AmbiancesDAO.DefaultImpls.updateUserAmbiances(AmbiancesDAO_Impl.this, newAmbiances, uid, arg1);
      }
    }, arg2);
  }

  // Suspends while every row with a non-null owner_uid is removed. Anonymous rows, whose owner_uid
  // is NULL, are left in place.
  @Override
  public Object deleteUserOwned(Continuation<? super Unit> arg0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction begins. Acquire hands out the
        // cached compiled statement, or a new one if the cached one is already in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserOwned.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The release happens after endTransaction and inside finally, so the statement goes
          // back for reuse even when the delete throws.
          __preparedStmtOfDeleteUserOwned.release(_stmt);
        }
      }
    }, arg0);
  }

  // Suspends while every row whose user_generated is stored as 0 is removed. Rows with 1 or NULL
  // survive.
  @Override
  public Object deletePredefined(Continuation<? super Unit> arg0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The same acquire, transaction and release order as deleteUserOwned. Nothing is bound
        // because this statement has no parameters.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePredefined.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePredefined.release(_stmt);
        }
      }
    }, arg0);
  }

  // Suspends while the row with the given id is removed. A missing id changes nothing.
  @Override
  public Object deleteById(final int id, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // The id is bound before the transaction starts. Parameter indexes start at 1, so this
        // fills the single ? in the WHERE clause.
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, arg1);
  }

  // Suspends and returns every stored ambiance, in the order the database supplies, because the
  // query has no ORDER BY. An empty table gives an empty list, never null.
  @Override
  public Object getAll(Continuation<? super List<AmbianceDM>> arg0) {
    final String _sql = "SELECT * FROM ambiances";
    // Takes a query object from Room's pool. It must be released exactly once after the cursor is
    // closed, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // CoroutinesRoom uses this signal to cancel a running query if the calling coroutine is
    // cancelled. The false flag means the read runs on the query executor and not inside a
    // transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AmbianceDM>>() {
      @Override
      public List<AmbianceDM> call() throws Exception {
        // The cursor is read directly, with no copy made first. It stays open until the finally
        // block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query and not once per row.
          // getColumnIndexOrThrow throws if a column is missing, so a schema without one of these
          // 18 columns fails here before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfCompactPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "compact_picture");
          final int _cursorIndexOfBlurredPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred_picture");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
          final int _cursorIndexOfSolidColor = CursorUtil.getColumnIndexOrThrow(_cursor, "solid_color");
          final int _cursorIndexOfDarkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "dark_scheme");
          final int _cursorIndexOfForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_opacity");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfUserGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_generated");
          final int _cursorIndexOfSoundTrackSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_track_sessions");
          // getCount sets the list's starting capacity, so adding the rows does not force the list
          // to grow. If there are no rows, the list stays empty.
          final List<AmbianceDM> _result = new ArrayList<AmbianceDM>(_cursor.getCount());
          // moveToNext returns false past the last row. The loop therefore runs once per row, and
          // not at all when the table is empty.
          while(_cursor.moveToNext()) {
            final AmbianceDM _item;
            final String _tmpOwnerUid;
            // Each nullable text column is checked with isNull before it is read. A NULL then
            // reaches AmbianceDM as null and not as an empty or default value.
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStyleId;
            if (_cursor.isNull(_cursorIndexOfStyleId)) {
              _tmpStyleId = null;
            } else {
              _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpCompactPicture;
            if (_cursor.isNull(_cursorIndexOfCompactPicture)) {
              _tmpCompactPicture = null;
            } else {
              _tmpCompactPicture = _cursor.getString(_cursorIndexOfCompactPicture);
            }
            final String _tmpBlurredPicture;
            if (_cursor.isNull(_cursorIndexOfBlurredPicture)) {
              _tmpBlurredPicture = null;
            } else {
              _tmpBlurredPicture = _cursor.getString(_cursorIndexOfBlurredPicture);
            }
            final String _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getString(_cursorIndexOfStartColor);
            }
            final String _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getString(_cursorIndexOfEndColor);
            }
            final String _tmpSolidColor;
            if (_cursor.isNull(_cursorIndexOfSolidColor)) {
              _tmpSolidColor = null;
            } else {
              _tmpSolidColor = _cursor.getString(_cursorIndexOfSolidColor);
            }
            // The flag is read as an integer and turned into a Boolean. NULL stays null, 0 becomes
            // false, and any other value is true; for example, a stored 1 or 2 both give true.
            final Boolean _tmpDarkScheme;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDarkScheme)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDarkScheme);
            }
            if (_tmp == null) {
              _tmpDarkScheme = null;
            } else {
              _tmpDarkScheme = _tmp != 0;
            }
            final String _tmpForegroundColor;
            if (_cursor.isNull(_cursorIndexOfForegroundColor)) {
              _tmpForegroundColor = null;
            } else {
              _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
            }
            // Floats are read with getFloat after an isNull check. A NULL contrast therefore stays
            // null and does not turn into 0.0f.
            final Float _tmpContrast;
            if (_cursor.isNull(_cursorIndexOfContrast)) {
              _tmpContrast = null;
            } else {
              _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
            }
            final Float _tmpBrightness;
            if (_cursor.isNull(_cursorIndexOfBrightness)) {
              _tmpBrightness = null;
            } else {
              _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
            }
            final Float _tmpSaturation;
            if (_cursor.isNull(_cursorIndexOfSaturation)) {
              _tmpSaturation = null;
            } else {
              _tmpSaturation = _cursor.getFloat(_cursorIndexOfSaturation);
            }
            final Boolean _tmpUserGenerated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserGenerated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserGenerated);
            }
            if (_tmp_1 == null) {
              _tmpUserGenerated = null;
            } else {
              _tmpUserGenerated = _tmp_1 != 0;
            }
            // The sessions text, or null, is passed to Converters.toSoundTrackSessions, which
            // builds the map that AmbianceDM expects. It is the reverse of fromSoundTrackSessions
            // in the insert binder.
            final Map<String, SoundTrackSessionDM> _tmpSoundTrackSessions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSoundTrackSessions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSoundTrackSessions);
            }
            _tmpSoundTrackSessions = __converters.toSoundTrackSessions(_tmp_2);
            // The constructor takes every column except id. Arguments are passed by position, so
            // their order must match the AmbianceDM constructor exactly.
            _item = new AmbianceDM(_tmpOwnerUid,_tmpRemoteId,_tmpName,_tmpStyleId,_tmpCategoryName,_tmpCompactPicture,_tmpBlurredPicture,_tmpStartColor,_tmpEndColor,_tmpSolidColor,_tmpDarkScheme,_tmpForegroundColor,_tmpContrast,_tmpBrightness,_tmpSaturation,_tmpUserGenerated,_tmpSoundTrackSessions);
            final int _tmpId;
            // The id is read with getInt and no null check, then set after construction with
            // setId, because the constructor has no id parameter.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed first and the pooled query is released second. Both happen even
          // when reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg0);
  }

  // Returns a LiveData that runs the same full-table query again each time the ambiances table
  // changes while the LiveData is observed. No query runs until the LiveData becomes active.
  @Override
  public LiveData<List<AmbianceDM>> getAllLiveData() {
    final String _sql = "SELECT * FROM ambiances";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the ambiances table is watched. Any insert, delete or replace made through this class
    // marks it changed and triggers a fresh read. The false flag means each read runs outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ambiances"}, false, new Callable<List<AmbianceDM>>() {
      @Override
      public List<AmbianceDM> call() throws Exception {
        // This callable can run many times, once per change, so it reuses the same pooled
        // statement and closes only its own cursor each time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfCompactPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "compact_picture");
          final int _cursorIndexOfBlurredPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred_picture");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
          final int _cursorIndexOfSolidColor = CursorUtil.getColumnIndexOrThrow(_cursor, "solid_color");
          final int _cursorIndexOfDarkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "dark_scheme");
          final int _cursorIndexOfForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_opacity");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfUserGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_generated");
          final int _cursorIndexOfSoundTrackSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_track_sessions");
          final List<AmbianceDM> _result = new ArrayList<AmbianceDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AmbianceDM _item;
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStyleId;
            if (_cursor.isNull(_cursorIndexOfStyleId)) {
              _tmpStyleId = null;
            } else {
              _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpCompactPicture;
            if (_cursor.isNull(_cursorIndexOfCompactPicture)) {
              _tmpCompactPicture = null;
            } else {
              _tmpCompactPicture = _cursor.getString(_cursorIndexOfCompactPicture);
            }
            final String _tmpBlurredPicture;
            if (_cursor.isNull(_cursorIndexOfBlurredPicture)) {
              _tmpBlurredPicture = null;
            } else {
              _tmpBlurredPicture = _cursor.getString(_cursorIndexOfBlurredPicture);
            }
            final String _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getString(_cursorIndexOfStartColor);
            }
            final String _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getString(_cursorIndexOfEndColor);
            }
            final String _tmpSolidColor;
            if (_cursor.isNull(_cursorIndexOfSolidColor)) {
              _tmpSolidColor = null;
            } else {
              _tmpSolidColor = _cursor.getString(_cursorIndexOfSolidColor);
            }
            final Boolean _tmpDarkScheme;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDarkScheme)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDarkScheme);
            }
            if (_tmp == null) {
              _tmpDarkScheme = null;
            } else {
              _tmpDarkScheme = _tmp != 0;
            }
            final String _tmpForegroundColor;
            if (_cursor.isNull(_cursorIndexOfForegroundColor)) {
              _tmpForegroundColor = null;
            } else {
              _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
            }
            final Float _tmpContrast;
            if (_cursor.isNull(_cursorIndexOfContrast)) {
              _tmpContrast = null;
            } else {
              _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
            }
            final Float _tmpBrightness;
            if (_cursor.isNull(_cursorIndexOfBrightness)) {
              _tmpBrightness = null;
            } else {
              _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
            }
            final Float _tmpSaturation;
            if (_cursor.isNull(_cursorIndexOfSaturation)) {
              _tmpSaturation = null;
            } else {
              _tmpSaturation = _cursor.getFloat(_cursorIndexOfSaturation);
            }
            final Boolean _tmpUserGenerated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserGenerated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserGenerated);
            }
            if (_tmp_1 == null) {
              _tmpUserGenerated = null;
            } else {
              _tmpUserGenerated = _tmp_1 != 0;
            }
            final Map<String, SoundTrackSessionDM> _tmpSoundTrackSessions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSoundTrackSessions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSoundTrackSessions);
            }
            _tmpSoundTrackSessions = __converters.toSoundTrackSessions(_tmp_2);
            _item = new AmbianceDM(_tmpOwnerUid,_tmpRemoteId,_tmpName,_tmpStyleId,_tmpCategoryName,_tmpCompactPicture,_tmpBlurredPicture,_tmpStartColor,_tmpEndColor,_tmpSolidColor,_tmpDarkScheme,_tmpForegroundColor,_tmpContrast,_tmpBrightness,_tmpSaturation,_tmpUserGenerated,_tmpSoundTrackSessions);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected. Releasing it in
      // call would break the next refresh, which still needs the statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspends and returns the rows owned by uid together with every row whose user_generated is
  // stored as 0. A row that meets both conditions appears once, since each row is tested once.
  @Override
  public Object getForUser(final String uid, Continuation<? super List<AmbianceDM>> arg1) {
    // For example, with uid "u1", a row whose owner_uid is "u1" matches, and so does a row with
    // user_generated 0 and any owner. A row owned by "u2" with user_generated 1 does not match.
    final String _sql = "SELECT * FROM ambiances WHERE owner_uid=? or user_generated=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid is bound as SQL NULL. Because owner_uid=NULL is never true, only the
    // user_generated=0 rows are returned in that case.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // The uid is bound before the coroutine starts, so the value captured at call time is the one
    // that is used.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AmbianceDM>>() {
      @Override
      public List<AmbianceDM> call() throws Exception {
        // Row decoding from here on matches getAll, so a change to the column mapping has to be
        // made in every reader.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfCompactPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "compact_picture");
          final int _cursorIndexOfBlurredPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred_picture");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
          final int _cursorIndexOfSolidColor = CursorUtil.getColumnIndexOrThrow(_cursor, "solid_color");
          final int _cursorIndexOfDarkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "dark_scheme");
          final int _cursorIndexOfForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_opacity");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfUserGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_generated");
          final int _cursorIndexOfSoundTrackSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_track_sessions");
          final List<AmbianceDM> _result = new ArrayList<AmbianceDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AmbianceDM _item;
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStyleId;
            if (_cursor.isNull(_cursorIndexOfStyleId)) {
              _tmpStyleId = null;
            } else {
              _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpCompactPicture;
            if (_cursor.isNull(_cursorIndexOfCompactPicture)) {
              _tmpCompactPicture = null;
            } else {
              _tmpCompactPicture = _cursor.getString(_cursorIndexOfCompactPicture);
            }
            final String _tmpBlurredPicture;
            if (_cursor.isNull(_cursorIndexOfBlurredPicture)) {
              _tmpBlurredPicture = null;
            } else {
              _tmpBlurredPicture = _cursor.getString(_cursorIndexOfBlurredPicture);
            }
            final String _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getString(_cursorIndexOfStartColor);
            }
            final String _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getString(_cursorIndexOfEndColor);
            }
            final String _tmpSolidColor;
            if (_cursor.isNull(_cursorIndexOfSolidColor)) {
              _tmpSolidColor = null;
            } else {
              _tmpSolidColor = _cursor.getString(_cursorIndexOfSolidColor);
            }
            final Boolean _tmpDarkScheme;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDarkScheme)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDarkScheme);
            }
            if (_tmp == null) {
              _tmpDarkScheme = null;
            } else {
              _tmpDarkScheme = _tmp != 0;
            }
            final String _tmpForegroundColor;
            if (_cursor.isNull(_cursorIndexOfForegroundColor)) {
              _tmpForegroundColor = null;
            } else {
              _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
            }
            final Float _tmpContrast;
            if (_cursor.isNull(_cursorIndexOfContrast)) {
              _tmpContrast = null;
            } else {
              _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
            }
            final Float _tmpBrightness;
            if (_cursor.isNull(_cursorIndexOfBrightness)) {
              _tmpBrightness = null;
            } else {
              _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
            }
            final Float _tmpSaturation;
            if (_cursor.isNull(_cursorIndexOfSaturation)) {
              _tmpSaturation = null;
            } else {
              _tmpSaturation = _cursor.getFloat(_cursorIndexOfSaturation);
            }
            final Boolean _tmpUserGenerated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserGenerated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserGenerated);
            }
            if (_tmp_1 == null) {
              _tmpUserGenerated = null;
            } else {
              _tmpUserGenerated = _tmp_1 != 0;
            }
            final Map<String, SoundTrackSessionDM> _tmpSoundTrackSessions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSoundTrackSessions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSoundTrackSessions);
            }
            _tmpSoundTrackSessions = __converters.toSoundTrackSessions(_tmp_2);
            _item = new AmbianceDM(_tmpOwnerUid,_tmpRemoteId,_tmpName,_tmpStyleId,_tmpCategoryName,_tmpCompactPicture,_tmpBlurredPicture,_tmpStartColor,_tmpEndColor,_tmpSolidColor,_tmpDarkScheme,_tmpForegroundColor,_tmpContrast,_tmpBrightness,_tmpSaturation,_tmpUserGenerated,_tmpSoundTrackSessions);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // LiveData version of getForUser. The uid is bound once at creation, so observing a different
  // user needs a new LiveData from a new call.
  @Override
  public LiveData<List<AmbianceDM>> getForUserLD(final String uid) {
    final String _sql = "SELECT * FROM ambiances WHERE owner_uid=? or user_generated=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Each refresh reruns the query with the uid bound at creation time. Any change to the
    // ambiances table triggers a refresh, including changes to rows that belong to other users.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ambiances"}, false, new Callable<List<AmbianceDM>>() {
      @Override
      public List<AmbianceDM> call() throws Exception {
        // Only the cursor is closed per refresh. The bound statement lives until finalize releases
        // it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfCompactPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "compact_picture");
          final int _cursorIndexOfBlurredPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred_picture");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
          final int _cursorIndexOfSolidColor = CursorUtil.getColumnIndexOrThrow(_cursor, "solid_color");
          final int _cursorIndexOfDarkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "dark_scheme");
          final int _cursorIndexOfForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_opacity");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfUserGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_generated");
          final int _cursorIndexOfSoundTrackSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_track_sessions");
          final List<AmbianceDM> _result = new ArrayList<AmbianceDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AmbianceDM _item;
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStyleId;
            if (_cursor.isNull(_cursorIndexOfStyleId)) {
              _tmpStyleId = null;
            } else {
              _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpCompactPicture;
            if (_cursor.isNull(_cursorIndexOfCompactPicture)) {
              _tmpCompactPicture = null;
            } else {
              _tmpCompactPicture = _cursor.getString(_cursorIndexOfCompactPicture);
            }
            final String _tmpBlurredPicture;
            if (_cursor.isNull(_cursorIndexOfBlurredPicture)) {
              _tmpBlurredPicture = null;
            } else {
              _tmpBlurredPicture = _cursor.getString(_cursorIndexOfBlurredPicture);
            }
            final String _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getString(_cursorIndexOfStartColor);
            }
            final String _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getString(_cursorIndexOfEndColor);
            }
            final String _tmpSolidColor;
            if (_cursor.isNull(_cursorIndexOfSolidColor)) {
              _tmpSolidColor = null;
            } else {
              _tmpSolidColor = _cursor.getString(_cursorIndexOfSolidColor);
            }
            final Boolean _tmpDarkScheme;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDarkScheme)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDarkScheme);
            }
            if (_tmp == null) {
              _tmpDarkScheme = null;
            } else {
              _tmpDarkScheme = _tmp != 0;
            }
            final String _tmpForegroundColor;
            if (_cursor.isNull(_cursorIndexOfForegroundColor)) {
              _tmpForegroundColor = null;
            } else {
              _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
            }
            final Float _tmpContrast;
            if (_cursor.isNull(_cursorIndexOfContrast)) {
              _tmpContrast = null;
            } else {
              _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
            }
            final Float _tmpBrightness;
            if (_cursor.isNull(_cursorIndexOfBrightness)) {
              _tmpBrightness = null;
            } else {
              _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
            }
            final Float _tmpSaturation;
            if (_cursor.isNull(_cursorIndexOfSaturation)) {
              _tmpSaturation = null;
            } else {
              _tmpSaturation = _cursor.getFloat(_cursorIndexOfSaturation);
            }
            final Boolean _tmpUserGenerated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserGenerated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserGenerated);
            }
            if (_tmp_1 == null) {
              _tmpUserGenerated = null;
            } else {
              _tmpUserGenerated = _tmp_1 != 0;
            }
            final Map<String, SoundTrackSessionDM> _tmpSoundTrackSessions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSoundTrackSessions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSoundTrackSessions);
            }
            _tmpSoundTrackSessions = __converters.toSoundTrackSessions(_tmp_2);
            _item = new AmbianceDM(_tmpOwnerUid,_tmpRemoteId,_tmpName,_tmpStyleId,_tmpCategoryName,_tmpCompactPicture,_tmpBlurredPicture,_tmpStartColor,_tmpEndColor,_tmpSolidColor,_tmpDarkScheme,_tmpForegroundColor,_tmpContrast,_tmpBrightness,_tmpSaturation,_tmpUserGenerated,_tmpSoundTrackSessions);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released when the callable is garbage-collected, because refreshes keep
      // reusing it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspends and returns only the rows whose owner_uid is NULL, whatever their user_generated
  // value.
  @Override
  public Object getForAnonymous(Continuation<? super List<AmbianceDM>> arg0) {
    // IS NULL is needed because owner_uid = NULL would match no row. A row owned by any uid is
    // left out.
    final String _sql = "SELECT * FROM ambiances WHERE owner_uid IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AmbianceDM>>() {
      @Override
      public List<AmbianceDM> call() throws Exception {
        // Decoding matches getAll. An empty result gives an empty list, never null.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfCompactPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "compact_picture");
          final int _cursorIndexOfBlurredPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred_picture");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
          final int _cursorIndexOfSolidColor = CursorUtil.getColumnIndexOrThrow(_cursor, "solid_color");
          final int _cursorIndexOfDarkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "dark_scheme");
          final int _cursorIndexOfForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_opacity");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfUserGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_generated");
          final int _cursorIndexOfSoundTrackSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_track_sessions");
          final List<AmbianceDM> _result = new ArrayList<AmbianceDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AmbianceDM _item;
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStyleId;
            if (_cursor.isNull(_cursorIndexOfStyleId)) {
              _tmpStyleId = null;
            } else {
              _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpCompactPicture;
            if (_cursor.isNull(_cursorIndexOfCompactPicture)) {
              _tmpCompactPicture = null;
            } else {
              _tmpCompactPicture = _cursor.getString(_cursorIndexOfCompactPicture);
            }
            final String _tmpBlurredPicture;
            if (_cursor.isNull(_cursorIndexOfBlurredPicture)) {
              _tmpBlurredPicture = null;
            } else {
              _tmpBlurredPicture = _cursor.getString(_cursorIndexOfBlurredPicture);
            }
            final String _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getString(_cursorIndexOfStartColor);
            }
            final String _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getString(_cursorIndexOfEndColor);
            }
            final String _tmpSolidColor;
            if (_cursor.isNull(_cursorIndexOfSolidColor)) {
              _tmpSolidColor = null;
            } else {
              _tmpSolidColor = _cursor.getString(_cursorIndexOfSolidColor);
            }
            final Boolean _tmpDarkScheme;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDarkScheme)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDarkScheme);
            }
            if (_tmp == null) {
              _tmpDarkScheme = null;
            } else {
              _tmpDarkScheme = _tmp != 0;
            }
            final String _tmpForegroundColor;
            if (_cursor.isNull(_cursorIndexOfForegroundColor)) {
              _tmpForegroundColor = null;
            } else {
              _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
            }
            final Float _tmpContrast;
            if (_cursor.isNull(_cursorIndexOfContrast)) {
              _tmpContrast = null;
            } else {
              _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
            }
            final Float _tmpBrightness;
            if (_cursor.isNull(_cursorIndexOfBrightness)) {
              _tmpBrightness = null;
            } else {
              _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
            }
            final Float _tmpSaturation;
            if (_cursor.isNull(_cursorIndexOfSaturation)) {
              _tmpSaturation = null;
            } else {
              _tmpSaturation = _cursor.getFloat(_cursorIndexOfSaturation);
            }
            final Boolean _tmpUserGenerated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserGenerated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserGenerated);
            }
            if (_tmp_1 == null) {
              _tmpUserGenerated = null;
            } else {
              _tmpUserGenerated = _tmp_1 != 0;
            }
            final Map<String, SoundTrackSessionDM> _tmpSoundTrackSessions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSoundTrackSessions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSoundTrackSessions);
            }
            _tmpSoundTrackSessions = __converters.toSoundTrackSessions(_tmp_2);
            _item = new AmbianceDM(_tmpOwnerUid,_tmpRemoteId,_tmpName,_tmpStyleId,_tmpCategoryName,_tmpCompactPicture,_tmpBlurredPicture,_tmpStartColor,_tmpEndColor,_tmpSolidColor,_tmpDarkScheme,_tmpForegroundColor,_tmpContrast,_tmpBrightness,_tmpSaturation,_tmpUserGenerated,_tmpSoundTrackSessions);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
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

  // LiveData version of getForAnonymous. It is read again whenever the ambiances table changes.
  @Override
  public LiveData<List<AmbianceDM>> getForAnonymousLD() {
    final String _sql = "SELECT * FROM ambiances WHERE owner_uid IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the ambiances table is watched, so changes to other tables never cause a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ambiances"}, false, new Callable<List<AmbianceDM>>() {
      @Override
      public List<AmbianceDM> call() throws Exception {
        // Each refresh opens its own cursor and closes it in finally. The shared statement is
        // released only in finalize.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfCompactPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "compact_picture");
          final int _cursorIndexOfBlurredPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred_picture");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
          final int _cursorIndexOfSolidColor = CursorUtil.getColumnIndexOrThrow(_cursor, "solid_color");
          final int _cursorIndexOfDarkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "dark_scheme");
          final int _cursorIndexOfForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_opacity");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfUserGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_generated");
          final int _cursorIndexOfSoundTrackSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_track_sessions");
          final List<AmbianceDM> _result = new ArrayList<AmbianceDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AmbianceDM _item;
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStyleId;
            if (_cursor.isNull(_cursorIndexOfStyleId)) {
              _tmpStyleId = null;
            } else {
              _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpCompactPicture;
            if (_cursor.isNull(_cursorIndexOfCompactPicture)) {
              _tmpCompactPicture = null;
            } else {
              _tmpCompactPicture = _cursor.getString(_cursorIndexOfCompactPicture);
            }
            final String _tmpBlurredPicture;
            if (_cursor.isNull(_cursorIndexOfBlurredPicture)) {
              _tmpBlurredPicture = null;
            } else {
              _tmpBlurredPicture = _cursor.getString(_cursorIndexOfBlurredPicture);
            }
            final String _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getString(_cursorIndexOfStartColor);
            }
            final String _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getString(_cursorIndexOfEndColor);
            }
            final String _tmpSolidColor;
            if (_cursor.isNull(_cursorIndexOfSolidColor)) {
              _tmpSolidColor = null;
            } else {
              _tmpSolidColor = _cursor.getString(_cursorIndexOfSolidColor);
            }
            final Boolean _tmpDarkScheme;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDarkScheme)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDarkScheme);
            }
            if (_tmp == null) {
              _tmpDarkScheme = null;
            } else {
              _tmpDarkScheme = _tmp != 0;
            }
            final String _tmpForegroundColor;
            if (_cursor.isNull(_cursorIndexOfForegroundColor)) {
              _tmpForegroundColor = null;
            } else {
              _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
            }
            final Float _tmpContrast;
            if (_cursor.isNull(_cursorIndexOfContrast)) {
              _tmpContrast = null;
            } else {
              _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
            }
            final Float _tmpBrightness;
            if (_cursor.isNull(_cursorIndexOfBrightness)) {
              _tmpBrightness = null;
            } else {
              _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
            }
            final Float _tmpSaturation;
            if (_cursor.isNull(_cursorIndexOfSaturation)) {
              _tmpSaturation = null;
            } else {
              _tmpSaturation = _cursor.getFloat(_cursorIndexOfSaturation);
            }
            final Boolean _tmpUserGenerated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserGenerated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserGenerated);
            }
            if (_tmp_1 == null) {
              _tmpUserGenerated = null;
            } else {
              _tmpUserGenerated = _tmp_1 != 0;
            }
            final Map<String, SoundTrackSessionDM> _tmpSoundTrackSessions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSoundTrackSessions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSoundTrackSessions);
            }
            _tmpSoundTrackSessions = __converters.toSoundTrackSessions(_tmp_2);
            _item = new AmbianceDM(_tmpOwnerUid,_tmpRemoteId,_tmpName,_tmpStyleId,_tmpCategoryName,_tmpCompactPicture,_tmpBlurredPicture,_tmpStartColor,_tmpEndColor,_tmpSolidColor,_tmpDarkScheme,_tmpForegroundColor,_tmpContrast,_tmpBrightness,_tmpSaturation,_tmpUserGenerated,_tmpSoundTrackSessions);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The release is left until garbage collection so that later refreshes can still use the
      // pooled statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspends and returns the rows whose id is in ids. Ids with no matching row are skipped, and a
  // repeated id yields its row only once. The rows follow database order and not the order of ids.
  // A null array throws at ids.length before any query is built.
  @Override
  public Object loadAllByIds(final int[] ids, Continuation<? super List<AmbianceDM>> arg1) {
    // The SQL text has to be built for each call, because the number of placeholders in the IN
    // list depends on how many ids are given.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ambiances WHERE id IN (");
    final int _inputSize = ids.length;
    // One ? is appended per id, separated by commas. For example, ids {4, 9} give "IN (?,?)". An
    // empty array gives "IN ()", which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of placeholders, so the pooled query has one slot for
    // each bound id.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The ids are bound in array order starting at index 1. For ids {4, 9}, 4 goes to slot 1 and 9
    // to slot 2.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The signal lets a cancelled coroutine stop the query. The statement is still released in the
    // finally block inside call.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AmbianceDM>>() {
      @Override
      public List<AmbianceDM> call() throws Exception {
        // Decoding matches getAll. The loop variable is named _item_1 because _item is already
        // taken by the id loop above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
          final int _cursorIndexOfCompactPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "compact_picture");
          final int _cursorIndexOfBlurredPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred_picture");
          final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
          final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
          final int _cursorIndexOfSolidColor = CursorUtil.getColumnIndexOrThrow(_cursor, "solid_color");
          final int _cursorIndexOfDarkScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "dark_scheme");
          final int _cursorIndexOfForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_opacity");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfSaturation = CursorUtil.getColumnIndexOrThrow(_cursor, "saturation");
          final int _cursorIndexOfUserGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "user_generated");
          final int _cursorIndexOfSoundTrackSessions = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_track_sessions");
          final List<AmbianceDM> _result = new ArrayList<AmbianceDM>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // This holds the AmbianceDM built for the current row. It is separate from the int
            // _item used in the binding loop.
            final AmbianceDM _item_1;
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStyleId;
            if (_cursor.isNull(_cursorIndexOfStyleId)) {
              _tmpStyleId = null;
            } else {
              _tmpStyleId = _cursor.getString(_cursorIndexOfStyleId);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final String _tmpCompactPicture;
            if (_cursor.isNull(_cursorIndexOfCompactPicture)) {
              _tmpCompactPicture = null;
            } else {
              _tmpCompactPicture = _cursor.getString(_cursorIndexOfCompactPicture);
            }
            final String _tmpBlurredPicture;
            if (_cursor.isNull(_cursorIndexOfBlurredPicture)) {
              _tmpBlurredPicture = null;
            } else {
              _tmpBlurredPicture = _cursor.getString(_cursorIndexOfBlurredPicture);
            }
            final String _tmpStartColor;
            if (_cursor.isNull(_cursorIndexOfStartColor)) {
              _tmpStartColor = null;
            } else {
              _tmpStartColor = _cursor.getString(_cursorIndexOfStartColor);
            }
            final String _tmpEndColor;
            if (_cursor.isNull(_cursorIndexOfEndColor)) {
              _tmpEndColor = null;
            } else {
              _tmpEndColor = _cursor.getString(_cursorIndexOfEndColor);
            }
            final String _tmpSolidColor;
            if (_cursor.isNull(_cursorIndexOfSolidColor)) {
              _tmpSolidColor = null;
            } else {
              _tmpSolidColor = _cursor.getString(_cursorIndexOfSolidColor);
            }
            final Boolean _tmpDarkScheme;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDarkScheme)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDarkScheme);
            }
            if (_tmp == null) {
              _tmpDarkScheme = null;
            } else {
              _tmpDarkScheme = _tmp != 0;
            }
            final String _tmpForegroundColor;
            if (_cursor.isNull(_cursorIndexOfForegroundColor)) {
              _tmpForegroundColor = null;
            } else {
              _tmpForegroundColor = _cursor.getString(_cursorIndexOfForegroundColor);
            }
            final Float _tmpContrast;
            if (_cursor.isNull(_cursorIndexOfContrast)) {
              _tmpContrast = null;
            } else {
              _tmpContrast = _cursor.getFloat(_cursorIndexOfContrast);
            }
            final Float _tmpBrightness;
            if (_cursor.isNull(_cursorIndexOfBrightness)) {
              _tmpBrightness = null;
            } else {
              _tmpBrightness = _cursor.getFloat(_cursorIndexOfBrightness);
            }
            final Float _tmpSaturation;
            if (_cursor.isNull(_cursorIndexOfSaturation)) {
              _tmpSaturation = null;
            } else {
              _tmpSaturation = _cursor.getFloat(_cursorIndexOfSaturation);
            }
            final Boolean _tmpUserGenerated;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserGenerated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserGenerated);
            }
            if (_tmp_1 == null) {
              _tmpUserGenerated = null;
            } else {
              _tmpUserGenerated = _tmp_1 != 0;
            }
            final Map<String, SoundTrackSessionDM> _tmpSoundTrackSessions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSoundTrackSessions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSoundTrackSessions);
            }
            _tmpSoundTrackSessions = __converters.toSoundTrackSessions(_tmp_2);
            _item_1 = new AmbianceDM(_tmpOwnerUid,_tmpRemoteId,_tmpName,_tmpStyleId,_tmpCategoryName,_tmpCompactPicture,_tmpBlurredPicture,_tmpStartColor,_tmpEndColor,_tmpSolidColor,_tmpDarkScheme,_tmpForegroundColor,_tmpContrast,_tmpBrightness,_tmpSaturation,_tmpUserGenerated,_tmpSoundTrackSessions);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // Returns an empty list because this class creates its own Converters. Room therefore has no
  // converter instances to supply when the DAO is built.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
