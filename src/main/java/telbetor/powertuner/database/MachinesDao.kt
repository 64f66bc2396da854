/*
 * Room queries for machines, each an auto-numbered ID with an optional name. Lookups, renames and
 * deletes go either by ID or by name.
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
interface MachinesDao {

    @Throws(SQLiteException::class)
    @Query("SELECT * FROM MachinesEntity")
    suspend fun getAllMachines(): Array<MachinesEntity>

    @Throws(SQLiteException::class)
    @Query("SELECT Name FROM MachinesEntity WHERE ID = :machineID")
    suspend fun getMachine(machineID: Int): String

    /**
     * Returns null when no machine has that name; when several do, only one of their IDs comes
     * back.
     */
    @Throws(SQLiteException::class)
    @Query("SELECT ID FROM MachinesEntity WHERE Name = :machineName")
    suspend fun getMachineID(machineName: String): Int?

    @Throws(SQLiteException::class)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMachines(machines: Array<MachinesEntity>)

    /**
     * Renames every machine whose name equals oldName, not just one.
     */
    @Throws(SQLiteException::class)
    @Query("UPDATE MachinesEntity SET Name = :newName WHERE Name = :oldName")
    suspend fun updateMachineName(oldName: String, newName: String)

    /**
     * Matches by ID; entities whose ID is absent are ignored.
     */
    @Throws(SQLiteException::class)
    @Update
    suspend fun updateMachines(machines: Array<MachinesEntity>)

    /**
     * Deletes only from MachinesEntity, so rows for this machine in the other tables stay.
     */
    @Throws(SQLiteException::class)
    @Query("DELETE FROM MachinesEntity WHERE ID = :machineID")
    suspend fun deleteMachine(machineID: Int)

    @Throws(SQLiteException::class)
    @Delete
    suspend fun deleteMachines(machines: Array<MachinesEntity>)
}
