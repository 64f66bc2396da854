/*
 * Keeps the button-timing course list. Each course gets an ID from the UTC time when it is built,
 * and each added run updates its best lap and latest run date. clearRunData puts both back to
 * their no-run values, Long.MAX_VALUE and 0.
 */
package telbetor.powertuner.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 按钮计时 赛道列表数据
 */
class ButtonCourseData {
	var Courses: ArrayList<CourseData> = arrayListOf()

	fun addCourseData(name: String) {
		val cd = CourseData()
		cd.Name = name
		Courses.add(cd)
	}

	/**
	 * 赛道 属性类
	 */
	data class CourseData(
		var Name: String = "",
		var BestLap: Long = Long.MAX_VALUE,
		var LastDate: Long = 0,
		private var Runs: ArrayList<RunData> = arrayListOf(),
	) {
		var ID: String = getIDString()
		private fun getIDString(): String {
			val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).apply {
				timeZone = TimeZone.getTimeZone("UTC")
			}

			return sdf.format(Date())
		}

		/**
		 * Restores a saved course, replacing the generated ID with the stored one.
		 */
		constructor(id: String, name: String, bestLap: Long, lastDate: Long) : this() {
			this.ID = id
			this.Name = name
			this.BestLap = bestLap
			this.LastDate = lastDate
		}

		fun addRunData(runData: RunData) {
			Runs.add(runData)
			updateBestLap(runData)
		}

		fun clearRunData() {
			Runs.clear()
			BestLap = Long.MAX_VALUE
			LastDate = 0
		}

		fun updateBestLap(runData: RunData) {
			// A first run of 52000 replaces the Long.MAX_VALUE start value, and a stored best of 0
			// is always replaced.
			if (BestLap == 0L || runData.BestLap < BestLap) {
				BestLap = runData.BestLap
			}

			if (runData.Date > LastDate) {
				LastDate = runData.Date
			}
		}

		/**
		 * 赛道行驶记录数据类
		 */
		data class RunData(
			var Date: Long = 0,
			var BestLap: Long = 0,
		)
	}
}
