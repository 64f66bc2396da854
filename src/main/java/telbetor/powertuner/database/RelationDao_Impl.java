/*
 * Stores and queries the relation table, whose rows link a log (machine id and file name) to a lap
 * (machine id, course id, file name, type, id and date). Each write method passes a Callable to
 * CoroutinesRoom.execute with the transaction flag set. That Callable binds its arguments to one
 * reusable statement or entity adapter, opens a transaction and commits only if execution returns
 * without throwing. Each read method binds a pooled RoomSQLiteQuery before suspending and then
 * maps cursor rows into an array sized from the cursor count, except getLastID, which returns a
 * single Integer. All adapters and shared statements are built once in the constructor and run
 * against the one RoomDatabase kept in __db.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelationDao_Impl implements RelationDao {
  // Database that every adapter, shared statement and query here runs against; it also supplies
  // the beginTransaction, setTransactionSuccessful and endTransaction calls that wrap each write.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE, so a row whose id already exists is replaced
  // instead of causing a conflict error; used by insertRelation.
  private final EntityInsertionAdapter<RelationEntity> __insertionAdapterOfRelationEntity;

  // Deletes entities by id alone; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<RelationEntity> __deletionAdapterOfRelationEntity;

  // Rewrites every column of the row whose id equals the entity's id; used by updateRelation.
  private final EntityDeletionOrUpdateAdapter<RelationEntity> __updateAdapterOfRelationEntity;

  // Deletes all rows with a given log_machine_id; used by the one-argument deleteRelation.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRelation;

  // Same filter as the previous statement plus lap_course_id; used by the two-argument
  // deleteRelation.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRelation_1;

  // Matches lap_machine_id together with log_file_name; used by deleteRelationByRaceLog.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRelationByRaceLog;

  // Clears log_file_name on the rows of one lap but keeps the rows; used by the four-argument
  // unlinkLapTimeFromRaceLog.
  private final SharedSQLiteStatement __preparedStmtOfUnlinkLapTimeFromRaceLog;

  // Deletes a whole row by id, unlike the four-argument unlink, which only clears log_file_name.
  private final SharedSQLiteStatement __preparedStmtOfUnlinkLapTimeFromRaceLog_1;

  // Replaces log_file_name on every row of one machine that carries the old name.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRaceLogName;

  // Positional insert that depends on the table's column order; see addLinkLapTimeToRaceLog.
  private final SharedSQLiteStatement __preparedStmtOfAddLinkLapTimeToRaceLog;

  // Deletes rows only when all six lap columns match.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRelationByLap;

  // Creates each adapter and shared statement once. Each one compiles its SQL from createQuery
  // when it is first acquired, so building this object runs no SQL.
  public RelationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelationEntity = new EntityInsertionAdapter<RelationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an ID of 0 into NULL, so SQLite assigns a fresh id. For example, an
        // entity with ID 0 becomes a new row, while an entity with ID 7 overwrites row 7 because
        // of OR REPLACE.
        return "INSERT OR REPLACE INTO `relation` (`id`,`log_machine_id`,`log_file_name`,`lap_machine_id`,`lap_course_id`,`lap_file_name`,`lap_type`,`lap_id`,`lap_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelationEntity value) {
        // The id is a primitive and is always bound. Each nullable field below binds NULL when its
        // getter returns null. The indexes must follow the column list of the query above, from 1
        // for id to 9 for lap_date.
        stmt.bindLong(1, value.getID());
        if (value.getLogMachineID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLogMachineID());
        }
        if (value.getLogFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogFileName());
        }
        if (value.getLapMachineID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLapMachineID());
        }
        if (value.getLapCourseID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLapCourseID());
        }
        if (value.getLapFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLapFileName());
        }
        if (value.getLapType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLapType());
        }
        if (value.getLapID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLapID());
        }
        if (value.getLapDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLapDate());
        }
      }
    };
    // Only the id is bound. An entity whose id matches no row deletes nothing and raises no error.
    this.__deletionAdapterOfRelationEntity = new EntityDeletionOrUpdateAdapter<RelationEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `relation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelationEntity value) {
        stmt.bindLong(1, value.getID());
      }
    };
    this.__updateAdapterOfRelationEntity = new EntityDeletionOrUpdateAdapter<RelationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw. That exception leaves updateRelation before
        // setTransactionSuccessful, so the whole batch rolls back.
        return "UPDATE OR ABORT `relation` SET `id` = ?,`log_machine_id` = ?,`log_file_name` = ?,`lap_machine_id` = ?,`lap_course_id` = ?,`lap_file_name` = ?,`lap_type` = ?,`lap_id` = ?,`lap_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelationEntity value) {
        // Parameters 1 to 9 set the columns. Because the SET id and the WHERE id come from the
        // same getter, the id column itself never changes.
        stmt.bindLong(1, value.getID());
        if (value.getLogMachineID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getLogMachineID());
        }
        if (value.getLogFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogFileName());
        }
        if (value.getLapMachineID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLapMachineID());
        }
        if (value.getLapCourseID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLapCourseID());
        }
        if (value.getLapFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLapFileName());
        }
        if (value.getLapType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLapType());
        }
        if (value.getLapID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getLapID());
        }
        if (value.getLapDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLapDate());
        }
        // The tenth parameter is the WHERE key that selects the row to rewrite.
        stmt.bindLong(10, value.getID());
      }
    };
    this.__preparedStmtOfDeleteRelation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only log_machine_id is filtered, so every relation of that log machine is removed,
        // whatever its course or lap.
        final String _query = "DELETE FROM relation WHERE log_machine_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRelation_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relation WHERE log_machine_id = ? AND lap_course_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRelationByRaceLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Here the machine filter is lap_machine_id while the file filter is log_file_name, so
        // both columns must match for a row to go.
        final String _query = "DELETE FROM relation WHERE lap_machine_id = ? AND log_file_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnlinkLapTimeFromRaceLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets log_file_name to null instead of deleting the row. lap_type and lap_date are not in
        // the filter, so every row that shares the four bound values is changed.
        final String _query = "UPDATE relation SET log_file_name = null WHERE lap_machine_id = ? AND lap_course_id = ? AND lap_file_name = ? AND lap_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnlinkLapTimeFromRaceLog_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM relation WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRaceLogName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first parameter is the new name; the second and third select the rows. Every row of
        // that machine with the old name is renamed in one statement.
        final String _query = "UPDATE relation SET log_file_name = ? WHERE lap_machine_id = ? AND log_file_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddLinkLapTimeToRaceLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // VALUES without a column list fills columns in table order, with null for id so SQLite
        // assigns one. The eight placeholders must line up with the eight remaining columns; a
        // change to the table's column order would store values in the wrong columns.
        final String _query = "INSERT INTO relation VALUES( null, ?, ?, ?, ?, ?, ?, ?, ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRelationByLap = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The log columns are not in the filter, so the relations of one lap to any number of logs
        // are removed together.
        final String _query = "DELETE FROM relation WHERE lap_machine_id = ? AND lap_course_id = ? AND lap_file_name = ? AND lap_type = ? AND lap_id = ? AND lap_date = ?";
        return _query;
      }
    };
  }

  // Inserts the whole array in one transaction, so either every row is written or, if any insert
  // throws, none is. An empty array commits an empty transaction.
  @Override
  public Object insertRelation(final RelationEntity[] relations,
      Continuation<? super Unit> continuation) {
    // The true flag has CoroutinesRoom run the Callable on Room's transaction executor, and the
    // calling coroutine suspends until the Callable returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity passes through the insertion adapter's bind; an entity with ID 0 receives
          // a new id, and one with an existing id replaces that row.
          __insertionAdapterOfRelationEntity.insert(relations);
          // Marking success before endTransaction is what commits. An exception from insert skips
          // this line, and endTransaction then rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes each entity by id in one transaction; handleMultiple runs the delete once per element.
  @Override
  public Object deleteRelation(final RelationEntity[] relations,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Ids that match no row are skipped without error, so passing stale entities is harmless
          // to the other deletes in the batch.
          __deletionAdapterOfRelationEntity.handleMultiple(relations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Rewrites each entity's row by id in one transaction. An entity with no matching id changes
  // nothing, and a conflict on any element rolls back the whole batch.
  @Override
  public Object updateRelation(final RelationEntity[] relations,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple binds and runs the update once for each element, in array order.
          __updateAdapterOfRelationEntity.handleMultiple(relations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes every relation whose log_machine_id equals machineID.
  @Override
  public Object deleteRelation(final int machineID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire returns the shared compiled statement, or a new one if another caller is using
        // it, so it must be released in the finally block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRelation.acquire();
        int _argIndex = 1;
        // Parameter indexes are 1-based and follow the placeholders from left to right. Binding
        // happens before the transaction opens and does not touch the table.
        _stmt.bindLong(_argIndex, machineID);
        __db.beginTransaction();
        try {
          // The count of affected rows that executeUpdateDelete returns is not used, so callers
          // cannot tell whether any row matched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction, so the statement returns to the pool whether the
          // delete succeeded or threw.
          __preparedStmtOfDeleteRelation.release(_stmt);
        }
      }
    }, continuation);
  }

  // Narrows the delete to one course. A null courseID is bound as NULL, and because a NULL
  // comparison is never true in SQL, nothing is deleted in that case.
  @Override
  public Object deleteRelation(final int machineID, final String courseID,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRelation_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 2;
        if (courseID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, courseID);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteRelation_1.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes all relations of one log file for a machine, matched on lap_machine_id and
  // log_file_name. A null logFileName matches nothing.
  @Override
  public Object deleteRelationByRaceLog(final int machineID, final String logFileName,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRelationByRaceLog.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 2;
        if (logFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, logFileName);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteRelationByRaceLog.release(_stmt);
        }
      }
    }, continuation);
  }

  // Detaches a lap from its log by clearing log_file_name on the matching rows. The rows stay, so
  // later lookups by that log name no longer find them.
  @Override
  public Object unlinkLapTimeFromRaceLog(final int machineID, final String courseID,
      final String lapFileName, final int lapID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUnlinkLapTimeFromRaceLog.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 2;
        if (courseID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, courseID);
        }
        _argIndex = 3;
        if (lapFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lapFileName);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, lapID);
        __db.beginTransaction();
        try {
          // Rows that already have a null log_file_name still match and are simply set to null
          // again.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUnlinkLapTimeFromRaceLog.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes the single row with this primary key; an unknown ID removes nothing.
  @Override
  public Object unlinkLapTimeFromRaceLog(final int ID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUnlinkLapTimeFromRaceLog_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, ID);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUnlinkLapTimeFromRaceLog_1.release(_stmt);
        }
      }
    }, continuation);
  }

  // Renames a log in place. The bind order is the new name first, then the WHERE values machineID
  // and old name, matching the placeholder order. A null old name matches nothing; a null new name
  // leaves the matched rows with no log name.
  @Override
  public Object updateRaceLogName(final int machineID, final String oldLogFileName,
      final String newLogFileName, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRaceLogName.acquire();
        int _argIndex = 1;
        if (newLogFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, newLogFileName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 3;
        if (oldLogFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, oldLogFileName);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateRaceLogName.release(_stmt);
        }
      }
    }, continuation);
  }

  // Adds one row linking a lap to a log. The method's parameter order differs from the bind order
  // below, which follows the table columns: log name, course, lap file, type, lap id, then date.
  @Override
  public Object addLinkLapTimeToRaceLog(final int machineID, final String courseID,
      final String lapFileName, final int lapID, final String logFileName, final int lapType,
      final long lapDate, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfAddLinkLapTimeToRaceLog.acquire();
        // machineID fills both log_machine_id and lap_machine_id
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 2;
        if (logFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, logFileName);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 4;
        if (courseID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, courseID);
        }
        _argIndex = 5;
        if (lapFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lapFileName);
        }
        _argIndex = 6;
        _stmt.bindLong(_argIndex, lapType);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, lapID);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, lapDate);
        __db.beginTransaction();
        try {
          // executeInsert returns the new rowid, which is not used here. A failing insert throws,
          // and the transaction rolls back.
          _stmt.executeInsert();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfAddLinkLapTimeToRaceLog.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes every relation of one lap identified by all six lap values. A null courseID or
  // lapFileName matches nothing.
  @Override
  public Object deleteRelationByLap(final int machineID, final String courseID,
      final String lapFileName, final int lapType, final int lapID, final long lapDate,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRelationByLap.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 2;
        if (courseID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, courseID);
        }
        _argIndex = 3;
        if (lapFileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, lapFileName);
        }
        _argIndex = 4;
        // lapType comes before lapID here because the placeholders in the SQL list lap_type before
        // lap_id, although the method parameters are in that same order.
        _stmt.bindLong(_argIndex, lapType);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, lapID);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, lapDate);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteRelationByLap.release(_stmt);
        }
      }
    }, continuation);
  }

  // Reads the whole table in storage order and returns an empty array when the table has no rows.
  @Override
  public Object getAllRelation(Continuation<? super RelationEntity[]> continuation) {
    final String _sql = "SELECT * FROM relation";
    // Takes a pooled query object with zero bind slots. It goes back to the pool in the finally
    // block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the Callable outside a transaction. The cancellation signal goes to
    // CoroutinesRoom, which cancels it if the coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RelationEntity[]>() {
      @Override
      public RelationEntity[] call() throws Exception {
        // maybeCopy is false, so the cursor is read as returned by the database instead of being
        // copied into memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if any of these columns is absent, which fails the whole read.
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "log_machine_id");
          final int _cursorIndexOfLogFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "log_file_name");
          final int _cursorIndexOfLapMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_machine_id");
          final int _cursorIndexOfLapCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_course_id");
          final int _cursorIndexOfLapFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_file_name");
          final int _cursorIndexOfLapType = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_type");
          final int _cursorIndexOfLapID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_id");
          final int _cursorIndexOfLapDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_date");
          // getCount fixes the array length up front, and the loop fills slots 0 to count-1 in
          // cursor order; three rows, for example, fill indexes 0, 1 and 2.
          final RelationEntity[] _result = new RelationEntity[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final RelationEntity _item;
            final int _tmpID;
            // id is read without a null check because RelationEntity takes it as a primitive int.
            // Each of the other columns becomes null when its cell is NULL.
            _tmpID = _cursor.getInt(_cursorIndexOfID);
            final Integer _tmpLogMachineID;
            if (_cursor.isNull(_cursorIndexOfLogMachineID)) {
              _tmpLogMachineID = null;
            } else {
              _tmpLogMachineID = _cursor.getInt(_cursorIndexOfLogMachineID);
            }
            final String _tmpLogFileName;
            if (_cursor.isNull(_cursorIndexOfLogFileName)) {
              _tmpLogFileName = null;
            } else {
              _tmpLogFileName = _cursor.getString(_cursorIndexOfLogFileName);
            }
            final Integer _tmpLapMachineID;
            if (_cursor.isNull(_cursorIndexOfLapMachineID)) {
              _tmpLapMachineID = null;
            } else {
              _tmpLapMachineID = _cursor.getInt(_cursorIndexOfLapMachineID);
            }
            final String _tmpLapCourseID;
            if (_cursor.isNull(_cursorIndexOfLapCourseID)) {
              _tmpLapCourseID = null;
            } else {
              _tmpLapCourseID = _cursor.getString(_cursorIndexOfLapCourseID);
            }
            final String _tmpLapFileName;
            if (_cursor.isNull(_cursorIndexOfLapFileName)) {
              _tmpLapFileName = null;
            } else {
              _tmpLapFileName = _cursor.getString(_cursorIndexOfLapFileName);
            }
            final Integer _tmpLapType;
            if (_cursor.isNull(_cursorIndexOfLapType)) {
              _tmpLapType = null;
            } else {
              _tmpLapType = _cursor.getInt(_cursorIndexOfLapType);
            }
            final Integer _tmpLapID;
            if (_cursor.isNull(_cursorIndexOfLapID)) {
              _tmpLapID = null;
            } else {
              _tmpLapID = _cursor.getInt(_cursorIndexOfLapID);
            }
            final Long _tmpLapDate;
            if (_cursor.isNull(_cursorIndexOfLapDate)) {
              _tmpLapDate = null;
            } else {
              // lap_date is read as a long, so values beyond the int range keep their full width.
              _tmpLapDate = _cursor.getLong(_cursorIndexOfLapDate);
            }
            // The constructor arguments follow the table's column order, from id to lap_date.
            _item = new RelationEntity(_tmpID,_tmpLogMachineID,_tmpLogFileName,_tmpLapMachineID,_tmpLapCourseID,_tmpLapFileName,_tmpLapType,_tmpLapID,_tmpLapDate);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          // Both calls run even when mapping throws, so on every path the cursor is closed and the
          // pooled query is returned.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one row by id, the key that the deletion and update adapters also use. The result
  // holds at most one element and is empty for an unknown ID.
  @Override
  public Object getRelation(final int ID, Continuation<? super RelationEntity[]> continuation) {
    final String _sql = "SELECT * FROM relation WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound on the caller's thread before execute, so the query already carries
    // its value when the Callable runs it.
    _statement.bindLong(_argIndex, ID);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RelationEntity[]>() {
      @Override
      public RelationEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "log_machine_id");
          final int _cursorIndexOfLogFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "log_file_name");
          final int _cursorIndexOfLapMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_machine_id");
          final int _cursorIndexOfLapCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_course_id");
          final int _cursorIndexOfLapFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_file_name");
          final int _cursorIndexOfLapType = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_type");
          final int _cursorIndexOfLapID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_id");
          final int _cursorIndexOfLapDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_date");
          final RelationEntity[] _result = new RelationEntity[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final RelationEntity _item;
            final int _tmpID;
            _tmpID = _cursor.getInt(_cursorIndexOfID);
            final Integer _tmpLogMachineID;
            if (_cursor.isNull(_cursorIndexOfLogMachineID)) {
              _tmpLogMachineID = null;
            } else {
              _tmpLogMachineID = _cursor.getInt(_cursorIndexOfLogMachineID);
            }
            final String _tmpLogFileName;
            if (_cursor.isNull(_cursorIndexOfLogFileName)) {
              _tmpLogFileName = null;
            } else {
              _tmpLogFileName = _cursor.getString(_cursorIndexOfLogFileName);
            }
            final Integer _tmpLapMachineID;
            if (_cursor.isNull(_cursorIndexOfLapMachineID)) {
              _tmpLapMachineID = null;
            } else {
              _tmpLapMachineID = _cursor.getInt(_cursorIndexOfLapMachineID);
            }
            final String _tmpLapCourseID;
            if (_cursor.isNull(_cursorIndexOfLapCourseID)) {
              _tmpLapCourseID = null;
            } else {
              _tmpLapCourseID = _cursor.getString(_cursorIndexOfLapCourseID);
            }
            final String _tmpLapFileName;
            if (_cursor.isNull(_cursorIndexOfLapFileName)) {
              _tmpLapFileName = null;
            } else {
              _tmpLapFileName = _cursor.getString(_cursorIndexOfLapFileName);
            }
            final Integer _tmpLapType;
            if (_cursor.isNull(_cursorIndexOfLapType)) {
              _tmpLapType = null;
            } else {
              _tmpLapType = _cursor.getInt(_cursorIndexOfLapType);
            }
            final Integer _tmpLapID;
            if (_cursor.isNull(_cursorIndexOfLapID)) {
              _tmpLapID = null;
            } else {
              _tmpLapID = _cursor.getInt(_cursorIndexOfLapID);
            }
            final Long _tmpLapDate;
            if (_cursor.isNull(_cursorIndexOfLapDate)) {
              _tmpLapDate = null;
            } else {
              _tmpLapDate = _cursor.getLong(_cursorIndexOfLapDate);
            }
            _item = new RelationEntity(_tmpID,_tmpLogMachineID,_tmpLogFileName,_tmpLapMachineID,_tmpLapCourseID,_tmpLapFileName,_tmpLapType,_tmpLapID,_tmpLapDate);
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

  // Finds all relations of one machine on one course, matched on lap_machine_id. A null courseID
  // yields an empty array.
  @Override
  public Object getRelation(final int machineID, final String courseID,
      Continuation<? super RelationEntity[]> continuation) {
    final String _sql = "SELECT * FROM relation WHERE lap_machine_id = ? AND lap_course_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, machineID);
    _argIndex = 2;
    if (courseID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseID);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Mapping is identical to getAllRelation; only the filter differs.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RelationEntity[]>() {
      @Override
      public RelationEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "log_machine_id");
          final int _cursorIndexOfLogFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "log_file_name");
          final int _cursorIndexOfLapMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_machine_id");
          final int _cursorIndexOfLapCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_course_id");
          final int _cursorIndexOfLapFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_file_name");
          final int _cursorIndexOfLapType = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_type");
          final int _cursorIndexOfLapID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_id");
          final int _cursorIndexOfLapDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_date");
          final RelationEntity[] _result = new RelationEntity[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final RelationEntity _item;
            final int _tmpID;
            _tmpID = _cursor.getInt(_cursorIndexOfID);
            final Integer _tmpLogMachineID;
            if (_cursor.isNull(_cursorIndexOfLogMachineID)) {
              _tmpLogMachineID = null;
            } else {
              _tmpLogMachineID = _cursor.getInt(_cursorIndexOfLogMachineID);
            }
            final String _tmpLogFileName;
            if (_cursor.isNull(_cursorIndexOfLogFileName)) {
              _tmpLogFileName = null;
            } else {
              _tmpLogFileName = _cursor.getString(_cursorIndexOfLogFileName);
            }
            final Integer _tmpLapMachineID;
            if (_cursor.isNull(_cursorIndexOfLapMachineID)) {
              _tmpLapMachineID = null;
            } else {
              _tmpLapMachineID = _cursor.getInt(_cursorIndexOfLapMachineID);
            }
            final String _tmpLapCourseID;
            if (_cursor.isNull(_cursorIndexOfLapCourseID)) {
              _tmpLapCourseID = null;
            } else {
              _tmpLapCourseID = _cursor.getString(_cursorIndexOfLapCourseID);
            }
            final String _tmpLapFileName;
            if (_cursor.isNull(_cursorIndexOfLapFileName)) {
              _tmpLapFileName = null;
            } else {
              _tmpLapFileName = _cursor.getString(_cursorIndexOfLapFileName);
            }
            final Integer _tmpLapType;
            if (_cursor.isNull(_cursorIndexOfLapType)) {
              _tmpLapType = null;
            } else {
              _tmpLapType = _cursor.getInt(_cursorIndexOfLapType);
            }
            final Integer _tmpLapID;
            if (_cursor.isNull(_cursorIndexOfLapID)) {
              _tmpLapID = null;
            } else {
              _tmpLapID = _cursor.getInt(_cursorIndexOfLapID);
            }
            final Long _tmpLapDate;
            if (_cursor.isNull(_cursorIndexOfLapDate)) {
              _tmpLapDate = null;
            } else {
              _tmpLapDate = _cursor.getLong(_cursorIndexOfLapDate);
            }
            _item = new RelationEntity(_tmpID,_tmpLogMachineID,_tmpLogFileName,_tmpLapMachineID,_tmpLapCourseID,_tmpLapFileName,_tmpLapType,_tmpLapID,_tmpLapDate);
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

  // Adds log_file_name to the filter and sorts by lap_date from newest to oldest, so dates 300,
  // 100 and 200 come back as 300, 200, 100. Under DESC, SQLite places rows with a NULL lap_date
  // last.
  @Override
  public Object getRelation(final int machineID, final String courseID, final String logName,
      Continuation<? super RelationEntity[]> continuation) {
    final String _sql = "SELECT * FROM relation WHERE lap_machine_id = ? AND lap_course_id = ? AND log_file_name = ? ORDER BY lap_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, machineID);
    _argIndex = 2;
    if (courseID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseID);
    }
    _argIndex = 3;
    if (logName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, logName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The ORDER BY from the SQL carries straight through, because the loop fills the array in
    // cursor order.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RelationEntity[]>() {
      @Override
      public RelationEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "log_machine_id");
          final int _cursorIndexOfLogFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "log_file_name");
          final int _cursorIndexOfLapMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_machine_id");
          final int _cursorIndexOfLapCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_course_id");
          final int _cursorIndexOfLapFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_file_name");
          final int _cursorIndexOfLapType = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_type");
          final int _cursorIndexOfLapID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_id");
          final int _cursorIndexOfLapDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_date");
          final RelationEntity[] _result = new RelationEntity[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final RelationEntity _item;
            final int _tmpID;
            _tmpID = _cursor.getInt(_cursorIndexOfID);
            final Integer _tmpLogMachineID;
            if (_cursor.isNull(_cursorIndexOfLogMachineID)) {
              _tmpLogMachineID = null;
            } else {
              _tmpLogMachineID = _cursor.getInt(_cursorIndexOfLogMachineID);
            }
            final String _tmpLogFileName;
            if (_cursor.isNull(_cursorIndexOfLogFileName)) {
              _tmpLogFileName = null;
            } else {
              _tmpLogFileName = _cursor.getString(_cursorIndexOfLogFileName);
            }
            final Integer _tmpLapMachineID;
            if (_cursor.isNull(_cursorIndexOfLapMachineID)) {
              _tmpLapMachineID = null;
            } else {
              _tmpLapMachineID = _cursor.getInt(_cursorIndexOfLapMachineID);
            }
            final String _tmpLapCourseID;
            if (_cursor.isNull(_cursorIndexOfLapCourseID)) {
              _tmpLapCourseID = null;
            } else {
              _tmpLapCourseID = _cursor.getString(_cursorIndexOfLapCourseID);
            }
            final String _tmpLapFileName;
            if (_cursor.isNull(_cursorIndexOfLapFileName)) {
              _tmpLapFileName = null;
            } else {
              _tmpLapFileName = _cursor.getString(_cursorIndexOfLapFileName);
            }
            final Integer _tmpLapType;
            if (_cursor.isNull(_cursorIndexOfLapType)) {
              _tmpLapType = null;
            } else {
              _tmpLapType = _cursor.getInt(_cursorIndexOfLapType);
            }
            final Integer _tmpLapID;
            if (_cursor.isNull(_cursorIndexOfLapID)) {
              _tmpLapID = null;
            } else {
              _tmpLapID = _cursor.getInt(_cursorIndexOfLapID);
            }
            final Long _tmpLapDate;
            if (_cursor.isNull(_cursorIndexOfLapDate)) {
              _tmpLapDate = null;
            } else {
              _tmpLapDate = _cursor.getLong(_cursorIndexOfLapDate);
            }
            _item = new RelationEntity(_tmpID,_tmpLogMachineID,_tmpLogFileName,_tmpLapMachineID,_tmpLapCourseID,_tmpLapFileName,_tmpLapType,_tmpLapID,_tmpLapDate);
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

  // Finds the relations of one lap by machine, course, type, id and date. Unlike
  // deleteRelationByLap, lap_file_name is not part of the filter.
  @Override
  public Object getRelation(final int machineID, final String courseID, final int lapType,
      final int lapID, final long lapDate, Continuation<? super RelationEntity[]> continuation) {
    final String _sql = "SELECT * FROM relation WHERE lap_machine_id = ? AND lap_course_id = ? AND lap_type = ? AND lap_id = ? AND lap_date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, machineID);
    _argIndex = 2;
    if (courseID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseID);
    }
    _argIndex = 3;
    // Binding order here is lapType, lapID, lapDate, matching the placeholders; the three numeric
    // values are all bound as longs.
    _statement.bindLong(_argIndex, lapType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, lapID);
    _argIndex = 5;
    _statement.bindLong(_argIndex, lapDate);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RelationEntity[]>() {
      @Override
      public RelationEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLogMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "log_machine_id");
          final int _cursorIndexOfLogFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "log_file_name");
          final int _cursorIndexOfLapMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_machine_id");
          final int _cursorIndexOfLapCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_course_id");
          final int _cursorIndexOfLapFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_file_name");
          final int _cursorIndexOfLapType = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_type");
          final int _cursorIndexOfLapID = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_id");
          final int _cursorIndexOfLapDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lap_date");
          final RelationEntity[] _result = new RelationEntity[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final RelationEntity _item;
            final int _tmpID;
            _tmpID = _cursor.getInt(_cursorIndexOfID);
            final Integer _tmpLogMachineID;
            if (_cursor.isNull(_cursorIndexOfLogMachineID)) {
              _tmpLogMachineID = null;
            } else {
              _tmpLogMachineID = _cursor.getInt(_cursorIndexOfLogMachineID);
            }
            final String _tmpLogFileName;
            if (_cursor.isNull(_cursorIndexOfLogFileName)) {
              _tmpLogFileName = null;
            } else {
              _tmpLogFileName = _cursor.getString(_cursorIndexOfLogFileName);
            }
            final Integer _tmpLapMachineID;
            if (_cursor.isNull(_cursorIndexOfLapMachineID)) {
              _tmpLapMachineID = null;
            } else {
              _tmpLapMachineID = _cursor.getInt(_cursorIndexOfLapMachineID);
            }
            final String _tmpLapCourseID;
            if (_cursor.isNull(_cursorIndexOfLapCourseID)) {
              _tmpLapCourseID = null;
            } else {
              _tmpLapCourseID = _cursor.getString(_cursorIndexOfLapCourseID);
            }
            final String _tmpLapFileName;
            if (_cursor.isNull(_cursorIndexOfLapFileName)) {
              _tmpLapFileName = null;
            } else {
              _tmpLapFileName = _cursor.getString(_cursorIndexOfLapFileName);
            }
            final Integer _tmpLapType;
            if (_cursor.isNull(_cursorIndexOfLapType)) {
              _tmpLapType = null;
            } else {
              _tmpLapType = _cursor.getInt(_cursorIndexOfLapType);
            }
            final Integer _tmpLapID;
            if (_cursor.isNull(_cursorIndexOfLapID)) {
              _tmpLapID = null;
            } else {
              _tmpLapID = _cursor.getInt(_cursorIndexOfLapID);
            }
            final Long _tmpLapDate;
            if (_cursor.isNull(_cursorIndexOfLapDate)) {
              _tmpLapDate = null;
            } else {
              _tmpLapDate = _cursor.getLong(_cursorIndexOfLapDate);
            }
            _item = new RelationEntity(_tmpID,_tmpLogMachineID,_tmpLogFileName,_tmpLapMachineID,_tmpLapCourseID,_tmpLapFileName,_tmpLapType,_tmpLapID,_tmpLapDate);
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

  // Lists the courses linked to one log, matched on log_machine_id and log_file_name. DISTINCT
  // collapses duplicates, so ten relations spread over two courses give two entries.
  @Override
  public Object getCourseLinketToRaceLog(final int machineID, final String logFileName,
      Continuation<? super String[]> continuation) {
    final String _sql = "SELECT DISTINCT lap_course_id FROM relation WHERE log_machine_id = ? AND log_file_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, machineID);
    _argIndex = 2;
    if (logFileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, logFileName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String[]>() {
      @Override
      public String[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only one column is selected, so it is read by position 0 instead of by name. A NULL
          // course id appears as a null entry, and DISTINCT keeps at most one such null.
          final String[] _result = new String[_cursor.getCount()];
          int _index = 0;
          while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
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

  // Reads the seq value that SQLite's AUTOINCREMENT keeps in sqlite_sequence for the relation
  // table; deleting rows does not lower it.
  @Override
  public Object getLastID(Continuation<? super Integer> continuation) {
    final String _sql = "SELECT seq FROM sqlite_sequence WHERE name='relation'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // No row means the relation table has never received an AUTOINCREMENT id, and null is
          // returned instead of 0.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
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

  // No type converters are needed, since every column maps directly to an int, Integer, Long or
  // String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
