/*
 * Room database over the relation, button logging info and machines tables, at schema version 1,
 * exposing one DAO per table.
 */
package telbetor.powertuner.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [(RelationEntity::class), (ButtonLoggingInfoEntity::class), (MachinesEntity::class)], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun RelationDao(): RelationDao
    abstract fun ButtonLoggingInfoDao(): ButtonLoggingInfoDao
    abstract fun MachinesDao(): MachinesDao
}
