/*
 * Shows the lap times linked to a race-log report as a three-level drill-down in one ListView:
 * days, then DC groups within the chosen day, then laps within the chosen DC. sessionListMode
 * picks the adapter, click listener and header columns; dayIndex and dcIndex remember the row
 * chosen at each level, and a back transition climbs one level at a time. onCreateView loads a
 * SessionTimeDataManager from the arguments, and every level change goes through showSessionList,
 * which refreshes the manager's display data and builds a fresh adapter. Tapping a lap's link icon
 * opens a confirm dialog; a positive answer unlinks the lap, then redraws the list, steps back to
 * DC level, or blanks an emptied level.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import java.util.Calendar
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.adapter.SessionTimeDCAdapter
import telbetor.powertuner.adapter.SessionTimeDayAdapter
import telbetor.powertuner.adapter.SessionTimeLapAdapter
import telbetor.powertuner.databinding.FragmentReportSessionTimeListBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.event.TimeTabPageEvent
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SessionTimeDataManager

/**
 * A SessionTime fragment.
 * Use the [ReportSessionTimeFragment.newInstance] factory method to create an instance of this fragment.
 */
class ReportSessionTimeFragment : BaseFragment(), BaseDialogFragment.Callback, SessionTimeDayAdapter.SessionTimeDayAdapterListener,
        SessionTimeDCAdapter.SessionTimeDCAdapterListener, SessionTimeLapAdapter.SessionTimeLapAdapterListener {

    override fun getTitle() = getString(R.string.screen_title_time_session_time)!!

    /**
     * Calls the base handler first. At DC or Lap level the transition is used to go back one
     * level, and true tells the caller it was handled. At Day level false is returned so the
     * default transition proceeds.
     */
    override fun handleTransitionEvent(transitionType: ViewUtil.TransitionType): Boolean {
        super.handleTransitionEvent(transitionType)
        if (sessionListMode != ViewUtil.SessionListMode.Day) {
            backSessionList()
            return true
        }
        return false
    }

    // variable ------------------------------------------------------------------------------------
    private lateinit var binding: FragmentReportSessionTimeListBinding
    /**
     * Host Activity, set in onAttach and cleared in onDetach.
     */
    private var mListener: SessionTimeEventListener? = null

    private var machineName: String? = null
    /**
     * Row tapped in the Day list; the DC and Lap adapters are built with it.
     */
    private var dayIndex = 0
    /**
     * Row tapped in the DC list within dayIndex; the Lap adapter is built with it.
     */
    private var dcIndex = 0
    private var courseID: String? = null
    /**
     * Set when the only lap of the shown DC was unlinked; showSessionList then detaches the
     * adapter instead of building a Lap list. Cleared when the list is shown at DC or Day level.
     */
    private var showBlankScreenLap = false
    /**
     * Set when that lap was also in the day's only DC, so the DC list is blanked too. Only the Day
     * level clears it.
     */
    private var showBlankScreenDC = false

    /**
     * Starts at Day level; the click listeners, backSessionList and onDialogResult change it.
     */
    private var sessionListMode = ViewUtil.SessionListMode.Day

    /**
     * Manager used in race-log mode; holds the loaded data, display counts, best lap and
     * load-result flags.
     */
    private var reportSessionDataManager = SessionTimeDataManager(isRaceLog = true)

    private lateinit var sessionDayAdapter: SessionTimeDayAdapter
    private lateinit var sessionDCAdapter: SessionTimeDCAdapter
    private lateinit var sessionLapAdapter: SessionTimeLapAdapter

    private var reportName: String? = null
    /**
     * Time zone id from onCreate or the last refresh in onResume; a mismatch triggers a full
     * refresh.
     */
    private var zoneID: String = ""

    /**
     * 画面再表示時にZoneIDのチェックを行い、
     * 変更されていればリスト表示を更新する。
     */
    override fun onResume() {
        super.onResume()
        // When the device time zone changed while the fragment was hidden, the list is rebuilt
        // from Day level. The stored dayIndex and dcIndex are not reused against the refreshed
        // data.
        if (zoneID != Calendar.getInstance().timeZone.id){
            this.sessionListMode = ViewUtil.SessionListMode.Day
            changeHeaderVisible()
            reportSessionDataManager.updateDisplaySessionTimeData()
            showSessionList()
            notifyDataSetChanged()
            showBestLap()
            // Stored only after the refresh, so the next resume rebuilds the list only after
            // another change of zone.
            zoneID = Calendar.getInstance().timeZone.id
        }
    }

    /**
     * Lap is the deepest level, so tapping a lap row does nothing.
     */
    private inner class LapClickListener : AdapterView.OnItemClickListener{
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        }
    }

    private inner class DayClickListener : AdapterView.OnItemClickListener{
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The mode and index must be set before changeHeaderVisible and showSessionList,
            // because both read them.
            this@ReportSessionTimeFragment.sessionListMode = ViewUtil.SessionListMode.DC
            this@ReportSessionTimeFragment.dayIndex = position
            // Viewの切り替え
            changeHeaderVisible()
            // セッションリストの表示に切り替え
            showSessionList()
            // イベント登録
            TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_list_button_modal, TreasureEvent.show_page, ViewUtil.getTreasureParam(sessionListMode)))
        }
    }

    private inner class DCClickListener : AdapterView.OnItemClickListener{
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Same order as the Day listener: a DC row selects Lap mode and stores the row as
            // dcIndex for the Lap adapter.
            this@ReportSessionTimeFragment.sessionListMode = ViewUtil.SessionListMode.Lap
            this@ReportSessionTimeFragment.dcIndex = position
            // Viewの切り替え
            changeHeaderVisible()
            // セッションリストの表示に切り替え
            showSessionList()
            // イベント登録
            TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_list_button_modal, TreasureEvent.show_page, ViewUtil.getTreasureParam(sessionListMode)))
        }
    }

    // lifecycle methods ---------------------------------------------------------------------------
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host Activity must implement SessionTimeEventListener; any other host makes
        // attaching fail with a RuntimeException.
        if (context is SessionTimeEventListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Baseline zone for the comparison in onResume.
        zoneID = Calendar.getInstance().timeZone.id
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentReportSessionTimeListBinding.inflate(inflater, container, false)

        // fragment受け取り値
        machineName = requireArguments().getString(BUNDLE_KEY_MACHINE_NAME)
        // The keys match those written by newInstance. requireArguments throws if the fragment was
        // created without arguments.
        courseID = requireArguments().getString(BUNDLE_KEY_COURSE_ID)
        reportName = requireArguments().getString(BUNDLE_KEY_REPORT_NAME)

        // 現在のレポートファイル名で更新する
        if (AppData.ReportManager != null) {
            // When a ReportManager exists, its current file name overrides the argument. It is
            // written back so the argument bundle keeps the latest name.
            reportName = AppData.ReportManager.currentFileName
            requireArguments().putString(BUNDLE_KEY_REPORT_NAME, reportName)
        }

        // リストデータ表示
        if (machineName != null && courseID != null && reportName != null) {
            // The data is loaded only when machine name, course id and report name are all
            // present; otherwise nothing is loaded here.
            reportSessionDataManager.loadSessionTimeRelatedToRaceLog(machineName!!, courseID!!, reportName!!)
        }

        // 選択コース名の表示
        binding.sessionTimeCourseName.text = reportSessionDataManager.currentCourseName

        // Viewの切り替え
        changeHeaderVisible()
        // リストの表示
        showSessionList()
        // ベストラップの表示
        showBestLap()

        // The two load results are checked separately, so a lap-load failure and a link-load
        // failure can each show an alert, under different tags.
        if (!reportSessionDataManager.isLoadSessiontimeSuccess) {
            // ラップ記録のロードに失敗しました。
            MessageDialogFragment
                .create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_load_err_title),
                    getString(R.string.time_lap_dig_error_load_lap),
                    getString(R.string.common_btn_ok)
                )
                .show(childFragmentManager, DIALOG_TAG_LAP_LOAD_FAILED)
        }

        if (!reportSessionDataManager.isLoadRelationSuccess) {
            // ラップの紐づけ読み込みに失敗しました。
            MessageDialogFragment
                .create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_load_err_title),
                    getString(R.string.racelog_detail_item_err_link_lap),
                    getString(R.string.common_btn_ok)
                )
                .show(childFragmentManager, DIALOG_TAG_LINK_LOAD_FAILED)
        }

        // イベント登録
        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_list_button_modal, TreasureEvent.show_page, ViewUtil.getTreasureParam(sessionListMode)))

        // The root of the inflated binding becomes the fragment's view.
        return binding.root
    }

    /**
     * Activityから切り離された時にリスナーを解放する。
     */
    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * ホストActivityが実装するセッションタイムイベントのリスナー。
     */
    interface SessionTimeEventListener {
        /**
         * Receives a page event and a position from this fragment.
         */
        fun onSessionTimeEvent(event: TimeTabPageEvent, position: Int)
    }

    /**
     * Only the unlink confirmation is handled. Any other tag, a non-positive answer, or a missing
     * bundle leaves the list unchanged.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        when (tag) {
            DIALOG_TAG_UNLINK_LOG -> {
                if (result == BaseDialogFragment.Result.Positive) {
                    // イベント登録
                    TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_list_button_modal, TreasureEvent.release))

                    // Locals that shadow the fields; the fragment's stored dayIndex and dcIndex
                    // are not changed here.
                    var dayIndex: Int
                    var dcIndex: Int
                    var lapIndex: Int

                    if (data != null) {
                        // 紐づけ解除前の件数を保持 ※解除前の件数で計算します
                        val dcCount = reportSessionDataManager.getDisplayDCCount(data.getInt(BUNDLE_DAY_POSITION))
                        val lapCount = reportSessionDataManager.getDisplayLapTimeCount(data.getInt(BUNDLE_DAY_POSITION), data.getInt(BUNDLE_DC_POSITION))
                        var dcFlag = 0

                        run {
                            dayIndex = data.getInt(BUNDLE_DAY_POSITION)
                            dcIndex = data.getInt(BUNDLE_DC_POSITION)
                            lapIndex = data.getInt(BUNDLE_LAP_POSITION)

                            // dcFlag becomes 1 only if the lap is not in the day's last DC and its
                            // StartFlag is 1. For example, with 3 DCs, a StartFlag-1 lap in DC 0
                            // or 1 sets it, but one in DC 2 does not.
                            if ((dcIndex != (reportSessionDataManager.getDisplayDCCount(data.getInt(BUNDLE_DAY_POSITION)) - 1))
                                    && 1 == reportSessionDataManager.getDisplayLapTime(dayIndex, dcIndex, lapIndex).StartFlag.toInt()) {
                                dcFlag = 1
                            }
                        }

                        // 該当の紐づけ情報を解除し、表示を更新する
                        if (!reportSessionDataManager.unlinkLapTimeFromRaceLog(data.getInt(BUNDLE_DAY_POSITION), data.getInt(BUNDLE_DC_POSITION), data.getInt(BUNDLE_LAP_POSITION))
                        ) {
                            // 紐づけの解除に失敗しました。
                            MessageDialogFragment
                                .create(
                                    MessageDialogFragment.MessageType.ALERT,
                                    getString(R.string.time_lap_dig_title_time_error_unlink),
                                    getString(R.string.time_lap_dig_error_unlink),
                                    getString(R.string.common_btn_ok)
                                )
                                .show(childFragmentManager, DIALOG_TAG_UNLINK_FAILED)
                            // On failure only the alert is shown; the list, flags and mode stay as
                            // they were.
                            return
                        }

                        // For example, unlinking the only lap (lapCount 1) of a day's only DC
                        // (dcCount 1) sets both blank flags, so the Lap list and, after going
                        // back, the DC list show empty. dcFlag is checked only when more laps
                        // remain.
                        if (lapCount == 1) {
                            showBlankScreenLap = true

                            if (dcCount == 1) {
                                showBlankScreenDC = true
                            }
                        } else if (dcFlag != 0) {
                            sessionListMode = ViewUtil.SessionListMode.DC
                            changeHeaderVisible()

                            // イベント登録
                            TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_list_button_modal, TreasureEvent.show_page, ViewUtil.getTreasureParam(sessionListMode)))
                        }

                        // The display data is refreshed after the flags and mode are settled. The
                        // list is then rebuilt for the current mode, and the best lap is redrawn
                        // because the unlinked lap may have been the best.
                        reportSessionDataManager.updateDisplaySessionTimeData()

                        // リストの再表示
                        showSessionList()
                        // リストの描画のみ更新
                        notifyDataSetChanged()
                        // ベストラップの表示を更新
                        showBestLap()
                    }
                }
            }
        }
    }

    /**
     * Checkbox changes from the adapters are ignored on this screen.
     */
    override fun onCheckChanged(isChecked: Boolean) {}

    // リンクアイコンのタップ時の動作実装 ----------------------------------------------------------------------
    override fun onLinkIconTap(dayIndex: Int, dcIndex: Int, lapIndex: Int) {
        // The tapped lap's indices travel in the dialog's bundle and come back in onDialogResult.
        // The fragment's own fields are not used for this.
        val bundle = Bundle()
        bundle.putInt(BUNDLE_DAY_POSITION, dayIndex)
        bundle.putInt(BUNDLE_DC_POSITION, dcIndex)
        bundle.putInt(BUNDLE_LAP_POSITION, lapIndex)

        // The tag DIALOG_TAG_UNLINK_LOG is what onDialogResult matches when the user answers.
        ConfirmDialogFragment
           .create(
                getString(R.string.common_dlg_confirm),
                getString(R.string.time_lap_dig_title_time_unlink),
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel),
                bundle)
           .show(childFragmentManager, DIALOG_TAG_UNLINK_LOG)
    }


    // リスト表示を一つ前に戻す ---------------------------------------------------------------------------
    private fun backSessionList(): Boolean {
        // Each step back sets the mode, redraws the headers, rebuilds the list and logs the page.
        // Going back to DC level clears showBlankScreenLap; going back to Day level clears both
        // blank flags. The caller does not use the return value.
        when (sessionListMode) {
            ViewUtil.SessionListMode.Lap -> {
                sessionListMode = ViewUtil.SessionListMode.DC
                // Viewの切り替え
                changeHeaderVisible()
                // リストの表示
                showSessionList()

                // イベント登録
                TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_list_button_modal, TreasureEvent.show_page, ViewUtil.getTreasureParam(sessionListMode)))
            }
            ViewUtil.SessionListMode.DC -> {
                sessionListMode = ViewUtil.SessionListMode.Day
                // Viewの切り替え
                changeHeaderVisible()
                // リストの表示
                showSessionList()

                // イベント登録
                TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_list_button_modal, TreasureEvent.show_page, ViewUtil.getTreasureParam(sessionListMode)))
            }
            // Day is the top level, so there is nothing to go back to.
            ViewUtil.SessionListMode.Day -> return false
        }
        return false
    }

    // ベストラップを表示 ---------------------------------------------------------------------------
    private fun showBestLap() {
        var bestLapInfoText = ""
        // A best-lap date of 0 means there is no best lap, and "-" is shown.
        if (reportSessionDataManager.currentCourseBestLapDate != 0L) {
            // 走行日時とベストラップを表示
            bestLapInfoText = AppUtil.convertIntToDate(AppUtil.convertUnixToMillisecond(reportSessionDataManager.currentCourseBestLapDate), Calendar.getInstance().timeZone.id) + " "
            // A best-lap time of Long.MAX_VALUE adds no time, so only the date and the trailing
            // space remain.
            bestLapInfoText += if (reportSessionDataManager.currentCourseBestLap != Long.MAX_VALUE) {
                AppUtil.convertLongToLapTime(reportSessionDataManager.currentCourseBestLap, requireContext())
            } else {
                ""
            }
        } else {
            bestLapInfoText = "-"
        }

        binding.sessionTimeBestLapValue.text = bestLapInfoText
    }

    // リストに表示 ---------------------------------------------------------------------------
    private fun showSessionList() {
        // リストデータの表示データ更新
        reportSessionDataManager.updateDisplaySessionTimeData()

        // Each call builds a new adapter from the current dayIndex and dcIndex and replaces the
        // list's adapter and click listener, so changing levels never reuses an adapter built for
        // other indices.
        when (sessionListMode) {
            ViewUtil.SessionListMode.Day -> {
                // 表示フラグの初期化
                showBlankScreenLap = false
                // Reaching Day level clears both blank flags, so a later drill-down shows real
                // lists again.
                showBlankScreenDC = false

                // Dayリストの表示
                sessionDayAdapter = SessionTimeDayAdapter(requireActivity(), reportSessionDataManager, this, false)
                binding.sessionTimeListview.adapter = sessionDayAdapter
                sessionDayAdapter.notifyDataSetChanged()

                // クリックイベントの設定
                binding.sessionTimeListview.onItemClickListener = DayClickListener()
            }

            ViewUtil.SessionListMode.DC -> {
                // 表示フラグの初期化
                showBlankScreenLap = false

                // A blanked DC level detaches the adapter. sessionDCAdapter keeps its earlier
                // instance.
                if (showBlankScreenDC) {
                    binding.sessionTimeListview.adapter = null
                    return
                }

                // DCリストの表示
                sessionDCAdapter = SessionTimeDCAdapter(requireActivity(), reportSessionDataManager, dayIndex, this, false)
                binding.sessionTimeListview.adapter = sessionDCAdapter
                sessionDCAdapter.notifyDataSetChanged()

                // クリックイベントの設定
                binding.sessionTimeListview.onItemClickListener = DCClickListener()
            }

            ViewUtil.SessionListMode.Lap -> {
                // A blanked Lap level detaches the adapter, leaving an empty list.
                if (showBlankScreenLap) {
                    binding.sessionTimeListview.adapter = null
                    return
                }

                // Lapリストの表示
                sessionLapAdapter = SessionTimeLapAdapter(requireActivity(), reportSessionDataManager, dayIndex, dcIndex, this, false)
                binding.sessionTimeListview.adapter = sessionLapAdapter
                sessionLapAdapter.notifyDataSetChanged()

                // クリックイベントの設定
                binding.sessionTimeListview.onItemClickListener = LapClickListener()
            }
        }
    }

    // 各リストのヘッダーの表示切替 --------------------------------------------------------------------
    private fun changeHeaderVisible() {
        // 表示モードに応じてヘッダー項目を切り替える
        when (sessionListMode) {
            // Day level hides all three header columns; DC shows only the DC column; Lap shows the
            // lap and total-time columns. INVISIBLE keeps each column's space in the layout.
            ViewUtil.SessionListMode.Day -> {
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility = View.INVISIBLE
            }

            ViewUtil.SessionListMode.DC -> {
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility = View.VISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility = View.INVISIBLE
            }

            ViewUtil.SessionListMode.Lap -> {
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility = View.VISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Notifies the adapter for the current mode. That lateinit adapter must already have been
     * created by showSessionList at that level; otherwise accessing it throws.
     */
    private fun notifyDataSetChanged() {
        when (sessionListMode) {
            ViewUtil.SessionListMode.Day -> sessionDayAdapter.notifyDataSetChanged()
            ViewUtil.SessionListMode.DC -> sessionDCAdapter.notifyDataSetChanged()
            ViewUtil.SessionListMode.Lap -> sessionLapAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        private const val DIALOG_TAG_UNLINK_FAILED = "DIALOG_TAG_UNLINK_FAILED"
        private const val DIALOG_TAG_LAP_LOAD_FAILED = "DIALOG_TAG_LAP_LOAD_FAILED"
        private const val DIALOG_TAG_LOG_LINK = "DIALOG_TAG_LOG_LINK"
        private const val DIALOG_TAG_ALREADY_LINKED_FAILED = "DIALOG_TAG_ALREADY_LINKED_FAILED"
        private const val DIALOG_TAG_UNLINK_LOG = "DIALOG_TAG_UNLINK_LOG"
        private const val DIALOG_TAG_LINK_LOAD_FAILED = "DIALOG_TAG_LINK_LOAD_FAILED"
        private const val DIALOG_TAG_ALT_RECORD_SAME_FAILED = "DIALOG_TAG_ALT_RECORD_SAME_FAILED"
        private const val DIALOG_TAG_DELETE_CONFIRM = "DIALOG_TAG_DELETE_CONFIRM"
        private const val DIALOG_TAG_SELECT_RACE_LOG = "DIALOG_TAG_SELECT_RACE_LOG"

        /**
         * Public argument keys, written by newInstance and read in onCreateView.
         */
        const val BUNDLE_KEY_MACHINE_NAME = "BUNDLE_KEY_MACHINE_NAME"
        const val BUNDLE_KEY_COURSE_ID = "BUNDLE_KEY_COURSE_ID"
        const val BUNDLE_KEY_REPORT_NAME = "BUNDLE_KEY_REPORT_NAME"
        /**
         * Keys for the lap indices carried by the unlink confirm dialog's bundle.
         */
        private const val BUNDLE_DAY_POSITION = "BUNDLE_DAY_POSITION"
        private const val BUNDLE_DC_POSITION = "BUNDLE_DC_POSITION"
        private const val BUNDLE_LAP_POSITION = "BUNDLE_LAP_POSITION"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param machineName Parameter 1. 紐づけるマシン名
         * @param courseID Parameter 2. 紐づけるコースID
         * @param reportName Parameter 3. 紐づけるレポートファイル名
         *
         * @return A new instance of fragment ReportSessionTimeFragment.
         */
        @JvmStatic
        fun newInstance(machineName: String, courseID: String, reportName: String): ReportSessionTimeFragment {
            // The three values are stored as fragment arguments, which Android keeps when it
            // recreates the fragment. onCreateView reads them from there.
            val fragment = ReportSessionTimeFragment()
            val args = Bundle()
            args.putString(BUNDLE_KEY_MACHINE_NAME, machineName)
            args.putString(BUNDLE_KEY_COURSE_ID, courseID)
            args.putString(BUNDLE_KEY_REPORT_NAME, reportName)
            fragment.arguments = args
            return fragment
        }
    }
}
