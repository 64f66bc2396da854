/*
 * Shows downloaded lap times as a three-level drill-down list (days, then the DC sessions of one
 * day, then the laps of one session), lets the user delete or save checked laps to a course, and
 * starts manual or timer-driven downloads through DownloadLapTimeViewModel. The current level and
 * position live in sessionListMode, dayIndex and dcIndex; these pick what
 * AppData.SessionTimeManager exposes and which adapter showSessionList installs. prevDayCount and
 * prevDCCount keep the list sizes so onResultDownload can shift the indexes when new data arrives.
 * Dialog requests go through onDialogEvent: while paused they are stored as Gson JSON in
 * SharedPreferences and replayed by onResume, otherwise they are shown at once. Back presses go
 * through handleTransitionEvent and transitionTypeStack, which step up one list level before the
 * shutdown-engine dialog is offered.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast

import androidx.appcompat.widget.TooltipCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Calendar

import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.adapter.SessionTimeDCAdapter
import telbetor.powertuner.adapter.SessionTimeDayAdapter
import telbetor.powertuner.adapter.SessionTimeLapAdapter
import telbetor.powertuner.databinding.FragmentDownloadLapTimeBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.dialog.SingleChoiceDialogFragment
import telbetor.powertuner.dialog.TextInputDialogFragment
import telbetor.powertuner.event.TimeTabPageEvent
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.ButtonCourseDataManager
import telbetor.powertuner.model.SessionTimeDataManager
import telbetor.powertuner.model.VehicleDataManager
import telbetor.powertuner.viewmodel.DownloadLapTimeViewModel

/**
 * 通信LAPタブ
 */
class DownloadLapTimeFragment : BaseFragment(),
    BaseDialogFragment.Callback,
    SessionTimeDayAdapter.SessionTimeDayAdapterListener,
    SessionTimeDCAdapter.SessionTimeDCAdapterListener,
    SessionTimeLapAdapter.SessionTimeLapAdapterListener,
    DownloadLapTimeViewModel.ResponseCallback {

    /**
     * 通信LAPタブ親クラスリスナ
     */
    private var mListener: DownloadLapTimeEventListener? = null

    /**
     * ViewModel
     */
    private val viewModel = DownloadLapTimeViewModel()

    /**
     * The callback is set in the initializer because the view model is built with the fragment, so
     * onResultDownload is wired up before any menu tap or timer can start a download.
     */
    init {
        // 通信結果の受け取り先を登録
        viewModel.getLapCallback = this
    }

    /**
     * 通信待ちフラグ
     */
    private var inCommunication: Boolean = false

    /**
     * セッションリストモード
     */
    private var sessionListMode: ViewUtil.SessionListMode = ViewUtil.SessionListMode.Day

    /**
     * 日付リストのindex(0から降順)
     */
    private var dayIndex: Int = 0

    /**
     * セッションリストのindex
     */
    private var dcIndex: Int = 0

    /**
     * 前回表示時の日付リスト数
     */
    private var prevDayCount: Int = 0

    /**
     * 前回表示時のセッションリスト数
     */
    private var prevDCCount: Int = 0

    /**
     * タイムゾーンID
     */
    private var zoneID: String = ""

    /**
     * 日付リストアダプター
     */
    private lateinit var sessionDayAdapter: SessionTimeDayAdapter

    /**
     * セッションリストアダプター
     */
    private lateinit var sessionDCAdapter: SessionTimeDCAdapter

    /**
     * ラップリストアダプター
     */
    private lateinit var sessionLapAdapter: SessionTimeLapAdapter

    /**
     * 削除したときに空っぽ画面が挟まるフラグ
     */
    private var showBlankScreenLap = false
    /**
     * When set, showSessionList installs no adapter for the DC level, so an emptied level shows as
     * a blank screen. The delete-confirm branch sets this flag. Showing the Day list clears it,
     * and onResultDownload clears it when new data belongs to blankDisplayDate.
     */
    private var showBlankScreenDC = false

    /**
     * 空っぽ画面に表示する日付
     */
    private var blankDisplayDate: Long = 0

    /**
     * リスト選択状態
     */
    private var listChecked = false

    /**
     * スクリーン文字列取得
     */
    override fun getTitle(): String {
        return getString(R.string.screen_title_time_download_lap)
    }

    /**
     * 最後のタブ遷移タイプ
     */
    private var lastTransitionType: ViewUtil.TransitionType? = null

    /**
     * タブ遷移タイプスタック
     */
    private val transitionTypeStack = ArrayDeque<ViewUtil.TransitionType>()

    /**
     * Runs each time the tab becomes visible. It trims the transition stack, restarts the
     * auto-download timer, replays dialogs queued while paused, reloads history and rebuilds the
     * list at the saved level and indexes.
     */
    override fun onResume() {
        super.onResume()

        // 前回がメニュー呼び出しなら消す
        // 画面戻り通知は消さずに待ち受ける
        if (transitionTypeStack.size != 0) {
            // Only the top entry is inspected. MainTabChange, MachineOption or ECULock, pushed by
            // handleTransitionEvent when the user left, is popped on return. SystemBack entries
            // pushed by the list click listeners stay so a later back press steps up one list
            // level. For example, [SystemBack, ECULock] becomes [SystemBack].
            val lastStackType = transitionTypeStack.last()
            when (lastStackType) {
                ViewUtil.TransitionType.MainTabChange,
                ViewUtil.TransitionType.MachineOption,
                ViewUtil.TransitionType.ECULock
                -> transitionTypeStack.removeAt(transitionTypeStack.lastIndex)
                else -> {}
            }
        }

        // The view model is given the checkbox state first, before the timer may be started.
        // onPause stops the timer, so it runs only while the fragment is resumed.
        viewModel.setAutoState(binding.checkBoxAutoSave.isChecked)
        if (binding.checkBoxAutoSave.isChecked == true) {
            // 自動取り込みなら確認タイマーを起動する
            viewModel.startDownloadTimer()
        }

        // The application's default preferences hold the queue that onDialogEvent writes while the
        // fragment is paused.
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(requireActivity().application)

        try {
            val gson = Gson()

            // キューを復元
            val queue = sharedPreference.getString(
                SHARED_PREFERENCE_KEY_DOWNLOAD_DIALOG_EVENT_QUEUE,
                ""
            )

            // An empty string is the "nothing queued" default. removeAt(0) takes the oldest item
            // first, so the dialogs replay in the order they were requested. Items go straight to
            // processDialogEvent, not onDialogEvent, so they are never queued again.
            if (queue != null && queue!!.isNotEmpty()) {
                // The TypeToken gives Gson the full generic type, because
                // ArrayDeque<DialogQueueItem> loses its element type at runtime.
                val type = object : TypeToken<ArrayDeque<DialogQueueItem>>() {}.type
                val queueEvent =
                    gson.fromJson<ArrayDeque<DialogQueueItem>>(queue, type)
                while (queueEvent.isNotEmpty()) {
                    // キューのイベントを処理する
                    processDialogEvent(queueEvent.removeAt(0))
                }
            }
        } catch (ex: Exception) {
            // Malformed JSON or a failure while showing a queued dialog is only logged. The
            // finally block still removes the key, so the same entries are not replayed on every
            // resume.
            AppUtil.logE(TAG, "Dialog Queue Error", ex)
        } finally {
            // 永続データを削除
            sharedPreference.edit()
                .remove(SHARED_PREFERENCE_KEY_DOWNLOAD_DIALOG_EVENT_QUEUE)
                .commit()
        }

        // A progress dialog left over from before the pause is dropped unless a request is still
        // pending. In that case onResultDownload hides it when the result comes in.
        if (!inCommunication) {
            // 通信待ちでないならプログレス表示を消す
            processDialogEvent(DialogQueueItem(DialogEvent.HideProgress))
        }

        // The shared manager is created on first use, because every later step dereferences it
        // with !!.
        if (AppData.SessionTimeManager == null) {
            AppData.SessionTimeManager =
                SessionTimeDataManager()
        }

        // zoneID is first set in onCreate. After a zone change the day grouping may differ, so the
        // view goes back to the Day list. The previous counts are re-based so later index shifting
        // starts from the current sizes.
        if (zoneID != Calendar.getInstance().timeZone.id) {
            // タイムゾーンが変わった場合は日付リストに戻す
            sessionListMode = ViewUtil.SessionListMode.Day
            prevDayCount = AppData.SessionTimeManager!!.displayLapGroupCount
            prevDCCount = AppData.SessionTimeManager!!.getDisplayDCCount(dayIndex)
            zoneID = Calendar.getInstance().timeZone.id
        }

        // タイマージャーナルデータ読み直し
        AppData.SessionTimeManager!!.loadHistory()

        // 表示データ更新
        AppData.SessionTimeManager!!.updateDisplaySessionTimeData(true, sessionListMode, dayIndex, dcIndex)

        // リスト表示
        showSessionList()
        // showSessionList runs first because it creates the adapter for the current mode, which
        // notifyDataSetChanged then uses. updateToolbarButton then re-enables delete and save only
        // if something at this level is still checked.
        notifyDataSetChanged()
        changeHeaderVisible()
        updateToolbarButton()
        // isLoadHistorySuccess reflects the loadHistory call above. The error goes through
        // onDialogEvent like every other dialog request.
        if (!AppData.SessionTimeManager!!.isLoadHistorySuccess) {
            // 読み込み失敗していたらダイアログを出す
            onDialogEvent(
                DialogQueueItem(
                    DialogEvent.ShowErrorDialog,
                    getString(R.string.time_button_dlg_error_ReadHistory)
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the polling timer while the tab is hidden; onResume starts it again if auto-save
        // is still checked.
        viewModel.stopDownloadTimer()
    }

    override fun onBack() {
        super.onBack()
        // Asks the host to return to the course list, with position 0, and stops the timer so no
        // download starts after leaving.
        mListener?.onDownloadLapTimeEvent(TimeTabPageEvent.GoToCourseList, 0)
        viewModel.stopDownloadTimer()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement DownloadLapTimeEventListener. Any other context aborts
        // the attach with a RuntimeException, so mListener is non-null from attach to detach.
        if (context is DownloadLapTimeEventListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Returning true means this fragment took over the event. Either it stepped up one list level,
     * or it showed the shutdown-engine dialog, whose OK later replays lastTransitionType through
     * BaseActivity.doTransition. Returning false lets the transition go ahead.
     */
    override fun handleTransitionEvent(transitionType: ViewUtil.TransitionType): Boolean {
        super.handleTransitionEvent(transitionType)

        // 最後のタブ遷移タイプを確保しておく
        lastTransitionType = transitionType

        // Forward transitions are only recorded so the matching back press can be recognized. They
        // never block navigation.
        if (transitionType != ViewUtil.TransitionType.NaviBack &&
            transitionType != ViewUtil.TransitionType.SystemBack
        ) {
            // 戻る操作以外はスタックに積んで終了
            transitionTypeStack.add(transitionType)
            return false
        }

        // With nothing recorded there is no level to undo, so a back press goes straight to the
        // shutdown-engine check.
        if (transitionTypeStack.isEmpty()) {
            return showShutdownEngineDialog()
        }

        // Each back press consumes one stack entry, pairing it with the most recent forward step
        // or list drill-down.
        val beforeTransitionType = transitionTypeStack.removeAt(transitionTypeStack.lastIndex)

        // A SystemBack that undoes a main-tab change passes through unchanged, while a NaviBack
        // after a tab change still goes on to the list handling below. For example,
        // [MainTabChange] plus SystemBack returns false and leaves the stack empty.
        if (beforeTransitionType == ViewUtil.TransitionType.MainTabChange &&
            transitionType != ViewUtil.TransitionType.NaviBack
        ) {
            // 前回のメインタブ遷移で上部のタブがクリックされた場合はそのまま終了
            return false
        }

        // Only the two back types reach this point, so backSessionList always runs here. It
        // returns false only on the Day list.
        var result = false
        when (transitionType) {
            // Back
            ViewUtil.TransitionType.SystemBack,
            ViewUtil.TransitionType.NaviBack  -> result = backSessionList()
            else -> {}
        }

        // On the top Day level, a back press falls through to the shutdown-engine dialog, which
        // may block leaving the tab.
        if (!result) {
            return showShutdownEngineDialog()
        }

        // Here result is always true, meaning a list level was popped.
        return result
    }

    /**
     * エンジンおろしてねダイアログを表示する
     */
    private fun showShutdownEngineDialog() : Boolean {
        // The dialog is controlled per vehicle by MachineInfo.ShowDownloadLapInfoDialog, and the
        // dialog's checkbox can turn it off in onDialogResult. Returning true tells
        // handleTransitionEvent that navigation waits for the dialog's OK.
        if (AppData.VehicleManager!!.getCurrentVehicle().MachineInfo.ShowDownloadLapInfoDialog) {
            MessageDialogFragment.create(
                MessageDialogFragment.MessageType.INFO,
                "",
                getString(R.string.time_button_dlg_lap_shutdown_engine_msg),
                getString(R.string.common_btn_ok),
                null,
                getString(R.string.tutorial_close_dialog_choice_2)
            ).show(childFragmentManager, DIALOG_TAG_SHUTDOWN_ENGINE_INFO)
            // The caller passes this value back as "handled", so the pending transition is
            // deferred.
            return true
        }

        // Nothing was shown, so the caller lets the transition proceed normally.
        return false
    }


    /**
     * 前の画面のリストに戻る
     */
    private fun backSessionList() : Boolean {
        // Moves up exactly one level: Lap to DC, or DC to Day. dayIndex and dcIndex are kept, so
        // drilling down again opens the same day. Checked flags and the toolbar state are cleared
        // so buttons start disabled at the new level.
        when(sessionListMode) {
            // ラップリストなら
            ViewUtil.SessionListMode.Lap -> {
                // DCリストに戻す
                sessionListMode = ViewUtil.SessionListMode.DC
                changeHeaderVisible()
                AppData.SessionTimeManager!!.clearSelectFlag()
                showSessionList()
                onCheckChanged(false) // 選択状態クリア
                // The page event is logged after the mode changes, so it records the level now
                // shown.
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.time_dl_lap_button, TreasureEvent.show_page,
                        *arrayOf(ViewUtil.getTreasureParam(sessionListMode))
                    )
                )
                return true
            }
            // DCリストなら
            ViewUtil.SessionListMode.DC -> {
                // 日付リストに戻す
                sessionListMode = ViewUtil.SessionListMode.Day
                changeHeaderVisible()
                AppData.SessionTimeManager!!.clearSelectFlag()
                showSessionList()
                onCheckChanged(false) // 選択状態クリア
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.time_dl_lap_button, TreasureEvent.show_page,
                        *arrayOf(ViewUtil.getTreasureParam(sessionListMode))
                    )
                )
                return true
            }
            // 日付リストなら
            ViewUtil.SessionListMode.Day -> {
                // 何もしない
                return false
            }
        }
    }

    /**
     * ダイアログの結果が返るので各処理に戻す
     * @param tag ダイアログに応じたタグ
     * @param result ダイアログでの操作結果
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        // Dialogs shown without a tag cannot be routed, so their results are ignored.
        if (tag == null) {
            return
        }

         // Only Positive results do anything; cancel and other results leave data and selection
         // unchanged.
         when (result) {
             BaseDialogFragment.Result.Positive -> when (tag) {
                DIALOG_TAG_SELECT_COURSE -> {
                     TreasurePowerTuner.addEvent(
                         TreasureQuery(
                             TreasureScreen.time_dl_lap_button, TreasureEvent.record
                         )
                     )
                    // コース選択ダイアログ

                    data?.also {
                        // The chosen name is looked up in the dialog's own items array. If items
                        // is missing or the index is out of range, nothing is saved.
                        val selectedIndex = it.getInt("selectedIndex")
                        val items = it.getStringArray("items")
                        if (items != null && selectedIndex < items.size) {
                            // 待ち受けていたマークをつける
                            markSelectedLaps()

                            // コースを検索して
                            val courseData = AppData.ButtonCourseManager!!.getCourseDataByName(items[selectedIndex])
                            // If no course has that name, the marked laps are left unsaved and no
                            // error is shown.
                            if (courseData != null) {
                                // addSelectedLapsToCourse works on the laps just marked by
                                // markSelectedLaps, so marking must come first.
                                if (!AppData.SessionTimeManager!!.addSelectedLapsToCourse(courseData.ID)) {
                                    // 失敗したらエラー表示
                                    onDialogEvent(
                                        DialogQueueItem(
                                            DialogEvent.ShowErrorDialog,
                                            getString(R.string.time_button_dlg_error_SaveCourse)
                                        )
                                    )
                                    return
                                }
                            }
                        }
                    }
                }
                DIALOG_TAG_INPUT_NAME -> {
                     // コース名入力ダイアログ

                    data?.also {
                        // getDifferentName returns a name that does not clash with existing
                        // courses. If it differs from the input, the input is already taken. For
                        // example, typing an existing name yields another string, the comparison
                        // is unequal, and the alert is shown.
                        val courseName = it.getString("text")
                        if (courseName != AppData.ButtonCourseManager!!.getDifferentName(courseName!!)) {
                            // 入力された名前が重複

                            MessageDialogFragment.create(
                                MessageDialogFragment.MessageType.ALERT,
                                getString(R.string.common_dlg_title),
                                getString(R.string.time_course_dlg_error_already_course),
                                getString(R.string.common_btn_ok)
                            ).show(childFragmentManager, DIALOG_TAG_ERROR)
                            return
                        }
                        // addCourse can still fail for an empty name, a duplicate or a save error;
                        // each maps to its own message below, with a generic create error as the
                        // fallback.
                        val addCourseResult = AppData.ButtonCourseManager!!.addCourse(courseName)

                        if (addCourseResult != ButtonCourseDataManager.CourseNameResult.OK) {
                            // 次の名前でコースが追加できなかったらエラー表示して終了
                            var errorMessage: String = getString(R.string.time_course_dlg_error_create_course)
                            if (addCourseResult == ButtonCourseDataManager.CourseNameResult.FaildNameEmpty) {
                                errorMessage = getString(R.string.time_course_dlg_error_empty_course_name) // 名前空文字
                            } else if (addCourseResult == ButtonCourseDataManager.CourseNameResult.FailedDuplicateName) {
                                errorMessage = getString(R.string.time_course_dlg_error_already_course) // 名前重複
                            } else if (addCourseResult == ButtonCourseDataManager.CourseNameResult.FailedSaveCourse) {
                                errorMessage = getString(R.string.time_course_dlg_error_save_course) // 保存失敗
                            }

                            MessageDialogFragment.create(
                                MessageDialogFragment.MessageType.ALERT,
                                getString(R.string.common_dlg_alt_save_err_title),
                                errorMessage,
                                getString(R.string.common_btn_ok)
                            ).show(childFragmentManager, DIALOG_TAG_ERROR)
                            return
                        }

                        // The record event is logged only after the course exists, so failed
                        // creations are not counted.
                        TreasurePowerTuner.addEvent(
                            TreasureQuery(
                                TreasureScreen.time_dl_lap_button, TreasureEvent.record
                            )
                        )
                        // 待ち受けていたマークをつける
                        markSelectedLaps()

                        // コースを検索して
                        val courseData = AppData.ButtonCourseManager!!.getCourseData(0)
                        // The course at index 0 is the one the marked laps are added to right
                        // after creation.
                        if (!AppData.SessionTimeManager!!.addSelectedLapsToCourse(courseData.ID)) {
                            // 失敗したらエラー表示
                            onDialogEvent(
                                DialogQueueItem(
                                    DialogEvent.ShowErrorDialog,
                                    getString(R.string.time_button_dlg_error_SaveCourse)
                                )
                            )
                            return
                        }

                        return
                    }
                }
                // This is OK on the shutdown-engine info dialog. If its "don't show again"
                // checkbox was ticked, the flag is cleared and the vehicle file rewritten. A save
                // failure is reported through the activity's fragment manager.
                DIALOG_TAG_SHUTDOWN_ENGINE_INFO -> {
                    // ラップ情報ダイアログ

                    if (data?.getBoolean("checkBoxState") == true) {
                        // 次回表示しないチェックonなら
                        AppData.VehicleManager!!.getCurrentVehicle().MachineInfo.ShowDownloadLapInfoDialog = false
                        if (AppData.VehicleManager!!.Rewrite(
                                AppData.VehicleManager!!.getCurrentVehicle().FolderName,
                                AppData.VehicleManager!!.getCurrentVehicle()
                            ) != VehicleDataManager.MachineFileResult.OK
                        ) {
                            // 保存エラーダイアログ
                            MessageDialogFragment.create(
                                MessageDialogFragment.MessageType.ALERT,
                                "",
                                getString(R.string.time_button_dlg_error_SaveMachineConfig),
                                getString(R.string.common_btn_ok),
                                null
                            ).show(requireActivity().supportFragmentManager, DIALOG_TAG_ERROR)
                        }
                    }

                    // The dialog is found again by tag and dismissed explicitly before navigation
                    // resumes.
                    val dialog = childFragmentManager.findFragmentByTag(DIALOG_TAG_SHUTDOWN_ENGINE_INFO) as DialogFragment

                    // ダイアログを破棄
                    dialog.dismiss()

                    // 元の画面遷移に戻る
                    val activity = requireActivity()
                    // This replays the back or tab transition that handleTransitionEvent blocked,
                    // so leaving continues once the user confirms.
                    if (activity is BaseActivity) {
                        activity.doTransition(lastTransitionType)
                    }
                }
                // This is the delete confirmation. Everything needed to decide what to show
                // afterwards is captured before setDeleteFlagSelectedLaps changes the data.
                DIALOG_TAG_DELETE_CONFIRM -> {
                    // 削除確認ダイアログ
                     TreasurePowerTuner.addEvent(
                         TreasureQuery(
                             TreasureScreen.time_dl_lap_button, TreasureEvent.delete
                         )
                     )
                    // 待ち受けていたマークをつける
                    val isMark = markSelectedLaps()

                    // This is the number of DC sessions on the current day before deletion. If it
                    // is 1 and the lap list goes blank, the DC level is blanked too, because that
                    // day has no other session.
                    var displayDCCount = AppData.SessionTimeManager!!.getDisplayDCCount(dayIndex)

                    // The date of the current day is kept so onResultDownload can tell whether new
                    // laps belong to this blanked day.
                    blankDisplayDate = AppData.SessionTimeManager!!.getDisplayLapGroup(dayIndex).DisplayDate

                    // isStartLapChecked is consulted only in Lap mode; in the other modes this is
                    // false.
                    var isLapControll = sessionListMode == ViewUtil.SessionListMode.Lap &&
                            AppData.SessionTimeManager!!.isStartLapChecked(dayIndex, dcIndex)


                    // 選択しているものを削除
                    if (!AppData.SessionTimeManager!!.setDeleteFlagSelectedLaps()) {
                        // If flagging fails, the error is shown and the method stops before the
                        // refresh below, so the checked selection is kept.
                        onDialogEvent(
                            DialogQueueItem(
                                DialogEvent.ShowErrorDialog,
                                getString(R.string.time_button_dlg_error_delete_lap)
                            )
                        )
                        return
                    }

                    // データ更新
                    AppData.SessionTimeManager!!.updateDisplaySessionTimeData()

                    // How the view changes depends on where the delete happened. In the Lap list,
                    // a marked result blanks the lap screen, and also the DC screen if the day had
                    // one session. Otherwise, if isStartLapChecked was true, the view moves up to
                    // the DC list. In the DC list, a marked result blanks that screen. In the Day
                    // list the rebuilt list is simply shown.
                    when(sessionListMode) {
                        // ラップリストなら
                        ViewUtil.SessionListMode.Lap -> {
                            // isMark is what markSelectedLaps returned before deletion.
                            if (isMark) {
                                // LAP有効化を待っていた
                                // 空の画面を表示
                                showBlankScreenLap = true
                                // displayDCCount was read before deletion, so 1 means this was the
                                // day's only session.
                                if (displayDCCount == 1) {
                                    // DCがこれだけだったら2階層分空にする
                                    showBlankScreenDC = true
                                }
                            } else if (isLapControll) {
                                // LAP計測モードだった
                                // DCリストへ遷移
                                sessionListMode = ViewUtil.SessionListMode.DC
                                // Logged after the mode change so the event records the DC level.
                                TreasurePowerTuner.addEvent(
                                    TreasureQuery(
                                        TreasureScreen.time_dl_lap_button, TreasureEvent.show_page,
                                        *arrayOf(ViewUtil.getTreasureParam(sessionListMode))
                                    )
                                )
                            }
                        }
                        // DCリストなら
                        ViewUtil.SessionListMode.DC -> {
                            // Blanking the DC level makes showSessionList leave the adapter null.
                            if (isMark) {
                                // SYNCをかけていたLAP全部にチェックがついていた
                                showBlankScreenDC = true
                            }
                        }
                        else -> {}
                    }

                    // 選択クリア
                    AppData.SessionTimeManager!!.clearSelectFlag()

                    // 表示リスト選択
                    showSessionList()

                    // The header and adapter must match the mode, which may have changed in the
                    // branch above.
                    changeHeaderVisible()

                    // データセットチェンジ
                    notifyDataSetChanged()

                    // ツールバーボタン無効化
                    onCheckChanged(false)
                }
                // The error dialog's OK needs no follow-up.
                DIALOG_TAG_ERROR -> {}
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a fresh creation discards a leftover dialog queue. On recreation from saved state
        // the queue is kept, so onResume can replay dialogs raised while the old instance was
        // paused.
        if (savedInstanceState == null) {
            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(requireActivity().application)
            // 永続データを消す
            sharedPreference.edit()
                .remove(SHARED_PREFERENCE_KEY_DOWNLOAD_DIALOG_EVENT_QUEUE)
                .commit()
        }

        // This is the baseline zone that onResume compares against to detect a time-zone change.
        zoneID = Calendar.getInstance().timeZone.id

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewBinding生成
        binding = FragmentDownloadLapTimeBinding.inflate(inflater, container, false)
        // The root view is built from view binding here. This binding must exist before any method
        // that touches binding runs.
        AppUtil.setViewSaveEnabled(binding.root, false, true)

        // 現在のタイムタブとして登録
        AppData.CurrentTimeTabFragment = this

        // 最初にメニューのXMLファイルをロードする
        binding.downloadLapTimeToolBar.inflateMenu(R.menu.download_lap_time_menu)

        // ツールバーのメニュー選択時
        binding.downloadLapTimeToolBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // This is a manual download. The progress dialog is requested first, and the view
                // model answers through onResultDownload, which hides it.
                R.id.download_lap_time_download -> {
                    // 通信ボタン
                    TreasurePowerTuner.addEvent(
                        TreasureQuery(
                            TreasureScreen.time_dl_lap_button, TreasureEvent.receive
                        )
                    )
                    // インジケータ出してDL開始
                    onDialogEvent(
                        DialogQueueItem(DialogEvent.ShowProgress)
                    )
                    // inCommunication keeps onResume from removing the progress dialog while the
                    // request is pending.
                    inCommunication = true
                    viewModel.downloadLapData(false)
                }
                // The course names are collected by index from the course manager. With no courses
                // the user goes straight to name entry. Otherwise a single-choice dialog opens
                // with the first course preselected, and its result comes back under
                // DIALOG_TAG_SELECT_COURSE.
                R.id.download_lap_time_save_to_course -> {
                    // コースに保存ボタン
                    val courseCount = AppData.ButtonCourseManager!!.getAllCourseDatas().size
                    val courseNames = Array(courseCount) { i -> AppData.ButtonCourseManager!!.getCourseData(i).Name }

                    if (courseCount == 0) {
                        // コース数が0なら名前を入力して新規作成する
                        inputName()
                    } else {
                        // コース数があればコース選択させる
                        SingleChoiceDialogFragment.create(
                            "",
                            courseNames,
                            0,
                            getString(R.string.common_btn_ok),
                            getString(R.string.common_btn_cancel)
                        ).show(childFragmentManager, DIALOG_TAG_SELECT_COURSE)
                    }
                }
            }
            // Every menu click is reported as handled.
            true
        }

        // tooltipの設定
        TooltipCompat.setTooltipText(binding.sessionTimeDeleteIcon, getString(R.string.time_button_delete))

        // ゴミ箱アイコンをタップしたとき
        binding.sessionTimeDeleteIcon.setOnClickListener {
            // Deletion happens only after confirmation, in the DIALOG_TAG_DELETE_CONFIRM branch of
            // onDialogResult.
            ConfirmDialogFragment.create(
                getString(R.string.common_dlg_confirm),
                getString(R.string.common_dlg_cfm_delete_msg),
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)
            ).show(childFragmentManager, DIALOG_TAG_DELETE_CONFIRM)
        }

        // 自動保存チェックが切り替わったとき
        binding.checkBoxAutoSave.setOnCheckedChangeListener { _, isChecked ->
            // 手動取り込みボタンの有効無効
            binding.downloadLapTimeToolBar.menu.getItem(0).setEnabled(!isChecked)

            // TD計測
            var autoState = TreasureParam.on
            // The delete and save buttons depend on both the list check state and auto-save, so
            // they are recomputed from the remembered listChecked.
            onCheckChanged(listChecked) // アイコン有効無効
            if (isChecked) {
                // 自動保存チェックonなら
                // タイマー起動
                viewModel.startDownloadTimer()
            } else {
                viewModel.stopDownloadTimer()
                autoState = TreasureParam.off
            }

            TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_dl_lap_button, TreasureEvent.auto_receive, *arrayOf(autoState)))
            // The auto-save choice is stored on the current vehicle and written to its file at
            // once. A write failure shows an error but leaves the checkbox as set.
            AppData.VehicleManager!!.getCurrentVehicle().MachineInfo.AutoLapReceive = isChecked
            if (AppData.VehicleManager!!.Rewrite(
                    AppData.VehicleManager!!.getCurrentVehicle().FolderName,
                    AppData.VehicleManager!!.getCurrentVehicle()
                ) !== VehicleDataManager.MachineFileResult.OK
            ) {
                // 保存エラーメッセージ
                onDialogEvent(
                    DialogQueueItem(
                        DialogEvent.ShowErrorDialog,
                        getString(R.string.time_button_dlg_error_SaveMachineConfig)
                    )
                )
            }
        }
        // This is set after the listener is attached, so when the stored value is true the
        // listener runs during view creation. It starts the timer, logs the event and rewrites the
        // vehicle file.
        binding.checkBoxAutoSave.isChecked = AppData.VehicleManager!!.getCurrentVehicle().MachineInfo.AutoLapReceive

        // Logs a page view for the level shown when the view is first created.
        TreasurePowerTuner.addEvent(
            TreasureQuery(
                TreasureScreen.time_dl_lap_button, TreasureEvent.show_page,
                *arrayOf(ViewUtil.getTreasureParam(sessionListMode))
            )
        )

        return binding.root
    }

    /**
     * セッションリストを表示する
     */
    private fun showSessionList() {
        // The current counts are saved on every rebuild. They are the baseline that
        // onResultDownload subtracts when new data changes the list sizes.
        prevDayCount = AppData.SessionTimeManager!!.displayLapGroupCount
        prevDCCount = AppData.SessionTimeManager!!.getDisplayDCCount(dayIndex)
        when(sessionListMode) {
            // ラップリストなら
            ViewUtil.SessionListMode.Lap -> {
                // With no adapter the list is empty. The method returns before creating an adapter
                // or click listener, so the blank screen ignores taps.
                if (showBlankScreenLap) {
                    // 空っぽを表示
                    binding.sessionTimeListview.adapter = null
                    return
                }
                // ラップリスト表示
                sessionLapAdapter = SessionTimeLapAdapter(requireActivity(), AppData.SessionTimeManager!!, dayIndex, dcIndex, this, true)
                binding.sessionTimeListview.adapter = sessionLapAdapter
                sessionLapAdapter.notifyDataSetChanged()
                binding.sessionTimeListview.onItemClickListener = LapClickListener()
            }
            // DCリストなら
            ViewUtil.SessionListMode.DC -> {
                // The lap-level blank flag only applies while the Lap list is shown, so moving to
                // DC clears it.
                showBlankScreenLap = false // 日付ラップリストでないので
                if (showBlankScreenDC) {
                    // 空っぽを表示
                    binding.sessionTimeListview.adapter = null
                    return
                }
                // セッションリスト表示
                sessionDCAdapter = SessionTimeDCAdapter(requireActivity(), AppData.SessionTimeManager!!, dayIndex, this, true)
                binding.sessionTimeListview.adapter = sessionDCAdapter
                sessionDCAdapter.notifyDataSetChanged()
                binding.sessionTimeListview.onItemClickListener =
                    DCClickListener()
            }
            // 日付リストなら
            ViewUtil.SessionListMode.Day -> {
                // The Day list is never blanked, and reaching it resets both blank flags.
                showBlankScreenLap = false // 日付リストもDCリストも該当しないので
                showBlankScreenDC = false // 同上
                sessionDayAdapter = SessionTimeDayAdapter(requireActivity(), AppData.SessionTimeManager!!, this, true)
                binding.sessionTimeListview.adapter = sessionDayAdapter
                sessionDayAdapter.notifyDataSetChanged()
                binding.sessionTimeListview.onItemClickListener =
                    DayClickListener()
            }
        }
    }

    /**
     * セッションリストのヘッダ表示を選択状態に応じて切り替える
     */
    private fun changeHeaderVisible() {
        // In Lap mode the lap-time and total-time columns are shown; in DC mode only the DC
        // lap-time column; in Day mode none. INVISIBLE keeps each column's space so the layout
        // does not shift.
        when(sessionListMode) {
            // lap
            ViewUtil.SessionListMode.Lap -> {
                // ヘッダー表示設定
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility =
                    View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility =
                    View.VISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility =
                    View.VISIBLE
            }
            // dc
            ViewUtil.SessionListMode.DC -> {
                // ヘッダー表示設定
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility =
                    View.VISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility =
                    View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility =
                    View.INVISIBLE
            }
            // date
            ViewUtil.SessionListMode.Day -> {
                // ヘッダー表示設定
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility =
                    View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility =
                    View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility =
                    View.INVISIBLE
            }
        }
    }

    /**
     * 日付リストのリスナ(日付全体リスト選択)
     */
    private inner class DayClickListener :
        AdapterView.OnItemClickListener {
        /**
         * The tapped row position becomes dayIndex, and prevDCCount is re-based for that day.
         * SystemBack is pushed so the next back press pops it and returns to the Day list. dcIndex
         * is left as is until a session is tapped.
         */
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // セッションリストに切り替える
            sessionListMode = ViewUtil.SessionListMode.DC
            // 日付の場所を保存
            dayIndex = position
            prevDCCount = AppData.SessionTimeManager!!.getDisplayDCCount(dayIndex)
            changeHeaderVisible()
            // 選択クリア
            AppData.SessionTimeManager!!.clearSelectFlag()
            // 表示リスト選択
            showSessionList()
            onCheckChanged(false) // 選択状態クリア
            // タブ遷移キューに積む
            transitionTypeStack.add(ViewUtil.TransitionType.SystemBack)

            TreasurePowerTuner.addEvent(
                TreasureQuery(
                    TreasureScreen.time_dl_lap_button, TreasureEvent.show_page,
                    *arrayOf(ViewUtil.getTreasureParam(sessionListMode))
                )
            )
        }
    }

    /**
     * セッションリストのリスナ(セッション単位リスト選択)
     */
    private inner class DCClickListener :
        AdapterView.OnItemClickListener {
        /**
         * The tapped row position becomes dcIndex within the current day. The pushed SystemBack
         * lets a back press return to the DC list.
         */
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // ラップリストに切り替える
            sessionListMode = ViewUtil.SessionListMode.Lap
            // セッションの場所を保存
            dcIndex = position
            changeHeaderVisible()
            // 選択クリア
            AppData.SessionTimeManager!!.clearSelectFlag()
            // 表示リスト選択
            showSessionList()
            onCheckChanged(false) // 選択状態クリア
            // タブ遷移キューに積む
            transitionTypeStack.add(ViewUtil.TransitionType.SystemBack)

            TreasurePowerTuner.addEvent(
                TreasureQuery(
                    TreasureScreen.time_dl_lap_button, TreasureEvent.show_page,
                    *arrayOf(ViewUtil.getTreasureParam(sessionListMode))
                )
            )
        }
    }

    /**
     * ラップリストのリスナ
     */
    private inner class LapClickListener : AdapterView.OnItemClickListener {
        /**
         * Lap rows have no drill-down; checking happens through the adapter listener, which calls
         * onCheckChanged.
         */
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // 何もしない
        }
    }

    /**
     * 通信LAPタブ親クラスリスナ
     */
    interface DownloadLapTimeEventListener {
        /**
         * Used here only with GoToCourseList and position 0, from onBack.
         */
        fun onDownloadLapTimeEvent(event: TimeTabPageEvent, position: Int)
    }

    /**
     * 通信終了結果を受け取る
     * @param result 結果
     * @param optionData 追加情報
     */
    override fun onResultDownload(
        requestType: AppData.RequestType,
        result: Boolean,
        optionData: Bundle?
    ) {
        // Progress is hidden and inCommunication cleared first, whatever the outcome, so a failed
        // request never leaves the indicator up.
        onDialogEvent(DialogQueueItem(DialogEvent.HideProgress))
        inCommunication = false
        if (result) {
            // The flags are read from the view model's bundle. A missing bundle gives null, which
            // the == true and != true checks treat as false.
            val dataUpdated = optionData?.getBoolean("BUNDLE_KEY_LAP_DATA_ADDED")
            val isAuto = optionData?.getBoolean("BUNDLE_KEY_IS_AUTO")
            val historySaveSuccess = optionData?.getBoolean("BUNDLE_KEY_HISTORY_SAVE_SUCCESS")

            // The toast appears only when an automatic download actually added laps.
            if (dataUpdated == true && isAuto == true) {
                onDialogEvent(
                    DialogQueueItem(DialogEvent.ShowToast)
                )
            }

            // isAdded guards the view and data work, because the callback can arrive after the
            // fragment is detached.
            if (isAdded) {
                // The display data is rebuilt and the indexes shifted so the same day and session
                // stay on screen. dayIndex counts from 0 in descending order. For example,
                // prevDayCount 3 and 4 days now move dayIndex 1 to 2. Then a DC count going from 2
                // to 3 moves dcIndex 0 to 1. If the day at dayIndex has blankDisplayDate, the data
                // belongs to the blanked day, so the indexes stay and the DC list is shown again.
                if (dataUpdated == true) {
                    // ダウンロードデータ更新

                    // 表示データ更新
                    AppData.SessionTimeManager!!.updateDisplaySessionTimeData(true, sessionListMode, dayIndex, dcIndex)

                    // データセットチェンジ
                    if (AppData.SessionTimeManager!!.getDisplayLapGroup(dayIndex).DisplayDate == blankDisplayDate) {
                        // 日付だけ空っぽが挟まっているときは2画面分カウント調整しない
                        showBlankScreenDC = false
                    } else {
                        // ダウンロードデータを受けてリスト個数が変わった場合位置調整(2個以上の場合も考慮してある)
                        dayIndex += AppData.SessionTimeManager!!.displayLapGroupCount - prevDayCount
                        dcIndex += AppData.SessionTimeManager!!.getDisplayDCCount(dayIndex) - prevDCCount
                    }
                    // Resetting the date makes later downloads use plain index shifting.
                    blankDisplayDate = 0
                    // showSessionList also refreshes prevDayCount and prevDCCount for the next
                    // download.
                    showSessionList() // リスト捕まえておいた状態で呼び出す

                    notifyDataSetChanged()
                }

                // A history save error is reported only for manual downloads. A missing success
                // flag also counts as failure: with null data, both checks pass and the error is
                // shown.
                if (historySaveSuccess != true &&
                    isAuto != true
                ) {
                    // ヒストリ保存エラーメッセージ
                    onDialogEvent(
                        DialogQueueItem(
                            DialogEvent.ShowErrorDialogWithTag,
                            TAG_ERROR_MESSAGE_SAVE_HISTORY_FAIL
                        )
                    )
                }
            }
        } else {
            // Failures are reported only when auto-save is off. With it on, the timer retries and
            // no error is shown.
            if (!binding.checkBoxAutoSave.isChecked) {
                // 通信成功してないし自動取り込みOFFの場合
                if (optionData?.getBoolean("BUNDLE_KEY_IS_AUTO") == true) {
                    // 通信開始直後に自動状態が変わっていたらエラーは出さない
                    return
                }

                // Errors are skipped when the request was automatic or auto-save changed during
                // the request, because the user did not start that download.
                if (optionData?.getBoolean("BUNDLE_KEY_LAP_IS_AUTO_AT_REQUEST", false) == true) {
                    // 通信開始時のオート状態とエラーが起きたとき状態が異なっていたら出さない
                    return
                }

                // A missing status key becomes -1, meaning no HTTP response. If the key exists,
                // its stored value is used, falling back to 0.
                val resultCode: Int? = if (optionData?.containsKey("BUNDLE_KEY_HTTP_RESULT_CODE") == true) {
                    optionData?.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                } else {
                    -1
                }
                // Only GET_INFO and GET_LAP failures produce a dialog; other request types fail
                // silently here.
                if (requestType == AppData.RequestType.GET_INFO ||
                    requestType == AppData.RequestType.GET_LAP
                ) {
                    // エラーメッセージ
                    var errorMessageTag = TAG_ERROR_MESSAGE_RECEIVE_LAP_DATA
                    var errorResultCode: Int? = null
                    // 408 and 503 get their own messages without a code. -1 gives the generic
                    // receive message. Any other code, for example 500, gives the generic message
                    // with the number appended by processDialogEvent.
                    when (resultCode) {
                        408 -> { // RequestTimeout
                            errorMessageTag = TAG_ERROR_MESSAGE_TIMEOUT
                        }
                        503 -> { // ServiceUnavailable
                            errorMessageTag = TAG_ERROR_MESSAGE_UNAVAILABLE
                        }
                        -1 -> { // レスポンスコードがない(通信エラー)
                            errorMessageTag = TAG_ERROR_MESSAGE_RECEIVE_LAP_DATA
                        }
                        else -> { // その他
                            errorMessageTag = TAG_ERROR_MESSAGE_RECEIVE_LAP_DATA
                            errorResultCode = resultCode
                        }
                    }
                    onDialogEvent(
                        DialogQueueItem(
                            DialogEvent.ShowErrorDialogWithTag,
                            errorMessageTag,
                            errorResultCode
                        )
                    )
                }
            }
        }
    }

    override fun onLinkIconTap(dayIndex: Int, dcIndex: Int, lapIndex: Int) {
        // 今使用しない
    }

    /**
     * Delete and save are enabled only if something is checked and auto-save is off. For example,
     * a checked lap with auto-save on leaves both disabled. listChecked remembers the check state
     * for the auto-save listener.
     */
    override fun onCheckChanged(isChecked: Boolean) {
        val enable = isChecked && !binding.checkBoxAutoSave.isChecked
        binding.sessionTimeDeleteIcon.isEnabled = enable
        binding.downloadLapTimeToolBar.menu.getItem(1).isEnabled = enable
        listChecked = isChecked
    }

    /**
     * ダイアログ表示
     * @param type メッセージタイプ
     * @param title タイトル
     * @param msg メッセージ
     * @param tag ダイアログtag
     */
    private fun showMessage(type: MessageDialogFragment.MessageType, title: String, msg: String, tag: String) {
        // This is a single-button alert; its OK result returns to onDialogResult under the given
        // tag.
        MessageDialogFragment.create(
            type,
            title,
            msg,
            getString(R.string.common_btn_ok)
        ).show(childFragmentManager, tag)
    }

    /**
     * プログレス表示
     * @param msg メッセージ
     */
    private fun showProgress(msg: String) {
        // showNow commits at once, so a hideProgress that follows soon after can already find the
        // dialog by its tag.
        ProgressDialogFragment.create(msg).showNow(childFragmentManager, DIALOG_TAG_PROGRESS)
    }

    /**
     * プログレス非表示
     */
    private fun hideProgress() {
        // If no progress dialog exists, this does nothing, so extra HideProgress events are
        // harmless.
        val oldFragment = childFragmentManager.findFragmentByTag(DIALOG_TAG_PROGRESS)
        if (oldFragment != null) {
            val ft = childFragmentManager.beginTransaction()
            ft.remove(oldFragment)
            ft.commit()
        }
    }

    /**
     * ダイアログの表示要求
     */
    enum class DialogEvent {
        /**
         * These values are stored by name in the persisted JSON queue.
         */
        ShowProgress, // プログレス表示
        HideProgress, // プログレス非表示
        ShowErrorDialog, // エラーダイアログ表示
        /**
         * For this value, message holds one of the TAG_ERROR_MESSAGE constants, not display text.
         */
        ShowErrorDialogWithTag, // メッセージタグ指定エラーダイアログ表示
        ShowToast
    }

    /**
     * ダイアログのキューに積む情報
     * SharedPreferenceに保存するのでシリアライズ可能にする
     * @param dialogEvent ダイアログの表示要求
     * @param message メッセージ(必要なら)
     */
    class DialogQueueItem (var dialogEvent: DialogEvent, var message: String = "", var resuleCode: Int? = null)

    /**
     * ダイアログの表示要求をキューに積む
     * @param dialogEvent ダイアログの表示要求
     */
    private fun onDialogEvent(dialogEvent: DialogQueueItem) {
        /**
         * While paused, the event is appended to the JSON queue. This reads the existing array,
         * adds the item and writes the whole array back with commit, so it is on disk before
         * onResume reads it. Any exception is logged and the event is lost.
         */
        if (paused) {
            // 生きてない時は永続データに積んでおいて表示する
            try {
                val sharedPreference =  PreferenceManager.getDefaultSharedPreferences(requireActivity().application)
                val gson = Gson()
                var tempItem: ArrayDeque<DialogQueueItem> = ArrayDeque()
                // キューを復元
                val queue = sharedPreference.getString(SHARED_PREFERENCE_KEY_DOWNLOAD_DIALOG_EVENT_QUEUE, "")
                if (queue != null && queue!!.isNotEmpty()) {
                    val type = object : TypeToken<ArrayDeque<DialogQueueItem>>() {}.type
                    tempItem = gson.fromJson<ArrayDeque<DialogQueueItem>>(queue, type)
                }

                // イベント追加
                tempItem.add(dialogEvent)

                // キュー保存
                val tempItemString = gson.toJson(tempItem)
                sharedPreference.edit().putString(SHARED_PREFERENCE_KEY_DOWNLOAD_DIALOG_EVENT_QUEUE, tempItemString).commit()

            } catch (ex: Exception) {
                AppUtil.logE(TAG, "onDialogEvent", ex)
            }
        } else {
            // 生きているときはそのまま処理する
            processDialogEvent(dialogEvent)
        }
    }

    /**
     * ダイアログの表示要求に応じて処理する
     * @param dialogEvent ダイアログの表示要求
     */
    private fun processDialogEvent(dialogEvent: DialogQueueItem) {
        // 処理分岐
        when (dialogEvent.dialogEvent) {
            // Progress always uses the connecting text; the message field is ignored.
            DialogEvent.ShowProgress -> showProgress(getString(R.string.common_dlg_connecting))
            DialogEvent.HideProgress -> hideProgress()
            DialogEvent.ShowErrorDialog -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_title),
                    dialogEvent.message,
                    DIALOG_TAG_ERROR
                )
            }
            // Defaults to the receive-lap-data text and common title. Only the history-save tag
            // changes the title as well.
            DialogEvent.ShowErrorDialogWithTag -> {
                var errorStringID = R.string.time_button_dlg_error_receive_lap_data
                var errorTitle = getString(R.string.common_dlg_title)

                when(dialogEvent.message) {
                    TAG_ERROR_MESSAGE_SAVE_HISTORY_FAIL -> {
                        // ヒストリ保存エラー
                        errorTitle = getString(R.string.common_dlg_alt_save_err_title)
                        errorStringID = R.string.time_button_dlg_error_SaveHistory
                    }
                    TAG_ERROR_MESSAGE_TIMEOUT -> {
                        errorStringID = R.string.time_button_dlg_error_time_out

                    }
                    TAG_ERROR_MESSAGE_UNAVAILABLE -> {
                        errorStringID = R.string.time_button_dlg_error__get_map_ecu
                    }
                }

                var errorMessage = getString(errorStringID)
                // A response code is appended only for the generic receive error. The timeout and
                // unavailable cases were queued with a null code.
                if (dialogEvent.message == TAG_ERROR_MESSAGE_RECEIVE_LAP_DATA &&
                    dialogEvent.resuleCode != null)
                {
                    // レスポンスコードを付け加える
                    errorMessage += String.format(
                        getString(R.string.time_button_dlg_error_receive_lap_data_num),
                        dialogEvent.resuleCode
                    )
                }

                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    errorTitle,
                    errorMessage,
                    DIALOG_TAG_ERROR
                )
            }
            // Uses the shorter toast duration; no dialog tag is involved.
            DialogEvent.ShowToast -> Toast.makeText(activity, getString(R.string.time_button_dlg_error_ReceiveLap), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 名前入力ダイアログ表示
     */
    private fun inputName() {
        // 空白ディフォルト文字生成
        var baseName = getString(R.string.time_course_default_name)

        // 重複しない名前を生成
        baseName = AppData.ButtonCourseManager!!.getDifferentName(baseName)

        // ダイアログ表示
        TextInputDialogFragment.create(
            getString(R.string.time_button_dlg_request_course_name_input),
            "",
            baseName,
            getString(R.string.common_btn_ok),
            getString(R.string.common_btn_cancel)
        ).show(childFragmentManager, DIALOG_TAG_INPUT_NAME)
    }

    /**
     * リスト全体書き換え
     */
    private fun notifyDataSetChanged() {
        // Notifies only the adapter for the current mode, which must already have been created by
        // showSessionList.
        when(sessionListMode) {
            ViewUtil.SessionListMode.Lap -> sessionLapAdapter.notifyDataSetChanged()
            ViewUtil.SessionListMode.DC -> sessionDCAdapter.notifyDataSetChanged()
            ViewUtil.SessionListMode.Day -> sessionDayAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 現在のリストモードで選択されているLAPに選択マークをつける
     * @return マークをつけたらtrue
     */
    private fun markSelectedLaps() : Boolean {
        // Each mode marks at its own scope: the checked laps of one session, of one day, or of all
        // days. The result is true if anything was marked.
        return when(sessionListMode) {
            ViewUtil.SessionListMode.Lap -> AppData.SessionTimeManager!!.markSelectedLaps(dayIndex, dcIndex)
            ViewUtil.SessionListMode.DC -> AppData.SessionTimeManager!!.markSelectedLaps(dayIndex)
            ViewUtil.SessionListMode.Day -> AppData.SessionTimeManager!!.markSelectedLaps()
        }
    }

    /**
     * 現在のリストモードで選択確認処理
     */
    private fun updateToolbarButton() {
        // The check query uses the same scope as the current mode, so the toolbar state matches
        // the visible list.
        when(sessionListMode) {
            ViewUtil.SessionListMode.Lap -> {
                onCheckChanged(AppData.SessionTimeManager!!.isCheckedLap(dayIndex, dcIndex))
            }
            ViewUtil.SessionListMode.DC -> {
                onCheckChanged(AppData.SessionTimeManager!!.isCheckedDC(dayIndex))
            }
            ViewUtil.SessionListMode.Day -> {
                onCheckChanged(AppData.SessionTimeManager!!.isCheckedDay())
            }
        }
    }

    companion object {
        /**
         * DownloadLapTimeFragmentのインスタンスを返す
         */
        @JvmStatic
        fun newInstance(): DownloadLapTimeFragment {
            // The instance gets an empty arguments bundle; all state comes from AppData and the
            // fragment's fields.
            val args = Bundle()
            return DownloadLapTimeFragment().apply {
                arguments = args
            }
        }

        /**
         * These tags route onDialogResult; each child dialog is shown with one of them.
         */
        private const val DIALOG_TAG_DELETE_CONFIRM = "DIALOG_TAG_DELETE_CONFIRM" // 削除確認ダイアログ
        private const val DIALOG_TAG_INPUT_NAME = "DIALOG_TAG_INPUT_NAME" // 名前入力ダイアログ
        private const val DIALOG_TAG_ERROR = "DIALOG_TAG_ERROR" // エラーメッセージダイアログ
        private const val DIALOG_TAG_PROGRESS = "DIALOG_TAG_PROGRESS" // 通信中プログレス表示
        private const val DIALOG_TAG_SELECT_COURSE = "DIALOG_TAG_SELECT_COURSE" // コース選択ダイアログ
        private const val DIALOG_TAG_SHUTDOWN_ENGINE_INFO = "DIALOG_TAG_LAP_INFO" // ラップ情報ダイアログ
        /**
         * This is the SharedPreferences key for the paused dialog queue. onCreate and onResume
         * clear it, and onDialogEvent writes it.
         */
        private const val SHARED_PREFERENCE_KEY_DOWNLOAD_DIALOG_EVENT_QUEUE = "SHARED_PREFERENCE_KEY_DOWNLOAD_DIALOG_EVENT_QUEUE"
        /**
         * These values travel in DialogQueueItem.message and are matched in processDialogEvent to
         * pick the error text.
         */
        private const val TAG_ERROR_MESSAGE_SAVE_HISTORY_FAIL = "TAG_ERROR_MESSAGE_SAVE_HISTORY_FAIL"
        private const val TAG_ERROR_MESSAGE_RECEIVE_LAP_DATA = "TAG_ERROR_MESSAGE_RECEIVE_LAP_DATA"
        private const val TAG_ERROR_MESSAGE_TIMEOUT = "TAG_ERROR_MESSAGE_TIMEOUT"
        private const val TAG_ERROR_MESSAGE_UNAVAILABLE = "TAG_ERROR_MESSAGE_UNAVAILABLE"
    }

    /**
     * ビューバインディング
     */
    private lateinit var binding: FragmentDownloadLapTimeBinding
}
