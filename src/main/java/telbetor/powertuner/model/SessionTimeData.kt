/*
 * Models lap timing data: LapGroup holds one download's laps and optional DCGroup subsets, and the
 * outer class holds a session's groups plus best-lap and date fields. LapTime can point back to
 * its owning group through RelatedTimeGroup, so the links run both ways.
 */
package telbetor.powertuner.model

import telbetor.powertuner.General.AppUtil

class SessionTimeData {

    data class LapTime(
        var ID: Int = 0,
        var StartFlag: Int = 0,
        var LapTime: Long = 0,
        var DeleteFlag: Int = 0,
        var Date: Long = 0,
        var LapIndex: Int = 0,
        var TotalTime: Long = 0,
        var IsChecked: Boolean = false,

        var SubKey: String? = null,

        var RelationID: ArrayList<Int> = arrayListOf(),

        var IDForSort: Int = 0,

        var RelatedTimeGroup: LapGroup? = null
    )
    {
        /**
         * The lap time is taken as an Int and widened to Long; every field not passed in keeps its
         * default.
         */
        constructor(id: Int, startFlag: Int, lapTime: Int, deleteFlat: Int, date: Long) : this() {
            ID = id
            StartFlag = startFlag
            LapTime = lapTime.toLong()
            DeleteFlag = deleteFlat
            Date = date
        }
    }

    class DCGroup(
        var LapTimes: ArrayList<LapTime> = arrayListOf(),
        var BestLapTime: Long = 0,

        var IsChecked: Boolean = false,
        var hasLink: Boolean = false
    )
    {
        /**
         * Stores the given list itself rather than a copy, so later changes to that list show in
         * the group.
         */
        constructor(lapTimes: ArrayList<LapTime>) : this() {
            LapTimes = lapTimes
        }

    }

    class LapGroup(
        var DownloadDate: Long = 0,
        var DisplayDate: Long = 0,
        var DCGroups: ArrayList<DCGroup> = arrayListOf(),
        var LapTimes: ArrayList<LapTime> = arrayListOf(),

        var IsChecked: Boolean = false,
        var IsDeleted: Boolean = false,

        var FileName: String = "",

        var hasLink: Boolean = false
    )
    {
        /**
         * FileName is derived from downloadDate: AppUtil.convertUnixToMillisecond converts it,
         * then AppUtil.convertIntToDate formats it in UTC with the pattern yyyyMMddHHmmss.
         */
        constructor(downloadDate: Long,lapTimes:ArrayList<LapTime>) : this() {
            DownloadDate = downloadDate
            LapTimes = lapTimes
            FileName = AppUtil.convertIntToDate(
                AppUtil.convertUnixToMillisecond(downloadDate),
                "UTC",
                "yyyyMMddHHmmss"
            )
        }
    }

    /**
     * Starts at Long.MAX_VALUE, so the first real lap compared against it is always smaller and
     * replaces it.
     */
    var BestLap:Long = Long.MAX_VALUE
    var BestLapDate:Long = 0
    var LastDate:Long = 0

    var IsChecked = false

    var LapGroups:ArrayList<LapGroup> = ArrayList()

}
