/*
 * Runs every read and write on the machines table for suspending Kotlin callers. Each method hands
 * CoroutinesRoom a Callable, which runs later on a Room dispatcher. Writes go through one of three
 * entity adapters (insert, delete, update) or through one of two shared, precompiled statements.
 * Reads acquire a pooled RoomSQLiteQuery, bind it at call time and release it after the cursor is
 * closed. All methods share the single RoomDatabase given to the constructor, and that database
 * owns the connections and transactions.
 */
package telbetor.powertuner.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room's data access for the machines table (id, name). Each method takes a Continuation and runs
 * its statement through CoroutinesRoom, off the caller's thread. Writes run in their own
 * transaction; reads return an empty array, or null for a single value, when nothing matches.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MachinesDao_Impl implements MachinesDao {
  // The database whose transactions every method opens and whose statement cache the adapters use.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MachinesEntity> __insertionAdapterOfMachinesEntity;

  private final EntityDeletionOrUpdateAdapter<MachinesEntity> __deletionAdapterOfMachinesEntity;

  private final EntityDeletionOrUpdateAdapter<MachinesEntity> __updateAdapterOfMachinesEntity;

  // Compiled once and reused: each use acquires it and binds its arguments, and the finally block
  // releases it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMachineName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMachine;

  public MachinesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMachinesEntity = new EntityInsertionAdapter<MachinesEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as given (it is not generated), so OR REPLACE overwrites the machine
        // that already holds that id.
        return "INSERT OR REPLACE INTO `machines` (`id`,`name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MachinesEntity value) {
        // nullif turns an id of 0 into NULL. SQLite then picks a new rowid for the INTEGER PRIMARY
        // KEY. For example, id 0 with ids 1 to 4 taken gives row 5, while id 3 replaces machine 3.
        stmt.bindLong(1, value.getID());
        // A null name is bound as SQL NULL, which the nullable name column accepts.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfMachinesEntity = new EntityDeletionOrUpdateAdapter<MachinesEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `machines` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MachinesEntity value) {
        stmt.bindLong(1, value.getID());
      }
    };
    this.__updateAdapterOfMachinesEntity = new EntityDeletionOrUpdateAdapter<MachinesEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 3 repeats the id for the WHERE clause, so in effect only the name changes.
        return "UPDATE OR ABORT `machines` SET `id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MachinesEntity value) {
        stmt.bindLong(1, value.getID());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Binds the same id as placeholder 1, so a row is found and rewritten only under its
        // existing id.
        stmt.bindLong(3, value.getID());
      }
    };
    this.__preparedStmtOfUpdateMachineName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every machine whose name equals oldName is renamed.
        final String _query = "UPDATE machines SET name = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMachine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM machines WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertMachines(final MachinesEntity[] machines,
      Continuation<? super Unit> continuation) {
    // The true flag runs the Callable on Room's transaction dispatcher; the reads below pass false
    // and use the query dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole array goes in one transaction, so an exception partway through leaves none of
        // the rows written.
        __db.beginTransaction();
        try {
          // Inserts one row per element in array order. A later element with the same id replaces
          // an earlier one.
          __insertionAdapterOfMachinesEntity.insert(machines);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteMachines(final MachinesEntity[] machines,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Rows are matched by id alone.
          __deletionAdapterOfMachinesEntity.handleMultiple(machines);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateMachines(final MachinesEntity[] machines,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Elements whose id has no row change nothing. The returned row count is discarded.
          __updateAdapterOfMachinesEntity.handleMultiple(machines);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateMachineName(final String oldName, final String newName,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound before the transaction starts; the statement is returned to the
        // shared slot in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMachineName.acquire();
        int _argIndex = 1;
        // The new name is bound first because its placeholder precedes the WHERE placeholder.
        if (newName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, newName);
        }
        _argIndex = 2;
        if (oldName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, oldName);
        }
        __db.beginTransaction();
        try {
          // The number of renamed rows is not reported; no match is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateMachineName.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteMachine(final int machineID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMachine.acquire();
        int _argIndex = 1;
        // An id with no row deletes nothing and raises no error.
        _stmt.bindLong(_argIndex, machineID);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteMachine.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllMachines(Continuation<? super MachinesEntity[]> continuation) {
    final String _sql = "SELECT * FROM machines";
    // A pooled query with no arguments, released in the finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets coroutine cancellation interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MachinesEntity[]>() {
      @Override
      public MachinesEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if the table lacks an id or name column, since SELECT * gives whatever columns
          // the table has.
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // The array size comes from the cursor's row count, so it is fully filled. Without ORDER
          // BY the row order is left to SQLite.
          final MachinesEntity[] _result = new MachinesEntity[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final MachinesEntity _item;
            final int _tmpID;
            // id is NOT NULL, so it is read without a null check.
            _tmpID = _cursor.getInt(_cursorIndexOfID);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item = new MachinesEntity(_tmpID,_tmpName);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMachine(final int machineID, Continuation<? super String> continuation) {
    final String _sql = "SELECT name FROM machines WHERE id = ?";
    // The id is bound now, on the caller's thread; the query itself runs inside the Callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, machineID);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // No row, or a NULL name, gives null.
          if(_cursor.moveToFirst()) {
            // Column 0 is name, the only selected column.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMachineID(final String machineName, Continuation<? super Integer> continuation) {
    // Only the first row is read; with several machines of the same name, which id comes back is
    // up to SQLite.
    final String _sql = "SELECT id FROM machines WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (machineName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An empty cursor yields null rather than 0: DatabaseRepository.getMachineID reads null
          // as "no machine with this name".
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // Column 0 is id, the only selected column.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, because both columns map directly to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
