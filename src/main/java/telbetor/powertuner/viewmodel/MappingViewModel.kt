/*
 * Connects the mapping screens to the shared setting store in AppData. Edits go into the store's
 * editing copy of the current setting. Lock state, save mode, confirm-at-send and last-sent map
 * times are also copied to the stored setting and saved at once when the store reports a
 * difference. Seven boolean LiveData flags tell the UI which fields may be edited; they are
 * recomputed from the view type and the editing copy when the file, view type or lock changes.
 * Save and machine-config results other than OK become ErrorType values passed to the registered
 * Callback.
 */
package telbetor.powertuner.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.View.MappingBaseFragment.MappingViewType
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.Map
import telbetor.powertuner.model.SettingData
import telbetor.powertuner.model.SettingDataManager
import telbetor.powertuner.model.VehicleDataManager
import telbetor.powertuner.model.VehicleDefinitionManager

class MappingViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Failures reported through Callback. The three Setting values map SettingFileResult as
     * FailedRecordHomonymous, FailedRecordName and every other non-OK result.
     * MachineConfigFailedToSave comes only from changeXXXUse.
     */
    enum class ErrorType() {
        MachineConfigFailedToSave,
        SettingSaveFailedRecordHomonymous,
        SettingSaveFailedRecordName,
        SettingSaveFailed
    }

    /**
     * Starts as List, so updateEditable reports every field read-only until setViewType switches
     * to Edit or FIIGDetail.
     */
    private var mappingViewType: MappingViewType

    /**
     * Each flag below holds null until the first updateEditable call, because init does not run
     * it, so observers may receive null before a real value.
     */
    private val mutableLiveDataFIIGEditable: MutableLiveData<Boolean> = MutableLiveData(null)
    val liveDataFIIGEditable: LiveData<Boolean> get() {
        return mutableLiveDataFIIGEditable
    }

    private val mutableLiveDataChangeModeButtonVisible: MutableLiveData<Boolean> = MutableLiveData(null)
    val liveDataChangeModeButtonVisible: LiveData<Boolean> get() {
        return mutableLiveDataChangeModeButtonVisible
    }

    private val mutableLiveDataTCEditable: MutableLiveData<Boolean> = MutableLiveData(null)
    val liveDataTCEditable: LiveData<Boolean> get() {
        return mutableLiveDataTCEditable
    }

    private val mutableLiveDataLCEditable: MutableLiveData<Boolean> = MutableLiveData(null)
    val liveDataLCEditable: LiveData<Boolean> get() {
        return mutableLiveDataLCEditable
    }

    private val mutableLiveDataXXXEditable: MutableLiveData<Boolean> = MutableLiveData(null)
    val liveDataXXXEditable: LiveData<Boolean> get() {
        return mutableLiveDataXXXEditable
    }

    private val mutableLiveDataNameEditable: MutableLiveData<Boolean> = MutableLiveData(null)
    val liveDataNameEditable: LiveData<Boolean> get() {
        return mutableLiveDataNameEditable
    }

    private val mutableLiveDataMemoEditable: MutableLiveData<Boolean> = MutableLiveData(null)
    val liveDataMemoEditable: LiveData<Boolean> get() {
        return mutableLiveDataMemoEditable
    }

    interface Callback {
        fun onError(error: ErrorType)
    }

    /**
     * Only one listener is kept; a later setListener replaces it. With none set, every onError is
     * skipped by the safe call and the failure goes unreported.
     */
    private var listener: Callback? = null

    fun setListener(listener: Callback) {
        this.listener = listener
    }

    init {
        mappingViewType = MappingViewType.List
    }

    /**
     * Selects the setting with false as the second argument, then rebuilds the editable flags
     * against the newly selected setting.
     */
    fun setCurrentSettingFileName(settingFileName: String) {
        AppData.SettingManager.setCurrentSettingFileName(settingFileName, false)
        updateEditable()
    }

    /**
     * Returns a clone rather than the store's editing instance; null when no setting is being
     * edited.
     */
    fun getCurrentSettingData() : SettingData? {
        val current = AppData.SettingManager.getCurrentSettingDataEditing()
        return current?.clone()
    }

    /**
     * The lock is written to the editing copy before the changed check, so the check sees the new
     * value. If the store then reports a difference, the same value goes to the stored setting and
     * is saved. Flags are refreshed last so they are computed after the new lock value is set.
     */
    fun changeLockStatus(value: Boolean){
        var current = AppData.SettingManager.getCurrentSettingDataEditing()
        current?.apply {
            isLocked = value
        }
        if (currentDataChanged()){
            current = AppData.SettingManager.getCurrentSettingData()
            current?.apply {
                isLocked = value
            }
            saveImmediately()
        }
        updateEditable()
    }

    /**
     * Like the other name and note setters, this touches only the editing copy and silently
     * returns when there is none; nothing here saves it.
     */
    fun changeName(value: String){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.Name = value
    }

    fun changeNote1(value: String){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.Cource = value
    }

    fun changeNote2(value: String){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.Weather = value
    }

    fun changeNote3(value: String){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.Temperature = value
    }

    fun changeNote4(value: String){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.Gear = value
    }

    fun changeNote5(value: String){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.Comments = value
    }

    /**
     * Both times go to the editing copy first. If the store reports a change, they are also
     * written to the stored setting, followed by saveImmediately. The setting is fetched again
     * before each assignment.
     */
    fun changeLastSentMapDateTime(value1: String, value2: String){
        var current = AppData.SettingManager.getCurrentSettingDataEditing()
        current?.Map1DateTime = value1
        current = AppData.SettingManager.getCurrentSettingDataEditing()
        current?.Map2DateTime = value2
        if (currentDataChanged()){
            current = AppData.SettingManager.getCurrentSettingData()
            current?.Map1DateTime = value1
            current = AppData.SettingManager.getCurrentSettingData()
            current?.Map2DateTime = value2
            saveImmediately()
        }
    }

    /**
     * FI and IG setters store map.clone() in the editing copy and do nothing when no setting is
     * being edited.
     */
    fun changeFI(map: Map){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.FI = map.clone()
    }

    fun changeIG(map: Map){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.IG = map.clone()
    }


    /**
     * The debug log line is written even when there is no editing copy and the change itself is
     * skipped.
     */
    fun changeEasySettingUse(value: Boolean, yearDef: VehicleDefinitionManager.VehicleYearDef){
        val current = AppData.SettingManager.getCurrentSettingDataEditing()
        current?.changeEasySettingUse(value, yearDef)
        AppUtil.logD(TAG, "EasySettingUse Changed: $value")
    }

    fun changeEasySetting(value: Int, yearDef: VehicleDefinitionManager.VehicleYearDef){
        val current = AppData.SettingManager.getCurrentSettingDataEditing()
        current?.changeEasySetting(value, yearDef)
        AppUtil.logD(TAG, "EasySetting Changed: $value")
    }

    /**
     * TC, LC and XXX values are stored only in the editing copy; XXX goes through setXXX rather
     * than a property.
     */
    fun changeTC(value: Int){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.tractionControl = value
    }

    fun changeLC(value: Int){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.launchControl = value
    }

    fun changeXXX(value: Int){
        val current = AppData.SettingManager.getCurrentSettingDataEditing() ?: return
        current.setXXX(value)
    }

    /**
     * Acts only when the value differs from the current vehicle's flag. It then records a tracking
     * event, updates MachineInfo in memory and rewrites the vehicle under its FolderName. The
     * in-memory flag stays changed even when Rewrite fails; that failure is reported as
     * MachineConfigFailedToSave.
     */
    fun changeXXXUse(value: Boolean){
        val vd = AppData.VehicleManager.getCurrentVehicle()
        if (vd.MachineInfo.xxxUse != value) {
            // Event parameter is on for true and off for false.
            val query = TreasureQuery(
                TreasureScreen.mapping_edit,
                TreasureEvent.switch_XXX_XXX_use,
                if (value) TreasureParam.on else TreasureParam.off
            )
            TreasurePowerTuner.addEvent(query)
            vd.MachineInfo.xxxUse = value
            val result = AppData.VehicleManager.Rewrite(vd.FolderName, vd)
            if (result != VehicleDataManager.MachineFileResult.OK) {
                // 異常系
                listener?.onError(ErrorType.MachineConfigFailedToSave)
            }
        }
    }

    fun getXXXUse(): Boolean {
        return AppData.VehicleManager.getCurrentVehicle().MachineInfo.xxxUse
    }

    /**
     * Recomputes the editable flags at once. For example, switching to List forces every edit flag
     * to false and the change-mode button to visible.
     */
    fun setViewType(viewType: MappingViewType) {
        mappingViewType = viewType
        updateEditable()
    }

    val viewType: MappingViewType get() {
        return mappingViewType
    }

    /**
     * Read from the store on every access, not cached in the view model.
     */
    val tempSettingData: SettingData? get() {
        return AppData.SettingManager?.getTempSettingData()
    }

    /**
     * Same two-step pattern as changeLockStatus, but the editable flags are not refreshed
     * afterwards.
     */
    fun changeSaveMode(value: Boolean) {
        var current = AppData.SettingManager.getCurrentSettingDataEditing()
        current?.apply {
            saveMode = value
        }
        if (currentDataChanged()) {
            current = AppData.SettingManager.getCurrentSettingData()
            current?.apply {
                saveMode = value
            }
            saveImmediately()
        }
    }

    /**
     * Same pattern for confirmAtSend; the Int is stored as given, with no range check here.
     */
    fun changeConfirmAtSend(value: Int) {
        var current = AppData.SettingManager.getCurrentSettingDataEditing()
        current?.apply {
            confirmAtSend = value
        }
        if (currentDataChanged()) {
            current = AppData.SettingManager.getCurrentSettingData()
            current?.apply {
                confirmAtSend = value
            }
            saveImmediately()
        }
    }

    fun currentDataChanged(): Boolean {
        return AppData.SettingManager.currentDataIsChanged()
    }

    /**
     * Unlike saveCurrentData, this returns nothing, so callers learn of a failure only through the
     * listener.
     */
    fun saveImmediately() {
        val saveResult = AppData.SettingManager.saveImmediately()
        if (saveResult != SettingDataManager.SettingFileResult.OK) {
            // 異常系
            when(saveResult) {
                SettingDataManager.SettingFileResult.FailedRecordHomonymous -> {
                    listener?.onError(ErrorType.SettingSaveFailedRecordHomonymous)
                }
                SettingDataManager.SettingFileResult.FailedRecordName -> {
                    listener?.onError(ErrorType.SettingSaveFailedRecordName)
                }
                else -> {
                    listener?.onError(ErrorType.SettingSaveFailed)
                }
            }
        }
    }

    /**
     * Returns true on OK. Otherwise it reports the mapped ErrorType and returns false; for
     * example, FailedRecordName gives SettingSaveFailedRecordName.
     */
    fun saveCurrentData(): Boolean {
        val saveResult = AppData.SettingManager.saveCurrentData()
        if (saveResult == SettingDataManager.SettingFileResult.OK) {
            return true
        }
        when (saveResult) {
            SettingDataManager.SettingFileResult.FailedRecordHomonymous -> {
                listener?.onError(ErrorType.SettingSaveFailedRecordHomonymous)
            }
            SettingDataManager.SettingFileResult.FailedRecordName -> {
                listener?.onError(ErrorType.SettingSaveFailedRecordName)
            }
            else -> {
                listener?.onError(ErrorType.SettingSaveFailed)
            }
        }
        return false
    }

    /**
     * Writes settingData to the named file. On success it reloads all settings and then, if that
     * file is the current one, selects it again with true as the second argument. The reload runs
     * before the reselect, so the selection is made against the freshly read list. Failures map to
     * ErrorType as in saveCurrentData.
     */
    fun saveData(settingData: SettingData, fileName: String): Boolean {
        val saveResult = AppData.SettingManager.Rewrite(fileName, settingData)
        if (saveResult == SettingDataManager.SettingFileResult.OK) {
            AppData.SettingManager.readAll()
            if (fileName.equals(AppData.SettingManager.getCurrentSettingFileName())) {
                AppData.SettingManager.setCurrentSettingFileName(fileName, true)
            }
            return true
        }
        when (saveResult) {
            SettingDataManager.SettingFileResult.FailedRecordHomonymous -> {
                listener?.onError(ErrorType.SettingSaveFailedRecordHomonymous)
            }
            SettingDataManager.SettingFileResult.FailedRecordName -> {
                listener?.onError(ErrorType.SettingSaveFailedRecordName)
            }
            else -> {
                listener?.onError(ErrorType.SettingSaveFailed)
            }
        }
        return false
    }

    /**
     * Only Edit and FIIGDetail take flags from the editing copy's canEdit methods and
     * showChangeModeButton. Any other view type gives every edit flag false and the change-mode
     * button visible.
     */
    private fun updateEditable() {
        when (mappingViewType) {
            MappingViewType.Edit, MappingViewType.FIIGDetail -> {
                val current = AppData.SettingManager.getCurrentSettingDataEditing()
                current?.apply {
                    mutableLiveDataFIIGEditable.value = canEditFIIG()
                    mutableLiveDataTCEditable.value = canEditTC()
                    mutableLiveDataLCEditable.value = canEditLC()
                    mutableLiveDataXXXEditable.value = canEditXXX()
                    mutableLiveDataNameEditable.value = canEditName()
                    mutableLiveDataMemoEditable.value = canEditMemo()
                    mutableLiveDataChangeModeButtonVisible.value = showChangeModeButton()
                }
                // apply is skipped when there is no editing copy, so the same read-only defaults
                // as other view types are set here.
                if (current == null) {
                    mutableLiveDataFIIGEditable.value = false
                    mutableLiveDataTCEditable.value = false
                    mutableLiveDataLCEditable.value = false
                    mutableLiveDataXXXEditable.value = false
                    mutableLiveDataNameEditable.value = false
                    mutableLiveDataMemoEditable.value = false
                    mutableLiveDataChangeModeButtonVisible.value = true
                }
            }
            else -> {
                mutableLiveDataFIIGEditable.value = false
                mutableLiveDataTCEditable.value = false
                mutableLiveDataLCEditable.value = false
                mutableLiveDataXXXEditable.value = false
                mutableLiveDataNameEditable.value = false
                mutableLiveDataMemoEditable.value = false
                mutableLiveDataChangeModeButtonVisible.value = true
            }
        }
    }

    companion object {
        private const val TAG = "MappingViewModel"
    }
}
