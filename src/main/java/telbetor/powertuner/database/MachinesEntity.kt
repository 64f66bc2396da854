package telbetor.powertuner.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * ID is supplied by the caller, not generated. Name may be null.
 */
@Entity
data class MachinesEntity(
    @PrimaryKey val ID: Int,
    @ColumnInfo val Name: String?
    )
