/*
 * Runs a dialog-driven workflow for the mapping screens: it reads a map through
 * CCUCommunicationManager, then saves it over an existing setting file, adds it as a new file or
 * just shows it, and it also reports send and save results. A check starts with a confirm dialog,
 * moves through a map choice and an action choice, and then runs a Get Setting sequence. That
 * sequence's callback keeps the received SettingData and raises DialogEvents. Each DialogEvent
 * goes through onDialogEvent, which handles it at once, or while the fragment is paused adds it to
 * a JSON queue in SharedPreferences that onResume replays and then clears. Every dialog result
 * comes back through onDialogResult, which picks the step by tag, and subclasses supply save, send
 * and the flags this class only reads.
 */
package telbetor.powertuner.View

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayDeque
import java.util.Locale
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.dialog.SingleChoiceDialogFragment
import telbetor.powertuner.dialog.TextInputDialogFragment
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingData
import telbetor.powertuner.model.SettingDataManager
import telbetor.powertuner.viewmodel.MappingViewModel

/**
 * マップ画面の親Fragment
 */
open class MappingBaseFragment : BaseFragment(), MappingViewModel.Callback, BaseDialogFragment.Callback {

    /**
     * Each step of the flow needs its own tag because onDialogResult picks the step by comparing
     * tags. Several alerts share one tag, and their results match no branch there, so pressing OK
     * on them does nothing more.
     */
    companion object {
        // ダイアログタグ
        private const val DIALOG_TAG_INPUT_CHECK_NEW_FILE_NAME = "DIALOG_TAG_INPUT_CHECK_NEW_FILE_NAME"
        /**
         * These alert tags are used by onError. The three setting-save failures all reuse
         * DIALOG_TAG_ALT_SAVE_SETTING_FAILED.
         */
        private const val DIALOG_TAG_ALT_SAVE_MACHINE_CONFIG_FAILED = "DIALOG_TAG_ALT_SAVE_MACHINE_CONFIG_FAILED"
        private const val DIALOG_TAG_ALT_SAVE_SETTING_FAILED = "DIALOG_TAG_ALT_SAVE_SETTING_FAILED"
        /**
         * This tag marks the second action choice, shown after the map has been viewed. Its items
         * come from textResId2 but are resolved against the same checkActionList.
         */
        private const val DIALOG_TAG_SLC_CHECK_ACTION_SECOND = "DIALOG_TAG_SLC_CHECK_ACTION_SECOND"
        /**
         * This tag marks the progress dialog. Cancel on this tag is the only Cancel result that
         * onDialogResult acts on.
         */
        private const val DIALOG_TAG_PRG_CONNECTING = "DIALOG_TAG_PRG_CONNECTING"
        /**
         * This tag marks the map choice. A positive result stores the chosen index in
         * mapIndexForCheck for the Get Setting call.
         */
        private const val DIALOG_TAG_SLC_CHECK_TARGET_MAP = "DIALOG_TAG_SLC_CHECK_TARGET_MAP"
        /**
         * This tag marks the confirm dialog that starts the check. Its positive result opens the
         * map choice.
         */
        private const val DIALOG_TAG_CFM_CHECK = "DIALOG_TAG_CFM_CHECK"
        /**
         * This tag marks the first action choice. Its positive result starts communication.
         */
        private const val DIALOG_TAG_SLC_CHECK_ACTION = "DIALOG_TAG_SLC_CHECK_ACTION"

        /**
         * Every Get Setting error alert in processDialogEvent is shown under this tag.
         */
        private const val DIALOG_TAG_ALT_GET_SETTING_ERROR = "DIALOG_TAG_ALT_GET_SETTING_ERROR"
        private const val DIALOG_TAG_ALT_POST_SETTING_SUCCESS = "DIALOG_TAG_ALT_POST_SETTING_SUCCESS"
        /**
         * Every Post Setting error alert in processDialogEvent is shown under this tag.
         */
        private const val DIALOG_TAG_ALT_POST_SETTING_ERROR = "DIALOG_TAG_ALT_POST_SETTING_ERROR"
        /**
         * This tag marks the override target choice. Its result bundle returns both selectedIndex
         * and the displayed items.
         */
        private const val DIALOG_TAG_SLC_CHECK_OVERRIDE_TARGET = "DIALOG_TAG_SLC_CHECK_OVERRIDE_TARGET"
        /**
         * Alerts for any failed add in addNewSettingFile use this tag.
         */
        private const val DIALOG_TAG_ALT_ADD_FILE_FAILED = "DIALOG_TAG_ALT_ADD_FILE_FAILED"

        /**
         * Both manual-save tags map selectedIndex straight onto their enum's values(), so the item
         * order must match the enum order.
         */
        private const val DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SCREEN_TRANSITION = "DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SCREEN_TRANSITION"
        private const val DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SEND_DATA = "DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SEND_DATA"

        // SharedPreferencesキー
        private const val SHARED_PREFERENCE_KEY_MAPPING_DIALOG_EVENT_QUEUE = "SHARED_PREFERENCE_KEY_MAPPING_DIALOG_EVENT_QUEUE"
    }

    /** View Model  */
    protected val viewModel: MappingViewModel by activityViewModels()

    /** CCU通信マネージャ  */
    @JvmField
    protected var ccuCommManager: CCUCommunicationManager? = null

    /** 通信キャンセルフラグ  */
    protected var commCancelFlg = false

    /** ダイアログイベント処理フラグ  */
    protected var processDialogFlg = false

    /** Get Setting受信データ  */
    private var settingDataReceived: SettingData? = null

    /** チェックアクション  */
    protected var checkAction = CheckAction.Override

    /** チェックアクション選択元リスト  */
    private val checkActionList = ArrayList<CheckAction>()

    /** マップインデックス(マップ確認用)  */
    private var mapIndexForCheck = 0

    /** 画面遷移タイプ  */
    protected var lastTransitionType: ViewUtil.TransitionType? = null

    /**
     * Clears the queued dialog events only on a fresh creation. After a configuration change a
     * saved queue survives so that onResume can replay it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            AppUtil.logD(TAG, "onCreate: clear dialog event")
            // commit() writes synchronously, so the key is gone before onResume reads it.
            PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext).edit().remove(SHARED_PREFERENCE_KEY_MAPPING_DIALOG_EVENT_QUEUE).commit()
        }
    }

    /**
     * Replays the events queued while paused, oldest first. The finally block removes the key even
     * after bad JSON or a failing event, so one broken queue is never replayed on every resume.
     */
    override fun onResume() {
        super.onResume()
        val preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext)
        try {
            val gson = Gson()
            val json = preferences.getString(SHARED_PREFERENCE_KEY_MAPPING_DIALOG_EVENT_QUEUE, "")
            if (json != null && json.isNotEmpty()) {
                // Gson writes a deque as a plain JSON array, so the java.util.ArrayDeque saved by
                // onDialogEvent reads back into this deque type in the same order.
                val type: Type = object : TypeToken<kotlin.collections.ArrayDeque<DialogEvent>?>() {}.type
                val list: kotlin.collections.ArrayDeque<DialogEvent> = gson.fromJson(json, type)
                while (!list.isEmpty()) {
                    // removeAt(0) takes the oldest event first. For example, a queue of
                    // [ShowProgress, HideProgress, ShowGetError] is handled in exactly that order.
                    processDialogEvent(list.removeAt(0))
                }
            }
        } catch (e: Exception) {
            // A parse or dialog failure is only logged. Events not yet handled are then discarded
            // by the finally block.
            AppUtil.logE(TAG, "Dialog Queue Error", e)
        } finally {
            preferences.edit().remove(SHARED_PREFERENCE_KEY_MAPPING_DIALOG_EVENT_QUEUE).commit()
        }
        // When no communication manager is held, any leftover progress dialog is removed.
        // processDialogEvent is called directly here because the fragment is already resumed.
        if (ccuCommManager == null) {
            processDialogEvent(DialogEvent(EventType.HideProgress, 0))
        }
    }

    /**
     * Remembers the requested transition so that transitionAfterConfirm can repeat it once a save
     * or check dialog finishes.
     */
    override fun handleTransitionEvent(transitionType: ViewUtil.TransitionType): Boolean {
        lastTransitionType = transitionType
        return super.handleTransitionEvent(transitionType)
    }

    /**
     * Turns view model save errors into alerts. These go on parentFragmentManager, while the
     * workflow dialogs use childFragmentManager.
     */
    override fun onError(error: MappingViewModel.ErrorType) {
        when (error) {
            MappingViewModel.ErrorType.MachineConfigFailedToSave -> MessageDialogFragment.create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title),
                    getString(R.string.machine_list_dlg_save_err_msg),
                    getString(R.string.common_btn_ok)).show(parentFragmentManager, DIALOG_TAG_ALT_SAVE_MACHINE_CONFIG_FAILED)

            // Duplicate names and empty names each get their own message. Error types that fall to
            // the else branch show nothing.
            MappingViewModel.ErrorType.SettingSaveFailedRecordHomonymous -> MessageDialogFragment.create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title),
                    getString(R.string.mapping_list_dlg_alt_save_err_overlap_msg),
                    getString(R.string.common_btn_ok)).show(parentFragmentManager, DIALOG_TAG_ALT_SAVE_SETTING_FAILED)

            MappingViewModel.ErrorType.SettingSaveFailedRecordName -> MessageDialogFragment.create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title),
                    getString(R.string.mapping_list_dlg_alt_save_err_empty_msg),
                    getString(R.string.common_btn_ok)).show(parentFragmentManager, DIALOG_TAG_ALT_SAVE_SETTING_FAILED)

            MappingViewModel.ErrorType.SettingSaveFailed -> MessageDialogFragment.create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title),
                    getString(R.string.mapping_list_dlg_alt_save_err_msg),
                    getString(R.string.common_btn_ok)).show(parentFragmentManager, DIALOG_TAG_ALT_SAVE_SETTING_FAILED)

            else -> {}
        }
    }

    /**
     * Drives the check workflow. A Positive result moves on to the step named by the tag, and the
     * only Cancel handled is the one on the progress dialog.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        if (result == BaseDialogFragment.Result.Positive) {
            // Step one: after the confirm, the user chooses which of the two maps to receive.
            // Index 0 is the first item and is preselected.
            if (DIALOG_TAG_CFM_CHECK == tag) {
                val items = arrayOf(
                        getString(R.string.mapping_dlg_map1),
                        getString(R.string.mapping_dlg_map2))
                val dialog = SingleChoiceDialogFragment.create(
                        getString(R.string.mapping_dlg_select_map_receive),
                        items,
                        0,
                        getString(R.string.common_btn_ok),
                        getString(R.string.common_btn_cancel))
                dialog.show(childFragmentManager, DIALOG_TAG_SLC_CHECK_TARGET_MAP)
            } else if (DIALOG_TAG_SLC_CHECK_TARGET_MAP == tag) {
                if (data != null) {
                    // selectedIndex is the position in the items array, for example 1 for the
                    // second map. The same index is passed to startGetSettingSequence later.
                    mapIndexForCheck = data.getInt("selectedIndex")
                    val items = ArrayList<String>()
                    // This must run before the items are built, because the index returned at step
                    // three is looked up in this same list.
                    createCheckActionList()
                    for (action in checkActionList) {
                        items.add(getString(action.textResId))
                    }
                    val dialog = SingleChoiceDialogFragment.create(
                            getString(R.string.mapping_dlg_select_action),
                            items.toTypedArray(),
                            0,
                            getString(R.string.common_btn_ok),
                            getString(R.string.common_btn_cancel))
                    dialog.show(childFragmentManager, DIALOG_TAG_SLC_CHECK_ACTION)
                }
            } else if (DIALOG_TAG_SLC_CHECK_ACTION == tag) {
                if (data != null) {
                    val index = data.getInt("selectedIndex")
                    // An index outside the current list stops the flow here, with no progress
                    // dialog and no communication.
                    if (index >= 0 && index < checkActionList.size) {
                        checkAction = checkActionList[index]
                        // The screen value depends on the concrete subclass, and the param is
                        // matched to the chosen action.
                        val query = TreasureQuery(
                                if (this is SettingListFragment) TreasureScreen.mapping_list else TreasureScreen.mapping_edit,
                                TreasureEvent.check,
                                *arrayOf(when (checkAction) {
                                    CheckAction.Override -> TreasureParam.overwrite
                                    CheckAction.CreateNew -> TreasureParam.new_
                                    CheckAction.JustCheck -> TreasureParam.show
                                }))
                        TreasurePowerTuner.addEvent(query)
                        // The progress event goes through onDialogEvent, so it is queued if the
                        // fragment is paused.
                        onDialogEvent(DialogEvent(EventType.ShowProgress, 0))
                        // The flag is reset before the new run, so a cancel from an earlier run
                        // does not silence this run's callback.
                        commCancelFlg = false
                        val xxxUse = AppData.VehicleManager.currentVehicle.MachineInfo.xxxUse
                        // A new manager is made for each check. getSettingCallback first stores
                        // the received data and then reports the outcome.
                        ccuCommManager = CCUCommunicationManager(activity, getSettingCallback)
                        ccuCommManager!!.startGetSettingSequence(mapIndexForCheck, xxxUse)
                    }
                }
            } else if (DIALOG_TAG_SLC_CHECK_ACTION_SECOND == tag) {
                if (data != null) {
                    val index = data.getInt("selectedIndex")
                    if (index >= 0 && index < checkActionList.size) {
                        val action = checkActionList[index]
                        // Override and CreateNew open the save dialogs. JustCheck leaves the
                        // screen without saving anything.
                        when (action) {
                            CheckAction.Override -> showSelectOverrideTargetDialog()
                            CheckAction.CreateNew -> showInputNewMappingFileNameDialog()
                            CheckAction.JustCheck -> transitionAfterConfirm()
                        }
                        val query = TreasureQuery(
                                TreasureScreen.mapping_check,
                                TreasureEvent.back_page,
                                *arrayOf(when (action) {
                                    CheckAction.Override -> TreasureParam.overwrite
                                    CheckAction.CreateNew -> TreasureParam.new_
                                    CheckAction.JustCheck -> TreasureParam.nothing
                                }))
                        TreasurePowerTuner.addEvent(query)
                    }
                }
            } else if (DIALOG_TAG_SLC_CHECK_OVERRIDE_TARGET == tag) {
                if (data != null) {
                    val index = data.getInt("selectedIndex")
                    val items = data.getStringArray("items")
                    if (items != null && index < items.size) {
                        // The choice dialog is dismissed before the save, because the save may go
                        // on to start another activity or a transition.
                        val dialog = childFragmentManager.findFragmentByTag(tag) as DialogFragment?
                        dialog?.dismiss()
                        // On the check screen, in CheckJustCheck mode, the data to save is
                        // viewModel.tempSettingData. On other screens it is the data last stored
                        // by getSettingCallback.
                        if (viewModel.viewType == MappingViewType.CheckJustCheck) {
                            val temp = viewModel.tempSettingData
                            if (temp != null) {
                                val fileName = items[index]
                                overrideSettingFile(temp, fileName)
                            }
                        } else {
                            val temp = settingDataReceived
                            if (temp != null) {
                                val fileName = items[index]
                                overrideSettingFile(temp, fileName)
                            }
                        }
                    }
                }
            } else if (DIALOG_TAG_INPUT_CHECK_NEW_FILE_NAME == tag) {
                if (data != null) {
                    val dialog = childFragmentManager.findFragmentByTag(tag) as DialogFragment?
                    dialog?.dismiss()
                    // The data comes from the same source as in the override branch: temp data on
                    // the check screen, otherwise the data last received.
                    if (viewModel.viewType == MappingViewType.CheckJustCheck) {
                        val temp = viewModel.tempSettingData
                        if (temp != null) {
                            temp.Name = data.getString("text")
                            addNewSettingFile(temp, true)
                        }
                    } else {
                        val temp = settingDataReceived
                        if (temp != null) {
                            temp.Name = data.getString("text")
                            addNewSettingFile(temp, true)
                        }
                    }
                }
            } else if (DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SCREEN_TRANSITION == tag) {
                if (data != null) {
                    val dialog = childFragmentManager.findFragmentByTag(tag) as DialogFragment?
                    dialog?.dismiss()
                    val index = data.getInt("selectedIndex")
                    // The index maps straight onto enum order: 0 Save, 1 WithoutSave, 2 Cancel.
                    // Cancel reaches the empty else branch, so the screen stays as it is.
                    if (index >= 0 && index < ManualSaveActionAtScreenTransition.values().size) {
                        val action = ManualSaveActionAtScreenTransition.values()[index]
                        when (action) {
                            ManualSaveActionAtScreenTransition.Save -> {
                                // For SelectMachine and MapCheck the transition runs before
                                // save(). For every other transition save() runs first.
                                if (lastTransitionType == ViewUtil.TransitionType.SelectMachine
                                        || lastTransitionType == ViewUtil.TransitionType.MapCheck) {
                                    // 画面遷移・保存
                                    transitionAfterConfirm()
                                    save()
                                } else {
                                    // 保存・画面遷移
                                    save()
                                    transitionAfterConfirm()
                                }
                            }
                            ManualSaveActionAtScreenTransition.WithoutSave -> transitionAfterConfirm() // 保存しない・画面遷移
                            else -> {}
                        }
                    }
                }
            } else if (DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SEND_DATA == tag) {
                if (data != null) {
                    val dialog = childFragmentManager.findFragmentByTag(tag) as DialogFragment?
                    dialog?.dismiss()
                    // checkBoxState is the dialog's check box. When it is ticked, the choice is
                    // kept through changeConfirmAtSend, with 1 for Save and 2 for WithoutSave.
                    val state = data.getBoolean("checkBoxState")
                    val index = data.getInt("selectedIndex")
                    if (index >= 0 && index < ManualSaveActionAtSend.values().size) {
                        val action = ManualSaveActionAtSend.values()[index]
                        when (action) {
                            ManualSaveActionAtSend.Save -> {
                                if (state) {
                                    viewModel.changeConfirmAtSend(1)
                                }
                                // In the Save branch, send() is called before save().
                                send()
                                save()
                            }
                            ManualSaveActionAtSend.WithoutSave -> {
                                if (state) {
                                    viewModel.changeConfirmAtSend(2)
                                }
                                send()
                            }
                            else -> {}
                        }
                    }
                }
            }
        } else if (result == BaseDialogFragment.Result.Cancel) {
            // Cancel on the progress dialog sets the flag that makes getSettingCallback ignore any
            // late result, stops the manager, and hides the progress dialog.
            if (DIALOG_TAG_PRG_CONNECTING == tag) {
                commCancelFlg = true
                ccuCommManager?.cancel()
                onDialogEvent(DialogEvent(EventType.HideProgress, 0))
            }
        }
    }

    /**
     * 進捗ダイアログ表示
     */
    protected open fun showProgress() {
        // showNow commits at once, so a HideProgress that comes right after can already find the
        // dialog by its tag.
        val dialog = ProgressDialogFragment.create(
                getString(R.string.common_dlg_connecting),
                true)
        dialog.showNow(childFragmentManager, DIALOG_TAG_PRG_CONNECTING)
    }

    /**
     * 進捗ダイアログ非表示
     */
    protected open fun hideProgress() {
        // Nothing happens when no progress dialog is attached, so repeated HideProgress events do
        // no harm.
        val fragment = childFragmentManager.findFragmentByTag(DIALOG_TAG_PRG_CONNECTING)
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    /**
     * マップ確認有無確認ダイアログ表示
     */
    protected fun showReceiveMapConfirmDialog() {
        // This is where the check workflow starts. A Positive result continues in the
        // DIALOG_TAG_CFM_CHECK branch of onDialogResult.
        ConfirmDialogFragment.create(
                "",
                getString(R.string.mapping_dlg_cfm_map_receive),
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)).show(childFragmentManager, DIALOG_TAG_CFM_CHECK)
    }

    /**
     * 上書き先設定ファイル選択ダイアログ表示
     */
    private fun showSelectOverrideTargetDialog() {
        // The items are the overridable file names, with the first one preselected. The chosen
        // name returns in the result bundle under items.
        SingleChoiceDialogFragment.create(
                getString(R.string.mapping_dlg_over_write_title),
                AppData.SettingManager.getOverridableFileNames(),
                0,
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)).show(childFragmentManager, DIALOG_TAG_SLC_CHECK_OVERRIDE_TARGET)
    }

    /**
     * 新規追加名称入力ダイアログ表示
     */
    private fun showInputNewMappingFileNameDialog() {
        // The default text offered in the dialog comes from GetDifferentName, based on the default
        // setting file name.
        val defaultFileName = AppData.SettingManager.GetDifferentName(
                getString(R.string.file_name_default_setting))
        TextInputDialogFragment.create(
                getString(R.string.mapping_dlg_input_name_title),
                "",
                defaultFileName,
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)).show(childFragmentManager, DIALOG_TAG_INPUT_CHECK_NEW_FILE_NAME)
    }

    /**
     * 対象のファイルへマップデータを上書き保存する
     *
     * @param data データ
     * @param targetFileName ターゲットファイル名
     */
    private fun overrideSettingFile(data: SettingData, targetFileName: String) {
        // Keeps the received map values but takes the name, both map date stamps, course, weather,
        // gear, comments, temperature, saveMode and confirmAtSend from the existing file, so only
        // the map content is replaced.
        data.Name = targetFileName
        val origin = AppData.SettingManager.read(targetFileName)
        data.Map1DateTime = origin.Map1DateTime
        data.Map2DateTime = origin.Map2DateTime
        data.Cource = origin.Cource
        data.Weather = origin.Weather
        data.Gear = origin.Gear
        data.Comments = origin.Comments
        data.Temperature = origin.Temperature
        data.saveMode = origin.saveMode
        data.confirmAtSend = origin.confirmAtSend
        // The clone is taken before saveData, so the check screen gets the merged data as it stood
        // just before the save call.
        val temp = data.clone()

        // 上書き保存
        if (viewModel.saveData(data, targetFileName)) {
            // The check screen and the screen it opens are both reached only after a successful
            // save. On the check screen the flow just leaves; otherwise it opens the check screen
            // in CheckOverride mode.
            if (viewModel.viewType == MappingViewType.CheckJustCheck) {
                transitionAfterConfirm()
            } else {
                // マップチェック画面へ遷移
                AppData.SettingManager.setTempSettingData(temp)
                val i = Intent(requireActivity(), MappingCheckActivity::class.java)
                // The view mode is passed as the enum ordinal under BUNDLE_KEY_VIEW_MODE, so the
                // receiving side has to read it using the same enum order.
                i.putExtra(
                        "BUNDLE_KEY_VIEW_MODE",
                        MappingEditFragment.EditViewMode.CheckOverride.ordinal)
                startActivity(i)
            }
        }
    }

    /**
     * データ確認後、ファイルに新規追記する
     *
     * @param settingData データ
     * @param checkFlg 確認フラグ
     */
    protected fun addNewSettingFile(settingData: SettingData, checkFlg: Boolean) {
        // The clone is taken before addSettingDataByUser runs, so the check screen gets the data
        // as it was handed in.
        val temp = settingData.clone()
        // The result is either OK or a kind of failure, and each failure kind gets its own alert
        // message below.
        val result = AppData.SettingManager.addSettingDataByUser(settingData)
        if (result === SettingDataManager.SettingFileResult.OK) {
            if (viewModel.viewType == MappingViewType.CheckJustCheck) {
                transitionAfterConfirm()
            } else {
                // When checkFlg is true, the check screen opens in CheckCreateNew mode. When it is
                // false, the new file becomes current and the edit tab opens.
                if (checkFlg) {
                    // マップチェック画面へ遷移
                    AppData.SettingManager.setTempSettingData(temp)
                    val i = Intent(requireActivity(), MappingCheckActivity::class.java)
                    i.putExtra(
                            "BUNDLE_KEY_VIEW_MODE",
                            MappingEditFragment.EditViewMode.CheckCreateNew.ordinal)
                    startActivity(i)
                } else {
                    // 編集画面タブへ遷移
                    AppData.SettingManager.setCurrentSettingFileName(settingData.Name, true)
                    // The new edit fragment is stored in AppData.CurrentSettingTabFragment and
                    // then put into main_container with a back stack entry.
                    AppData.CurrentSettingTabFragment = MappingEditFragment.newInstance(MappingEditFragment.EditViewMode.Edit)
                    val transaction = requireActivity().supportFragmentManager.beginTransaction()
                    // setReorderingAllowed(false) is only applied on API 26 (Android O) and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        transaction.setReorderingAllowed(false)
                    }
                    transaction.replace(R.id.main_container, AppData.CurrentSettingTabFragment)
                            .addToBackStack(null)
                            .commit()
                }
            }
        } else {
            // 上限数に達したときのメッセージ変更
            var msg: String
            // FailedRecordAnyMore is the limit case. Any result not listed here gets the generic
            // create message.
            if (result === SettingDataManager.SettingFileResult.FailedRecordAnyMore) {
                msg = getString(R.string.mapping_list_dlg_alt_create_arr_max_msg)
            } else if (result === SettingDataManager.SettingFileResult.FailedRecordName) {
                // 空欄不許可メッセージ
                msg = getString(R.string.mapping_list_dlg_alt_save_err_empty_msg)
            } else if (result === SettingDataManager.SettingFileResult.FailedRecordHomonymous) {
                // 同名ファイルあり
                msg = getString(R.string.mapping_list_dlg_alt_save_err_overlap_msg)
            } else {
                msg = getString(R.string.mapping_list_dlg_alt_create_arr_msg)
            }
            // The failure alert goes on childFragmentManager under DIALOG_TAG_ALT_ADD_FILE_FAILED.
            MessageDialogFragment.create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title),
                    msg,
                    getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_ADD_FILE_FAILED)
        }
    }

    /**
     * TextViewのテキストを調整する
     *
     * @param textViews1 TextView群1
     * @param textViews2 TextView群2
     */
    protected fun adjustTextSize(textViews1: Array<TextView>, textViews2: Array<TextView>) {
        // Merges the two arrays so both groups get one shared size. That size is fitted to the
        // first view of the first array.
        val list = textViews1.toMutableList()
        list.addAll(textViews2)
        adjustTextSize(list.toTypedArray())
    }

    /**
     * TextViewのテキストを調整する
     *
     * @param textViews TextView群
     */
    protected fun adjustTextSize(textViews: Array<TextView>) {
        // 幅を設定して安全なテキスト最大値を求める
        val width = convertFIIGValueToString(10)
        // Only textViews[0] is measured, and the size found for it is given to every view. Before
        // layout its width and height are 0, so the first check fails and the minimum size is
        // kept.
        val cellWidth = textViews[0].width.toFloat()
        val cellHeight = textViews[0].height.toFloat()
        // Resources are read only while a context is attached. Without one, the views keep their
        // current sizes.
        val context = context
        if (context != null) {
            // minSize is also the loop counter, and when the loop ends it holds the chosen size.
            var minSize = resources.getDimensionPixelSize(R.dimen.mapping_edit_fiig_cell_text_min)
            val maxSize = resources.getDimensionPixelSize(R.dimen.mapping_edit_fiig_cell_text_max)
            // The same margin is added on both sides, both for the width check and for the height
            // check.
            val horizontalMargin = resources.getDimension(R.dimen.mapping_edit_fiig_cell_margin)
            val paint = textViews[0].paint
            var previousSize = minSize
            // Steps upward one pixel at a time. For example, with min 10, max 14 and the text
            // overflowing at 13, the loop ends with 12.
            while (minSize <= maxSize) {
                paint.textSize = minSize.toFloat()
                // The width check measures "+10", which is the text convertFIIGValueToString(10)
                // gives and the widest value being fitted.
                val textWidth = paint.measureText(width)
                if (textWidth + 2 * horizontalMargin > cellWidth) {
                    // はみ出さない最後のサイズに戻して終了
                    minSize = previousSize
                    break
                }
                val metrics = paint.fontMetrics
                val height = metrics.bottom - metrics.top + metrics.leading
                // Height check: the line height at this size is bottom minus top plus leading. If
                // that plus the margins is more than the cell height, the loop goes back to the
                // previous size.
                if (height + 2 * horizontalMargin > cellHeight) {
                    minSize = previousSize
                    break
                }
                // 最大サイズに達したら終了
                if (minSize == maxSize) {
                    // Reaching maxSize with no overflow keeps maxSize itself.
                    break
                }
                previousSize = minSize
                minSize++
            }
            // The size is set in pixels because the dimens were read as pixel values.
            for (textView in textViews) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize.toFloat())
            }
        }
    }

    /**
     * FI/IG設定値を文字列に変換する
     *
     * @param value 値
     * @return 文字列
     */
    protected fun convertFIIGValueToString(value: Int): String {
        // Zero gives "0" and any other value always has a sign. For example, 3 gives "+3" and -2
        // gives "-2", while %+d on its own would turn 0 into "+0".
        return if (value == 0) {
            String.format("%d", value)
        } else String.format("%+d", value)
    }

    /**
     * チェックアクション選択ダイアログ表示(2回目)
     */
    protected fun showSelectCheckActionDialogSecond() {
        // Rebuilds checkActionList and labels it with textResId2. The
        // DIALOG_TAG_SLC_CHECK_ACTION_SECOND branch looks up the chosen index in this same list.
        val items = ArrayList<String>()
        createCheckActionList()
        for (action in checkActionList) {
            items.add(getString(action.textResId2))
        }
        val dialog = SingleChoiceDialogFragment.create(
                getString(R.string.mapping_dlg_select_action),
                items.toTypedArray(),
                0,
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel))
        dialog.show(childFragmentManager, DIALOG_TAG_SLC_CHECK_ACTION_SECOND)
    }

    /**
     * 確認後の画面遷移
     */
    open fun transitionAfterConfirm() {
        // Only a BaseActivity host repeats lastTransitionType. Any other activity gets no
        // transition, and a null type is passed on as it is.
        val currentActivity = requireActivity()
        if (currentActivity is BaseActivity) {
            currentActivity.doTransition(lastTransitionType)
        }
    }

    /**
     * チェックアクションリストを適切に更新する
     */
    private fun createCheckActionList() {
        // The order is Override, CreateNew, JustCheck, with unavailable actions left out, so an
        // index does not stand for a fixed action. For example, with no overridable files and 100
        // files stored, the list is [JustCheck] and index 0 means JustCheck.
        checkActionList.clear()
        val overrideTargets = AppData.SettingManager.getOverridableFileNames()
        // Override is offered only when at least one file can be overridden.
        if (overrideTargets.isNotEmpty()) {
            checkActionList.add(CheckAction.Override)
        }
        // CreateNew is offered only while fewer than 100 setting files exist. For example, 99
        // files allow it and 100 files hide it.
        if (AppData.SettingManager.GetAllSettingData().size < 100) {
            checkActionList.add(CheckAction.CreateNew)
        }
        // JustCheck is always added, so the list is never empty and index 0 is always valid.
        checkActionList.add(CheckAction.JustCheck)
    }

    /**
     * 画面遷移画面保存アクション選択ダイアログ
     */
    protected fun showSelectSaveActionAtScreenTransitionDialog() {
        // The items follow enum order, Cancel included, so selectedIndex maps straight onto
        // values(). The negative button text is passed as an empty string.
        val items = ArrayList<String>()
        val actions: Array<ManualSaveActionAtScreenTransition> = ManualSaveActionAtScreenTransition.values()
        for (action in actions) {
            items.add(getString(action.textResId))
        }
        val dialog = SingleChoiceDialogFragment.create(
                getString(R.string.mapping_dlg__select_action),
                items.toTypedArray(),
                0,
                getString(R.string.common_btn_ok),
                "")
        dialog.show(childFragmentManager, DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SCREEN_TRANSITION)
    }

    /**
     * データ送信保存アクション選択ダイアログ
     */
    protected fun showSelectManualSaveActionAtSendDialog() {
        // Follows the same pattern as the transition dialog, plus a check box whose state returns
        // in the bundle as checkBoxState.
        val items = ArrayList<String>()
        val checkBoxText = getString(R.string.mapping_dlg_not_cfm_check_box)
        val actions: Array<ManualSaveActionAtSend> = ManualSaveActionAtSend.values()
        for (action in actions) {
            items.add(getString(action.textResId))
        }
        val dialog = SingleChoiceDialogFragment.create(
                getString(R.string.mapping_dlg__select_action),
                items.toTypedArray(),
                0,
                getString(R.string.common_btn_ok),
                "",
                "",
                checkBoxText)
        dialog.show(
                childFragmentManager,
                DIALOG_TAG_SLC_MANUAL_SAVE_ACTION_AT_SEND_DATA)
    }

    /**
     * ダイアログイベント処理
     *
     * @param event イベント
     */
    protected fun onDialogEvent(event: DialogEvent) {
        // Every dialog event enters here. While paused it is added to the JSON queue in
        // preferences; otherwise it is handled at once.
        AppUtil.logD(TAG, "onDialogEvent: " + event.type + ": " + paused)
        if (paused) {
            try {
                val preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext)
                val gson = Gson()
                // The whole queue is read, changed and written back: load the existing JSON, add
                // the event at the end, save it. This keeps events in arrival order across several
                // paused callbacks.
                var queue = ArrayDeque<DialogEvent>()
                val json = preferences.getString(SHARED_PREFERENCE_KEY_MAPPING_DIALOG_EVENT_QUEUE, "")
                if (json != null && json.isNotEmpty()) {
                    val type: Type = object : TypeToken<ArrayDeque<DialogEvent>?>() {}.type
                    queue = gson.fromJson(json, type)
                }
                queue.add(event)
                val editor = preferences.edit().putString(SHARED_PREFERENCE_KEY_MAPPING_DIALOG_EVENT_QUEUE, gson.toJson(queue))
                // commit is synchronous, so the next queued event or onResume sees this write.
                editor.commit()
            } catch (e: Exception) {
                // If anything fails, the event is logged and lost.
                AppUtil.logE(TAG, "onDialogEvent", e)
            }
        } else {
            processDialogEvent(event)
        }
    }

    /**
     * Empty hook. The manual-save branches of onDialogResult call it, and subclasses fill it in.
     */
    protected open fun save() {
        // 継承クラスで実装
    }

    /**
     * Empty hook. The send-data branch of onDialogResult calls it before save() or on its own.
     */
    protected open fun send() {
        // 継承クラスで実装
    }

    /**
     * ダイアログイベント処理
     *
     * @param event イベント
     */
    private fun processDialogEvent(event: DialogEvent) {
        // Events are dropped unless processDialogFlg is true. This class only reads the flag, so a
        // subclass has to set it before events can show anything.
        if (processDialogFlg) {
            AppUtil.logD(TAG, "processDialogEvent: " + event.type)
            when (event.type) {
                // The progress events carry a responseCode of 0, which goes unused.
                EventType.ShowProgress -> showProgress()

                EventType.HideProgress -> hideProgress()

                // The override and new-name events pick up the save workflow again after a Get
                // Setting that succeeded.
                EventType.ShowSelectOverrideTarget -> {
                    // 上書き先設定ファイル選択ダイアログ
                    showSelectOverrideTargetDialog()

                }
                EventType.ShowInputNewMappingFileName -> {
                    // 新規追加名称入力ダイアログ
                    showInputNewMappingFileNameDialog()

                }
                // Raised for JustCheck once the received data has been stored as temp setting
                // data. The check screen opens in CheckJustCheck mode.
                EventType.TransitionToMappingCheck -> {
                    // Get Settingに成功し、Mapping確認画面へ遷移
                    val i = Intent(requireActivity(), MappingCheckActivity::class.java)
                    i.putExtra(
                            "BUNDLE_KEY_VIEW_MODE",
                            MappingEditFragment.EditViewMode.CheckJustCheck.ordinal)
                    startActivity(i)
                }

                // getSettingCallback raises this when a failure arrives with no optionData, so the
                // alert has no code to show.
                EventType.ShowGetError -> {
                    // Get Setting通信エラー
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            getString(R.string.mapping_dlg_error_download_abnormity),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }
                EventType.ShowGetErrorModelMismatch -> {
                    // Get Setting通信エラー(機種不整合)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            getString(R.string.mapping_dlg_error_not_match_model),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }
                // Phase-two failure. The response code is added in parentheses, and the text is
                // formatted with the app's language locale.
                EventType.ShowGetErrorXxx -> {
                    // Get Setting通信エラー(2次応答)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)",
                                    getString(R.string.mapping_dlg_error_download_eps),
                                    event.responseCode),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }
                // Connection failure. No code is shown, and the text is two messages joined by a
                // newline.
                EventType.ShowGetErrorConnection -> {
                    // Get Setting通信エラー(接続エラー)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s\n%s",
                                    getString(R.string.mapping_dlg_error_download_abnormity),
                                    getString(R.string.default_dlg_model_use_error)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }
                // Codes 408, 503 and 406 each get their own message. Any other code falls to
                // ShowGetErrorOther.
                EventType.ShowGetError408 -> {
                    // Get Setting通信エラー(408)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)",
                                    getString(R.string.default_dlg_model_use_error),
                                    event.responseCode),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }
                EventType.ShowGetError503 -> {
                    // Get Setting通信エラー(503)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)",
                                    getString(R.string.mapping_dlg_error_download_get_ecu),
                                    event.responseCode),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }
                EventType.ShowGetError406 -> {
                    // Get Setting通信エラー(406)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)\n%s",
                                    getString(R.string.mapping_dlg_error_download_abnormity),
                                    event.responseCode,
                                    getString(R.string.default_dlg_model_use_error)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }
                EventType.ShowGetErrorOther -> {
                    // Get Setting通信エラー(その他)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_receive_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)",
                                    getString(R.string.mapping_dlg_error_download_abnormity),
                                    event.responseCode),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_GET_SETTING_ERROR)

                }

                // This class never raises the Post events. Subclasses send them through
                // onDialogEvent after a send.
                EventType.ShowPostSuccess -> {
                    // Post Setting成功
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.INFO,
                            "",
                            getString(R.string.mapping_dlg_alt_send_success),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_SUCCESS)

                }
                EventType.ShowPostErrorModelMismatch -> {
                    // Post Setting通信エラー(機種不整合)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            getString(R.string.mapping_dlg_error_not_match_model),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                EventType.ShowPostErrorXxx -> {
                    // Post Setting通信エラー(2次応答)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)",
                                    "EPS設定の送信に失敗しました。",
                                    event.responseCode),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                EventType.ShowPostErrorConnection -> {
                    // Post Setting通信エラー(接続エラー)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s\n%s",
                                    getString(R.string.mapping_dlg_error_upload_abnormity),
                                    getString(R.string.default_dlg_model_use_error)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                // For 504, 408 and 503/505 the hint follows the code with no separator. For 406
                // and 404 it goes on a new line.
                EventType.ShowPostError504 -> {
                    // Post Setting通信エラー(504)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)%s",
                                    getString(R.string.mapping_dlg_error_upload_set_ecu),
                                    event.responseCode,
                                    getString(R.string.default_dlg_check_machine_status_for504)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                EventType.ShowPostError408 -> {
                    // Post Setting通信エラー(408)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)%s",
                                    getString(R.string.mapping_dlg_error_upload_set_ecu),
                                    event.responseCode,
                                    getString(R.string.default_dlg_check_machine_status_for408)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                EventType.ShowPostError406 -> {
                    // Post Setting通信エラー(406)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)\n%s",
                                    getString(R.string.mapping_dlg_error_upload_foully),
                                    event.responseCode,
                                    getString(R.string.default_dlg_model_use_error)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                EventType.ShowPostError503505 -> {
                    // Post Setting通信エラー(503,505)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)%s",
                                    getString(R.string.mapping_dlg_error_upload_set_ecu),
                                    event.responseCode,
                                    getString(R.string.default_dlg_check_machine_status_for503)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                EventType.ShowPostError404 -> {
                    // Post Setting通信エラー(404)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)\n%s",
                                    getString(R.string.mapping_dlg_error_upload_abnormity),
                                    event.responseCode,
                                    getString(R.string.default_dlg_model_use_error)),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
                EventType.ShowPostErrorOther -> {
                    // Post Setting通信エラー(その他)
                    MessageDialogFragment.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.monitor_dlg_send_error),
                            String.format(Locale(AppUtil.appLanguageCode),
                                    "%s(%d)",
                                    getString(R.string.mapping_dlg_error_upload_abnormity),
                                    event.responseCode),
                            getString(R.string.common_btn_ok)).show(childFragmentManager, DIALOG_TAG_ALT_POST_SETTING_ERROR)

                }
            }
        }
    }

    /** GET設定応答コールバック  */
    private val getSettingCallback: CCUCommunicationManager.ResponseCallBack = object : CCUCommunicationManager.ResponseCallBack {
        // Results that arrive after a user cancel are ignored, because the cancel branch has
        // already hidden the progress dialog.
        override fun onResult(requestType: AppData.RequestType, result: Boolean, optionData: Bundle?) {
            if (!commCancelFlg) {
                // The progress dialog is hidden first, whatever the outcome.
                onDialogEvent(DialogEvent(EventType.HideProgress, 0))
                if (requestType == AppData.RequestType.GET_SETTING) {
                    // Success also needs data stored by onSettingDataChanged before this call. A
                    // true result with no data for the chosen map is handled as a failure.
                    if (result && settingDataReceived != null) {
                        when (checkAction) {
                            CheckAction.Override -> onDialogEvent(DialogEvent(EventType.ShowSelectOverrideTarget, 0))
                            CheckAction.CreateNew -> onDialogEvent(DialogEvent(EventType.ShowInputNewMappingFileName, 0))
                            CheckAction.JustCheck -> {
                                // JustCheck clears the name before storing the data, so the check
                                // screen starts with a record that has no name.
                                settingDataReceived?.Name = ""
                                AppData.SettingManager.setTempSettingData(settingDataReceived)
                                onDialogEvent(DialogEvent(EventType.TransitionToMappingCheck, 0))
                            }
                        }
                    } else {
                        // Errors are chosen in this order: model mismatch, then phase 2, then a
                        // known code, then a connection error. For example, phase 2 with code 503
                        // shows ShowGetErrorXxx, not ShowGetError503.
                        if (optionData != null) {
                            val phase = optionData.getInt("BUNDLE_KEY_GET_SETTING_PHASE", -1)
                            // -1 means no code was given. When the code is missing and the phase
                            // is not 2, the result is a connection error.
                            val code = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", -1)
                            if (optionData.getBoolean("BUNDLE_KEY_MODEL_MISMATCH", false)) {
                                // 機種不整合
                                onDialogEvent(DialogEvent(EventType.ShowGetErrorModelMismatch, 0))
                            } else if (phase == 2) {
                                // 2次応答
                                onDialogEvent(DialogEvent(EventType.ShowGetErrorXxx, code))
                            } else if (code != -1) {
                                // For example, 408 gives ShowGetError408, and 500 gives
                                // ShowGetErrorOther with 500 in the text.
                                when (code) {
                                    408 -> onDialogEvent(DialogEvent(EventType.ShowGetError408, code))
                                    503 -> onDialogEvent(DialogEvent(EventType.ShowGetError503, code))
                                    406 -> onDialogEvent(DialogEvent(EventType.ShowGetError406, code))
                                    else -> onDialogEvent(DialogEvent(EventType.ShowGetErrorOther, code))
                                }
                            } else {
                                // 接続エラー
                                onDialogEvent(DialogEvent(EventType.ShowGetErrorConnection, code))
                            }
                        } else {
                            onDialogEvent(DialogEvent(EventType.ShowGetError, 0))
                        }
                    }
                }
            }
        }

        // Keeps only the entry at the requested map index. For example, index 1 with a two-entry
        // array keeps the second entry, while a shorter or null array sets the stored data to
        // null.
        override fun onSettingDataChanged(requestType: AppData.RequestType, settingArray: Array<SettingData>?, mapIndex: Int) {
            if (requestType == AppData.RequestType.GET_SETTING) {
                settingDataReceived = if (settingArray != null && settingArray.size > mapIndex) {
                    settingArray[mapIndex]
                } else {
                    null
                }
            }
        }
    }

    /**
     * Holds one event. responseCode is 0 when no code applies, and the event is written to JSON
     * and read back through the paused queue.
     */
    class DialogEvent(val type: EventType, val responseCode: Int)

    /**
     * Values compared with viewModel.viewType. CheckJustCheck makes the save branches take
     * viewModel.tempSettingData as their source.
     */
    enum class MappingViewType {
        List,
        Edit,
        CheckOverride,
        CheckCreateNew,
        CheckJustCheck,
        FIIGDetail
    }

    /**
     * チェックアクション
     */
    enum class CheckAction(val textResId: Int, val textResId2: Int) {
        /**
         * textResId labels the first action dialog and textResId2 labels the second. CreateNew
         * uses the same string for both.
         */
        Override(R.string.mapping_dlg_over_write_file, R.string.mapping_dlg_over_write_file_after),
        CreateNew(R.string.mapping_dlg_create_file, R.string.mapping_dlg_create_file), JustCheck(R.string.mapping_dlg_check, R.string.mapping_dlg_close_screen);
    }

    /**
     * 画面遷移画面保存アクション(手動)
     */
    enum class ManualSaveActionAtScreenTransition(val textResId: Int) {
        /**
         * The order matters, because onDialogResult indexes values() with the dialog's
         * selectedIndex, so Save, WithoutSave and Cancel are items 0, 1 and 2.
         */
        Save(R.string.mapping_dlg_save_and_trans), WithoutSave(R.string.mapping_dlg__not_save_and_trans), Cancel(R.string.mapping_dlg__cancel_trans);
    }

    /**
     * データ送信時保存アクション(手動)
     */
    enum class ManualSaveActionAtSend(val textResId: Int) {
        /**
         * The order matters here too: index 0 sends and saves, index 1 only sends, and index 2,
         * Cancel, does nothing.
         */
        Save(R.string.mapping_dlg__save_and_send_data), WithoutSave(R.string.mapping_dlg_not_save_and_send_data), Cancel(R.string.mapping_dlg_cancel_send_data);
    }

    /**
     * ダイアログイベントタイプ
     */
    enum class EventType {
        /**
         * Gson stores enum constants by name in the paused queue. Renaming a constant stops queued
         * events under the old name from reading back.
         */
        ShowProgress,
        HideProgress,
        ShowSelectOverrideTarget,
        ShowInputNewMappingFileName,
        TransitionToMappingCheck,
        ShowGetError,
        ShowGetErrorModelMismatch,
        ShowGetErrorXxx,
        ShowGetErrorConnection,
        ShowGetError408,
        ShowGetError503,
        ShowGetError406,
        ShowGetErrorOther,
        ShowPostSuccess,
        ShowPostErrorModelMismatch,
        ShowPostErrorXxx,
        ShowPostErrorConnection,
        ShowPostError504,
        ShowPostError408,
        ShowPostError406,
        ShowPostError503505,
        ShowPostError404,
        ShowPostErrorOther
    }
}
