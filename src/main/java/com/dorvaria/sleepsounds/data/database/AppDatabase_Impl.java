/*
 * Room database for four tables: sound tiles, ambiances, network operations and one subscription
 * row per user. createOpenHelper wraps a delegate for schema version 4 that creates or drops the
 * tables, checks on open that each table in the file matches its entity layout, and writes the
 * identity hash RoomOpenHelper compares against. The invalidation tracker watches the same four
 * tables, clearAllTables empties them in one transaction, and each DAO getter builds its DAO on
 * first use and then returns that same object.
 */
package com.dorvaria.sleepsounds.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is filled once by its getter; volatile lets the getter's lock-free null check
  // see a fully published DAO.
  private volatile SoundTilesDAO _soundTilesDAO;

  private volatile AmbiancesDAO _ambiancesDAO;

  private volatile NetworkOperationDAO _networkOperationDAO;

  private volatile SubscriptionDao _subscriptionDao;

  // Version 4 and the identity hash are handed to RoomOpenHelper, which on opening creates,
  // upgrades or validates the file against them; createAllTables writes the same hash.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Any other version on disk has no migration, so Room's fallback drops and recreates the tables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // position is the AUTOINCREMENT key, so SQLite never reuses a deleted tile's position;
        // apart from it only track_id is required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sound_tiles` (`position` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` TEXT NOT NULL, `category` TEXT, `volume` INTEGER)");
        // Only id is NOT NULL; the other 17 columns accept null, matching the validation map
        // below.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ambiances` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `owner_uid` TEXT, `remote_id` TEXT, `name` TEXT, `style_id` TEXT, `category_name` TEXT, `compact_picture` TEXT, `blurred_picture` TEXT, `start_color` TEXT, `end_color` TEXT, `solid_color` TEXT, `dark_scheme` INTEGER, `background_opacity` TEXT, `contrast` REAL, `brightness` REAL, `saturation` REAL, `user_generated` INTEGER, `sound_track_sessions` TEXT)");
        // tag is the sole primary key, so the table holds one row per tag.
        db.execSQL("CREATE TABLE IF NOT EXISTS `network_operations` (`tag` TEXT NOT NULL, `result` INTEGER NOT NULL, `execution_time` INTEGER NOT NULL, PRIMARY KEY(`tag`))");
        // Keyed by userId, not purchaseToken, so each user has at most one subscription row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`purchaseToken` TEXT NOT NULL, `userId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `sku` TEXT NOT NULL, `expiryTimeMillis` INTEGER, `accountStatus` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash; OR REPLACE overwrites it if the row already
        // exists.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5558687f7d7cdcbd0bdf29408b899cc9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // room_master_table is left in place; only the four entity tables are dropped.
        db.execSQL("DROP TABLE IF EXISTS `sound_tiles`");
        db.execSQL("DROP TABLE IF EXISTS `ambiances`");
        db.execSQL("DROP TABLE IF EXISTS `network_operations`");
        db.execSQL("DROP TABLE IF EXISTS `subscription`");
        // Callbacks are read into a local and may be null when none were registered; each one is
        // told the data was destroyed.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs after createAllTables on a fresh database, so callbacks can seed data into tables
        // that already exist.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and change tracking prepared on this connection before any user onOpen
        // callback runs.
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
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Before a migration runs, Room's FTS content-sync triggers are removed.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Each table is checked in turn: the expected TableInfo is built from the entity, the actual
      // one read from the file, and the first mismatch is returned with both in the message;
      // RoomOpenHelper then fails the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSoundTiles = new HashMap<String, TableInfo.Column>(4);
        // Column arguments: name, SQL type, NOT NULL, position in the primary key (1 for the first
        // key column, 0 for none), default value. Example: position is INTEGER, NOT NULL, key
        // column 1.
        _columnsSoundTiles.put("position", new TableInfo.Column("position", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSoundTiles.put("track_id", new TableInfo.Column("track_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSoundTiles.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSoundTiles.put("volume", new TableInfo.Column("volume", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the table in the file must have none either to
        // validate.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSoundTiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSoundTiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSoundTiles = new TableInfo("sound_tiles", _columnsSoundTiles, _foreignKeysSoundTiles, _indicesSoundTiles);
        // TableInfo.read queries the open file's actual columns, foreign keys and indices for the
        // table.
        final TableInfo _existingSoundTiles = TableInfo.read(db, "sound_tiles");
        // Equality covers the table name, columns, foreign keys and indices.
        if (!_infoSoundTiles.equals(_existingSoundTiles)) {
          // The message names the table and its entity class, then the expected and found layouts.
          return new RoomOpenHelper.ValidationResult(false, "sound_tiles(com.dorvaria.sleepsounds.data.model.SoundTileDM).\n"
                  + " Expected:\n" + _infoSoundTiles + "\n"
                  + " Found:\n" + _existingSoundTiles);
        }
        final HashMap<String, TableInfo.Column> _columnsAmbiances = new HashMap<String, TableInfo.Column>(18);
        _columnsAmbiances.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("owner_uid", new TableInfo.Column("owner_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("remote_id", new TableInfo.Column("remote_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("style_id", new TableInfo.Column("style_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("compact_picture", new TableInfo.Column("compact_picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("blurred_picture", new TableInfo.Column("blurred_picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("start_color", new TableInfo.Column("start_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("end_color", new TableInfo.Column("end_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("solid_color", new TableInfo.Column("solid_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("dark_scheme", new TableInfo.Column("dark_scheme", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("background_opacity", new TableInfo.Column("background_opacity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("contrast", new TableInfo.Column("contrast", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("brightness", new TableInfo.Column("brightness", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("saturation", new TableInfo.Column("saturation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("user_generated", new TableInfo.Column("user_generated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAmbiances.put("sound_track_sessions", new TableInfo.Column("sound_track_sessions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAmbiances = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAmbiances = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAmbiances = new TableInfo("ambiances", _columnsAmbiances, _foreignKeysAmbiances, _indicesAmbiances);
        final TableInfo _existingAmbiances = TableInfo.read(db, "ambiances");
        if (!_infoAmbiances.equals(_existingAmbiances)) {
          return new RoomOpenHelper.ValidationResult(false, "ambiances(com.dorvaria.sleepsounds.data.model.AmbianceDM).\n"
                  + " Expected:\n" + _infoAmbiances + "\n"
                  + " Found:\n" + _existingAmbiances);
        }
        // network_operations has three columns, all NOT NULL, with tag as the single key column.
        final HashMap<String, TableInfo.Column> _columnsNetworkOperations = new HashMap<String, TableInfo.Column>(3);
        _columnsNetworkOperations.put("tag", new TableInfo.Column("tag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkOperations.put("result", new TableInfo.Column("result", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkOperations.put("execution_time", new TableInfo.Column("execution_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkOperations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkOperations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetworkOperations = new TableInfo("network_operations", _columnsNetworkOperations, _foreignKeysNetworkOperations, _indicesNetworkOperations);
        final TableInfo _existingNetworkOperations = TableInfo.read(db, "network_operations");
        if (!_infoNetworkOperations.equals(_existingNetworkOperations)) {
          return new RoomOpenHelper.ValidationResult(false, "network_operations(com.dorvaria.sleepsounds.data.model.NetworkOperation).\n"
                  + " Expected:\n" + _infoNetworkOperations + "\n"
                  + " Found:\n" + _existingNetworkOperations);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscription = new HashMap<String, TableInfo.Column>(6);
        _columnsSubscription.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // userId has key position 1 and purchaseToken 0, matching PRIMARY KEY(`userId`) in
        // createAllTables.
        _columnsSubscription.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // expiryTimeMillis is the only nullable subscription column.
        _columnsSubscription.put("expiryTimeMillis", new TableInfo.Column("expiryTimeMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("accountStatus", new TableInfo.Column("accountStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscription = new TableInfo("subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription);
        final TableInfo _existingSubscription = TableInfo.read(db, "subscription");
        if (!_infoSubscription.equals(_existingSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "subscription(com.dorvaria.sleepsounds.billing.Subscription).\n"
                  + " Expected:\n" + _infoSubscription + "\n"
                  + " Found:\n" + _existingSubscription);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5558687f7d7cdcbd0bdf29408b899cc9");
    // config.name names the database file; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory only builds the helper; the file is opened on the first readable or writable
    // database request.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only writes to the four tables themselves notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sound_tiles","ambiances","network_operations","subscription");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless main-thread queries were allowed
    // when the database was built.
    super.assertNotMainThread();
    // getWritableDatabase opens the file if it is not open yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together, or none does if one throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sound_tiles`");
      _db.execSQL("DELETE FROM `ambiances`");
      _db.execSQL("DELETE FROM `network_operations`");
      _db.execSQL("DELETE FROM `subscription`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a FULL checkpoint copies the write-ahead log into the main
      // file, and the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call was nested in
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SoundTilesDAO.class, SoundTilesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(AmbiancesDAO.class, AmbiancesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(NetworkOperationDAO.class, NetworkOperationDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and, below, no auto-migrations are declared.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SoundTilesDAO getSoundTiles() {
    // Fast path without locking once the DAO exists; on a race, the synchronized re-check builds
    // only one SoundTilesDAO_Impl.
    if (_soundTilesDAO != null) {
      return _soundTilesDAO;
    } else {
      synchronized(this) {
        if(_soundTilesDAO == null) {
          _soundTilesDAO = new SoundTilesDAO_Impl(this);
        }
        return _soundTilesDAO;
      }
    }
  }

  @Override
  public AmbiancesDAO getAmbiances() {
    // Same double-checked creation, locked on the database object.
    if (_ambiancesDAO != null) {
      return _ambiancesDAO;
    } else {
      synchronized(this) {
        if(_ambiancesDAO == null) {
          _ambiancesDAO = new AmbiancesDAO_Impl(this);
        }
        return _ambiancesDAO;
      }
    }
  }

  @Override
  public NetworkOperationDAO getNetworkOperations() {
    // Same pattern for the network operation DAO.
    if (_networkOperationDAO != null) {
      return _networkOperationDAO;
    } else {
      synchronized(this) {
        if(_networkOperationDAO == null) {
          _networkOperationDAO = new NetworkOperationDAO_Impl(this);
        }
        return _networkOperationDAO;
      }
    }
  }

  @Override
  public SubscriptionDao getSubscriptions() {
    // Same pattern for the subscription DAO.
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubscriptionDao_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }
}
