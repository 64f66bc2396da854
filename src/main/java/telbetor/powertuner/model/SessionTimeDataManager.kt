/*
 * Keeps one set of lap times in memory (sessionTime) and builds from it a day → DC → lap tree
 * (displaySessionTime) for list screens. The lap set is a course's laps, the download history, or
 * only the laps linked to one race log. The load methods fill sessionTime, sort groups by
 * DownloadDate and laps by ID, and then updateDisplaySessionTimeData rebuilds the tree, so display
 * indexes are only valid after that rebuild. The tree holds the same lap objects as sessionTime,
 * so a lap's IsChecked set on screen is what the delete, link and copy methods later read. Changes
 * are written as one JSON file per lap group under FilesDir/<machine>/ButtonLogging/<course ID or
 * History>/, and relation and best-lap rows are kept in DatabaseRepository.
 */
package telbetor.powertuner.model

import android.database.sqlite.SQLiteException

import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit

import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.FileManager
import telbetor.powertuner.General.FormatConvert
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.database.DatabaseRepository
import telbetor.powertuner.database.RelationEntity

/**
 * With isRaceLog set, the instance holds only laps linked to a race log, so
 * unlinkLapTimeFromRaceLog also removes the lap from memory and the view.
 */
class SessionTimeDataManager(private val isRaceLog: Boolean = false) {

    /**
     * Each load flag starts true and is set false when a load meets an IOException or
     * SQLiteException; the public loadSessionTime also assigns isLoadSessiontimeSuccess from the
     * private load's result.
     */
    var isLoadSessiontimeSuccess: Boolean = true
        get() = field
        private set
    var isLoadRelationSuccess: Boolean = true
        get() = field
        private set
    var isLoadHistorySuccess: Boolean = true
        get() = field
        private set

    /**
     * Pending course name stored by setNewCourseName and applied only by the no-argument
     * updateCurrentCourseName.
     */
    private var newCourseName: String = ""
    /**
     * Its ID selects the course folder and the database rows used by the delete, link and reload
     * methods, so it must be set by a load first.
     */
    var currentCourseData: ButtonCourseData.CourseData = ButtonCourseData.CourseData()
        get() = field
        private set(value) {
            field = value
        }
    /**
     * These views read the display tree, so they reflect the last updateDisplaySessionTimeData
     * call, not later edits to sessionTime.
     */
    val displayLapGroupCount: Int
        get() = displaySessionTime.LapGroups.count()
    val displayLapGroups: ArrayList<SessionTimeData.LapGroup>
        get() = displaySessionTime.LapGroups
    val currentCourseName: String
        get() = currentCourseData.Name
    /**
     * Read from the stored data; after updateBestLap, or a race-log load with no valid linked lap,
     * this is Long.MAX_VALUE.
     */
    val currentCourseBestLap: Long
        get() = sessionTime.BestLap
    val currentCourseBestLapDate: Long
        get() = sessionTime.BestLapDate

    /**
     * Returns 0 for a day index past the end instead of indexing out of range.
     */
    fun getDisplayDCCount(index: Int): Int = if (displayLapGroupCount > index) displaySessionTime.LapGroups[index].DCGroups.count() else 0
    /**
     * Both indexes are bounds-checked through the counts, so asking for day 3 when only 2 days
     * exist gives 0.
     */
    fun getDisplayLapTimeCount(dayIndex: Int, dcIndex: Int): Int = if (displayLapGroupCount > dayIndex &&
        getDisplayDCCount(dayIndex) > dcIndex
    ) displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes.count() else 0
    /**
     * An index past the end falls back to the newest day at index 0.
     */
    fun getDisplayLapGroup(index: Int): SessionTimeData.LapGroup  {
        return if  (displaySessionTime.LapGroups.count() > index) displaySessionTime.LapGroups[index] else {
            displaySessionTime.LapGroups[0]
        }
    }

    /**
     * No bounds check here; callers size their loops with getDisplayDCCount.
     */
    fun getDisplayDCGroup(dayIndex: Int, dcIndex: Int): SessionTimeData.DCGroup  {
        return displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex]
    }

    /**
     * Linear search of the stored groups for an exact DownloadDate (epoch seconds); the first
     * match wins and null means none, which callers use to decide whether to create a group.
     */
    fun getLapGroupByDateTime(date: Long): SessionTimeData.LapGroup? {
        var result: SessionTimeData.LapGroup? = null
        for (lapGroup in sessionTime.LapGroups) {
            if (lapGroup.DownloadDate == date) {
                result = lapGroup
                break
            }
        }
        return result
    }

    /**
     * Same lookup as getDisplayLapTime; indexes are positions in the display tree, newest first.
     */
    fun getLapTimeByDisplayData(dayIndex: Int, dcIndex: Int, lapIndex: Int): SessionTimeData.LapTime {
        return displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes[lapIndex]
    }

    /**
     * Uses the back-references RelatedTimeGroup and LapIndex set by the last rebuild to remove the
     * lap from its stored group; after the removal, later laps in that group keep their old
     * LapIndex until the view is rebuilt.
     */
    fun deleteLapTimeByDisplayData(dayIndex: Int, dcIndex: Int, lapIndex: Int) {
        val lapIndex_relatedTimeGroup = displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes[lapIndex].LapIndex
        val relatedTimeGroup = displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes[lapIndex].RelatedTimeGroup
        relatedTimeGroup?.LapTimes?.removeAt(lapIndex_relatedTimeGroup)
    }

    fun getDisplayLapTime(dayIndex: Int, dcIndex: Int, lapIndex: Int): SessionTimeData.LapTime {
        return displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes[lapIndex]
    }

    /**
     * A relation row identifies a lap by lap ID plus lap Date, because every lap from one download
     * shares the same Date.
     */
    fun getLapTime(lapGroup: SessionTimeData.LapGroup, relation: RelationEntity): SessionTimeData.LapTime? {
        var result: SessionTimeData.LapTime? = null
        for (lapTime in lapGroup.LapTimes) {
            if (lapTime.ID == relation.LapID && lapTime.Date == relation.LapDate) {
                result = lapTime
                break
            }
        }
        return result
    }

    /**
     * The last DC group of a day is its oldest one and always returns false; for any other group
     * the result is true when a checked lap in it has StartFlag 1.
     */
    fun isStartLapChecked(dayIndex: Int, dcIndex: Int): Boolean {
        if (dcIndex == getDisplayDCCount(dayIndex) - 1) return false
        for (lapTime in displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes) {
            if (lapTime.IsChecked && lapTime.StartFlag == 1) return true
        }
        return false
    }

    /**
     * Stored lap groups, oldest DownloadDate first after sortLapGroup; each group maps to one JSON
     * file through FileName.
     */
    private var sessionTime = SessionTimeData()
    private val manager = FileManager()
    /**
     * Derived tree with the newest day, DC group and lap at index 0; it is rebuilt from
     * sessionTime and never saved.
     */
    private var displaySessionTime = SessionTimeData()

    /**
     * Walks every stored lap in order, skips laps with DeleteFlag 1, and files each one under its
     * local calendar day and under the DC group opened by its start lap. Every insert goes to
     * index 0, so the newest items end up first. When takeCkeckState is set, check flags for the
     * level chosen by mode are copied from the previous tree, matching items from the end because
     * new items appear at the front.
     */
    fun updateDisplaySessionTimeData(takeCkeckState: Boolean=false, mode: ViewUtil.SessionListMode= ViewUtil.SessionListMode.Day, dayIndex:Int=0, dcIndex:Int=0) {
        displaySessionTime.BestLap = sessionTime.BestLap
        displaySessionTime.BestLapDate = sessionTime.BestLapDate
        displaySessionTime.IsChecked = sessionTime.IsChecked
        displaySessionTime.LastDate = sessionTime.LastDate

        // Copies the old day list before clearing so the old group objects, with their IsChecked
        // values, survive for the restore step.
        val bkDisplayLapGroup = ArrayList<SessionTimeData.LapGroup>(displaySessionTime.LapGroups)

        displaySessionTime.LapGroups.clear()
        var ltotalTime: Long = 0
        for (lapGroup in sessionTime.LapGroups) {
            for (i in 0..lapGroup.LapTimes.lastIndex) {
                if (lapGroup.LapTimes[i].DeleteFlag == 1) continue
                val timeInMillis = AppUtil.convertUnixToMillisecond(lapGroup.LapTimes[i].Date)
                // Days use the device time zone, so laps stamped 23:50 and 00:10 local time land
                // in two display days even when they come from one stored group.
                val displayDate = AppUtil.convertIntToDate(timeInMillis, Calendar.getInstance().timeZone.id, "yyyyMMdd")

                // If several days matched, the last one would win; it is only used to choose
                // between adding to a day and creating one.
                var existsDisplaylapGroup: SessionTimeData.LapGroup? = null
                for (displayLapGroup in displaySessionTime.LapGroups) {
                    if (displayDate == displayLapGroup.DisplayDate.toString()) {
                        existsDisplaylapGroup = displayLapGroup
                    }
                }

                // A start lap begins a new running total for TotalTime.
                if (lapGroup.LapTimes[i].StartFlag == 1) ltotalTime = 0

                // Back-references that deleteLapTimeByDisplayData needs to find this lap in
                // sessionTime.
                lapGroup.LapTimes[i].RelatedTimeGroup = lapGroup
                lapGroup.LapTimes[i].LapIndex = i
                // Example: non-start laps of 60000 and 61000 on the same day get TotalTime 60000
                // and then 121000.
                if (existsDisplaylapGroup != null) {
                    ltotalTime += lapGroup.LapTimes[i].LapTime
                    lapGroup.LapTimes[i].TotalTime = ltotalTime
                    existsDisplaylapGroup?.LapTimes?.add(0, lapGroup.LapTimes[i])

                } else {
                    // The first lap of a new day starts the running total at its own time.
                    ltotalTime = lapGroup.LapTimes[i].LapTime
                    lapGroup.LapTimes[i].TotalTime = ltotalTime
                    displaySessionTime.LapGroups.add(0, SessionTimeData.LapGroup(lapGroup.DownloadDate,
                        displayDate.toLong(), arrayListOf(), arrayListOf(), false, lapGroup.IsDeleted,lapGroup.FileName
                    ))
                    displaySessionTime.LapGroups[0].DisplayDate = displayDate.toLong()
                    displaySessionTime.LapGroups[0].LapTimes.add(0, lapGroup.LapTimes[i])
                }

                // Treats the front day as this lap's day, which holds while laps are visited in
                // ascending date order, as the sorted load gives.
                val existsCurrentLapGroup = displaySessionTime.LapGroups[0]
                // A new DC group opens at the day's first lap and at every start lap, so one DC
                // group runs from a start lap up to the next one.
                if (existsCurrentLapGroup.DCGroups.size == 0 || lapGroup.LapTimes[i].StartFlag == 1) {
                    existsCurrentLapGroup.DCGroups.add(0, SessionTimeData.DCGroup())
                }
                existsCurrentLapGroup.DCGroups[0].LapTimes.add(0, lapGroup.LapTimes[i])

                // 該当する周回データ、DCが、リンクされているか
                if (lapGroup.LapTimes[i].RelationID.size != 0) {
                    // One linked lap marks both its DC group and its day as linked.
                    existsCurrentLapGroup.hasLink = true
                    existsCurrentLapGroup.DCGroups[0].hasLink = true
                }
                // DC のベストラップ取得
                if (existsCurrentLapGroup.DCGroups[0].BestLapTime == 0L || lapGroup.LapTimes[i].LapTime < existsCurrentLapGroup.DCGroups[0].BestLapTime) {
                    // A BestLapTime of 0 means not yet set; for example, laps of 62000 and then
                    // 60500 leave 60500.
                    existsCurrentLapGroup.DCGroups[0].BestLapTime = lapGroup.LapTimes[i].LapTime
                }
            }
        }

        // チェック状態の復元
        if (takeCkeckState) {
            // Restoring compares from the end because new data only adds items at the front. With
            // 2 old days and 3 new days, new[2] gets old[1], new[1] gets old[0], and new[0] stays
            // as built.
            when (mode) {
                ViewUtil.SessionListMode.Day -> {
                    // If the old list is longer, something was removed and positions no longer
                    // line up, so the method returns without restoring any flag.
                    if (bkDisplayLapGroup.size > displaySessionTime.LapGroups.size) return
                    for (i in 0 until bkDisplayLapGroup.size) {
                        displaySessionTime.LapGroups[displaySessionTime.LapGroups.lastIndex - i].IsChecked = bkDisplayLapGroup[bkDisplayLapGroup.lastIndex - i].IsChecked
                    }
                }
                // Restores DC flags only inside the day at dayIndex, assuming that day kept its
                // index between the two trees.
                ViewUtil.SessionListMode.DC -> {
                    if (dayIndex >= bkDisplayLapGroup.size) return
                    if (bkDisplayLapGroup[dayIndex].DCGroups.size > displaySessionTime.LapGroups[dayIndex].DCGroups.size) return
                    for (i in 0 until bkDisplayLapGroup[dayIndex].DCGroups.size) {
                        displaySessionTime.LapGroups[dayIndex].DCGroups[displaySessionTime.LapGroups[dayIndex].DCGroups.lastIndex - i].IsChecked = bkDisplayLapGroup[dayIndex].DCGroups[bkDisplayLapGroup[dayIndex].DCGroups.lastIndex - i].IsChecked
                    }
                }
                // Restores lap flags only inside one DC group; each guard returns when the old
                // counts cannot be aligned with the new ones.
                ViewUtil.SessionListMode.Lap -> {
                    if (dayIndex >= bkDisplayLapGroup.size) return
                    if (dcIndex >= bkDisplayLapGroup[dayIndex].DCGroups.size) return
                    if (bkDisplayLapGroup[dayIndex].DCGroups[dcIndex].LapTimes.size >
                        displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes.size) return
                    for (i in 0 until bkDisplayLapGroup[dayIndex].DCGroups[dcIndex].LapTimes.size) {
                        displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes[displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes.lastIndex - i].IsChecked = bkDisplayLapGroup[dayIndex].DCGroups[dcIndex].LapTimes[bkDisplayLapGroup[dayIndex].DCGroups[dcIndex].LapTimes.lastIndex - i].IsChecked
                    }
                }
                else -> {}
            }
        }

    }
    /**
     * Any-checked tests for the three levels; an index out of range answers false.
     */
    fun isCheckedDay(): Boolean  = displaySessionTime.LapGroups.any { it.IsChecked }
    fun isCheckedDC(dayIndex: Int): Boolean  {
        if (displaySessionTime.LapGroups.size <= dayIndex) return false
        return displaySessionTime.LapGroups[dayIndex].DCGroups.any { it.IsChecked }
    }
    fun isCheckedLap(dayIndex: Int, dcIndex: Int): Boolean  {
        if (displaySessionTime.LapGroups.size <= dayIndex) return false
        if (displaySessionTime.LapGroups[dayIndex].DCGroups.size <= dcIndex) return false
        return displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes.any { it.IsChecked }
    }

    /**
     * NoDataAdded means every downloaded lap was already stored. DataAdded means laps were
     * appended to today's group. DataAndSectionAdded means a new group was created or the matched
     * group had no undeleted laps. FailSaveHistory means the history file write failed, and it
     * overrides the other results.
     */
    enum class DownloadAddResult {
        NoDataAdded,
        DataAdded,
        DataAndSectionAdded,
        FailSaveHistory
    }
    /**
     * Merges downloaded laps into the history in these steps: hash segments of both lists, drop
     * laps already stored, purge delete-flagged stored laps older than the first downloaded lap,
     * then stamp the new laps with the current time. The new laps are then appended to the group
     * whose DownloadDate is on today's UTC day, or put in a new group, and the file is written.
     */
    fun addDownloadedLaps(laps_: List<SessionTimeData.LapTime>): DownloadAddResult {
        var result = DownloadAddResult.NoDataAdded
        // Only the list is copied; the lap objects are shared, so generateSubKey and the Date
        // stamp change the caller's laps.
        val laps = ArrayList<SessionTimeData.LapTime>(laps_)
        val dateTime: Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

        // Only the most recent 50 stored laps take part in duplicate detection.
        val storedLaps = getLast50History()

        generateSubKey(laps)
        generateSubKey(storedLaps)
        var checkedLaps = removeDuplicateSubKeyLap(laps, storedLaps)
        // deleteLap runs before the empty check, so flagged stored laps are purged even when
        // nothing new is added.
        if (laps.size > 0) deleteLap(laps[0]) // 先頭の１ラップを存在しないデータとして削除
        if (checkedLaps.size == 0) {
            return result
        } else {
            result = DownloadAddResult.DataAdded
        }

        // All laps from one download share this Date; with the lap ID it forms the key used by
        // relation rows.
        checkedLaps.forEach { it.Date = dateTime }

        // The UTC day of the download as a yyyyMMdd number, compared with each group's
        // DownloadDate converted the same way.
        var dateStr = AppUtil.convertIntToDate(AppUtil.convertUnixToMillisecond(dateTime), "UTC", "yyyyMMdd")
        val datetime = dateStr.toLong()

        var existDateTime = ""
        var matchLapGroup: SessionTimeData.LapGroup? = null
        // No break, so if several groups fall on the same UTC day the last one is used.
        for (lapGroup in sessionTime.LapGroups) {
            if (AppUtil.convertIntToDate(AppUtil.convertUnixToMillisecond(lapGroup.DownloadDate), "UTC", "yyyyMMdd")
                    .toLong() == datetime) {
                existDateTime = dateStr
                matchLapGroup = lapGroup
            }
        }
        var fileName = ""
        // A new group's file name is its download time as UTC yyyyMMddHHmmss, which
        // loadSessionTimeRelatedToRaceLog turns back into a DownloadDate.
        if (existDateTime != dateStr || matchLapGroup == null) {
            // 取得日時不一致、LapGroup未存在の場合
            matchLapGroup = SessionTimeData.LapGroup(dateTime, checkedLaps)
            sessionTime.LapGroups.add(matchLapGroup)
            result = DownloadAddResult.DataAndSectionAdded
            fileName = AppUtil.convertIntToDate(AppUtil.convertUnixToMillisecond(dateTime), "UTC", "yyyyMMddHHmmss")
        }
        else
        {
            // A matched group whose laps all have DeleteFlag set, or that has no laps, is reported
            // as a new section.
            if (matchLapGroup?.LapTimes?.any{it.DeleteFlag == 0}==false)
                result = DownloadAddResult.DataAndSectionAdded
            // 取得日時一致、LapGroup存在の場合、データ追加
            matchLapGroup.LapTimes.addAll(checkedLaps)
            fileName = matchLapGroup.FileName
        }
        // Writes the last stored group; a newly created group is appended at the end and so is the
        // one written.
        if (!writeHistoryFile(fileName, sessionTime.LapGroups.last()))
            result = DownloadAddResult.FailSaveHistory
        AppUtil.updateDataForBackup()

        return result
    }

    /**
     * Walks groups and laps from newest to oldest and inserts each lap at the front, so the result
     * stays in oldest-to-newest order while holding at most the newest 50 laps across group
     * boundaries.
     */
    private fun getLast50History(): ArrayList<SessionTimeData.LapTime> {
        val storedLaps = ArrayList<SessionTimeData.LapTime>()
        Exit@ for (lapGroup in sessionTime.LapGroups.asReversed()) {
            for (lapTime in lapGroup.LapTimes.asReversed()) {
                // Clears SubKey values left from earlier runs so generateSubKey rebuilds them for
                // this window only.
                lapTime.SubKey = null
                storedLaps.add(0, lapTime)
                if (storedLaps.size >= 50) break@Exit
            }
        }
        return storedLaps
    }

    /**
     * Scans downloaded laps newest first and keeps each lap as a candidate until one has a SubKey
     * equal to a stored lap's SubKey. That lap and all older downloaded laps are then dropped, and
     * the comparison pool shrinks to the stored laps after the match. Finally, each candidate is
     * removed if some pool lap has the same StartFlag, LapTime and ID.
     */
    private fun removeDuplicateSubKeyLap(downloadLaps: ArrayList<SessionTimeData.LapTime>, storedLaps: ArrayList<SessionTimeData.LapTime>): ArrayList<SessionTimeData.LapTime> {
        val resultLaps = ArrayList<SessionTimeData.LapTime>()
        val downloadLapsCopyWithSubKey = ArrayList<SessionTimeData.LapTime>()
        var storedLapsCopyFromMatchSubKey = ArrayList<SessionTimeData.LapTime>(storedLaps)
        val storedLapsCopy = ArrayList<SessionTimeData.LapTime>(storedLaps)

        // With no history, every downloaded lap is new.
        if (storedLapsCopy.size == 0) return downloadLaps
        downloadLapsLoop@for (downloadedLap in downloadLaps.reversed()) {
            if (downloadedLap.SubKey == null) {
                downloadLapsCopyWithSubKey.add(0, downloadedLap)
                continue
            } else {
                for (storedIndex in storedLaps.lastIndex downTo 0) {
                    if (storedLaps[storedIndex].SubKey == downloadedLap.SubKey) {
                        // 一致したラップ以降の保存済みラップのみを比較対象にし、ダウンロードラップの走査を終える
                        storedLapsCopyFromMatchSubKey = ArrayList<SessionTimeData.LapTime>(storedLapsCopy.subList(if ((storedIndex + 1) > storedLaps.lastIndex) storedIndex else (storedIndex + 1),storedLaps.size))
                        break@downloadLapsLoop
                    }
                }
                downloadLapsCopyWithSubKey.add(0, downloadedLap)
            }
        }

        if (storedLapsCopyFromMatchSubKey.size == 0) storedLapsCopyFromMatchSubKey.addAll(storedLapsCopy)
        // If no SubKey matched, the pool is still the full stored copy it started as.
        downloadLapsFilter@for (laps in downloadLapsCopyWithSubKey) {
            storedLapsFilter@for (storededLapsCopyFromMatchSubKey in storedLapsCopyFromMatchSubKey) {
                // Date is not compared because downloaded laps are only stamped with Date after
                // this filter.
                if (laps.StartFlag == storededLapsCopyFromMatchSubKey.StartFlag &&
                    laps.LapTime == storededLapsCopyFromMatchSubKey.LapTime &&
                    laps.ID == storededLapsCopyFromMatchSubKey.ID) {
                    continue@downloadLapsFilter
                }
            }
            resultLaps.add(laps)
        }
        return resultLaps
    }

    /**
     * Looks for the newest stored lap equal to the given lap by StartFlag, LapTime and ID. It then
     * removes every lap with DeleteFlag 1 from the lap just older than that match back to the
     * oldest stored lap, or from all stored laps when there is no match. Emptied groups lose their
     * history file, and other changed groups are rewritten. Any exception returns false.
     */
    private fun deleteLap(downloadOldestLap: SessionTimeData.LapTime?): Boolean {
        if (downloadOldestLap == null) return true
        try {
            var setDeleteFlag = false
            var startGroup = 0
            var startLap = 0
            // startGroup is 0 when the range is evaluated, so the search covers every group,
            // newest first.
            Outer@for (group in sessionTime.LapGroups.size - 1 downTo startGroup) {
                for (lap in sessionTime.LapGroups[group].LapTimes.size - 1 downTo startLap) {
                    if (!setDeleteFlag) {
                        val storedOldestLap = sessionTime.LapGroups[group].LapTimes[lap]
                        if (downloadOldestLap.StartFlag == storedOldestLap.StartFlag &&
                            downloadOldestLap.LapTime == storedOldestLap.LapTime &&
                            downloadOldestLap.ID == storedOldestLap.ID) {
                            setDeleteFlag = true
                            // A match at the oldest stored lap leaves nothing older to purge.
                            if (group == 0 && lap == 0) return true
                        }
                        continue
                    }
                    // 一致したラップの１つ前のラップから処理する
                    startGroup = group
                    // Reached on the iteration after the match, so this is the next older lap, in
                    // the same group or at the end of the previous group.
                    startLap = lap
                    break@Outer
                }
            }

            // 一致するラップがない場合は、最新のラップから処理する
            if (!setDeleteFlag) {
                // With no stored groups this indexes -1, and the catch returns false.
                startGroup = sessionTime.LapGroups.lastIndex
                startLap = sessionTime.LapGroups[startGroup].LapTimes.lastIndex
            }

            for (i in startGroup downTo 0) {
                var isDeleted = false
                val startIndex =
                    if (i == startGroup) startLap else sessionTime.LapGroups[i].LapTimes.lastIndex
                // Runs downward so removeAt does not shift the indexes still to be visited.
                for (j in startIndex downTo 0) {
                    if (sessionTime.LapGroups[i].LapTimes[j].DeleteFlag == 1) {
                        sessionTime.LapGroups[i].LapTimes.removeAt(j)
                        isDeleted = true
                    }
                }
                // Removing group i is safe because the outer loop also runs downward.
                if (sessionTime.LapGroups[i].LapTimes.count() == 0) {
                    deleteHistoryFile(sessionTime.LapGroups[i].FileName)
                    sessionTime.LapGroups.removeAt(i)
                    AppUtil.updateDataForBackup()
                } else if (isDeleted) {
                    // Counts laps still flagged, which are those newer than the purge start or
                    // those with a DeleteFlag other than 0 or 1; the group is marked checked only
                    // when there is at least one such lap and all of them are checked.
                    var deleteCount = 0
                    var isAllChecked = true
                    sessionTime.LapGroups[i].LapTimes.forEach {
                        if (it.DeleteFlag != 0) {
                            deleteCount++
                            if (!it.IsChecked) isAllChecked = false
                        }
                    }
                    // 0 Lap のときは DataDeleted=true でもIsChecked の値を false にする
                    val isDataDeleted = deleteCount != 0 && isAllChecked
                    sessionTime.LapGroups[i].IsChecked = isDataDeleted

                    val fileName = sessionTime.LapGroups[i].FileName
                    writeHistoryFile(fileName, sessionTime.LapGroups[i])
                    AppUtil.updateDataForBackup()
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

     /**
      * Soft delete: each checked stored lap gets DeleteFlag 1 and is unchecked, and a group whose
      * laps were all checked also gets IsDeleted. Changed groups are rewritten to the history
      * folder and the view is rebuilt, which hides them. deleteLap later removes these laps for
      * good. Only an IOException returns false.
      */
     fun setDeleteFlagSelectedLaps(): Boolean {
         try {
             var nResult = false
             for (lapGroup in sessionTime.LapGroups) {
                 var isLapGroupDeleted = false
                 var isLapGroupAllChecked = true
                 for (lapTime in lapGroup.LapTimes) {
                     if (lapTime.IsChecked) {
                         lapTime.DeleteFlag = 1
                         lapTime.IsChecked = false
                         isLapGroupDeleted = true
                     } else
                         isLapGroupAllChecked = false
                 }
                 if (isLapGroupDeleted) {
                     // isLapGroupAllChecked stays true only if no lap in the group was unchecked.
                     if (isLapGroupAllChecked)
                         lapGroup.IsDeleted = true
                     val fileName = lapGroup.FileName

                     writeHistoryFile(fileName, lapGroup)
                     nResult = true
                 }
             }
             if (nResult) {
                 // Rebuilt without restoring check state; all display flags start fresh.
                 updateDisplaySessionTimeData()
                 AppUtil.updateDataForBackup()
             }
         }
         catch(e: IOException) {
             return false
         }
         return true
    }

    /**
     * Splits laps into segments that begin at each StartFlag 1 lap and stores a SHA-1 of the
     * segment's seed on the segment's last lap. With flags [1,0,0,1,0], index 3 hashes laps 0 to 2
     * into laps[2].SubKey, and the last index hashes laps 3 and 4 into laps[4].SubKey. A final lap
     * that is itself a start lap gets no key.
     */
    private fun generateSubKey(laps: ArrayList<SessionTimeData.LapTime>) {
        var fragmentTotalTime: Long = 0
        var fragmentIDTotal = 0
        var fragmentLapCount = 0

        for (lap in 0..laps.lastIndex) {
            if (laps[lap].StartFlag == 1) {
                // A start lap closes the previous segment, so the hash goes on the lap before it;
                // at index 0 there is no previous segment.
                if (lap != 0) {
                    val Key = makeSubKeySeed(fragmentLapCount,fragmentTotalTime,fragmentIDTotal)
                    laps[lap - 1].SubKey = AppUtil.convertStringToSHA1(Key)

                    fragmentLapCount = 0
                    fragmentTotalTime = 0
                    fragmentIDTotal = 0
                }
            } else {
                // The last lap closes the open segment after adding itself; the counters it then
                // resets are incremented once more, which has no effect because the loop ends.
                if (lap == laps.lastIndex) {
                    fragmentLapCount += 1
                    fragmentTotalTime += laps[lap].LapTime
                    fragmentIDTotal += laps[lap].ID
                    val Key = makeSubKeySeed(fragmentLapCount,fragmentTotalTime,fragmentIDTotal)
                    laps[lap].SubKey = AppUtil.convertStringToSHA1(Key)

                    fragmentLapCount = 0
                    fragmentTotalTime = 0
                    fragmentIDTotal = 0
                }
            }
            // Every lap, start laps included, is added to the segment being built.
            fragmentLapCount += 1
            fragmentTotalTime += laps[lap].LapTime
            fragmentIDTotal += laps[lap].ID
        }
    }

    /**
     * Concatenates the count, the total divided by 10 as a Double string, the ID sum, and the
     * count again; count 3, total 185000 and ID sum 6 give "318500.063".
     */
    fun makeSubKeySeed(recordCount: Int, totalTime: Long, idTotal: Int): String {
        return "" +
                recordCount +
                (totalTime.toDouble() / 10).toString() +
                idTotal.toString() +
                recordCount.toString()
    }

    /**
     * Defaults stand for an empty group: Long.MAX_VALUE as best time and 0 for both dates.
     */
    data class BestLapData(
        var bestLapTime: Long = Long.MAX_VALUE,
        var bestLapDateTime: Long = 0,
        var lastDateTime: Long = 0
    )
    /**
     * Looks at every lap regardless of DeleteFlag. The strict less-than keeps the earlier lap on
     * equal times, and lastDateTime is the largest Date seen.
     */
    fun calcBestLap(lapGroup: SessionTimeData.LapGroup): BestLapData {
        var result = BestLapData()
        with(result) {
            for (lap in lapGroup.LapTimes) {
                if (lap.LapTime < bestLapTime) {
                    bestLapDateTime = lap.Date
                    bestLapTime = lap.LapTime
                }
                if (lap.Date > lastDateTime) {
                    lastDateTime = lap.Date
                }
            }
        }
        return result
    }

    /**
     * Builds this instance's data from the relation rows of one race log. The whole course is
     * loaded into a temporary manager; each relation's LapFileName is turned back into a
     * DownloadDate to find the group, and relation LapID plus LapDate find the lap. The lap object
     * is then put into a matching local group, created when needed. Best lap is recomputed from
     * linked laps without DeleteFlag, and the view is rebuilt.
     */
    fun loadSessionTimeRelatedToRaceLog(machineName: String, courseID: String, logName: String) {
        try {
            // Creates the shared course manager when none exists yet, because its MachineID is
            // needed below.
            if (AppData.ButtonCourseManager == null)
                AppData.ButtonCourseManager = ButtonCourseDataManager(machineName)
            val machineId = AppData.ButtonCourseManager.MachineID
            val sessionTimeDataManager = SessionTimeDataManager(true)
            sessionTimeDataManager.loadSessionTime(machineName, machineId, courseID)
            val courseData = AppData.ButtonCourseManager.getCourseDataByID(courseID)
            if (courseData != null)
                currentCourseData = courseData
            // Reset so only linked laps can become the best lap.
            sessionTime.BestLap = Long.MAX_VALUE
            sessionTime.BestLapDate = 0
            val relationData = DatabaseRepository.getRelation(machineId, courseID, logName)
            for (relation in relationData) {
                // File names are UTC yyyyMMddHHmmss, the same form addDownloadedLaps uses when it
                // names a new group.
                val converStrToUnix = AppUtil.converStrToUnix(relation.LapFileName!!, "UTC", "yyyyMMddHHmmss")
                val lapGroup = sessionTimeDataManager.getLapGroupByDateTime(converStrToUnix)
                if (lapGroup != null) {
                    var currentLapGroup = getLapGroupByDateTime(converStrToUnix)
                    if (currentLapGroup == null) {
                        currentLapGroup = SessionTimeData.LapGroup(converStrToUnix, arrayListOf())
                        sessionTime.LapGroups.add(currentLapGroup)
                    }
                    var lapTime = getLapTime(lapGroup, relation)
                    if (lapTime != null) {
                        // The lap object is shared with the temporary manager and now also sits in
                        // a local group.
                        lapTime.RelationID.add(relation.ID)
                        currentLapGroup.LapTimes.add(lapTime)
                        if (lapTime.DeleteFlag == 0) {
                            if (lapTime.LapTime < sessionTime.BestLap) {
                                sessionTime.BestLap = lapTime.LapTime
                                sessionTime.BestLapDate = lapTime.Date
                            }
                        }
                    }
                }
            }
            // Same ordering as a normal load: groups by DownloadDate, laps by ID.
            sortLapGroup(sessionTime.LapGroups)
            for (lapGroup in sessionTime.LapGroups) {
                sortLapTime(lapGroup.LapTimes)
            }
            updateDisplaySessionTimeData()
        } catch (e: IOException) {
            isLoadSessiontimeSuccess = false
        } catch (e: SQLiteException) {
            isLoadRelationSuccess = false
        }
    }

    /**
     * Returns false only when the course ID is unknown; a failed load still returns true and is
     * reported through isLoadSessiontimeSuccess.
     */
    fun loadSessionTime(machineName: String, courseId: String): Boolean {
        val currentCourse = AppData.ButtonCourseManager.getCourseDataByID(courseId)
        if (currentCourse != null) {
            currentCourseData = currentCourse
            isLoadSessiontimeSuccess = loadSessionTime(machineName, AppData.ButtonCourseManager.MachineID, currentCourseData.ID)
            return true
        } else {
            return false
        }
    }

    /**
     * FailedDeleteLap reports file delete or write errors; FailedSaveLapInfo reports a database
     * error, which stops processing.
     */
    enum class DeleteLapResult {
        OK,
        FailedDeleteLap,
        FailedSaveLapInfo
    }

    /**
     * Removes every checked stored lap from the current course for good. For each group it deletes
     * the lap's relation rows and the lap itself. It then deletes an emptied group's logging row
     * and file, or recalculates the group's best-lap row and rewrites its file. The button logging
     * info is reloaded afterwards. The view is not rebuilt here.
     */
    fun deleteSelectedLapFromCourseData(): DeleteLapResult {
        var result = DeleteLapResult.OK

        val machineName = AppData.VehicleManager.currentVehicle.FolderName
        val machineId = AppData.ButtonCourseManager.MachineID
        val courseId = currentCourseData.ID

        try {
            var needRefresh = false
            var needReloadButtonLoggingInfo = false

            // Groups and laps run downward so removeAt does not disturb unvisited indexes.
            for (lapGroupIndex in sessionTime.LapGroups.lastIndex downTo 0) {
                val lapGroup = sessionTime.LapGroups[lapGroupIndex]
                // The database best-lap row is keyed by the group's DownloadDate; with no row,
                // MAX_VALUE and 0 match no lap.
                val recordCount = DatabaseRepository.getBestLap(machineId, courseId, lapGroup.DownloadDate)
                var isLapDeleted = false
                var existsBestLap = false
                var existsBestLapDate = false
                var bestLapTime: Long = Long.MAX_VALUE
                var bestLapDate: Long = 0
                if (recordCount.count() != 0) {
                    bestLapTime = recordCount[0].BestLapTime!!
                    bestLapDate = recordCount[0].Date
                }
                for(currentLap in lapGroup.LapTimes.lastIndex downTo 0) {
                    if (lapGroup.LapTimes[currentLap].IsChecked) {
                        DatabaseRepository.deleteRelationByLap(machineId, courseId, lapGroup.FileName, 0,
                            lapGroup.LapTimes[currentLap].ID, lapGroup.LapTimes[currentLap].Date)
                        // Matching is by time value, so any removed lap equal to the recorded best
                        // triggers a recalculation of the course best.
                        if (bestLapTime == lapGroup.LapTimes[currentLap].LapTime) {
                            existsBestLap = true
                            needRefresh = true
                        }
                        if (bestLapDate == lapGroup.LapTimes[currentLap].Date) {
                            existsBestLapDate = true
                        }
                        lapGroup.LapTimes.removeAt(currentLap)
                        isLapDeleted = true
                    }
                }
                if (isLapDeleted) {
                    // An emptied group loses its logging row, its file and its place in
                    // sessionTime; a failed file delete still removes it from memory.
                    if (lapGroup.LapTimes.size == 0) {
                        DatabaseRepository.deleteButtonLoggingInfo(machineId, courseId, lapGroup.DownloadDate)
                        if (!deleteLapGroupFile(machineName, courseId, lapGroup.FileName))
                            result = DeleteLapResult.FailedDeleteLap
                        sessionTime.LapGroups.removeAt(lapGroupIndex)
                    }
                    else {
                        // calcBestLap on the remaining laps gives the new best time and last date
                        // for the database row.
                        if (existsBestLap || existsBestLapDate) {
                            val calcResult = calcBestLap(lapGroup)
                            DatabaseRepository.updateBestLap(machineId, courseId, calcResult.lastDateTime, calcResult.bestLapTime)
                        }
                        if (!writeCourse(machineName, courseId, lapGroup.FileName, lapGroup))
                            result = DeleteLapResult.FailedDeleteLap
                    }
                    needReloadButtonLoggingInfo = true
                }
            }
            // A SQLiteException before this point skips the reload, so button logging info may not
            // match the rows already changed.
            if (needReloadButtonLoggingInfo) {
                AppData.ButtonCourseManager.reloadButtonLoggingInfo(machineId, courseId)
                if (needRefresh)
                    updateBestLap()
                AppUtil.updateDataForBackup()
            }
        } catch (e: SQLiteException) {
            result = DeleteLapResult.FailedSaveLapInfo
        }
        return result
    }

    /**
     * Day level: true if any checked day holds a linked lap, whatever the lap's own flag is.
     */
    fun existsLinedLapToRaceLog(): Boolean {
        for (lapGroup in displayLapGroups) {
            if (lapGroup.IsChecked) {
                for (dcGroup in lapGroup.DCGroups) {
                    for (lap in dcGroup.LapTimes) {
                        if (lap.RelationID.size > 0)
                            return true
                    }
                }
            }
        }
        return false
    }

    /**
     * DC level inside one day: only checked DC groups are searched.
     */
    fun existsLinedLapToRaceLog(dayIndex: Int): Boolean {
        for (dcGroup in getDisplayLapGroup(dayIndex).DCGroups) {
            if (dcGroup.IsChecked) {
                for (lap in dcGroup.LapTimes) {
                    if (lap.RelationID.size > 0)
                        return true
                }
            }
        }
        return false
    }

    /**
     * Lap level inside one DC group: only checked laps count.
     */
    fun existsLinedLapToRaceLog(dayIndex: Int, dcIndex: Int): Boolean {
        for (lap in getDisplayDCGroup(dayIndex, dcIndex).LapTimes) {
            if (lap.IsChecked) {
                if (lap.RelationID.size > 0)
                    return true
            }
        }
        return false
    }

    /**
     * Renames through the shared course manager and updates the local name only when the result is
     * OK; with no manager the result is FailedSaveCourse.
     */
    fun updateCurrentCourseName(oldName: String, newName: String): ButtonCourseDataManager.CourseNameResult {
        var result = ButtonCourseDataManager.CourseNameResult.FailedSaveCourse
        if (AppData.ButtonCourseManager != null)
            result = AppData.ButtonCourseManager.updateCourseName(oldName, newName)
        if (result == ButtonCourseDataManager.CourseNameResult.OK)
            currentCourseData.Name = newName
        return result
    }
    fun setNewCourseName(courseName: String) {
        newCourseName = courseName
    }
    /**
     * Applies the pending name only when both names are non-empty and differ; the rename result is
     * not returned.
     */
    fun updateCurrentCourseName() {
        val currentCourseName = currentCourseName
        if (currentCourseName.length > 0 && newCourseName.length > 0) {
            if (currentCourseName != newCourseName)
                updateCurrentCourseName(currentCourseName, newCourseName)
        }
    }

    /**
     * Both trees are cleared because display DC and day groups are separate objects from the
     * stored ones.
     */
    fun clearSelectFlag() {
        clearDataSelectFlag()
        clearDisplaySelectFlag()
    }
    /**
     * Display laps are the same objects as stored laps, so this also clears lap checks in the
     * view.
     */
    fun clearDataSelectFlag() {
        for (lapGroup in sessionTime.LapGroups) {
            lapGroup.IsChecked = false
            for (dcGroup in lapGroup.DCGroups)
                dcGroup.IsChecked = false
            for (lap in lapGroup.LapTimes)
                lap.IsChecked = false
        }
    }
    /**
     * Clears flags on display days, DC groups and laps; stored group flags are left unchanged.
     */
    fun clearDisplaySelectFlag() {
        for (lapGroup in displaySessionTime.LapGroups) {
            lapGroup.IsChecked = false
            for (dcGroup in lapGroup.DCGroups) {
                dcGroup.IsChecked = false
                for (lap in dcGroup.LapTimes)
                    lap.IsChecked = false
            }
        }
    }

    /**
     * Turns day selections into lap selections: all stored flags are cleared first, then every DC
     * group and lap of a checked day is checked. Returns true only when every day was checked,
     * including when there are no days.
     */
    fun markSelectedLaps(): Boolean {
        var isChecked = true
        // Clearing first also drops lap checks made in the view, because the lap objects are
        // shared.
        clearDataSelectFlag()
        val checkdGroup = ArrayList<SessionTimeData.LapGroup>()
        for (lapGroup in displaySessionTime.LapGroups) {
            if (lapGroup.IsChecked) {
                for (dcGroup in lapGroup.DCGroups) {
                    dcGroup.IsChecked = true
                    for (lap in dcGroup.LapTimes)
                        lap.IsChecked = true
                }
                checkdGroup.add(lapGroup)
            } else
                isChecked = false
        }
        return isChecked
    }

    /**
     * Same propagation for one day's DC groups; it also clears checks in every other day, and
     * returns true when all DC groups of that day were checked.
     */
    fun markSelectedLaps(dayIndex: Int): Boolean {
        var isChecked = true
        clearDataSelectFlag()
        for (dcGroup in displaySessionTime.LapGroups[dayIndex].DCGroups) {
            if (dcGroup.IsChecked) {
                for (lap in dcGroup.LapTimes)
                    lap.IsChecked = true
            } else
                isChecked = false
        }
        return isChecked
    }

    /**
     * Changes no flags; it only reports whether every lap of the DC group is checked, true when
     * the group is empty.
     */
    fun markSelectedLaps(dayIndex: Int, dcIndex: Int): Boolean {
        var isChecked = true
        for (lap in displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes) {
            if (!lap.IsChecked) {
                isChecked = false
                break
            }
        }
        return isChecked
    }

    /**
     * Inserts one relation row per checked stored lap, keyed by the group's file name, lap ID and
     * lap Date, and records the returned ID on the lap. On a SQLiteException, rows inserted before
     * it remain.
     */
    fun addLinkLapTimeToRaceLog(logFileName: String): Boolean {
        val machineId = AppData.ButtonCourseManager.MachineID
        val courseId = currentCourseData.ID
        try {
            var needUpdate = false
            for (lapGroup in sessionTime.LapGroups)  {
                for (lap in lapGroup.LapTimes) {
                    if (lap.IsChecked) {
                        val relationId = DatabaseRepository.addlinkLapTimeToRaceLog(machineId, courseId, lapGroup.FileName, lap.ID, logFileName, 0, lap.Date)
                        lap.RelationID.add(relationId)
                        needUpdate = true
                    }
                }
            }
            if (needUpdate)
                AppUtil.updateDataForBackup()
        } catch (e: SQLiteException) {
            return false
        }
        return true
    }

    /**
     * Deletes every relation row of one display lap. In race-log mode the lap also leaves its
     * stored group and the tree, along with any DC group or day this empties, and the course best
     * lap is recomputed when the lap held it.
     */
    fun unlinkLapTimeFromRaceLog(dayIndex: Int, dcIndex: Int, lapIndex: Int): Boolean {
        try {
            val currentLapTime = getLapTimeByDisplayData(dayIndex, dcIndex, lapIndex)
            // Decided before removal, while the lap is still counted in the data.
            val needRefreshCourseBestLap = currentLapTime.LapTime == sessionTime.BestLap
            // Runs downward so removeAt does not shift IDs not yet deleted.
            for (index in currentLapTime.RelationID.lastIndex downTo 0) {
                DatabaseRepository.unlinkLapTimeFromRaceLog(currentLapTime.RelationID[index])
                currentLapTime.RelationID.removeAt(index)
            }
            if (isRaceLog) {
                // Must run before the display removal, because it reads the lap at these display
                // indexes.
                deleteLapTimeByDisplayData(dayIndex, dcIndex, lapIndex)
                 displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes.removeAt(lapIndex)
                if (displaySessionTime.LapGroups[dayIndex].DCGroups[dcIndex].LapTimes.size == 0)
                    displaySessionTime.LapGroups[dayIndex].DCGroups.removeAt(dcIndex)
                if (displaySessionTime.LapGroups[dayIndex].DCGroups.size == 0)
                    displaySessionTime.LapGroups.removeAt(dayIndex)
                // The check only compares lap times, so another lap with the same time also
                // triggers the recomputation.
                if (needRefreshCourseBestLap)
                    updateBestLap()
            }
            AppUtil.updateDataForBackup()
        } catch (e: SQLiteException) {
            return false
        }
        return true
    }

    /**
     * Scans every stored lap, with no DeleteFlag filter; with no laps the result is Long.MAX_VALUE
     * and 0.
     */
    fun updateBestLap() {
        var bestLap: Long = Long.MAX_VALUE
        var bestLapDate: Long = 0
        for (lapGroup in sessionTime.LapGroups)  {
            val validLapTimes = lapGroup.LapTimes
            for (lap in validLapTimes) {
                if (bestLap > lap.LapTime) {
                    bestLap = lap.LapTime
                    bestLapDate = lap.Date
                }
            }
        }
        sessionTime.BestLap = bestLap
        sessionTime.BestLapDate = bestLapDate
    }

    /**
     * sortBy is stable, so groups with equal DownloadDate keep their order.
     */
    fun sortLapGroup(lapGroups: ArrayList<SessionTimeData.LapGroup>) {
        lapGroups.sortBy { lapGroup -> lapGroup.DownloadDate }
    }
    /**
     * When any ID exceeds AppDef.LAP_ID_FIX_THRESHOLD, IDs below that threshold get
     * AppDef.LAP_ID_MAX added to their sort key and so sort after the high ones; otherwise the ID
     * itself is the key.
     */
    fun sortLapTime(laps: ArrayList<SessionTimeData.LapTime>) {
        val bigger50000ExistsLapGroup = laps.any{it.ID > AppDef.LAP_ID_FIX_THRESHOLD}
        if (bigger50000ExistsLapGroup) {
            laps.forEach {
                it.IDForSort = it.ID
                if (it.IDForSort < AppDef.LAP_ID_FIX_THRESHOLD)
                    it.IDForSort += AppDef.LAP_ID_MAX
            }
        } else {
            laps.forEach { it.IDForSort = it.ID }
        }
        // IDForSort is stored on each lap and rewritten on every sort.
        laps.sortBy { it.IDForSort }
    }

    /**
     * Copies checked laps of this instance into another course, whose data is loaded into a
     * separate manager. Per group, laps not already in the target group with the same DownloadDate
     * are added, the group is sorted and written, and the course's best-lap row is inserted or
     * widened. A failed write returns false at once, leaving earlier groups saved.
     */
    fun addSelectedLapsToCourse(courseID: String): Boolean {
        val machineName = AppData.VehicleManager.currentVehicle.FolderName
        val machineId = DatabaseRepository.getMachineID(machineName)!!
        try {
            var result = true
            val courseSessionTimeDataManager = SessionTimeDataManager(false)
            courseSessionTimeDataManager.loadSessionTime(machineName, machineId, courseID)

            for (lapGroup in sessionTime.LapGroups) {
                var currentLapGroup = courseSessionTimeDataManager.getLapGroupByDateTime(lapGroup.DownloadDate)
                var needSave = false
                val addLaps = ArrayList<SessionTimeData.LapTime>()
                var bestLap = Long.MAX_VALUE
                var lastDate: Long = 0
                var targetLap: SessionTimeData.LapTime? = null
                for (lap in lapGroup.LapTimes) {
                    if (lap.IsChecked) {
                        if (currentLapGroup == null) {
                            addLaps.add(lap)
                            if (bestLap > lap.LapTime) {
                                bestLap = lap.LapTime
                                targetLap = lap
                            }
                            if (lastDate < lap.Date) {
                                lastDate = lap.Date
                            }
                            needSave = true
                        } else {
                            // A duplicate must match on ID, LapTime, Date and StartFlag.
                            val existsCurrentCourse = existsLapInGroup(lap, currentLapGroup)
                            if (!existsCurrentCourse) {
                                addLaps.add(lap)
                                if (bestLap > lap.LapTime) {
                                    bestLap = lap.LapTime
                                    targetLap = lap
                                }
                                if (lastDate < lap.Date) {
                                    lastDate = lap.Date
                                }
                                needSave = true
                            }
                        }
                    }
                }
                if (needSave) {
                    if (currentLapGroup == null) {
                        currentLapGroup = SessionTimeData.LapGroup(lapGroup.DownloadDate, addLaps)
                        courseSessionTimeDataManager.sessionTime.LapGroups.add(currentLapGroup)
                    } else {
                        currentLapGroup.LapTimes.addAll(addLaps)
                    }
                    // Keeps the target data in the same order a load would give.
                    sortLapGroup(courseSessionTimeDataManager.sessionTime.LapGroups)
                    sortLapTime(currentLapGroup.LapTimes)

                    result = writeCourse(machineName, courseID, currentLapGroup.FileName, currentLapGroup)
                    if (!result)
                        return false

                    // The row is looked up by the Date of the fastest added lap, which is the
                    // group's shared download Date.
                    val recordCount = DatabaseRepository.getBestLap(machineId, courseID, targetLap!!.Date)
                    if (recordCount.count() == 0) {
                        DatabaseRepository.insertButtonLoggingInfo(machineId, courseID, lastDate, bestLap)
                    } else {
                        // Keeps the smaller best time and the later date; a record of 61000 and a
                        // new best of 60500 is updated to 60500.
                        var updatedBestLap = recordCount[0].BestLapTime!!
                        var updatedLastDate = recordCount[0].Date
                        var needUpdate = false

                        if (bestLap < updatedBestLap) {
                            needUpdate = true
                            updatedBestLap = bestLap
                        }
                        if (lastDate > updatedLastDate) {
                            needUpdate = true
                            updatedLastDate = lastDate
                        }
                        if (needUpdate)
                            DatabaseRepository.updateBestLap(machineId, courseID, updatedLastDate, updatedBestLap)
                    }
                    AppData.ButtonCourseManager.reloadButtonLoggingInfo(machineId, courseID)
                    AppUtil.updateDataForBackup()
                }
            }
            return result
        }  catch (e: SQLiteException) {
            return false
        }
    }

    /**
     * A lap counts as present only when ID, LapTime, Date and StartFlag all match.
     */
    fun existsLapInGroup(checkLap: SessionTimeData.LapTime, existsLapGroup: SessionTimeData.LapGroup): Boolean {
        for (lap in existsLapGroup.LapTimes) {
            if (lap.ID == checkLap.ID && lap.LapTime == checkLap.LapTime && lap.Date == checkLap.Date && lap.StartFlag == checkLap.StartFlag) {
                return true
            }
        }
        return false
    }

    /**
     * Replaces the stored data with every lap-group file of the course. It attaches each lap's
     * relation IDs from the database and tracks the best time among laps without DeleteFlag, then
     * sorts groups and laps. Errors set the matching load flag and return false.
     */
    private fun loadSessionTime(machineName: String, machineId: Int, courseID: String): Boolean {
        sessionTime.LapGroups.clear()
        try {
            val lapGroups = readLapFile(machineName, courseID)

            for (lapGroup in lapGroups) {
                for (lap in lapGroup.LapTimes) {
                    val relationData = DatabaseRepository.getRelation(machineId, courseID, 0, lap.ID, lap.Date)
                    for (relation in relationData)
                        lap.RelationID.add(relation.ID)
                    // Compared against the BestLap sessionTime already holds; clearing the groups
                    // does not reset it.
                    if (lap.DeleteFlag == 0) {
                        if (lap.LapTime < sessionTime.BestLap) {
                            sessionTime.BestLap = lap.LapTime
                            sessionTime.BestLapDate = lap.Date
                        }
                    }
                }
                sessionTime.LapGroups.add(lapGroup)
            }
            sortLapGroup(sessionTime.LapGroups)
            for (lapGroup in sessionTime.LapGroups) {
                sortLapTime(lapGroup.LapTimes)
            }
        } catch (e: IOException) {
            isLoadSessiontimeSuccess = false
            return false
        } catch (e: SQLiteException) {
            isLoadRelationSuccess = false
            return false
        }
        return true
    }
    /**
     * Reads every history file of the current vehicle and sorts only the groups; laps keep file
     * order and no relation IDs are attached.
     */
    fun loadHistory(): Boolean {
        val machineName = AppData.VehicleManager.GetVehicleDatas(AppData.VehicleManager.CurrentVehicleIndex).FolderName
        try {
            sessionTime.LapGroups.clear()
            val lapGroups = readHistoryFiles(machineName)
            sessionTime.LapGroups.addAll(lapGroups)
            sortLapGroup(sessionTime.LapGroups)
        } catch (e: IOException) {
            isLoadHistorySuccess = false
            return false
        }
        return true
    }

    /**
     * Every history write goes to the History folder of the vehicle at CurrentVehicleIndex.
     */
    private fun writeHistoryFile(fileName: String, lapGroup: SessionTimeData.LapGroup): Boolean {
        val machineName = AppData.VehicleManager.GetVehicleDatas(AppData.VehicleManager.CurrentVehicleIndex).FolderName
        val fileDir = AppUtil.FilesDir.toString() + File.separator + machineName + File.separator + "ButtonLogging" + File.separator + "History" + File.separator
        return writeFileWithPath(fileDir, fileName + ".yptljsn", lapGroup)
    }
    /**
     * Builds the same path writeHistoryFile uses and deletes that file.
     */
    private fun deleteHistoryFile(fileName: String): Boolean {
        val machineName = AppData.VehicleManager.GetVehicleDatas(AppData.VehicleManager.CurrentVehicleIndex).FolderName
        val fileDir = AppUtil.FilesDir.toString() + File.separator + machineName + File.separator + "ButtonLogging" + File.separator + "History" + File.separator
        val file = fileName + ".yptljsn"
        val filePath = fileDir + file
        try {
            File(filePath).delete()
        } catch (e: IOException) {
            return false
        }
        return true
    }

    /**
     * Course files live in a folder named after the course ID, next to History.
     */
    private fun writeCourse(machineName: String, coursesID: String, fileName: String, lapGroup: SessionTimeData.LapGroup): Boolean {
        val fileDir = AppUtil.FilesDir.toString() + File.separator + machineName + File.separator + "ButtonLogging" + File.separator + coursesID + File.separator
        return writeFileWithPath(fileDir, fileName + ".yptljsn", lapGroup)
    }

    /**
     * Serializes the group with FormatConvert, deletes any old file, creates the folders and
     * writes the JSON. A null JSON or an IOException returns false; otherwise the writer's own
     * result is returned.
     */
    private fun writeFileWithPath(fileDir: String, fileName: String, lapGroup: SessionTimeData.LapGroup): Boolean {
        val json = FormatConvert().GetJsonObject(lapGroup)
        val filePath = fileDir + fileName
        if (json != null) {
            try {
                if (manager.FileExist(filePath))
                    File(filePath).delete()
                File(fileDir).mkdirs()
                val ret = manager.writeJSON(filePath, json)
                return ret
            } catch (e: IOException) {
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Returns an empty list when the course folder is missing, because listFiles then gives null.
     */
    @Throws(IOException::class)
    fun readLapFile(machineName: String, courseID: String): ArrayList<SessionTimeData.LapGroup> {
        val lapGroups = ArrayList<SessionTimeData.LapGroup>()
        val fileDir = AppUtil.FilesDir.toString() + File.separator + machineName + File.separator + "ButtonLogging" + File.separator + courseID
        val targetDir = File(fileDir)
        val files = targetDir.listFiles()
        if (files != null) {
            for (file in files) {
                // File.extension has no leading dot, so the dot is stripped from the literal
                // before comparing.
                if (file.extension == ".yptljsn".removePrefix(".")) {
                    val reader = manager.read(file.path)
                    if (reader != null) {
                        val jsonText = reader.use {
                            it.readText()
                        }
                        if (jsonText.length > 0) {
                            val lapGroup = FormatConvert().ConvertStringToLapGroup(jsonText)
                            // Keeping the name without extension lets writeCourse overwrite the
                            // same file later.
                            lapGroup.FileName = file.nameWithoutExtension
                            lapGroups.add(lapGroup)
                        }
                    }
                }
            }
        }
        return lapGroups
    }

    /**
     * Same scan as readLapFile for the History folder; a null parse result is skipped.
     */
    @Throws(IOException::class)
    fun readHistoryFiles(machineName: String): ArrayList<SessionTimeData.LapGroup> {
        val lapGroups = ArrayList<SessionTimeData.LapGroup>()
        val fileDir = AppUtil.FilesDir.toString() + File.separator + machineName + File.separator + "ButtonLogging" + File.separator + "History" + File.separator
        val targetDir = File(fileDir)
        val files = targetDir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.extension == ".yptljsn".removePrefix(".")) {
                    val reader = manager.read(file.path)
                    if (reader != null) {
                        val jsonText = reader.use {
                            file.readText()
                        }
                        if (jsonText.length > 0) {
                            val lapGroup = FormatConvert().ConvertStringToLapGroup(jsonText)
                            if (lapGroup != null) {
                                lapGroup.FileName = file.nameWithoutExtension
                                lapGroups.add(lapGroup)
                            }
                        }
                    }
                }
            }
        }
        return lapGroups
    }

    /**
     * Returns File.delete's result, false when the file was not removed.
     */
    private fun deleteLapGroupFile(machineName: String, couseID: String, fileName: String): Boolean {
        val filePath = AppUtil.FilesDir.toString() + File.separator + machineName + File.separator +
                "ButtonLogging" + File.separator + couseID + File.separator + fileName + ".yptljsn"

        val lapFile = File(filePath)
        return lapFile.delete()
    }

    /**
     * Refreshes every stored lap's relation IDs from the database; clearing first keeps IDs from
     * being listed twice.
     */
    fun reloadRelation() {
        val machineName = AppData.VehicleManager.currentVehicle.FolderName
        if (AppData.ButtonCourseManager == null)
            AppData.ButtonCourseManager = ButtonCourseDataManager(machineName)
        val machineId = AppData.ButtonCourseManager.MachineID
        val courseId = currentCourseData.ID

        for (lapGroup in sessionTime.LapGroups) {
            for (lap in lapGroup.LapTimes) {
                lap.RelationID.clear()
                val relationData = DatabaseRepository.getRelation(machineId, courseId, 0, lap.ID, lap.Date)
                for (relation in relationData)
                    lap.RelationID.add(relation.ID)
            }
        }
    }
    /**
     * Resets to a default course with an empty ID, so later course lookups start from a blank
     * course.
     */
    fun clearCurrentCourseData() {
        currentCourseData = ButtonCourseData.CourseData()
        currentCourseData.ID = ""
    }
}
