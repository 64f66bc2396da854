/*
 * One row per machine, course and date, holding an optional best lap time.
 */
package telbetor.powertuner.database

import androidx.room.Entity

@Entity(primaryKeys = ["MachineID","CourseID","Date"])
data class ButtonLoggingInfoEntity (

     val MachineID: Int,
    val CourseID: String,
    val Date: Long,
    val BestLapTime: Long?

    )
