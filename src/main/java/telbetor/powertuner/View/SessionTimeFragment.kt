/*
 * Shows the lap times of one course, chosen by the COURSE_ID argument, as a list that drills down
 * in three levels held in sessionListMode. Tapping a Day row opens its DC rows, tapping a DC row
 * opens its Lap rows, and each back event climbs one level. All data lives in the shared
 * AppData.SessionTimeManager. The fragment keeps only the chosen dayIndex and dcIndex, rebuilds
 * the adapter for the current level, and asks the manager to mark, delete, link or unlink checked
 * laps once the user confirms a dialog. Dialog outcomes return through onDialogResult, keyed by
 * the tag each dialog was shown with. transitionTypeStack lets handleTransitionEvent tell whether
 * a back press stays inside the list or leaves it, and the editable course name is saved through
 * Save before a transition goes ahead.
 */
package telbetor.powertuner.View

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import java.util.Calendar
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.FileNameInputFilter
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
import telbetor.powertuner.databinding.FragmentSessionTimeListBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.SingleChoiceDialogFragment
import telbetor.powertuner.event.TimeTabPageEvent
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.ButtonCourseDataManager
import telbetor.powertuner.model.SessionTimeDataManager

/**
 * Serves as the dialog callback and as the listener for all three list adapters, which receive
 * `this` each time showSessionList builds them.
 */
class SessionTimeFragment : BaseFragment(), BaseDialogFragment.Callback, SessionTimeDayAdapter.SessionTimeDayAdapterListener, SessionTimeDCAdapter.SessionTimeDCAdapterListener, SessionTimeLapAdapter.SessionTimeLapAdapterListener {
    /**
     * Host activity, set in onAttach and cleared in onDetach; onBack only reports through it while
     * it is non-null.
     */
    private var mListener: SessionTimeEventListener? = null
    private lateinit var binding: FragmentSessionTimeListBinding
    private lateinit var sessionDayAdapter: SessionTimeDayAdapter
    private lateinit var sessionDCAdapter: SessionTimeDCAdapter
    private lateinit var sessionLapAdapter: SessionTimeLapAdapter
    /**
     * Row positions chosen in the Day and DC lists. They keep their values when the user climbs
     * back up, and they are passed to the manager to scope marking, check queries and display
     * updates.
     */
    private var dayIndex = 0
    private var dcIndex = 0
    /**
     * While a flag is set, showSessionList leaves that level's list without an adapter; a delete
     * that removed everything shown sets them, and moving to a higher level clears them.
     */
    private var showBlankScreenDC = false
    private var showBlankScreenLap = false
    /**
     * Current depth of the list; every method that rebuilds, refreshes or scopes an action
     * switches on it, and onCreate or a time zone change resets it to Day.
     */
    private var sessionListMode = ViewUtil.SessionListMode.Day
    /**
     * Gets a SystemBack entry for each drill-down and an entry for each outside transition.
     * handleTransitionEvent pops one entry per back event, and onResume pops a top entry of
     * MainTabChange, MachineOption or ECULock.
     */
    private var transitionTypeStack = ArrayDeque<ViewUtil.TransitionType>()
    /**
     * Set when the view state is restored from a bundle; onResume then rewrites the course name
     * field once and clears the flag.
     */
    private var isRestored = false
    private val KEYBOARD_HIDE_THRESHOLD = 100 //キーボードをしまう高さの差分のしきい値
    /**
     * Last measured gap between the root view height and the visible window frame;
     * globalLayoutListener only reacts when the gap changes, starting from 0.
     */
    private var lastHeightDiff: Int = 0
    /**
     * Multiplies KEYBOARD_HIDE_THRESHOLD. It stays 1.0 unless it is assigned, which gives a 100 px
     * threshold.
     */
    var densityScale = 1.0F
    /**
     * Time zone id recorded in onCreate and checked in onResume; a different id sends the list
     * back to the Day level.
     */
    private var zoneID = ""
    /**
     * Course name last known to be stored. Save compares the text field against it and only asks
     * the manager to rename when the two differ.
     */
    private var prevCourseName = ""

    override fun getTitle(): String {
        return getString(R.string.screen_title_time_session_time)
    }

    /**
     * After the base handling, tells the host activity to go to the course list; the position
     * argument is always 0 here.
     */
    override fun onBack() {
        super.onBack()
        if(mListener != null) {
            mListener!!.onSessionTimeEvent(TimeTabPageEvent.GoToCourseList, 0)
        }
    }

    /**
     * A true return means this fragment handled the event itself. Back events pop
     * transitionTypeStack. For example, after tapping a day and then a DC the stack is
     * [SystemBack, SystemBack] and the mode is Lap. The first back moves Lap to DC and returns
     * true, the second moves DC to Day and returns true, and the third finds the stack empty,
     * saves and returns false. Every path that returns false calls Save(false) first.
     */
    override fun handleTransitionEvent(transitionType:ViewUtil.TransitionType) : Boolean{
        super.handleTransitionEvent(transitionType)
        if(transitionType == ViewUtil.TransitionType.SelectMachine) {
            // Save(true) shows its error dialog under DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE. A
            // failed save returns true so the machine change waits, and pressing OK in that dialog
            // asks BaseActivity for the SelectMachine transition again.
            return !Save(true)
        } else if(transitionType == ViewUtil.TransitionType.NaviBack ||
                  transitionType == ViewUtil.TransitionType.SystemBack) {
            // 戻る
           if(transitionTypeStack.isEmpty()) {
               // マシンカスタマイズ、ECU Lockから戻ってきた場合
               Save(false)
               // An empty stack means no drill-down or outside transition is pending, so the back
               // press leaves this screen after saving.
               return false
           }
            // Pops the newest entry. A MainTabChange entry met by a system back saves and exits,
            // while a NaviBack still walks up the list levels.
            if(transitionTypeStack.removeAt(transitionTypeStack.lastIndex) == ViewUtil.TransitionType.MainTabChange) {
                //別のタブから戻ってきた
                if(transitionType != ViewUtil.TransitionType.NaviBack){
                    // 保存して終了する
                    Save(false)
                    return false
                }
            }
            when(transitionType) {
                // 戻る
                ViewUtil.TransitionType.SystemBack, ViewUtil.TransitionType.NaviBack -> {
                    // backSessionList returns false only at the Day level, where the back press
                    // has to leave the fragment, so the name is saved just in that case.
                    var backHandled = backSessionList()
                    if(!backHandled) {
                        // 保存して終わる
                        Save(false)
                    }
                    return backHandled
                }
                else -> {
                    return false
                }
            }
        } else {
            // その他のイベント
            transitionTypeStack.add(transitionType)
            // 保存して終了する
            Save(false)
            // Any other transition is pushed so that later back and resume handling can see it,
            // and the course name is saved before it proceeds.
            return false
        }
    }

    // trueなら処理が完了
    // falseならこの下へあるFragmentに依頼する
    private fun backSessionList() : Boolean {
        // Moves up one level, Lap to DC or DC to Day. Returns false at Day so the caller lets the
        // back event go past this fragment.
        when(sessionListMode) {
            ViewUtil.SessionListMode.Lap -> {
                sessionListMode = ViewUtil.SessionListMode.DC
                // Check marks belong to the level being left, so they are cleared before the list
                // and toolbar are rebuilt for the parent level.
                AppData.SessionTimeManager.clearSelectFlag()
                changeHeaderVisible()
                showSessionList()
                updateToolbarButton()

                // Records a show_page event with the parameter for the level just shown.
                TreasurePowerTuner.addEvent(TreasureQuery(
                    TreasureScreen.time_lap_list_button, TreasureEvent.show_page,
                    ViewUtil.getTreasureParam(sessionListMode))
                )
                return true
            }
            ViewUtil.SessionListMode.DC -> {
                sessionListMode = ViewUtil.SessionListMode.Day
                AppData.SessionTimeManager.clearSelectFlag()
                changeHeaderVisible()
                showSessionList()
                updateToolbarButton()

                TreasurePowerTuner.addEvent(TreasureQuery(
                    TreasureScreen.time_lap_list_button, TreasureEvent.show_page,
                    ViewUtil.getTreasureParam(sessionListMode)))
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Returns true when nothing changed or the rename succeeded. A non-OK result maps
     * FailedDuplicateName and FaildNameEmpty to their own messages; any other result gets the
     * generic save error. inDialog picks where the alert goes: in the child manager with a tag
     * that onDialogResult acts on, or in the activity manager with an empty tag, which
     * onDialogResult ignores.
     */
    private fun Save(inDialog: Boolean) : Boolean {
        val prevCourseName = prevCourseName
        val courseName = binding.sessionTimeCourseName.text.toString()
        // An unchanged name skips the manager call entirely, so leaving without editing never
        // reports a save error.
        if (prevCourseName == courseName) {
            return true
        }
        // The manager receives both the old and the new name; prevCourseName only moves forward on
        // OK.
        val ret = AppData.SessionTimeManager.updateCurrentCourseName(prevCourseName, courseName)
        if (ret != ButtonCourseDataManager.CourseNameResult.OK) {
            var errorStr = getString(R.string.time_lap_dig_error_save_course)
            if (ret == ButtonCourseDataManager.CourseNameResult.FailedDuplicateName) {
                errorStr = getString(R.string.time_course_dlg_error_already_course)
            } else if (ret == ButtonCourseDataManager.CourseNameResult.FaildNameEmpty) {
                errorStr = getString(R.string.time_course_dlg_error_empty_course_name)
            }
            val errorTitle = getString(R.string.common_dlg_alt_save_err_title)
            val errorDig = MessageDialogFragment.create(
                MessageDialogFragment.MessageType.ALERT,
                errorTitle, errorStr,
                getString(R.string.common_btn_ok)
            )
            if (inDialog) {
                errorDig.show(
                    childFragmentManager,
                    DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE
                )
            } else {
                errorDig.show(
                    requireActivity().supportFragmentManager,
                    ""
                )
            }
            return false
        } else {
            // Assigns the field rather than the local copy that shadows it, so the next Save
            // compares against the name just stored.
            this.prevCourseName = courseName
            return true
        }
    }

    /**
     * Throws when the host does not implement SessionTimeEventListener, so mListener is always set
     * while the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SessionTimeEventListener) {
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
     * Only positive results with a tag are acted on; cancels and null tags do nothing. Link,
     * delete and unlink mark or address laps in the manager and then refresh the display, and each
     * failure shows an alert and returns before any refresh.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        if (tag != null && result == BaseDialogFragment.Result.Positive) {
            when (tag) {
                DIALOG_TAG_SELECT_RACE_LOG -> {
                    TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_lap_list_button,TreasureEvent.link))
                    if (data != null) {
                        // The selected index and items array are read back under these keys. The
                        // index must be below the array length; for example, index 2 with three
                        // report names links the third name.
                        val selectedPosition = data.getInt("selectedIndex")
                        val items = data.getStringArray("items")
                        if (items != null && selectedPosition < items.size) {
                            // Marks the checked laps within the current scope before linking, so
                            // the manager links only those laps to the chosen report name.
                            markSelectedLaps()
                            if (!AppData.SessionTimeManager
                                    .addLinkLapTimeToRaceLog(items[selectedPosition])
                            ) {
                                val errorTitle =
                                    getString(R.string.time_lap_dig_error_race_log_link)
                                val errorMsg =
                                    getString(R.string.time_lap_dig_error_link_to_race_log)
                                val errorDig = MessageDialogFragment.create(
                                    MessageDialogFragment.MessageType.ALERT,
                                    errorTitle, errorMsg,
                                    getString(R.string.common_btn_ok)
                                )
                                errorDig.show(
                                    childFragmentManager,
                                    DIALOG_TAG_LINK_FAILED
                                )
                                return
                            }
                            // Rebuilds the manager's display data for the current level and
                            // indices before the adapter is told the data changed.
                            AppData.SessionTimeManager.updateDisplaySessionTimeData(
                                true,
                                sessionListMode,
                                dayIndex,
                                dcIndex
                            )
                            notifyDataSetChanged()
                        }
                    }
                }
                DIALOG_TAG_DELETE_CONFIRM -> {
                    TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_lap_list_button, TreasureEvent.delete))
                    // The returned flag decides below whether the current level becomes blank
                    // after the delete.
                    val markAllventryThisDC = markSelectedLaps()
                    // Both values are read before deleteSelectedLapFromCourseData runs, so they
                    // describe the data as it stood when the user confirmed.
                    val isFreeRunIncluded =
                        AppData.SessionTimeManager.getDisplayDCCount(dayIndex) == 1
                    val isStartLastChecked = sessionListMode == ViewUtil.SessionListMode.Lap
                            && AppData.SessionTimeManager.isStartLapChecked(dayIndex, dcIndex)
                    val ret = AppData.SessionTimeManager.deleteSelectedLapFromCourseData()
                    if (ret == SessionTimeDataManager.DeleteLapResult.OK) {
                        if (sessionListMode == ViewUtil.SessionListMode.Lap) {
                            // In Lap mode a true flag blanks the lap list. If
                            // getDisplayDCCount(dayIndex) was 1, the DC list is blanked too.
                            // Otherwise, when isStartLapChecked held, the mode drops back to DC.
                            if (markAllventryThisDC) {
                                showBlankScreenLap = true
                                if (isFreeRunIncluded) {
                                    // 削除後は空の画面を表示する
                                    showBlankScreenDC = true
                                }
                            } else if (isStartLastChecked) {
                                // 開始ラップが削除されたらDC画面に遷移する
                                sessionListMode = ViewUtil.SessionListMode.DC
                                // Records the move back to the DC level in the same way as a back
                                // press.
                                TreasurePowerTuner.addEvent(
                                    TreasureQuery(TreasureScreen.time_lap_list_button, TreasureEvent.show_page,
                                        ViewUtil.getTreasureParam(sessionListMode))
                                )
                            }
                        } else if (sessionListMode == ViewUtil.SessionListMode.DC) {
                            // In DC mode a true flag blanks the DC list; at the Day level there
                            // are no blank flags, so the list is simply rebuilt.
                            if (markAllventryThisDC) {
                                // 削除後は空の画面を表示する
                                showBlankScreenDC = true
                            }
                        }
                        // The full refresh order is: rebuild display data, clear checks, rebuild
                        // the adapter for the possibly new mode, then headers, notify, toolbar
                        // state and best lap, which may have been the deleted lap.
                        AppData.SessionTimeManager.updateDisplaySessionTimeData()
                        AppData.SessionTimeManager.clearSelectFlag()
                        showSessionList()
                        changeHeaderVisible()
                        notifyDataSetChanged()
                        updateToolbarButton()
                        showBestLap()
                    } else {
                        // FailedSaveLapInfo gets its own message; every other failure result uses
                        // the generic delete error.
                        var errorMsg = getString(R.string.time_lap_dig_error_delete_course)
                        if (ret == SessionTimeDataManager.DeleteLapResult.FailedSaveLapInfo) {
                            errorMsg = getString(R.string.time_lap_dig_error_delete_lap_info)
                        }
                        val errorTitle = getString(R.string.common_dlg_alt_delete_err_title)
                        val errorDig = MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            errorTitle, errorMsg,
                            getString(R.string.common_btn_ok)
                        )
                        errorDig.show(childFragmentManager, DIALOG_TAG_LAP_DELETE_FAILED)
                    }
                }
                DIALOG_TAG_UNLINK_LOG -> {
                    if(data != null) {
                        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.time_lap_list_button, TreasureEvent.release))
                        // The three positions come from the bundle that onLinkIconTap attached to
                        // the confirm dialog. Bundle.getInt yields 0 for a missing key.
                        if (!AppData.SessionTimeManager.unlinkLapTimeFromRaceLog(
                                data.getInt(
                                    BUNDLE_DAY_POSITION
                                ),
                                data.getInt(
                                    BUNDLE_DC_POSITION
                                ),
                                data.getInt(
                                    BUNDLE_LAP_POSITION
                                )
                            )
                        ) {
                            val errorTitle =
                                getString(R.string.time_lap_dig_title_time_error_unlink)
                            val errorMsg = getString(R.string.time_lap_dig_error_unlink)
                            val errorDig = MessageDialogFragment.create(
                                MessageDialogFragment.MessageType.ALERT,
                                errorTitle, errorMsg,
                                getString(R.string.common_btn_ok)
                            )
                            errorDig.show(
                                childFragmentManager,
                                DIALOG_TAG_LINK_FAILED
                            )
                            return
                        }
                        AppData.SessionTimeManager.updateDisplaySessionTimeData(
                            true,
                            sessionListMode,
                            dayIndex,
                            dcIndex
                        )
                        notifyDataSetChanged()
                    }
                }
                // The user acknowledged the failed save, and the SelectMachine transition is
                // requested again. That runs handleTransitionEvent, and with it Save(true), once
                // more.
                DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE -> {
                    if (requireActivity() is BaseActivity) {
                        val activity = requireActivity() as BaseActivity
                        activity.doTransition(ViewUtil.TransitionType.SelectMachine)
                    }
                }
                // These alerts only inform the user, so their OK needs no action.
                DIALOG_TAG_LAP_LOAD_FAILED -> {
                    // OKだけ
                }
                DIALOG_TAG_LINK_LOAD_FAILED -> {
                    // OKだけ
                }
                DIALOG_TAG_ALREADY_LINKED_FAILED -> {
                    // OKだけ
                }
                DIALOG_TAG_LOG_NOT_EXIST -> {
                    // OKだけ
                }
            }
        }
    }

    // 選択中のラップに印をつける
    private fun markSelectedLaps() : Boolean {
        // Chooses the marking scope from the list level: a single DC of one day in Lap mode, a
        // whole day in DC mode, or everything in Day mode. Returns the manager's flag unchanged.
        return when(sessionListMode) {
            ViewUtil.SessionListMode.Lap -> {
                AppData.SessionTimeManager.markSelectedLaps(dayIndex, dcIndex)
            }
            ViewUtil.SessionListMode.DC -> {
                AppData.SessionTimeManager.markSelectedLaps(dayIndex)
            }
            ViewUtil.SessionListMode.Day -> {
                AppData.SessionTimeManager.markSelectedLaps()
            }
        }
    }

    /**
     * Enables or disables both the delete icon and the first toolbar menu item together, so
     * neither can run with nothing checked.
     */
    override fun onCheckChanged(isChecked: Boolean) {
        // チェックボックスの状態が変化した
        binding.sessionTimeDeleteIcon.isEnabled = isChecked
        binding.sessionTimeToolBar.menu.getItem(0).isEnabled = isChecked
    }

    /**
     * Recomputes the enabled state from the manager's check flags for the current scope, used
     * after the level changes or data is reloaded.
     */
    private fun updateToolbarButton() {
        when(sessionListMode)
        {
            ViewUtil.SessionListMode.Lap -> {
                onCheckChanged(AppData.SessionTimeManager.isCheckedLap(dayIndex, dcIndex))
            }
            ViewUtil.SessionListMode.DC -> {
                onCheckChanged(AppData.SessionTimeManager.isCheckedDC(dayIndex))
            }
            ViewUtil.SessionListMode.Day -> {
                onCheckChanged(AppData.SessionTimeManager.isCheckedDay())
            }
        }
    }

    /**
     * The positions ride in the confirm dialog's bundle, and onDialogResult reads them back under
     * DIALOG_TAG_UNLINK_LOG once OK is pressed.
     */
    override fun onLinkIconTap(dayIndex: Int, dcIndex: Int, lapIndex: Int) {
        // リンクアイコンをタップされた
        val bundle = Bundle()
        bundle.putInt(BUNDLE_DAY_POSITION, dayIndex)
        bundle.putInt(BUNDLE_DC_POSITION, dcIndex)
        bundle.putInt(BUNDLE_LAP_POSITION, lapIndex)
        val cfmdig = ConfirmDialogFragment.create(
            getString(R.string.common_dlg_confirm),
            getString(R.string.time_lap_dig_title_time_unlink),
            getString(R.string.common_btn_ok),
            getString(
                R.string.common_btn_cancel
            ),
            bundle
        )
        cfmdig.show(childFragmentManager, DIALOG_TAG_UNLINK_LOG)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            isRestored = true
        }
    }

    /**
     * Drops a top stack entry that only marks a return from another tab, machine option or ECU
     * lock, so that entry does not change later back handling. Then it reloads the course for the
     * current vehicle and refreshes every part of the screen. When loadSessionTime fails, nothing
     * is refreshed and prevCourseName keeps its old value.
     */
    override fun onResume() {
        super.onResume()
        if (transitionTypeStack.size != 0) {
            when (transitionTypeStack.last()) {
                ViewUtil.TransitionType.MainTabChange, ViewUtil.TransitionType.MachineOption, ViewUtil.TransitionType.ECULock -> {
                    // 別のタブから復帰した場合と、マシンオプション・ECULockから戻ってきただけの場合は無視する
                    transitionTypeStack.removeAt(transitionTypeStack.lastIndex)
                }
                else -> {}
            }
        }
        // SessionTimeData読み込み
        if (zoneID != Calendar.getInstance().timeZone.id) {
            //Timezoneが変わっていたら初期化
            sessionListMode = ViewUtil.SessionListMode.Day
            // Only the level is reset here; dayIndex and dcIndex keep their values.
            zoneID = Calendar.getInstance().timeZone.id
        }
        // The vehicle's FolderName and the course id from the arguments, defaulting to an empty
        // string, select what the manager loads.
        val vinStr = AppData.VehicleManager.getCurrentVehicle().FolderName
        val id = requireArguments().getString(COURSE_ID, "")
        // Link relations are reloaded and display data rebuilt before updateToolbarButton and
        // showSessionList read check states and rows from the manager.
        if (AppData.SessionTimeManager.loadSessionTime(vinStr, id)) {
            AppData.SessionTimeManager.reloadRelation()
            AppData.SessionTimeManager.updateDisplaySessionTimeData(
                true,
                sessionListMode,
                dayIndex,
                dcIndex
            )
            updateToolbarButton()
            changeHeaderVisible()
            showSessionList()
            notifyDataSetChanged()
            showBestLap()
            // Re-synced with the manager after each load so Save compares against the stored name,
            // not a name from before the pause.
            prevCourseName = AppData.SessionTimeManager.currentCourseName
            // After a state restore the field is rewritten from the manager once, and the flag is
            // cleared so later resumes keep the user's text.
            if (isRestored) {
                binding.sessionTimeCourseName.setText(prevCourseName)
                isRestored = false
            }
        }
    }

    /**
     * Records the time zone that onResume compares against and starts at the Day level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zoneID = Calendar.getInstance().timeZone.id
        sessionListMode = ViewUtil.SessionListMode.Day
    }

    /**
     * Sets up the course name field, toolbar, delete icon and keyboard handling, and reports
     * earlier load failures. The list itself is filled in onResume.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSessionTimeListBinding.inflate(inflater, container, false)

        // View state saving is switched off through AppUtil for the root; the course name is
        // written back in onResume after a restore.
        AppUtil.setViewSaveEnabled(binding.root, false, true)

        // Registers this fragment in AppData as the current time tab fragment.
        AppData.CurrentTimeTabFragment = this
        val id = requireArguments().getString(COURSE_ID, "")
        // An unknown course id pops this fragment at once and returns the bare root, before any
        // listener or toolbar is set up.
        if (AppData.ButtonCourseManager.getCourseDataByID(id) == null) {
            parentFragmentManager.popBackStack()
            return binding.root
        }
        TooltipCompat.setTooltipText(
            binding.sessionTimeDeleteIcon,
            getString(R.string.time_lap_delete)
        )
        binding.sessionTimeDeleteIcon.setOnClickListener {
            val cfmdig = ConfirmDialogFragment.create(
                getString(R.string.common_dlg_confirm),
                getString(R.string.common_dlg_cfm_delete_msg),
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)
            )
            cfmdig.show(childFragmentManager, DIALOG_TAG_DELETE_CONFIRM)
        }
        // Creates the shared manager when none exists yet, before its current course name is read
        // below.
        if (AppData.SessionTimeManager == null) {
            AppData.SessionTimeManager = SessionTimeDataManager()
        }


        binding.sessionTimeCourseName
            .setText(AppData.SessionTimeManager.currentCourseName)
        // コース名入力
        prevCourseName = AppData.SessionTimeManager.currentCourseName
        // Keeps the input to what FileNameInputFilter accepts and caps it at 127 characters.
        binding.sessionTimeCourseName.filters =
            arrayOf<InputFilter>(
                FileNameInputFilter(),
                LengthFilter(127)
            )
        binding.sessionTimeCourseName.inputType = InputType.TYPE_CLASS_TEXT
        // No horizontal scrolling and unlimited lines make a long name wrap inside the field
        // instead of scrolling sideways.
        binding.sessionTimeCourseName.setHorizontallyScrolling(false)
        binding.sessionTimeCourseName.maxLines = Int.MAX_VALUE
        binding.sessionTimeCourseName
            .onFocusChangeListener = focusChangeListener
        binding.sessionTimeCourseName
            .setOnEditorActionListener(editorActionListener)
        // Watches layout changes so that a keyboard closed without Done still clears focus from
        // the name field.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        initToolbar()

        // The load flags are read from the manager as they stand now; each failure gets its own
        // alert, and both can appear together.
        if (!AppData.SessionTimeManager.isLoadSessiontimeSuccess) {
            // ラップタイムデータ読み込み失敗
            val errorTitle = getString(R.string.common_dlg_alt_load_err_title)
            val errorMsg = getString(R.string.time_lap_dig_error_load_lap)
            val errorDig = MessageDialogFragment.create(
                MessageDialogFragment.MessageType.ALERT,
                errorTitle, errorMsg,
                getString(R.string.common_btn_ok)
            )
            errorDig.show(childFragmentManager, DIALOG_TAG_LAP_LOAD_FAILED)
        }
        if (!AppData.SessionTimeManager.isLoadRelationSuccess) {
            // 紐づけ情報読み込み失敗
            val errorTitle = getString(R.string.common_dlg_alt_load_err_title)
            val errorMsg = getString(R.string.time_lap_dig_error_load_race_log_link)
            val errorDig = MessageDialogFragment.create(
                MessageDialogFragment.MessageType.ALERT,
                errorTitle, errorMsg,
                getString(R.string.common_btn_ok)
            )
            errorDig.show(childFragmentManager, DIALOG_TAG_LINK_LOAD_FAILED)
        }
        // Records the first show_page event with the starting level.
        TreasurePowerTuner.addEvent(TreasureQuery(
            TreasureScreen.time_lap_list_button, TreasureEvent.show_page,
            ViewUtil.getTreasureParam(sessionListMode)))

        return binding.root
    }

    /**
     * Hands the unsaved field text to the manager through setNewCourseName; the safe call skips
     * this when no manager exists.
     */
    override fun onPause() {
        super.onPause()
        val courseName = binding.sessionTimeCourseName.text.toString()
        AppData.SessionTimeManager?.setNewCourseName(courseName)
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
    }

    // ベストラップタイムの表示を更新する
    private fun showBestLap() {
        // Shows "-" when the best lap date is 0. Otherwise it shows the date, formatted in the
        // current time zone, followed by a space and the lap time. A best lap of Long.MAX_VALUE
        // adds an empty string after the space.
        val text: String
        if (AppData.SessionTimeManager.currentCourseBestLapDate != 0L) {
            val date = AppUtil.convertUnixToMillisecond(AppData.SessionTimeManager.currentCourseBestLapDate)
            val zoneId = Calendar.getInstance().timeZone.id
            text = AppUtil.convertIntToDate(date, zoneId) + " " +
                (if (AppData.SessionTimeManager.currentCourseBestLap != Long.MAX_VALUE) {
                    AppUtil.convertLongToLapTime(
                        AppData.SessionTimeManager.currentCourseBestLap
                    , requireContext()
                    )
                } else {
                    ""
                })
        } else {
            text = "-"
        }

        binding.sessionTimeBestLapValue.text = text
    }

    // ツールバー初期化
    private fun initToolbar() {
        // Inflates the menu and handles the log link item. The report names are collected first.
        // No reports gives an alert, a scope that already has a linked lap gives an error, and
        // otherwise a single-choice dialog lists the names with the first preselected.
        val tool = binding.sessionTimeToolBar
        tool.inflateMenu(R.menu.session_time_menu)
        tool.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.session_time_log_link -> {
                    // The array is sized by GetReportDataCount and then filled by index, so it
                    // holds one report name per report, in the manager's order.
                    val pathArray = Array(AppData.ReportManager.GetReportDataCount()) { _ -> "" }
                    var linkedFlag = false
                    for (i in pathArray.indices) {
                        pathArray[i] = AppData.ReportManager.GetReportName(i)
                    }

                    if (pathArray.isEmpty()) {
                        // ログなし

                        val title = getString(R.string.common_dlg_title)
                        val msg = getString(R.string.time_button_dlg_error_race_log_link)
                        val errorDig = MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            title, msg,
                            getString(R.string.common_btn_ok)
                        )
                        errorDig.show(childFragmentManager, DIALOG_TAG_LOG_NOT_EXIST)
                    } else {
                        // 紐づけ済みか検証する
                        when (sessionListMode) {
                            // The link check uses the same scope as markSelectedLaps: one DC, one
                            // day, or everything.
                            ViewUtil.SessionListMode.Lap -> linkedFlag =
                                AppData.SessionTimeManager.existsLinedLapToRaceLog(
                                    dayIndex,
                                    dcIndex
                                )
                            ViewUtil.SessionListMode.DC -> linkedFlag =
                                AppData.SessionTimeManager.existsLinedLapToRaceLog(dayIndex)
                            ViewUtil.SessionListMode.Day -> linkedFlag =
                                AppData.SessionTimeManager.existsLinedLapToRaceLog()
                        }
                        if (linkedFlag) {
                            // ログごとに複数紐づけ禁止されたエラー
                            val errorTitle =
                                getString(R.string.time_lap_dig_error_race_log_link)
                            val errorMsg =
                                getString(R.string.time_lap_dig_error_link_multiple_race_log)
                            val errorDig = MessageDialogFragment.create(
                                MessageDialogFragment.MessageType.ALERT,
                                errorTitle, errorMsg,
                                getString(R.string.common_btn_ok)
                            )
                            errorDig.show(
                                childFragmentManager,
                                DIALOG_TAG_ALREADY_LINKED_FAILED
                            )
                        } else {
                            // The names passed here come back as the items array in
                            // onDialogResult, so the chosen name can be looked up by index there.
                            val singleChoiceDialogFragment = SingleChoiceDialogFragment.create(
                                getString(R.string.time_lap_link_race_log),
                                pathArray, 0,
                                getString(R.string.common_btn_ok),
                                getString(R.string.common_btn_cancel)
                            )
                            singleChoiceDialogFragment.show(
                                childFragmentManager,
                                DIALOG_TAG_SELECT_RACE_LOG
                            )
                        }
                    }
                }
            }
            // Every menu click reports as consumed, including items other than the log link.
            true
        }
        // チェックがない状態にする
        onCheckChanged(false)
    }

    // ListViewにcourse情報の描画を行う
    private fun showSessionList() {
        // Builds a new adapter over the manager on each call and replaces the previous one, along
        // with the click listener for that level. Entering DC clears the Lap blank flag, and
        // entering Day clears both, so blank screens last only until the user moves up.
        when (sessionListMode) {
            ViewUtil.SessionListMode.Lap -> {
                // A blanked level detaches the adapter and returns early, so the lateinit adapter
                // for that level keeps its older instance.
                if (showBlankScreenLap) {
                    binding.sessionTimeListview.adapter = null
                    return
                }
                // Lap rows are scoped by both dayIndex and dcIndex; the DC adapter takes only
                // dayIndex, and the Day adapter takes neither.
                sessionLapAdapter = SessionTimeLapAdapter(
                    requireActivity(),
                    AppData.SessionTimeManager,
                    dayIndex,
                    dcIndex,
                    this,
                    true
                )
                binding.sessionTimeListview.adapter = sessionLapAdapter
                sessionLapAdapter.notifyDataSetChanged()
                binding.sessionTimeListview.onItemClickListener = LapClickListener()
            }
            ViewUtil.SessionListMode.DC -> {
                showBlankScreenLap = false
                if (showBlankScreenDC) {
                    binding.sessionTimeListview.adapter = null
                    return
                }
                sessionDCAdapter = SessionTimeDCAdapter(
                    requireActivity(),
                    AppData.SessionTimeManager,
                    dayIndex,
                    this,
                    true
                )
                binding.sessionTimeListview.adapter = sessionDCAdapter
                sessionDCAdapter.notifyDataSetChanged()
                binding.sessionTimeListview.onItemClickListener = DCClickListener()
            }
            ViewUtil.SessionListMode.Day -> {
                showBlankScreenLap = false
                showBlankScreenDC = false
                sessionDayAdapter = SessionTimeDayAdapter(
                    requireActivity(),
                    AppData.SessionTimeManager,
                    this,
                    true
                )
                binding.sessionTimeListview.adapter = sessionDayAdapter
                sessionDayAdapter.notifyDataSetChanged()
                binding.sessionTimeListview.onItemClickListener = DayClickListener()
            }
        }
    }

    // ヘッダーの表示非表示を変更する
    private fun changeHeaderVisible() {
        // Lap shows the lap time and total time columns, DC shows only its own lap time column,
        // and Day hides all three. INVISIBLE keeps their space in the layout.
        when (sessionListMode) {
            ViewUtil.SessionListMode.Lap -> {
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility = View.VISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility = View.VISIBLE
            }
            ViewUtil.SessionListMode.DC -> {
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility = View.VISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility = View.INVISIBLE
            }
            ViewUtil.SessionListMode.Day -> {
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeDc.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderLapTimeLap.visibility = View.INVISIBLE
                binding.sessionTimeListHeader.sessionTimeHeaderTotalTime.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Each lateinit adapter must have been built by showSessionList for the current mode
     * beforehand; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private fun notifyDataSetChanged() {
        when (sessionListMode) {
            ViewUtil.SessionListMode.Lap -> {
                sessionLapAdapter.notifyDataSetChanged()
            }
            ViewUtil.SessionListMode.DC -> {
                sessionDCAdapter.notifyDataSetChanged()
            }
            ViewUtil.SessionListMode.Day -> {
                sessionDayAdapter.notifyDataSetChanged()
            }
        }
    }

    // DCリストのクリックリスナー
    private inner class DCClickListener : AdapterView.OnItemClickListener {
        /**
         * The tapped position becomes dcIndex and the list moves down to Lap.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            sessionListMode = ViewUtil.SessionListMode.Lap
            dcIndex = position

            // Check marks from the DC level are cleared before the lap list is built, so
            // selections never carry across levels.
            AppData.SessionTimeManager.clearSelectFlag()
            changeHeaderVisible()
            showSessionList()
            updateToolbarButton()
            // Pushes one SystemBack per drill-down, which handleTransitionEvent pops to move back
            // up one level.
            transitionTypeStack.add(ViewUtil.TransitionType.SystemBack)

            TreasurePowerTuner.addEvent(TreasureQuery(
                TreasureScreen.time_lap_list_button, TreasureEvent.show_page,
                ViewUtil.getTreasureParam(sessionListMode)))
        }
    }

    // LapTimeリストのクリック処理
    private inner class LapClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        }
    }

    // Dayメニューのクリックリスナー
    private inner class DayClickListener : AdapterView.OnItemClickListener {
        /**
         * The tapped position becomes dayIndex and the list moves down to DC, with the same
         * clearing, stack push and event as the DC listener.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            sessionListMode = ViewUtil.SessionListMode.DC
            dayIndex = position

            AppData.SessionTimeManager.clearSelectFlag()
            changeHeaderVisible()
            showSessionList()
            updateToolbarButton()
            transitionTypeStack.add(ViewUtil.TransitionType.SystemBack)

            TreasurePowerTuner.addEvent(TreasureQuery(
                TreasureScreen.time_lap_list_button, TreasureEvent.show_page,
                ViewUtil.getTreasureParam(sessionListMode)))
        }
    }

    // 大元の画面にイベントを送信するためのリスナーインターフェイス
    interface SessionTimeEventListener {
        /**
         * The host activity must implement this, or onAttach throws.
         */
        fun onSessionTimeEvent(event: TimeTabPageEvent, position: Int)
    }

    /**
     * Keys for bundles handed to dialogs and tags that onDialogResult matches to choose its
     * action.
     */
    companion object {
        // ダイアログに渡すBundleのキー
        private const val BUNDLE_DAY_POSITION = "BUNDLE_DAY_POSITION"
        /**
         * Read back in onDialogResult for the unlink confirmation.
         */
        private const val BUNDLE_DC_POSITION = "BUNDLE_DC_POSITION"
        private const val BUNDLE_LAP_POSITION = "BUNDLE_LAP_POSITION"

        /**
         * Argument key for the course id, read in onCreateView and onResume with an empty-string
         * default.
         */
        private const val COURSE_ID = "COURSE_ID"

        // ダイアログのタグ
        private const val DIALOG_TAG_SELECT_RACE_LOG = "DIALOG_TAG_SELECT_RACE_LOG"
        /**
         * Tags that share a value are indistinguishable in onDialogResult.
         */
        private const val DIALOG_TAG_LAP_DELETE_FAILED = "DIALOG_TAG_LAP_DELETE_FAILED"
        private const val DIALOG_TAG_UNLINK_FAILED = "DIALOG_TAG_LINK_FAILED"
        private const val DIALOG_TAG_LINK_FAILED = "DIALOG_TAG_LINK_FAILED"
        private const val DIALOG_TAG_DELETE_CONFIRM = "DIALOG_TAG_DELETE_CONFIRM"
        private const val DIALOG_TAG_LINK_LOAD_FAILED = "DIALOG_TAG_LINK_LOAD_FAILED"
        private const val DIALOG_TAG_LAP_LOAD_FAILED = "DIALOG_TAG_LAP_LOAD_FAILED"
        private const val DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE = "DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE"
        private const val DIALOG_TAG_LOG_LINK = "DIALOG_TAG_LOG_LINK"
        private const val DIALOG_TAG_UNLINK_LOG = "DIALOG_TAG_UNLINK_LOG"
        private const val DIALOG_TAG_ALREADY_LINKED_FAILED = "DIALOG_TAG_ALREADY_LINKED_FAILED"
        private const val DIALOG_TAG_LOG_NOT_EXIST = "DIALOG_TAG_LOG_NOT_EXIST"

        /**
         * Builds the fragment with the course id in its arguments; without them requireArguments
         * in onCreateView throws.
         */
        @JvmStatic
        fun newInstance(courseId: String): SessionTimeFragment {
            val fragment = SessionTimeFragment()
            val args = Bundle()
            args.putString(COURSE_ID, courseId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs when the course name field loses focus, whether through Done, the keyboard closing, or
     * another view taking focus. It records an edit event and hides the soft keyboard.
     */
    private var focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (!hasFocus) {
            TreasurePowerTuner.addEvent(TreasureQuery(
                TreasureScreen.time_lap_list_button, TreasureEvent.edit,
                TreasureParam.course_name))
            //　キーボードをしまう
            val context = binding.root.context
            // The system keyboard service is looked up from the root view's context and asked to
            // hide for the field's window.
            if (context != null) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * Done clears focus, which fires focusChangeListener to hide the keyboard; the name itself is
     * only stored later through Save or onPause.
     */
    private var editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            binding.sessionTimeCourseName.clearFocus()
        }
        // Returning false leaves the editor action to the default handling as well.
        false
    }

    /**
     * Measures how much of the root view lies outside the visible window frame and acts only when
     * that gap changes. With densityScale 1.0 the threshold is 100 px: a gap dropping from 800 to
     * 48 clears focus, while a gap of 800 leaves focus alone.
     */
    var globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        binding.root.getWindowVisibleDisplayFrame(r)
        val screenHeight: Int = binding.root.rootView.height
        // The gap is the root view's full height minus the visible frame's height.
        val heightDiff = screenHeight - (r.bottom - r.top)
        if (heightDiff != lastHeightDiff) {
            // keyboard visiblity has changed
            if (heightDiff <= (KEYBOARD_HIDE_THRESHOLD * densityScale).toInt()) {
                // keyboard is invisible
                binding.sessionTimeCourseName.clearFocus()
            }
            // Stored after every change, so the same gap never clears focus twice in a row.
            lastHeightDiff = heightDiff
        }
    }
}
