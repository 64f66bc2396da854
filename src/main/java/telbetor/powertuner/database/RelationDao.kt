/*
 * Room queries on relation rows, each tying a race log, given by machine and file name, to at most
 * one lap, given by machine, course, file, type, ID and date. Linking inserts a row carrying both
 * halves. Unlinking nulls the lap half but keeps the log half, and deletes remove whole rows. Most
 * filters use LogMachineID, while the lap lookup and unlinking use LapMachineID.
 */
package telbetor.powertuner.database

import android.database.sqlite.SQLiteException
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RelationDao {

    @Throws(SQLiteException::class)
    @Query("SELECT * FROM RelationEntity")
    suspend fun getAllRelation(): Array<RelationEntity>

    /**
     * Filters on the log side, so rows are still found after their lap half has been cleared.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT * FROM RelationEntity WHERE LogMachineID = :machineID")
    suspend fun getRelation(machineID: Int): Array<RelationEntity>

    @Throws(SQLiteException::class)
    @Query("SELECT * FROM RelationEntity WHERE LogMachineID = :machineID AND LapCourseID = :courseID")
    suspend fun getRelation(machineID: Int, courseID: String): Array<RelationEntity>

    /**
     * Filters on LapMachineID, unlike the other getRelation overloads, and needs every lap field
     * to match exactly.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT * FROM RelationEntity WHERE LapMachineID = :machineID AND LapCourseID = :courseID AND LapType = :lapType AND LapID = :lapID AND LapDate = :lapDate")
    suspend fun getRelation(machineID: Int, courseID: String, lapType: Int, lapID: Int, lapDate: Long): Array<RelationEntity>

    @Throws(SQLiteException::class)
    @Query("SELECT * FROM RelationEntity WHERE LogMachineID = :machineID AND LapCourseID = :courseID AND LogFileName = :logName")
    suspend fun getRelation(machineID: Int, courseID: String, logName: String): Array<RelationEntity>

    /**
     * Returns one course ID per linked row, so a course linked several times to the log repeats.
     * Unlinked rows, whose LapCourseID is null, are left out.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT LapCourseID FROM RelationEntity WHERE LogMachineID = :machineID AND LogFileName = :logFileName AND LapCourseID IS NOT NULL")
    suspend fun getCourseLinketToRaceLog(machineID: Int, logFileName: String): Array<String>

    /**
     * A row with an existing ID replaces the stored one.
     */
    @Throws(SQLiteException::class)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRelation(relations: Array<RelationEntity>)

    @Throws(SQLiteException::class)
    @Update
    suspend fun updateRelation(relations: Array<RelationEntity>)

    @Throws(SQLiteException::class)
    @Query("UPDATE RelationEntity SET LogFileName = :newLogFileName WHERE LogMachineID = :machineID AND LogFileName = :oldLogFileName")
    suspend fun updateRaceLogName(machineID: Int, oldLogFileName: String, newLogFileName: String)

    /**
     * Returns the highest ID in the table, by descending sort.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT ID FROM RelationEntity ORDER BY ID DESC LIMIT 1")
    suspend fun getLastID(): Int

    /**
     * machineID fills both LogMachineID and LapMachineID, so a link made here never spans two
     * machines. ID is not supplied in the column list.
     */
    @Throws(SQLiteException::class)
    @Query("INSERT INTO RelationEntity (LogMachineID, LogFileName, LapMachineID, LapCourseID, LapFileName, LapType, LapID, LapDate) VALUES (:machineID, :logFileName, :machineID, :courseID, :lapFileName, :lapType, :lapID, :lapDate)")
    suspend fun addLinkLapTimeToRaceLog(machineID: Int, courseID: String, lapFileName: String, lapID: Int, logFileName: String, lapType: Int, lapDate: Long)

    /**
     * Also matches LapID plus 1000, so for lapID 3, rows with LapID 3 or 1003 are cleared. Each
     * row stays, holding only its log fields.
     */
    @Throws(SQLiteException::class)
    @Query("UPDATE RelationEntity SET LapMachineID = null, LapCourseID = null, LapFileName = null, LapType = null, LapID = null, LapDate = null WHERE LapMachineID = :machineID AND LapCourseID = :courseID AND LapFileName = :lapFileName AND (LapID = :lapID OR LapID = :lapID + 1000)")
    suspend fun unlinkLapTimeFromRaceLog(machineID: Int, courseID: String, lapFileName: String, lapID: Int)

    /**
     * Clears the lap half of every row whose lap belongs to this machine, whatever its log.
     */
    @Throws(SQLiteException::class)
    @Query("UPDATE RelationEntity SET LapMachineID = null, LapCourseID = null, LapFileName = null, LapType = null, LapID = null, LapDate = null WHERE LapMachineID = :machineID")
    suspend fun unlinkLapTimeFromRaceLog(machineID: Int)

    @Throws(SQLiteException::class)
    @Delete
    suspend fun deleteRelation(relations: Array<RelationEntity>)

    /**
     * Deletes by log owner, so rows whose lap belongs to this machine but whose log belongs to
     * another survive.
     */
    @Throws(SQLiteException::class)
    @Query("DELETE FROM RelationEntity WHERE LogMachineID = :machineID")
    suspend fun deleteRelation(machineID: Int)

    @Throws(SQLiteException::class)
    @Query("DELETE FROM RelationEntity WHERE LogMachineID = :machineID AND LapCourseID = :courseID")
    suspend fun deleteRelation(machineID: Int, courseID: String)

    @Throws(SQLiteException::class)
    @Query("DELETE FROM RelationEntity WHERE LogMachineID = :machineID AND LapCourseID = :courseID AND LapFileName = :lapFileName AND LapType = :lapType AND LapID = :lapID AND LapDate = :lapDate")
    suspend fun deleteRelationByLap(machineID: Int, courseID: String, lapFileName: String, lapType: Int, lapID: Int, lapDate: Long)

    @Throws(SQLiteException::class)
    @Query("DELETE FROM RelationEntity WHERE LogMachineID = :machineID AND LogFileName = :logFileName")
    suspend fun deleteRelationByRaceLog(machineID: Int, logFileName: String)
}
