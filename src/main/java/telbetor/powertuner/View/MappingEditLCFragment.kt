/*
 * Shows and edits the launch-control value of a setting. On view creation it reads the off, min,
 * max, offset and factor values from the current vehicle's year definition and builds the list of
 * selectable raw values. On resume it picks the setting to show: the view model's current setting
 * in Edit mode, otherwise its temp setting. Tapping the row opens a single-choice dialog of
 * converted values. A positive result writes the chosen raw value into the setting and the view
 * model, refreshes the display and logs an edit event.
 */
package telbetor.powertuner.View

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.databinding.FragmentMappingEditLcBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.SingleChoiceDialogFragment
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingData

/**
 * マップ編集画面のローンチコントロールタブです。
 */
class MappingEditLCFragment : MappingBaseFragment(), BaseDialogFragment.Callback {
    private var _binding: FragmentMappingEditLcBinding? = null
    /**
     * Throws if it is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /** 表示中の設定データです。 */
    private var currentSetting: SettingData? = null

    /**
     * These are loaded in onCreateView; lcOff is the raw value meaning off, and lcMin and lcMax
     * bound the stepped range.
     */
    private var lcOff = 0
    private var lcMin = 0
    private var lcMax = 0
    private var lcOffset = 0
    private var lcFactor = 0

    /**
     * Holds the raw values in dialog order, so a dialog index maps directly to an entry here.
     */
    private val selectableValueList: MutableList<Int> = mutableListOf()

    companion object {
        @JvmStatic
        fun newInstance() = MappingEditLCFragment()
        const val DIALOG_TAG_SELECT_LC = "DIALOG_TAG_SELECT_LC"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMappingEditLcBinding.inflate(inflater, container, false)
        AppUtil.setViewSaveEnabled(binding.root, false, true)

        lcOff = AppData.VehicleManager.currentVehicle.yearDefinition.lcValueThatMeansOff
        lcMin = AppData.VehicleManager.currentVehicle.yearDefinition.lcMin
        lcMax = AppData.VehicleManager.currentVehicle.yearDefinition.lcMax
        lcOffset = AppData.VehicleManager.currentVehicle.yearDefinition.lcOffset
        // The factor is truncated to Int, so a fractional factor loses its fraction in every
        // displayed value.
        lcFactor = AppData.VehicleManager.currentVehicle.yearDefinition.lcFactor.toInt()

        // The list is cleared first so that recreating the view does not append a second copy.
        selectableValueList.clear()
        // Example: min 3000 and max 3012 give 3000, 3005 and 3010, so max is included only when it
        // falls on a step. The off value is appended last, and if it also lies on a step it
        // appears twice.
        for (i in lcMin..lcMax step 5) {
            selectableValueList.add(i)
        }
        selectableValueList.add(lcOff)

        // タップイベントを設定
        binding.linearLayoutLCRow.setOnClickListener {
            showLCSelectDialog()
        }
        // enableプロパティのデータバインド設定
        viewModel.liveDataLCEditable.observe(viewLifecycleOwner){
            // Null values are ignored, which keeps the row's current enabled state.
            if (null != it) {
                binding.linearLayoutLCRow.isEnabled = it
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The setting is re-read on every resume, so a change of view type or data while paused is
        // shown.
        currentSetting = (if(viewModel.viewType == MappingViewType.Edit){
            viewModel.getCurrentSettingData()
        }else{
            viewModel.tempSettingData
        })
        updateView()
    }

    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        // 点火カット設定ダイアログの結果を受け取ります。
        if (result == BaseDialogFragment.Result.Positive && tag == DIALOG_TAG_SELECT_LC) {
            data?.let {
                // A missing key reads as 0, the first entry; an index past the list end is dropped
                // without any change.
                val selectedIndex = it.getInt("selectedIndex")
                if (selectedIndex < selectableValueList.size) {
                    val value = selectableValueList[selectedIndex]
                    // アプリ内モデルデータとUIを更新します。
                    currentSetting?.launchControl = value
                    // ViewModelの設定データも変更する。
                    viewModel.changeLC(value)
                    updateView()

                    //Treasureイベントを追加
                    val treasureQuery = TreasureQuery(
                        TreasureScreen.mapping_edit,
                        TreasureEvent.edit,
                        *arrayOf(TreasureParam.lc)
                    )
                    TreasurePowerTuner.addEvent(treasureQuery)
                }
            }
        }
    }

    /** UIを更新します。 */
    private fun updateView() {
        // LC設定を表示します。
        currentSetting?.let {
            // Displayed value = raw × factor + offset; for example, raw 1200 with factor 5 and
            // offset 0 shows 6000.
            val value = (it.launchControl * lcFactor) + lcOffset
            // 数値をコンマ区切りの形式に変更します。
            binding.textViewLCValue.text = convertLCValueToString(value)
        }
    }

    /** 点火カット選択ダイアログを表示します。 */
    private fun showLCSelectDialog() {
        currentSetting?.let {
            // 表示する点火カット値の一覧をタップ可能な形にします。
            // 選択済み要素のインデックスも取得しておきます。
            var list = arrayOf<String>()
            var selected = 0
            selectableValueList.forEachIndexed { idx, value ->
                list += convertLCValueToString((value * lcFactor) + lcOffset)
                // If no entry matches, index 0 stays selected; if the value appears twice, the
                // later index wins.
                if (it.launchControl == value) {
                    selected = idx
                }
            }
            // ダイアログを表示します。
            val msg = getString(R.string.mapping_dlg_select_lc_title)
            val btnPrimary = getString(R.string.common_btn_ok)
            val btnSecondary = getString(R.string.common_btn_cancel)
            val dialog = SingleChoiceDialogFragment.create(msg, list, selected, btnPrimary, btnSecondary)
            dialog.show(childFragmentManager, DIALOG_TAG_SELECT_LC)
        }
    }

    private fun convertLCValueToString(param:Int): String{
        // Zero is tested after conversion, so any value that converts to 0 shows the off text,
        // whatever lcOff is.
        return if(param == 0){
            getString(R.string.mapping_display_off)
        }else{
            AppUtil.getIntegerStringWithDivider(param)
        }
    }
}
