/*
 * Pairs a race log with a lap. Every field but ID is nullable, so the lap half can be cleared.
 */
package telbetor.powertuner.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RelationEntity(
    @PrimaryKey val ID: Int,
    val LogMachineID: Int?,
    val LogFileName: String?,
    val LapMachineID: Int?,
    val LapCourseID: String?,
    val LapFileName: String?,
    val LapType: Int?,
    val LapID: Int?,
    val LapDate: Long?
    )
