/*
 * Defines the navigation events of the time tab as enum constants, each with its own apply
 * actions. Each event records a new fragment in AppData.CurrentTimeTabFragment and pushes it onto
 * the back stack over the main container. The lap list and download events also replace
 * AppData.SessionTimeManager with a fresh manager and load data into it before the screen is
 * shown. Only the position overload does any work; the name-based overload is empty in every
 * constant.
 */
package telbetor.powertuner.event

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import telbetor.powertuner.R
import telbetor.powertuner.View.DownloadLapTimeFragment
import telbetor.powertuner.View.SessionTimeFragment
import telbetor.powertuner.View.TimeCourseListFragment
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SessionTimeDataManager

enum class TimeTabPageEvent {
    GoToLapList() {
        override fun apply(activity: AppCompatActivity, position: Int) {
            // The list position is turned into a course ID through ButtonCourseManager. That ID is
            // used both for the fragment and for loading the session times from the current
            // vehicle's folder.
            val id = AppData.ButtonCourseManager.getCourseData(position).ID
            AppData.CurrentTimeTabFragment = SessionTimeFragment.newInstance(id)
            AppData.SessionTimeManager = SessionTimeDataManager()
            AppData.SessionTimeManager.loadSessionTime(AppData.VehicleManager.currentVehicle.FolderName, id)
            ViewNextFragment(activity, AppData.CurrentTimeTabFragment!!)
        }
        override fun apply(activity: AppCompatActivity, newName: String, oldName: String) {}
    },
    GoToDownloadLapData() {
        override fun apply(activity: AppCompatActivity, position: Int) {
            AppData.CurrentTimeTabFragment = DownloadLapTimeFragment.newInstance()

            // 新しいマネージャーで履歴を読み込みなおす
            AppData.SessionTimeManager = SessionTimeDataManager()
            AppData.SessionTimeManager.loadHistory()
            ViewNextFragment(activity, AppData.CurrentTimeTabFragment!!)
        }
        override fun apply(activity: AppCompatActivity, newName: String, oldName: String) {}
    },
    GoToCourseList() {
        // The position is ignored here.
        override fun apply(activity: AppCompatActivity, position: Int) {
            AppData.CurrentTimeTabFragment = TimeCourseListFragment.newInstance()
            ViewNextFragment(activity, AppData.CurrentTimeTabFragment!!)
        }
        override fun apply(activity: AppCompatActivity, newName: String, oldName: String) {}
    };
    abstract fun apply(activity: AppCompatActivity, position: Int)
    abstract fun apply(activity: AppCompatActivity, newName: String, oldName: String)
    
    companion object {
        private fun ViewNextFragment(activity: AppCompatActivity, fragment: Fragment) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }
}
