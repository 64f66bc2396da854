/*
 * Edits the current setting's xxx value with a seek bar. Progress 0..(xxxMax - xxxMin) maps to the
 * value progress + xxxMin, with the range taken from the current vehicle's year definition. A
 * single row of labels shows each value. A switch turns use on or off; its state goes to the
 * viewModel and also gates the seek bar. onResume loads the setting and switch state from the
 * viewModel. updateViews combines editability from liveDataXXXEditable with xxxUse.
 */
package telbetor.powertuner.View

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmStatic
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.databinding.FragmentMappingEditXxxBinding
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingData

class MappingEditXXXFragment: MappingBaseFragment() {
    // ------------------------------
    // 定数(コンパニオンオブジェクト）
    // ------------------------------
    companion object {
        @JvmStatic
        fun newInstance(): MappingEditXXXFragment {
            return MappingEditXXXFragment()
        }
    }

    // ------------------------------
    // クラス内変数
    // ------------------------------
    private var _binding: FragmentMappingEditXxxBinding? = null
    /**
     * Valid only after onCreateView sets _binding.
     */
    private val binding get() = _binding!!

    private var currentSetting: SettingData? = null

    private var xxxMax = 0
    private var xxxMin = 0
    private var xxxOffset = 0
    /**
     * Mirrors the switch. The seek bar is enabled only while this flag is true and editing is
     * allowed.
     */
    private var xxxUse = false

    // ------------------------------
    // LifeCycle
    // ------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMappingEditXxxBinding.inflate(inflater, container, false)

        // インスタンス状態保存を無効化
        AppUtil.setViewSaveEnabled(binding.root, false, true)

        // XXX最小値・最大値を設定
        xxxMin = AppData.VehicleManager.currentVehicle.yearDefinition.xxxMin
        xxxMax = AppData.VehicleManager.currentVehicle.yearDefinition.xxxMax
        xxxOffset = AppData.VehicleManager.currentVehicle.yearDefinition.xxxOffset
        // Example: xxxMin 0 and xxxMax 5 give a max of 5 and six background lines.
        binding.seekbarXXX.max = xxxMax - xxxMin
        binding.seekbarXXXBackground.setLineCount(xxxMax - xxxMin + 1)


        // シークバー：親ビューからのイベント割り込みを無視する
        binding.seekbarXXX.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false keeps the seek bar's own touch handling.
            false
        }

        // Android Q Gesture Navigation対策
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.seekbarXXX.systemGestureExclusionRects =
                listOf<Rect>(
                    Rect(
                        0,
                        0,
                        windowWidth,
                        resources.getDimensionPixelOffset(R.dimen.mapping_seekbar_touch_area_height)
                    )
                )
        }

        // ラベルを追加
        setLabels()

        // シークバーのイベント設定
        binding.seekbarXXX.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic progress changes, such as the one in onResume, are ignored here.
                if (fromUser) {
                    val value = progress + xxxMin
                    // 設定内容に即時反映
                    currentSetting?.xxx = value
                    // ViewModelに反映
                    viewModel.changeXXX(value)

                    // トレジャーデータにイベント送信
                    val query = TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.edit, *arrayOf(TreasureParam.XXX_XXX))
                    TreasurePowerTuner.addEvent(query)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Every checked-state change is sent to the viewModel, and enablement is then recomputed.
        binding.switchXXXAttachment.setOnCheckedChangeListener { _, isChecked ->
            xxxUse = isChecked
            viewModel.changeXXXUse(xxxUse)
            updateViews()
        }

        // その他の監視
        viewModel.liveDataXXXEditable.observe(viewLifecycleOwner) {
            // The observed value is not used directly, because updateViews reads it back together
            // with xxxUse.
            updateViews()
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // The same source rule as in the TC screen: edit mode uses the current setting, and any
        // other view type uses the temporary setting.
        if (viewModel.viewType == MappingViewType.Edit) {
            currentSetting = viewModel.getCurrentSettingData()
        } else {
            currentSetting = viewModel.tempSettingData
        }
        currentSetting?.let {
            binding.seekbarXXX.progress = it.xxx - xxxMin
        }
        // xxxUse is set first. Setting isChecked fires the switch listener only when the state
        // changes, and that listener then sends the same value back and refreshes the views.
        xxxUse = viewModel.getXXXUse()
        binding.switchXXXAttachment.isChecked = viewModel.getXXXUse()
    }

    // ------------------------------
    // ユーザー定義
    // ------------------------------
    private fun updateViews() {
        // Editable true enables the switch and, when xxxUse is on, the seek bar. False or null
        // disables both.
        viewModel.liveDataXXXEditable.value?.let {
            binding.seekbarXXX.isEnabled = it && xxxUse
            binding.switchXXXAttachment.isEnabled = it
        } ?: run {
            binding.seekbarXXX.isEnabled = false
            binding.switchXXXAttachment.isEnabled = false
        }
    }

    private fun convertXXXValueToString(xxxValue: Int): String {
        // ラベルの文字列を生成して返す
        return if (xxxValue + xxxOffset == 0) {
            AppUtil.getString(R.string.mapping_display_off)
        } else {
            (xxxValue + xxxOffset).toString()
        }
    }

    // ラベルを追加
    private fun setLabels() {
        val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.mapping_seekbar_padding_horizontal)
        val labelWideMargin = resources.getDimensionPixelOffset(R.dimen.mapping_seekbar_label_padding_horizontal)

        val viewWidth = windowWidth - (horizontalPadding * 2)
        val count = xxxMax - xxxMin
        // Same width rule as the TC screen. This needs xxxMax > xxxMin, or the division by zero
        // throws.
        val cellStandardWidth = (viewWidth / count / 2) + (horizontalPadding - labelWideMargin)

        binding.linearLayoutLabels.removeAllViews()
        for (i in xxxMin..xxxMax) {
            val view = AppCompatTextView(
                ContextThemeWrapper(AppContext.instance.applicationContext, R.style.AutoSizeTextMedium)
            )
            val labelText = convertXXXValueToString(i)
            view.text = labelText

            val gravity = when (i) {
                xxxMin -> Gravity.START or Gravity.CENTER_VERTICAL
                xxxMax -> Gravity.END or Gravity.CENTER_VERTICAL
                else -> Gravity.CENTER
            }

            view.gravity = gravity

            val params = if (i == xxxMin || i == xxxMax) {
                LinearLayout.LayoutParams(cellStandardWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            } else {
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                }
            }

            // 最初と最後のラベル
            if (i == xxxMin || i == xxxMax) {
                // Each end label is one line, so the whole text is measured. It is padded so its
                // centre sits (horizontalPadding - labelWideMargin) from the outer edge, capped to
                // fit inside cellStandardWidth.
                val measurePaint = view.paint.apply {
                    textSize = resources.getDimensionPixelSize(R.dimen.common_font_medium).toFloat()
                }
                val textWidth = measurePaint.measureText(labelText)
                val left = horizontalPadding - labelWideMargin
                if (left.toFloat() > textWidth / 2) {
                    var textMargin = left.toFloat() - textWidth / 2
                    if (textMargin + textWidth > cellStandardWidth.toFloat()) {
                        textMargin = cellStandardWidth.toFloat() - textWidth
                    }
                    if (i == xxxMin) {
                        view.setPadding(textMargin.toInt(), 0, 0, 0)
                    } else if (i == xxxMax) {
                        view.setPadding(0, 0, textMargin.toInt(), 0)
                    }
                }
            }
            // Inner labels with weight 1 share the width left between the two fixed-width end
            // labels.
            binding.linearLayoutLabels.addView(view, params)
        }
    }
}
