/*
 * Wires Room to the three tables. Room calls createOpenHelper once while building the database.
 * The RoomOpenHelper it returns compares the stored identity hash on open and, as the case needs,
 * creates, validates, migrates or drops the tables through the delegate below. onOpen then records
 * the connection and starts the invalidation tracker, which watches the same three table names
 * listed in createInvalidationTracker. Each DAO accessor builds its implementation on first call,
 * passing this database, and then returns that same instance.
 */
package telbetor.powertuner.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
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

/**
 * Room's implementation of AppDatabase, found by Room.databaseBuilder under the name
 * AppDatabase_Impl. It creates the three tables that the DAO implementations query:
 * relation, button_logging_info and machines, with snake_case columns. Schema version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Stored in room_master_table when the file is created and compared on every open. A file whose
  // stored hash differs from both makes Room refuse to open it.
  static final String IDENTITY_HASH = "9e17c88b8bf4e10aae1ff8aee591ad56";

  // A second accepted hash: a file stamped with this value opens as well as one stamped with
  // IDENTITY_HASH.
  static final String LEGACY_IDENTITY_HASH = "d355cc272a2fc5a5e9e7b4dd1b387fe3";

  // volatile, so the unlocked first read in each accessor sees a DAO that another thread has fully
  // built; the same holds for the two fields below.
  private volatile RelationDao _relationDao;

  private volatile ButtonLoggingInfoDao _buttonLoggingInfoDao;

  private volatile MachinesDao _machinesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 is the schema version. When an opened file holds another version, Room looks in config
    // for migrations. With none, it may drop and recreate the tables through dropAllTables and
    // createAllTables, or it refuses to open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // AUTOINCREMENT makes SQLite keep the highest id in sqlite_sequence, which
        // RelationDao_Impl.getLastID reads. The column order is the one the positional
        // INSERT INTO relation VALUES(...) of addLinkLapTimeToRaceLog relies on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `relation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `log_machine_id` INTEGER, `log_file_name` TEXT, `lap_machine_id` INTEGER, `lap_course_id` TEXT, `lap_file_name` TEXT, `lap_type` INTEGER, `lap_id` INTEGER, `lap_date` INTEGER)");
        // The three-column key allows one row per machine, course and date; a second row with the
        // same three values conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `button_logging_info` (`machine_id` INTEGER NOT NULL, `course_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `best_lap_time` INTEGER, PRIMARY KEY(`machine_id`, `course_id`, `date`))");
        // id is supplied by the caller (no AUTOINCREMENT), as MachinesEntity declares it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `machines` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // The master table holds a single row with id 42. INSERT OR REPLACE keeps it at one row if
        // creation runs again.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // No table has foreign keys, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `relation`");
        db.execSQL("DROP TABLE IF EXISTS `button_logging_info`");
        db.execSQL("DROP TABLE IF EXISTS `machines`");
        // Callbacks hear of the destructive migration only after all three tables are gone.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Runs only for a newly created file, after createAllTables, so callbacks can already
        // write to the tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored and the tracker set up before any user callback runs, so a
        // callback that queries or observes tables finds the database ready.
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
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are removed before migration SQL runs. This schema declares no
        // FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Called for a file that has tables but no room_master_table row, and after migrations.
      // Each table read back from the file must equal the one createAllTables makes.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsRelation = new HashMap<String, TableInfo.Column>(9);
        // Arguments are name, type, NOT NULL, position in the primary key (0 = not part of it),
        // default value. id is key position 1 and NOT NULL; every other relation column is
        // nullable and outside the key.
        _columnsRelation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("log_machine_id", new TableInfo.Column("log_machine_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("log_file_name", new TableInfo.Column("log_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("lap_machine_id", new TableInfo.Column("lap_machine_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("lap_course_id", new TableInfo.Column("lap_course_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("lap_file_name", new TableInfo.Column("lap_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("lap_type", new TableInfo.Column("lap_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("lap_id", new TableInfo.Column("lap_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelation.put("lap_date", new TableInfo.Column("lap_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRelation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRelation = new TableInfo("relation", _columnsRelation, _foreignKeysRelation, _indicesRelation);
        // The actual table is read from the file and compared with the expected one: columns,
        // foreign keys and indices must all match.
        final TableInfo _existingRelation = TableInfo.read(db, "relation");
        if (!_infoRelation.equals(_existingRelation)) {
          // The first mismatch ends validation, and later tables go unchecked. Room turns this
          // message, which shows the expected and found layouts side by side, into an exception.
          return new RoomOpenHelper.ValidationResult(false, "relation(telbetor.powertuner.database.RelationEntity).\n"
                  + " Expected:\n" + _infoRelation + "\n"
                  + " Found:\n" + _existingRelation);
        }
        final HashMap<String, TableInfo.Column> _columnsButtonLoggingInfo = new HashMap<String, TableInfo.Column>(4);
        // Key positions 1, 2, 3 must follow the PRIMARY KEY(machine_id, course_id, date) order in
        // createAllTables. Swapping two of them makes validation fail.
        _columnsButtonLoggingInfo.put("machine_id", new TableInfo.Column("machine_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsButtonLoggingInfo.put("course_id", new TableInfo.Column("course_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsButtonLoggingInfo.put("date", new TableInfo.Column("date", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsButtonLoggingInfo.put("best_lap_time", new TableInfo.Column("best_lap_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysButtonLoggingInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesButtonLoggingInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoButtonLoggingInfo = new TableInfo("button_logging_info", _columnsButtonLoggingInfo, _foreignKeysButtonLoggingInfo, _indicesButtonLoggingInfo);
        final TableInfo _existingButtonLoggingInfo = TableInfo.read(db, "button_logging_info");
        if (!_infoButtonLoggingInfo.equals(_existingButtonLoggingInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "button_logging_info(telbetor.powertuner.database.ButtonLoggingInfoEntity).\n"
                  + " Expected:\n" + _infoButtonLoggingInfo + "\n"
                  + " Found:\n" + _existingButtonLoggingInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsMachines = new HashMap<String, TableInfo.Column>(2);
        _columnsMachines.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMachines = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMachines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMachines = new TableInfo("machines", _columnsMachines, _foreignKeysMachines, _indicesMachines);
        final TableInfo _existingMachines = TableInfo.read(db, "machines");
        if (!_infoMachines.equals(_existingMachines)) {
          return new RoomOpenHelper.ValidationResult(false, "machines(telbetor.powertuner.database.MachinesEntity).\n"
                  + " Expected:\n" + _infoMachines + "\n"
                  + " Found:\n" + _existingMachines);
        }
        // All three tables matched, so the file is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, LEGACY_IDENTITY_HASH);
    // The file is named config.name. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must equal the CREATE TABLE names; otherwise observers of a table never hear of
    // its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "relation","button_logging_info","machines");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `relation`");
      _db.execSQL("DELETE FROM `button_logging_info`");
      _db.execSQL("DELETE FROM `machines`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction without setTransactionSuccessful rolls the deletes back. It sits in
      // finally so it always runs.
      super.endTransaction();
      // The checkpoint copies write-ahead-log pages into the main file before VACUUM compacts it.
      // The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the compaction is skipped while a caller's
      // outer transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO's list of converter classes, which Room checks against the converters supplied to
    // the builder.
    _typeConvertersMap.put(RelationDao.class, RelationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ButtonLoggingInfoDao.class, ButtonLoggingInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MachinesDao.class, MachinesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no auto-migration specs are needed.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty: version 1 has no automatic migrations.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Each DAO is built on first use and then reused; the double check under the lock keeps two
  // threads from building two instances.
  @Override
  public RelationDao RelationDao() {
    // Fast path without the lock once the DAO exists; the lock is taken only the first time.
    if (_relationDao != null) {
      return _relationDao;
    } else {
      synchronized(this) {
        if(_relationDao == null) {
          _relationDao = new RelationDao_Impl(this);
        }
        return _relationDao;
      }
    }
  }

  @Override
  public ButtonLoggingInfoDao ButtonLoggingInfoDao() {
    if (_buttonLoggingInfoDao != null) {
      return _buttonLoggingInfoDao;
    } else {
      synchronized(this) {
        if(_buttonLoggingInfoDao == null) {
          _buttonLoggingInfoDao = new ButtonLoggingInfoDao_Impl(this);
        }
        return _buttonLoggingInfoDao;
      }
    }
  }

  @Override
  public MachinesDao MachinesDao() {
    if (_machinesDao != null) {
      return _machinesDao;
    } else {
      synchronized(this) {
        if(_machinesDao == null) {
          _machinesDao = new MachinesDao_Impl(this);
        }
        return _machinesDao;
      }
    }
  }
}
