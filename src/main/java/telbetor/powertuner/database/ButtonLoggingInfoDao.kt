/*
 * Room queries on button logging rows keyed by machine, course and date. Most lookups narrow by
 * machine and course. The date-window variants share one inclusive range, Date from date to date
 * plus groupFactor.
 */
package telbetor.powertuner.database

import android.database.sqlite.SQLiteException
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ButtonLoggingInfoDao {

    /**
     * Rows whose MachineID, CourseID and Date key already exists are skipped, leaving the stored
     * row unchanged.
     */
    @Throws(SQLiteException::class)
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertButtonLoggingInfo(buttonLoggingInfo: Array<ButtonLoggingInfoEntity>)

    /**
     * Rows are matched by that same three-column key; entities with no matching row change
     * nothing.
     */
    @Throws(SQLiteException::class)
    @Update
    suspend fun updateButtonLoggingInfo(buttonLoggingInfo: Array<ButtonLoggingInfoEntity>)

    @Throws(SQLiteException::class)
    @Query("SELECT * FROM ButtonLoggingInfoEntity")
    suspend fun getAllButtonLoggingInfo(): Array<ButtonLoggingInfoEntity>

    @Throws(SQLiteException::class)
    @Query("SELECT * FROM ButtonLoggingInfoEntity WHERE MachineID = :machineID AND CourseID = :courseID")
    suspend fun getButtonLoggingInfo(machineID: Int, courseID: String): Array<ButtonLoggingInfoEntity>

    /**
     * BETWEEN includes both ends, so date 1000 with groupFactor 500 matches Date values 1000
     * through 1500.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT * FROM ButtonLoggingInfoEntity WHERE MachineID = :machineID AND CourseID = :courseID AND (Date BETWEEN :date AND (:date+:groupFactor))")
    suspend fun getButtonLoggingInfo(machineID: Int, courseID: String, date: Long, groupFactor: Long): Array<ButtonLoggingInfoEntity>

    /**
     * The ascending sort puts the smallest BestLapTime first, and SQLite orders NULL before any
     * number, so a row with no best lap comes first if one is in the window. The array holds at
     * most one row.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT * FROM ButtonLoggingInfoEntity WHERE MachineID = :machineID AND CourseID = :courseID AND (Date BETWEEN :date AND (:date+:groupFactor)) ORDER BY BestLapTime LIMIT 1")
    suspend fun getBestLapTime(machineID: Int, courseID: String, date: Long, groupFactor: Long): Array<ButtonLoggingInfoEntity>

    /**
     * Only one entity is returned even if the machine has rows for several courses or dates, and
     * null when it has none.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT * FROM ButtonLoggingInfoEntity WHERE MachineID = :machineID")
    suspend fun getButtonLoggingInfo(machineID: Int): ButtonLoggingInfoEntity?

    @Throws(SQLiteException::class)
    @Query("DELETE FROM ButtonLoggingInfoEntity WHERE MachineID = :machineID")
    suspend fun deleteButtonLoggingInfo(machineID: Int)

    /**
     * Removes that course's rows for every date.
     */
    @Throws(SQLiteException::class)
    @Query("DELETE FROM ButtonLoggingInfoEntity WHERE MachineID = :machineID AND CourseID = :courseID")
    suspend fun deleteButtonLoggingInfo(machineID: Int, courseID: String)

    /**
     * Uses the same window and ordering as getBestLapTime.
     */
    @Throws(SQLiteException::class)
    @Query("DELETE FROM ButtonLoggingInfoEntity WHERE MachineID = :machineID AND CourseID = :courseID AND (Date BETWEEN :date AND (:date+:groupFactor)) ORDER BY BestLapTime LIMIT 1")
    suspend fun deleteButtonLoggingInfo(machineID: Int, courseID: String, date: Long, groupFactor: Long)

    /**
     * Targets the same window and ordering as getBestLapTime, writing bestLap as the new value.
     */
    @Throws(SQLiteException::class)
    @Query("UPDATE ButtonLoggingInfoEntity SET BestLapTime = :bestLap WHERE MachineID = :machineID AND CourseID = :courseID AND (Date BETWEEN :date AND (:date+:groupFactor)) ORDER BY BestLapTime LIMIT 1")
    suspend fun updateBestLapTime(machineID: Int, courseID: String, date: Long, bestLap: Long, groupFactor: Long)
}
