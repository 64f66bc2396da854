/*
 * Loads and maintains one machine's button-timing courses. Course names and IDs live in a JSON
 * file under the machine's ButtonLogging folder, while run records come from the database by
 * course ID. The constructor gets the machine's database ID, creating the machine if needed. It
 * then reads the file, attaches the runs and sorts the courses. Adding, renaming and deleting
 * change the in-memory list, rewrite the whole file and then call the backup update.
 */
package telbetor.powertuner.model

import android.database.sqlite.SQLiteException
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.FileManager
import telbetor.powertuner.General.FormatConvert
import telbetor.powertuner.database.DatabaseRepository
import java.io.File
import java.io.IOException

/**
 * 按钮计时 赛道数据管理类
 */
class ButtonCourseDataManager(private val machineName: String) {
	private var courseData = ButtonCourseData()

	var manager = FileManager()

	var MachineID: Int = 0
		private set

	var isLoadSuccessed: Boolean = true
		private set

	/**
	 * A machine ID that cannot be obtained, or any SQLiteException or IOException, sets
	 * isLoadSuccessed to false; courses already read stay in the list.
	 */
	init {
		try {
			val tempMachineID: Int? = getMachineID(machineName)
			if (tempMachineID != null) {
				MachineID = tempMachineID
				courseData.Courses = read(machineName)
				courseData.Courses = loadButtonLoggingInfo(MachineID, courseData.Courses)
				sortCourse()
			} else {
				isLoadSuccessed = false
			}
		} catch (exception: SQLiteException) {
			isLoadSuccessed = false
		} catch (e: IOException) {
			isLoadSuccessed = false
		}
	}

	/**
	 * Sorts by LastDate ascending and then reverses, so the most recently run course comes first
	 * and courses with no runs (LastDate 0) go last.
	 */
	fun sortCourse() {
		courseData.Courses.sortBy { it.LastDate }
		courseData.Courses.reverse()
	}

	/**
	 * Runs are appended to whatever the course already holds. A null best lap becomes 0, which
	 * updateBestLap stores and the next run then overwrites.
	 */
	private fun loadButtonLoggingInfo(
		machineID: Int,
		courses: ArrayList<ButtonCourseData.CourseData>
	): ArrayList<ButtonCourseData.CourseData> {
		for (course in courses) {
			val info = DatabaseRepository.getButtonLoggingInfo(machineID, course.ID)
			for (i in info) {
				val date = i.Date
				val best = i.BestLapTime?.toLong() ?: 0L

				course.addRunData(ButtonCourseData.CourseData.RunData(date, best))
			}
		}
		return courses
	}

	/**
	 * Clears the course's runs first so the database rows are not counted twice. It re-sorts
	 * because LastDate may change. An unknown ID does nothing.
	 */
	fun reloadButtonLoggingInfo(machineID: Int, courseID: String) {
		val courseData = getCourseDataByID(courseID)
		if (courseData != null) {
			courseData.clearRunData()
			val info = DatabaseRepository.getButtonLoggingInfo(machineID, courseData.ID)
			for (i in info) {
				val date = i.Date
				val best = i.BestLapTime?.toLong() ?: 0L
				courseData.addRunData(ButtonCourseData.CourseData.RunData(date, best))
			}

			sortCourse()
		}
	}

	fun isCourseMax(): Boolean {
		if (courseData.Courses.size >= AppDef.MAX_COUNT_COURSE) {
			return true
		}

		return false
	}

	/**
	 * Inserts the machine when the first lookup finds nothing, then looks it up again; returns
	 * null only if that second lookup also fails.
	 */
	private fun getMachineID(machineName: String): Int? {
		var id = DatabaseRepository.getMachineID(machineName)
		if (id == null) {
			DatabaseRepository.insertMachine(machineName)
			id = DatabaseRepository.getMachineID(machineName)
		}
		return id
	}

	fun getAllCourseDatas(): ArrayList<ButtonCourseData.CourseData> {
		return courseData.Courses
	}

	fun getCourseData(index: Int): ButtonCourseData.CourseData {
		return courseData.Courses[index]
	}

	fun getCourseDataByName(courseName: String): ButtonCourseData.CourseData? {
		for (i in courseData.Courses) {
			if (i.Name == courseName) {
				return i
			}
		}

		return null
	}

	fun getCourseDataByID(courseID: String): ButtonCourseData.CourseData? {
		for (i in courseData.Courses) {
			if (i.ID == courseID) {
				return i
			}
		}

		return null
	}

	/**
	 * The course folder is deleted first. Only if that succeeds are the database rows, the list
	 * entry and the file updated. The result then reflects the file write. An index out of range
	 * throws.
	 */
	fun deleteCourse(index: Int): Boolean {
		val courseID = courseData.Courses[index].ID
		val fileName =
			AppUtil.getFilesDir().toString() + File.separator + machineName + File.separator + "ButtonLogging" +
					File.separator + courseID
		var result = manager.deleteDir(fileName)

		if (result) {
			DatabaseRepository.deleteCourse(MachineID, courseID)
			courseData.Courses.removeAt(index)
			// Drops the session's current course if it is the one being removed.
			if (AppData.SessionTimeManager?.currentCourseData?.ID == courseID) {
				AppData.SessionTimeManager?.clearCurrentCourseData()
			}
			result = write(machineName, courseData.Courses)
			AppUtil.updateDataForBackup()
		}

		return result
	}

	/**
	 * With courses "A" and "A(2)", "A" first becomes "A(2)". The scan restarts, matches again, and
	 * the method returns "A(3)".
	 */
	fun getDifferentName(name: String): String {
		var newName = name
		var number = 2

		// 名称重复时追加序号，并从头重新检查
		var i = 0
		while (i < courseData.Courses.size) {
			if (newName == courseData.Courses[i].Name) {
				newName = "$name($number)"
				number++
				i = 0
				continue
			}
			i++
		}

		return newName
	}

	/**
	 * The emptiness check uses the trimmed name, but the duplicate check and the stored name use
	 * the untrimmed one, so " A" and "A" can coexist. On a failed save the course stays in the
	 * list.
	 */
	fun addCourse(name: String): CourseNameResult {
		var result = CourseNameResult.OK

		val trimName = name.trim()

		if (trimName.isEmpty()) {
			return CourseNameResult.FaildNameEmpty
		}

		for (course in courseData.Courses) {
			if (name == course.Name) {
				return CourseNameResult.FailedDuplicateName
			}
		}

		try {
			courseData.addCourseData(name)
			if (!write(machineName, courseData.Courses)) {
				result = CourseNameResult.FailedSaveCourse
			}
			AppUtil.updateDataForBackup()
		} catch (e: Exception) {
			result = CourseNameResult.FailedCreateCourse
		}

		return result
	}

	/**
	 * Renames every course named oldName and rewrites the file after each rename. It returns OK
	 * even when no course matches, and the backup update runs whatever the result.
	 */
	fun updateCourseName(oldName: String, newName: String): CourseNameResult {
		var result = CourseNameResult.OK

		val trimName = newName.trim()

		if (trimName.isEmpty()) {
			return CourseNameResult.FaildNameEmpty
		}

		for (course in courseData.Courses) {
			if (newName == course.Name) {
				return CourseNameResult.FailedDuplicateName
			}
		}

		try {
			for (course in courseData.Courses) {
				if (course.Name == oldName) {
					course.Name = newName
					if (!write(machineName, courseData.Courses)) {
						result = CourseNameResult.FailedSaveCourse
					}
				}
			}
		} catch (e: Exception) {
			result = CourseNameResult.FailedSaveCourse
		}

		AppUtil.updateDataForBackup()

		return result
	}

	/**
	 * Deletes any existing file and creates the folder if missing before writing. A null JSON
	 * object or any exception returns false.
	 */
	private fun write(machineName: String, courses: ArrayList<ButtonCourseData.CourseData>): Boolean {
		return try {
			val baseDir = AppUtil.getFilesDir().toString() + File.separator + machineName + File.separator + "ButtonLogging" + File.separator
			val fileName = baseDir + "ButtonLoggingConfig.yptbjsn"
			val jsonObject = FormatConvert().GetJsonObject(courses)
			if (jsonObject != null) {
				if (manager.FileExist(fileName)) {
					File(fileName).delete()
				}

				val di = File(baseDir)
				if (!di.exists()) {
					di.mkdirs()
				}

				return manager.writeJSON(fileName, jsonObject)
			}

			false
		} catch (e: Exception) {
			false
		}
	}

	@Throws(IOException::class)
	fun read(machineName: String): ArrayList<ButtonCourseData.CourseData> {
		val dataList: ArrayList<ButtonCourseData.CourseData> = arrayListOf()
		val fileName =
			AppUtil.getFilesDir().toString() + File.separator + machineName + File.separator + "ButtonLogging" +
					File.separator + "ButtonLoggingConfig.yptbjsn"
		val input = manager.read(fileName)
		if (input != null) {
			var readData: String?
			input.use {
				readData = it.readText()
			}
			input.close()

			if (readData!!.isNotEmpty()) {
				return FormatConvert().ConvertStringToCourseData(readData!!)
			}
		}

		return dataList
	}

	/**
	 * Outcome of addCourse and updateCourseName; only OK means the course list was saved.
	 */
	enum class CourseNameResult {
		OK,
		FaildNameEmpty,
		FailedDuplicateName,
		FailedCreateCourse,
		FailedSaveCourse
	}
}
