/*
 * Hosts ReportSessionTimeFragment, built from the machine name, course ID and report name passed
 * as intent extras. Both the toolbar back item and the system back button first ask the fragment
 * in report_session_list to handle a NaviBack transition. The activity finishes only when that
 * fragment is not a BaseFragment or does not handle it. Session events from the fragment are
 * applied with this activity and a position. Each resume sets the title and runs the base import.
 */
package telbetor.powertuner.View

import android.os.Bundle
import androidx.activity.addCallback
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.databinding.ActivityReportSessionListBinding
import telbetor.powertuner.event.TimeTabPageEvent
import telbetor.powertuner.model.AppData

class ReportSessionListActivity : BaseActivity(), ReportSessionTimeFragment.SessionTimeEventListener {
    private lateinit var binding: ActivityReportSessionListBinding
    /**
     * These three are set in onCreate from intent extras and read when the fragment is built.
     */
    lateinit var machineName: String
    lateinit var courseID: String
    lateinit var reportName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives null, and toString turns it into the text "null", so the field is
        // always set.
        machineName = intent.getStringExtra("BUNDLE_KEY_MACHINE_NAME").toString()
        courseID = intent.getStringExtra("BUNDLE_KEY_COURSE_ID").toString()
        reportName = intent.getStringExtra("BUNDLE_KEY_REPORT_NAME").toString()

        binding = ActivityReportSessionListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val inflater = menuInflater
        inflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)
        binding.menuLeft.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menuMainBack -> {
                    // カレント画面で遷移を処理させる。可能であれば、画面を閉じる
                    val result = foregroundFragmentHandleTransition(ViewUtil.TransitionType.NaviBack)
                    if (!result) {
                        finish()
                    }

                    true
                }
                else -> true
            }
        }

        // ここにも画面遷移処理を書いておく
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.report_session_list, ReportSessionTimeFragment.newInstance(machineName, courseID, reportName))
                .addToBackStack(null)
                .commit()
        }

        // 戻るキーへの処理を設定
        onBackPressedDispatcher.addCallback(this) {
            // カレント画面で遷移を処理させる。可能であれば、画面を閉じる
            val result = foregroundFragmentHandleTransition(ViewUtil.TransitionType.NaviBack)
            if (!result) {
                finish()
            }
        }
    }

    /**********************************************************************************************************
     * Methods used for life cycle
     **********************************************************************************************************/
    override fun onResume() {
        super.onResume()

        // 画面ごとの表示切り替え
        binding.textViewScreenTitle.text = getString(R.string.screen_title_time_session_time)

        importFiles()
    }

    override fun importFilesFinished() {
        // 連続して通らないようにクリア
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    /**********************************************************************************************************
     * Callbacks (ReportSessionTimeFragment)
     **********************************************************************************************************/
    override fun onSessionTimeEvent(event: TimeTabPageEvent, position: Int) {
        // Calls the event's own apply with this activity and the position, so the event decides
        // what happens.
        event?.apply(this, position)
    }

    /**********************************************************************************************************
     * Utilities
     **********************************************************************************************************/
    private fun foregroundFragmentHandleTransition(transitionType: ViewUtil.TransitionType): Boolean {
        // カレントの画面を探して画面遷移を処理させる
        supportFragmentManager.findFragmentById(R.id.report_session_list).run {
            if (this is BaseFragment) {
                // True means the fragment handled the transition and the activity stays open.
                return this.handleTransitionEvent(transitionType)
            }
        }
        return false
    }
}
