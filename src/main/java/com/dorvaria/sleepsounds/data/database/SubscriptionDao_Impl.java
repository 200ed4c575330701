/*
 * Caches billing Subscription rows in the subscription table, where each row carries tokens, ids,
 * an optional expiry time and an account status stored as an integer. Plain writes insert lists
 * with OR ABORT, or delete rows by userId or all at once, either as suspend calls or as blocking
 * calls on the caller's thread. Reads return the whole table once, as LiveData, or as a Flow, or
 * return one row by userId, all through a shared row mapper. insertSubscription and
 * updateSubscriptions run the interface's default bodies inside one suspending transaction each,
 * while updateSubscriptionsSync calls its default body directly.
 */
package com.dorvaria.sleepsounds.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorvaria.sleepsounds.billing.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionDao_Impl implements SubscriptionDao {
  private final RoomDatabase __db;

  // Shared by the insert binding and the row mapper, so accountStatus is written and read with one
  // mapping.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<Subscription> __insertionAdapterOfSubscription;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSubscription;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscriptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscription = new EntityInsertionAdapter<Subscription>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `subscription` (`purchaseToken`,`userId`,`orderId`,`sku`,`expiryTimeMillis`,`accountStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subscription value) {
        // The first four columns are bound without null checks, so purchaseToken, userId, orderId
        // and sku must all be non-null. Only expiryTimeMillis may be stored as NULL.
        stmt.bindString(1, value.getPurchaseToken());
        stmt.bindString(2, value.getUserId());
        stmt.bindString(3, value.getOrderId());
        stmt.bindString(4, value.getSku());
        if (value.getExpiryTimeMillis() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getExpiryTimeMillis());
        }
        // The status is stored as the integer from fromAccountStatus, and the mapper turns it back
        // with toAccountStatus.
        final int _tmp = __converters.fromAccountStatus(value.getAccountStatus());
        stmt.bindLong(6, _tmp);
      }
    };
    this.__preparedStmtOfDeleteSubscription = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscription WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscription";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Subscription> comments, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A conflicting row throws under OR ABORT and skips setTransactionSuccessful, so no
          // subscription of the list stays inserted.
          __insertionAdapterOfSubscription.insert(comments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public void insertAllAsync(final List<Subscription> comments) {
    // This runs on the calling thread and blocks until the transaction ends. The assertion throws
    // if the thread is inside a suspending Room transaction, so blocking and suspending
    // transactions are not mixed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscription.insert(comments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertSubscription(final Subscription subscription,
      Continuation<? super Unit> arg1) {
    // withTransaction runs the interface's default body as one suspending transaction, so its
    // database writes commit together, or roll back together if it throws.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        return SubscriptionDao.DefaultImpls.insertSubscription(SubscriptionDao_Impl.this, subscription, __cont);
      }
    }, arg1);
  }

  @Override
  public Object updateSubscriptions(final List<Subscription> newSubscriptions,
      Continuation<? super Unit> arg1) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // The same transaction wrapping applies here, so readers never see a half-applied list of
        // new subscriptions.
        return SubscriptionDao.DefaultImpls.updateSubscriptions(SubscriptionDao_Impl.this, newSubscriptions, __cont);
      }
    }, arg1);
  }

  @Override
  public void updateSubscriptionsSync(final List<Subscription> newSubscriptions) {
    // Unlike updateSubscriptions, this opens no transaction of its own and runs the default body
    // directly on the calling thread.
    SubscriptionDao.DefaultImpls.updateSubscriptionsSync(SubscriptionDao_Impl.this, newSubscriptions);
  }

  @Override
  public Object deleteSubscription(final String userId, Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscription.acquire();
        int _argIndex = 1;
        // A null userId binds SQL NULL, and userId = NULL matches no row, so nothing is deleted in
        // that case.
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        // The argument is bound before the transaction begins, and the statement is released in
        // finally only after the transaction ends, even when the delete throws.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteSubscription.release(_stmt);
        }
      }
    }, arg1);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> arg0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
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
  public void deleteAllAsync() {
    __db.assertNotSuspendingTransaction();
    // Like insertAllAsync, this blocks the caller, and the shared DELETE is acquired and released
    // around one transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Object getAll(Continuation<? super List<Subscription>> arg0) {
    // With no ORDER BY, row order is whatever SQLite returns and should not be relied on.
    final String _sql = "SELECT * FROM subscription";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Subscription>>() {
      @Override
      public List<Subscription> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Subscription> _result = new ArrayList<Subscription>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subscription _item;
            _item = __entityCursorConverter_comDorvariaSleepsoundsBillingSubscription(_cursor);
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
  public LiveData<List<Subscription>> getAllAsync() {
    final String _sql = "SELECT * FROM subscription";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker reruns the query whenever the subscription table changes while the
    // LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"subscription"}, false, new Callable<List<Subscription>>() {
      @Override
      public List<Subscription> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Subscription> _result = new ArrayList<Subscription>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subscription _item;
            _item = __entityCursorConverter_comDorvariaSleepsoundsBillingSubscription(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The query is kept open for reruns, so only the cursor is closed here.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Subscription>> getAllFlow() {
    final String _sql = "SELECT * FROM subscription";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow emits a fresh list when it is first collected and again after each change to the
    // subscription table.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"subscription"}, new Callable<List<Subscription>>() {
      @Override
      public List<Subscription> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Subscription> _result = new ArrayList<Subscription>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Subscription _item;
            _item = __entityCursorConverter_comDorvariaSleepsoundsBillingSubscription(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As with the LiveData, the query lives as long as the callable and is released only on
        // garbage collection.
        _statement.release();
      }
    });
  }

  @Override
  public Object getSubscription(final String userId, Continuation<? super Subscription> arg1) {
    final String _sql = "SELECT * FROM subscription WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Subscription>() {
      @Override
      public Subscription call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Subscription _result;
          // Only the first row is mapped: if several rows share the userId, one of them is
          // returned in no defined order, and with no match the result is null.
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comDorvariaSleepsoundsBillingSubscription(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // Maps the cursor's current row to a Subscription, looking up all six column indices by name on
  // each call, so a missing column throws IllegalArgumentException.
  private Subscription __entityCursorConverter_comDorvariaSleepsoundsBillingSubscription(final Cursor cursor) {
    final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseToken");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
    final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
    final int _cursorIndexOfExpiryTimeMillis = CursorUtil.getColumnIndexOrThrow(cursor, "expiryTimeMillis");
    final int _cursorIndexOfAccountStatus = CursorUtil.getColumnIndexOrThrow(cursor, "accountStatus");
    final Subscription _entity;
    final String _tmpPurchaseToken;
    _tmpPurchaseToken = cursor.getString(_cursorIndexOfPurchaseToken);
    final String _tmpUserId;
    _tmpUserId = cursor.getString(_cursorIndexOfUserId);
    final String _tmpOrderId;
    _tmpOrderId = cursor.getString(_cursorIndexOfOrderId);
    final String _tmpSku;
    _tmpSku = cursor.getString(_cursorIndexOfSku);
    final Long _tmpExpiryTimeMillis;
    // A NULL expiry stays null instead of becoming 0.
    if (cursor.isNull(_cursorIndexOfExpiryTimeMillis)) {
      _tmpExpiryTimeMillis = null;
    } else {
      _tmpExpiryTimeMillis = cursor.getLong(_cursorIndexOfExpiryTimeMillis);
    }
    final Subscription.AccountStatus _tmpAccountStatus;
    final int _tmp;
    _tmp = cursor.getInt(_cursorIndexOfAccountStatus);
    // The stored integer must be one that toAccountStatus accepts.
    _tmpAccountStatus = __converters.toAccountStatus(_tmp);
    _entity = new Subscription(_tmpPurchaseToken,_tmpUserId,_tmpOrderId,_tmpSku,_tmpExpiryTimeMillis,_tmpAccountStatus);
    return _entity;
  }

  // The Converters instance is created directly in this class, so the database is not asked for
  // any converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
