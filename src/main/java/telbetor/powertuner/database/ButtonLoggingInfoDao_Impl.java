/*
 * Stores lap-time records in the SQLite table button_logging_info through Room. Each row holds a
 * machine id, a course id, an integer date and a nullable best lap time. The constructor builds
 * one insert adapter, one update adapter and four reusable statements, all tied to the same
 * RoomDatabase, and every method runs its work through CoroutinesRoom.execute as a suspending
 * call. Writes bind their arguments and then run inside a transaction that is marked successful
 * only after the statement finishes, so an exception rolls the change back. Several methods share
 * a bucket filter that groups dates by integer division, (date / groupFactor) = (date argument /
 * groupFactor).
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
public final class ButtonLoggingInfoDao_Impl implements ButtonLoggingInfoDao {
  // Database shared by every adapter and statement below; it also supplies the begin, success and
  // end transaction calls that each write makes.
  private final RoomDatabase __db;

  // Binds one entity per execution of the INSERT OR REPLACE statement, so inserting an array runs
  // the statement once for each element.
  private final EntityInsertionAdapter<ButtonLoggingInfoEntity> __insertionAdapterOfButtonLoggingInfoEntity;

  // Used only by updateButtonLoggingInfo; it matches the target row by machine_id, course_id and
  // date taken from the same entity.
  private final EntityDeletionOrUpdateAdapter<ButtonLoggingInfoEntity> __updateAdapterOfButtonLoggingInfoEntity;

  // Compiled once and reused: acquire hands out the statement and release must follow after each
  // use so the next call can get it again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBestLapTime;

  // Deletes one date bucket of one machine and course.
  private final SharedSQLiteStatement __preparedStmtOfDeleteButtonLoggingInfo;

  // Deletes every date for one machine and course.
  private final SharedSQLiteStatement __preparedStmtOfDeleteButtonLoggingInfo_1;

  // Deletes every row of one machine.
  private final SharedSQLiteStatement __preparedStmtOfDeleteButtonLoggingInfo_2;

  public ButtonLoggingInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfButtonLoggingInfoEntity = new EntityInsertionAdapter<ButtonLoggingInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row colliding with a uniqueness constraint on the table is
        // deleted and this one inserted in its place, so inserting the same key again overwrites
        // best_lap_time instead of failing.
        return "INSERT OR REPLACE INTO `button_logging_info` (`machine_id`,`course_id`,`date`,`best_lap_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ButtonLoggingInfoEntity value) {
        stmt.bindLong(1, value.getMachineID());
        // A null course id or best lap time is stored as SQL NULL; machine id and date are
        // primitives and are always bound as numbers.
        if (value.getCourseID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseID());
        }
        stmt.bindLong(3, value.getDate());
        if (value.getBestLapTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getBestLapTime());
        }
      }
    };
    this.__updateAdapterOfButtonLoggingInfoEntity = new EntityDeletionOrUpdateAdapter<ButtonLoggingInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET part writes back the entity's own machine_id, course_id and date, so in practice
        // only best_lap_time changes. OR ABORT makes a constraint violation throw and undo this
        // statement.
        return "UPDATE OR ABORT `button_logging_info` SET `machine_id` = ?,`course_id` = ?,`date` = ?,`best_lap_time` = ? WHERE `machine_id` = ? AND `course_id` = ? AND `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ButtonLoggingInfoEntity value) {
        stmt.bindLong(1, value.getMachineID());
        if (value.getCourseID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourseID());
        }
        stmt.bindLong(3, value.getDate());
        if (value.getBestLapTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getBestLapTime());
        }
        // Placeholders 5 to 7 repeat the key from the same entity. An entity whose key matches no
        // row updates nothing and raises no error. A null course id turns the test into course_id
        // = NULL, which SQL never treats as true, so no row matches.
        stmt.bindLong(5, value.getMachineID());
        if (value.getCourseID() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCourseID());
        }
        stmt.bindLong(7, value.getDate());
      }
    };
    this.__preparedStmtOfUpdateBestLapTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bound values are all integers, so SQLite divides as integers. Example with groupFactor
        // 1000 and date 12345: 12345 / 1000 = 12, so rows dated 12000 to 12999 match and 13000
        // does not. With groupFactor 0 SQLite yields NULL for the division, and no row matches.
        final String _query = "UPDATE button_logging_info SET best_lap_time = ?, date = ? WHERE machine_id = ? AND course_id = ? AND (date / ?) = (? / ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteButtonLoggingInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the same bucket test as the update above, so a delete removes exactly the rows that
        // the grouped queries return for the same arguments.
        final String _query = "DELETE FROM button_logging_info WHERE machine_id = ? AND course_id = ? AND (date / ?) = (? / ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteButtonLoggingInfo_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM button_logging_info WHERE machine_id = ? AND course_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteButtonLoggingInfo_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM button_logging_info WHERE machine_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertButtonLoggingInfo(final ButtonLoggingInfoEntity[] buttonLoggingInfo,
      Continuation<? super Unit> continuation) {
    // The true flag asks CoroutinesRoom to run the callable on the database's transaction
    // executor. The caller suspends until the callable returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any element fails, setTransactionSuccessful is skipped and endTransaction rolls
          // back the whole batch. An empty array commits nothing.
          __insertionAdapterOfButtonLoggingInfoEntity.insert(buttonLoggingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateButtonLoggingInfo(final ButtonLoggingInfoEntity[] buttonLoggingInfo,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE once for each entity. handleMultiple returns the count of changed
          // rows, and this method ignores it.
          __updateAdapterOfButtonLoggingInfoEntity.handleMultiple(buttonLoggingInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Overwrites best_lap_time and date on every row of this machine and course whose date falls in
  // the same bucket as the given date.
  @Override
  public Object updateBestLapTime(final int machineID, final String courseID, final long date,
      final long bestLap, final long groupFactor, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBestLapTime.acquire();
        int _argIndex = 1;
        // Indices must follow the placeholders: 1 new lap time, 2 new date, 3 machine, 4 course, 5
        // to 7 the bucket test. The date is bound twice, as the new value and as the bucket key.
        // Example with groupFactor 1000: a stored date of 12100 and a new date of 12900 both give
        // bucket 12, so the row is matched and its date becomes 12900.
        _stmt.bindLong(_argIndex, bestLap);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, date);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 4;
        if (courseID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, courseID);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, groupFactor);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, date);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, groupFactor);
        // All values are bound before the transaction opens, so the transaction covers only the
        // single executeUpdateDelete.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction inside finally, so the shared statement goes back
          // for reuse even when the update throws.
          __preparedStmtOfUpdateBestLapTime.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes the rows of one machine and course whose date lies in the bucket of the given date,
  // using the same bucket arithmetic as updateBestLapTime.
  @Override
  public Object deleteButtonLoggingInfo(final int machineID, final String courseID,
      final long date, final long groupFactor, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteButtonLoggingInfo.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, machineID);
        _argIndex = 2;
        if (courseID == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, courseID);
        }
        _argIndex = 3;
        // groupFactor fills placeholders 3 and 5 and date fills 4, giving date / groupFactor =
        // date argument / groupFactor.
        _stmt.bindLong(_argIndex, groupFactor);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, date);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, groupFactor);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteButtonLoggingInfo.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes every row of this machine and course, whatever the date. A null courseID matches
  // nothing, because course_id = NULL is never true.
  @Override
  public Object deleteButtonLoggingInfo(final int machineID, final String courseID,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteButtonLoggingInfo_1.acquire();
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
          __preparedStmtOfDeleteButtonLoggingInfo_1.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes every row for the machine across all courses and dates.
  @Override
  public Object deleteButtonLoggingInfo(final int machineID, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteButtonLoggingInfo_2.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, machineID);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteButtonLoggingInfo_2.release(_stmt);
        }
      }
    }, continuation);
  }

  // The false flag runs the read outside a transaction. The cancellation signal is passed to
  // CoroutinesRoom.execute with the callable.
  @Override
  public Object getAllButtonLoggingInfo(
      Continuation<? super ButtonLoggingInfoEntity[]> continuation) {
    final String _sql = "SELECT * FROM button_logging_info";
    // The query has no placeholders, so the statement is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ButtonLoggingInfoEntity[]>() {
      @Override
      public ButtonLoggingInfoEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query and reused for each row; a
          // missing column throws instead of reading the wrong field.
          final int _cursorIndexOfMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
          final int _cursorIndexOfCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfBestLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "best_lap_time");
          // The array is sized from the row count before the loop fills it, so an empty table
          // gives a zero-length array, not null.
          final ButtonLoggingInfoEntity[] _result = new ButtonLoggingInfoEntity[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final int _tmpMachineID;
            _tmpMachineID = _cursor.getInt(_cursorIndexOfMachineID);
            final String _tmpCourseID;
            // Nullable columns are checked with isNull first so that NULL comes back as null
            // instead of being read as a number or text.
            if (_cursor.isNull(_cursorIndexOfCourseID)) {
              _tmpCourseID = null;
            } else {
              _tmpCourseID = _cursor.getString(_cursorIndexOfCourseID);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final Long _tmpBestLapTime;
            if (_cursor.isNull(_cursorIndexOfBestLapTime)) {
              _tmpBestLapTime = null;
            } else {
              _tmpBestLapTime = _cursor.getLong(_cursorIndexOfBestLapTime);
            }
            _result[_index] = new ButtonLoggingInfoEntity(_tmpMachineID,_tmpCourseID,_tmpDate,_tmpBestLapTime);
            _index++;
          }
          return _result;
        } finally {
          // Cursor and query are released in finally, so both happen even if building an entity
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns one entity for the machine, or null when the machine has no rows.
  @Override
  public Object getButtonLoggingInfo(final int machineID,
      Continuation<? super ButtonLoggingInfoEntity> continuation) {
    final String _sql = "SELECT * FROM button_logging_info WHERE machine_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, machineID);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ButtonLoggingInfoEntity>() {
      @Override
      public ButtonLoggingInfoEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
          final int _cursorIndexOfCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfBestLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "best_lap_time");
          final ButtonLoggingInfoEntity _result;
          // Only the first row is read. The query has no ORDER BY, so when the machine has several
          // rows the query does not fix which one comes first.
          if(_cursor.moveToFirst()) {
            final int _tmpMachineID;
            _tmpMachineID = _cursor.getInt(_cursorIndexOfMachineID);
            final String _tmpCourseID;
            if (_cursor.isNull(_cursorIndexOfCourseID)) {
              _tmpCourseID = null;
            } else {
              _tmpCourseID = _cursor.getString(_cursorIndexOfCourseID);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final Long _tmpBestLapTime;
            if (_cursor.isNull(_cursorIndexOfBestLapTime)) {
              _tmpBestLapTime = null;
            } else {
              _tmpBestLapTime = _cursor.getLong(_cursorIndexOfBestLapTime);
            }
            _result = new ButtonLoggingInfoEntity(_tmpMachineID,_tmpCourseID,_tmpDate,_tmpBestLapTime);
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
  public Object getButtonLoggingInfo(final int machineID, final String courseID,
      Continuation<? super ButtonLoggingInfoEntity[]> continuation) {
    // ORDER BY date DESC puts the largest date first. A null courseID binds NULL, which course_id
    // = ? never matches, so the result is an empty array.
    final String _sql = "SELECT * FROM button_logging_info WHERE machine_id = ? AND course_id = ? ORDER BY date DESC";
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
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ButtonLoggingInfoEntity[]>() {
      @Override
      public ButtonLoggingInfoEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
          final int _cursorIndexOfCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfBestLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "best_lap_time");
          final ButtonLoggingInfoEntity[] _result = new ButtonLoggingInfoEntity[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final int _tmpMachineID;
            _tmpMachineID = _cursor.getInt(_cursorIndexOfMachineID);
            final String _tmpCourseID;
            if (_cursor.isNull(_cursorIndexOfCourseID)) {
              _tmpCourseID = null;
            } else {
              _tmpCourseID = _cursor.getString(_cursorIndexOfCourseID);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final Long _tmpBestLapTime;
            if (_cursor.isNull(_cursorIndexOfBestLapTime)) {
              _tmpBestLapTime = null;
            } else {
              _tmpBestLapTime = _cursor.getLong(_cursorIndexOfBestLapTime);
            }
            _result[_index] = new ButtonLoggingInfoEntity(_tmpMachineID,_tmpCourseID,_tmpDate,_tmpBestLapTime);
            _index++;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every row of the machine and course in the bucket of the given date. Example with
  // groupFactor 1000 and date 5600: rows dated 5000 to 5999 are returned.
  @Override
  public Object getButtonLoggingInfo(final int machineID, final String courseID, final long date,
      final long groupFactor, Continuation<? super ButtonLoggingInfoEntity[]> continuation) {
    final String _sql = "SELECT * FROM button_logging_info WHERE machine_id = ? AND course_id = ? AND (date / ?) = (? / ?)";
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
    _statement.bindLong(_argIndex, groupFactor);
    _argIndex = 4;
    _statement.bindLong(_argIndex, date);
    _argIndex = 5;
    _statement.bindLong(_argIndex, groupFactor);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ButtonLoggingInfoEntity[]>() {
      @Override
      public ButtonLoggingInfoEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
          final int _cursorIndexOfCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfBestLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "best_lap_time");
          final ButtonLoggingInfoEntity[] _result = new ButtonLoggingInfoEntity[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final int _tmpMachineID;
            _tmpMachineID = _cursor.getInt(_cursorIndexOfMachineID);
            final String _tmpCourseID;
            if (_cursor.isNull(_cursorIndexOfCourseID)) {
              _tmpCourseID = null;
            } else {
              _tmpCourseID = _cursor.getString(_cursorIndexOfCourseID);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final Long _tmpBestLapTime;
            if (_cursor.isNull(_cursorIndexOfBestLapTime)) {
              _tmpBestLapTime = null;
            } else {
              _tmpBestLapTime = _cursor.getLong(_cursorIndexOfBestLapTime);
            }
            _result[_index] = new ButtonLoggingInfoEntity(_tmpMachineID,_tmpCourseID,_tmpDate,_tmpBestLapTime);
            _index++;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Runs the same SQL with the same bindings as the grouped getButtonLoggingInfo and returns every
  // matching row. No single best value is picked here.
  @Override
  public Object getBestLapTime(final int machineID, final String courseID, final long date,
      final long groupFactor, Continuation<? super ButtonLoggingInfoEntity[]> continuation) {
    final String _sql = "SELECT * FROM button_logging_info WHERE machine_id = ? AND course_id = ? AND (date / ?) = (? / ?)";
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
    _statement.bindLong(_argIndex, groupFactor);
    _argIndex = 4;
    _statement.bindLong(_argIndex, date);
    _argIndex = 5;
    _statement.bindLong(_argIndex, groupFactor);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ButtonLoggingInfoEntity[]>() {
      @Override
      public ButtonLoggingInfoEntity[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMachineID = CursorUtil.getColumnIndexOrThrow(_cursor, "machine_id");
          final int _cursorIndexOfCourseID = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfBestLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "best_lap_time");
          // The rows come back in the order SQLite produces them, because there is no ORDER BY. An
          // empty bucket gives a zero-length array.
          final ButtonLoggingInfoEntity[] _result = new ButtonLoggingInfoEntity[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final int _tmpMachineID;
            _tmpMachineID = _cursor.getInt(_cursorIndexOfMachineID);
            final String _tmpCourseID;
            if (_cursor.isNull(_cursorIndexOfCourseID)) {
              _tmpCourseID = null;
            } else {
              _tmpCourseID = _cursor.getString(_cursorIndexOfCourseID);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final Long _tmpBestLapTime;
            if (_cursor.isNull(_cursorIndexOfBestLapTime)) {
              _tmpBestLapTime = null;
            } else {
              _tmpBestLapTime = _cursor.getLong(_cursorIndexOfBestLapTime);
            }
            _result[_index] = new ButtonLoggingInfoEntity(_tmpMachineID,_tmpCourseID,_tmpDate,_tmpBestLapTime);
            _index++;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column maps directly to int, long, Long or String, so no
  // type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
