/*
 * Wraps the DAOs reached through AppContext.database in static calls for per-day button logging
 * records and their best laps, for machines, and for relations that link lap times to race logs.
 * Each method does its DAO work inside runBlocking, so callers, including Java ones through
 * @JvmStatic, get results synchronously and the calling thread waits until the work finishes.
 * Query methods start from an empty array or null and assign the DAO result inside the block.
 * Deleting a machine or a course also clears the relation and logging rows keyed by it.
 */
package telbetor.powertuner.database

import kotlinx.coroutines.runBlocking
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppDef

class DatabaseRepository {

    companion object {
        @JvmStatic
        fun getButtonLoggingInfo(machineID: Int, courseID: String): Array<ButtonLoggingInfoEntity> {

            // Stays empty only if the block leaves it unassigned; otherwise the DAO's array is
            // returned as is.
            var ret: Array<ButtonLoggingInfoEntity> = arrayOf()

            runBlocking {
                ret = AppContext.database.ButtonLoggingInfoDao().getButtonLoggingInfo(machineID, courseID)
            }

            return ret
        }

        @JvmStatic
        fun insertButtonLoggingInfo(machineID: Int, courseID: String, lastDate: Long, bestLap: Long) {
            runBlocking {
                val buttonLoggingInfoDao = AppContext.database.ButtonLoggingInfoDao()

                // 同じ日の記録があればベストラップを更新し、なければ新規登録する
                var logs = AppContext.database.ButtonLoggingInfoDao().getButtonLoggingInfo(machineID, courseID, lastDate, AppDef.UNIX_TIME_DAY_GROUP_FACTOR)

                if (logs.isEmpty() == false) {
                    // updateBestLap opens its own nested runBlocking, so the update finishes
                    // before this block returns, which keeps at most one insert path per day.
                    updateBestLap(machineID, courseID, lastDate, bestLap)
                }
                else {
                    // The DAO insert takes an array, so the single new record is wrapped in a
                    // one-element array.
                    val newInfo: Array<ButtonLoggingInfoEntity> = arrayOf(ButtonLoggingInfoEntity(machineID, courseID, lastDate, bestLap))
                    buttonLoggingInfoDao.insertButtonLoggingInfo(newInfo)
                }
            }
        }

        @JvmStatic
        fun deleteButtonLoggingInfo(machineID: Int, courseID: String, lastDate: Long) {
            runBlocking {
                // Uses the same day grouping as the insert, so every record for the day of
                // lastDate is targeted, not only an exact timestamp match.
                AppContext.database.ButtonLoggingInfoDao().deleteButtonLoggingInfo(machineID, courseID, lastDate, AppDef.UNIX_TIME_DAY_GROUP_FACTOR)
            }
        }

        @JvmStatic
        fun getBestLap(machineID: Int, courseID: String, dateTime: Long): Array<ButtonLoggingInfoEntity> {

            var ret : Array<ButtonLoggingInfoEntity> = arrayOf()

            runBlocking {
                // Returns the records for the day that dateTime falls in, again via the day
                // grouping factor.
                ret = AppContext.database.ButtonLoggingInfoDao().getBestLapTime(machineID, courseID, dateTime, AppDef.UNIX_TIME_DAY_GROUP_FACTOR)
            }

            return ret
        }

        @JvmStatic
        fun updateBestLap(machineID: Int, courseID: String, lastDate: Long, bestLap: Long) {
            runBlocking {
                // The DAO receives the grouping factor, so the best lap is updated on the record
                // for the day of lastDate.
                AppContext.database.ButtonLoggingInfoDao().updateBestLapTime(machineID, courseID, lastDate, bestLap, AppDef.UNIX_TIME_DAY_GROUP_FACTOR)
            }
        }

        @JvmStatic
        fun insertMachine(machineName: String){

            val machine = MachinesEntity(0, machineName)

            runBlocking {
                AppContext.database.MachinesDao().insertMachines(arrayOf<MachinesEntity>(machine))
            }
        }

        @JvmStatic
        fun getMachineID(machineName: String) : Int? {

            // Stays null when the DAO returns no ID for the name, and callers must handle that
            // case.
            var ret : Int? = null

            runBlocking {
                ret = AppContext.database.MachinesDao().getMachineID(machineName)
            }

            return ret
        }

        @JvmStatic
        fun updateMachineName(oldName: String, newName: String) {
            runBlocking {
                AppContext.database.MachinesDao().updateMachineName(oldName, newName)
            }
        }

        @JvmStatic
        fun deleteMachine(machineName: String) {
            runBlocking {
                // The inner runBlocking fetches the ID; when it is null, return@runBlocking leaves
                // the outer block, so an unknown name deletes nothing.
                val machineID = runBlocking {
                    AppContext.database.MachinesDao().getMachineID(machineName)
                } ?: return@runBlocking

                // Relations and logging rows that reference the machine ID are removed before the
                // machine row itself.
                AppContext.database.RelationDao().deleteRelation(machineID)
                AppContext.database.ButtonLoggingInfoDao().deleteButtonLoggingInfo(machineID)
                AppContext.database.MachinesDao().deleteMachine(machineID)
            }
        }

        @JvmStatic
        fun getRelation(machineID: Int, courseID: String, lapType: Int, lapID: Int, lapDate: Long) : Array<RelationEntity> {

            var ret: Array<RelationEntity> = arrayOf()

            runBlocking {
                ret = AppContext.database.RelationDao().getRelation(machineID, courseID, lapType, lapID, lapDate)
            }

            return ret
        }

        /**
         * Selects relations by race log name instead of the lap type, lap ID and lap date used by
         * the other overload.
         */
        @JvmStatic
        fun getRelation(machineID: Int, courseID: String, logName: String) : Array<RelationEntity> {

            var ret: Array<RelationEntity> = arrayOf()

            runBlocking {
                ret = AppContext.database.RelationDao().getRelation(machineID, courseID, logName)
            }

            return ret
        }

        @JvmStatic
        fun deleteCourse(machineID: Int, courseID: String) {
            runBlocking {
                // Only rows for this machine and course pair are removed, and the machine row is
                // left in place.
                AppContext.database.RelationDao().deleteRelation(machineID, courseID)
                AppContext.database.ButtonLoggingInfoDao().deleteButtonLoggingInfo(machineID, courseID)
            }
        }

        @JvmStatic
        fun deleteRaceLog(machineID: Int, logFileName: String)
        {
            runBlocking {
                AppContext.database.RelationDao().deleteRelationByRaceLog(machineID, logFileName)
            }
        }

        @JvmStatic
        fun unlinkLapTimeFromRaceLog(relationID: Int) {
            runBlocking {
                AppContext.database.RelationDao().unlinkLapTimeFromRaceLog(relationID)
            }
        }

        @JvmStatic
        fun addlinkLapTimeToRaceLog(machineID: Int, courseID: String, lapFileName: String, lapID: Int, logFileName: String, lapType: Int, lapDate: Long) : Int {

            var ret : Int = -1

            runBlocking {
                AppContext.database.RelationDao().addLinkLapTimeToRaceLog(machineID, courseID, lapFileName, lapID, logFileName, lapType, lapDate)
                // getLastID is read right after the insert within the same blocking call, and that
                // value is returned to the caller.
                ret = AppContext.database.RelationDao().getLastID()
            }

            return ret
        }

        @JvmStatic
        fun getCoursesLinkedToRaceLog(machineID: Int, logFileName: String) : Array<String> {

            var ret: Array<String> = arrayOf()

            runBlocking {
                // Yields the course IDs of relations under this machine whose race log matches
                // logFileName.
                ret = AppContext.database.RelationDao().getCourseLinketToRaceLog(machineID, logFileName)
            }

            return ret
        }

        @JvmStatic
        fun deleteRelationByLap(machineID: Int, courseID: String, lapFileName: String, lapType: Int, lapID: Int, lapDate: Long) {
            runBlocking {
                AppContext.database.RelationDao().deleteRelationByLap(machineID, courseID, lapFileName, lapType, lapID, lapDate)
            }
        }

        @JvmStatic
        fun updateRaceLogName(machineID: Int, oldLogFileName: String, newLogFileName: String) {
            runBlocking {
                // Rewrites the stored race log name in this machine's relations, so existing links
                // still resolve after a rename.
                AppContext.database.RelationDao().updateRaceLogName(machineID, oldLogFileName, newLogFileName)
            }
        }
    }
}
