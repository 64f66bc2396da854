package telbetor.powertuner.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An ID of 0 lets SQLite assign the next free one. Name may be null.
 */
@Entity
data class MachinesEntity(
    @PrimaryKey(autoGenerate = true) val ID: Int,
    @ColumnInfo val Name: String?
    )
