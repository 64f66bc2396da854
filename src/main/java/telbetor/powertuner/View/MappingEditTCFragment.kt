/*
 * Edits the traction control value of the current setting through a seek bar whose progress
 * 0..(tcMax - tcMin) maps to the value progress + tcMin, with the range and label offset read from
 * the current vehicle's year definition. onCreateView reads that range, sizes the seek bar and its
 * background, builds two rows of step labels and wires user drags into currentSetting,
 * viewModel.changeTC and an analytics event. onResume, which runs after onCreateView so tcMin is
 * already set, picks the setting from viewModel and moves the seek bar to it. liveDataTCEditable
 * turns the seek bar on or off.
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
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.databinding.FragmentMappingEditTcBinding
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingData

class MappingEditTCFragment: MappingBaseFragment() {
    // ------------------------------
    // 定数(コンパニオンオブジェクト）
    // ------------------------------
    companion object {
        @JvmStatic
        fun newInstance(): MappingEditTCFragment {
            return MappingEditTCFragment()
        }
    }

    // ------------------------------
    // クラス内変数
    // ------------------------------
    private var _binding: FragmentMappingEditTcBinding? = null
    /**
     * Valid only between onCreateView and the end of the view's life; reading it before _binding
     * is set throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Edit mode uses the viewModel's current setting, any other view type uses its temporary
     * setting; null until onResume, so earlier drags change only the viewModel.
     */
    private var currentSetting: SettingData? = null

    /**
     * Zero until onCreateView copies them from the vehicle's year definition.
     */
    private var tcMax = 0
    private var tcMin = 0
    private var tcOffset = 0

    // ------------------------------
    // LifeCycle
    // ------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMappingEditTcBinding.inflate(inflater, container, false)

        // インスタンス状態保存を無効化
        AppUtil.setViewSaveEnabled(binding.root, false, true)

        // TC最小値・最大値を設定
        tcMin = AppData.VehicleManager.currentVehicle.yearDefinition.tcMin
        tcMax = AppData.VehicleManager.currentVehicle.yearDefinition.tcMax
        tcOffset = AppData.VehicleManager.currentVehicle.yearDefinition.tcOffset
        // Example: tcMin 0 and tcMax 3 give a seek bar max of 3 and four background lines, one per
        // selectable value.
        binding.seekbarTC.max = tcMax - tcMin
        binding.seekbarTCBackground.setLineCount(tcMax - tcMin + 1)

        // シークバー：親ビューからのイベント割り込みを無視する
        binding.seekbarTC.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false lets the SeekBar still handle the touch itself after the parent is
            // told not to intercept it.
            false
        }

        // Android Q Gesture Navigation対策
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Excludes a strip the full window width and touch-area height from system gestures,
            // so horizontal drags near the screen edges stay with the seek bar.
            binding.seekbarTC.systemGestureExclusionRects =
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
        binding.seekbarTC.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips changes made from code, such as the progress set in onResume, so those
                // neither write back nor log an event.
                if (fromUser) {
                    // Example: tcMin 1 and progress 2 give the value 3.
                    var value = progress + tcMin
                    // 設定内容に即時反映
                    currentSetting?.tractionControl = value
                    // ViewModelに反映
                    viewModel.changeTC(value)

                    // トレジャーデータにイベント送信
                    val query = TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.edit, *arrayOf(TreasureParam.tc))
                    TreasurePowerTuner.addEvent(query)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // その他の監視
        viewModel.liveDataTCEditable.observe(viewLifecycleOwner) {
            // A null value leaves the seek bar's enabled state unchanged.
            it?.let {
                binding.seekbarTC.isEnabled = it
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        if (viewModel.viewType == MappingViewType.Edit) {
            currentSetting = viewModel.getCurrentSettingData()
        } else {
            currentSetting = viewModel.tempSettingData
        }
        currentSetting?.let {
            // Inverse of the listener's mapping, so a stored value of 3 with tcMin 1 gives
            // progress 2.
            binding.seekbarTC.progress = it.tractionControl - tcMin
        }
    }

    // ------------------------------
    // ユーザー定義
    // ------------------------------
    private fun convertTCToStepName(tcParam: Int): String {
        // ラベルの文字列を生成して返す
        return when (tcParam + tcOffset) {
            // The match is on the offset value: with tcOffset 1, tcParam 0 gives 1 and the low
            // label; sums outside 0..3 are shown as plain numbers.
            1 -> AppUtil.getString(R.string.mapping_tc_low)
            2 -> AppUtil.getString(R.string.mapping_tc_high)
            3 -> AppUtil.getString(R.string.mapping_tc_extra_high)
            0 -> AppUtil.getString(R.string.mapping_display_off)
            else -> (tcParam + tcOffset).toString()
        }
    }

    private fun convertTCToStemUse(tcParam: Int): String {
        // ラベルの文字列を生成して返す
        return when (tcParam + tcOffset) {
            // Only sums 1..3 have a usage text; every other step gets an empty string, which
            // leaves its cell in the usage row blank.
            1 -> AppUtil.getString(R.string.mapping_tc_use_medium)
            2 -> AppUtil.getString(R.string.mapping_tc_use_hard)
            3 -> AppUtil.getString(R.string.mapping_tc_use_mud)
            else -> ""
        }
    }

    // ラベルを追加
    private fun setLabels() {
        // Builds one name label and one usage label per value from tcMin to tcMax inclusive. Inner
        // labels share the remaining width equally, and the two end labels get a fixed width.
        val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.mapping_seekbar_padding_horizontal)
        val labelWideMargin = resources.getDimensionPixelOffset(R.dimen.mapping_seekbar_label_padding_horizontal)

        val viewWidth = windowWidth - (horizontalPadding * 2)
        val count = tcMax - tcMin
        // Example: windowWidth 1080, padding 60 and label margin 20 give viewWidth 960. With a
        // count of 3 the width is 960 / 3 / 2 + 40 = 200. This needs tcMax > tcMin, because a
        // count of 0 makes the integer division throw.
        val cellStandardWidth = (viewWidth / count / 2) + (horizontalPadding - labelWideMargin)

        // Clears both rows so that calling this again rebuilds the labels instead of appending to
        // them.
        binding.linearLayoutStepNameLabels.removeAllViews()
        binding.linearLayoutStepUseLabels.removeAllViews()

        for (i in tcMin .. tcMax) {
            val nameView = AppCompatTextView(
                ContextThemeWrapper(context, R.style.AutoSizeTextMedium)
            )
            val useView = AppCompatTextView(
                ContextThemeWrapper(context, R.style.AutoSizeTextMedium)
            )
            nameView.setLines(2)
            useView.setLines(2)

            var labelName = convertTCToStepName(i)
            if (!labelName.contains("\n")) {
                // Each view has two lines. A trailing newline puts a one-line name on the first
                // line, and a leading newline puts the usage text on the second line.
                labelName += "\n"
            }
            nameView.text = labelName

            var labelUse = convertTCToStemUse(i)
            if (!labelUse.contains("\n")) {
                labelUse = "\n" + labelUse
            }
            useView.text = labelUse

            val gravity = when (i) {
                tcMin -> Gravity.START or Gravity.CENTER_VERTICAL
                tcMax -> Gravity.END or Gravity.CENTER_VERTICAL
                else -> Gravity.CENTER
            }

            nameView.gravity = gravity
            useView.gravity = gravity

            // End cells take cellStandardWidth. Inner cells have width 0 and weight 1, so they
            // split whatever space is left equally.
            val params = if (i == tcMin || i == tcMax) {
                LinearLayout.LayoutParams(cellStandardWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            }else {
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                }
            }

            // The end labels get padding so the text's centre sits (horizontalPadding -
            // labelWideMargin) from the outer edge. Example: a left value of 40 and a text width
            // of 50 give a margin of 40 - 25 = 15. The margin is capped so the text still fits in
            // cellStandardWidth. No padding is added when the text is wider than twice the left
            // value.
            if (i == tcMin || i == tcMax) {
                val measurePaint = nameView.paint.apply {
                    textSize = resources.getDimensionPixelSize(R.dimen.common_font_medium).toFloat()
                }
                // Measures only the first line, which is the actual name, and not the padding
                // newline.
                val labelTextName = labelName.split("\n").first()
                val textWidth = measurePaint.measureText(labelTextName)
                val left = horizontalPadding - labelWideMargin
                if (left.toFloat() > textWidth / 2) {
                    var textMargin = left.toFloat() - textWidth / 2
                    if (textMargin + textWidth > cellStandardWidth.toFloat()) {
                        textMargin = cellStandardWidth.toFloat() - textWidth
                    }
                    if (i == tcMin) {
                        nameView.setPadding(textMargin.toInt(), 0, 0 ,0)
                    } else if (i == tcMax) {
                        nameView.setPadding(0, 0, textMargin.toInt(), 0)
                    }
                }

                val measurePaintU = useView.paint.apply {
                    textSize = resources.getDimensionPixelSize(R.dimen.common_font_medium).toFloat()
                }
                // The usage text sits after the leading newline, so the last segment is measured.
                val labelTextUse = labelUse.split("\n").last()
                val textWidthU = measurePaintU.measureText(labelTextUse)
                val leftU = horizontalPadding - labelWideMargin
                if (leftU.toFloat() > textWidthU / 2) {
                    var textMargin = leftU.toFloat() - textWidthU / 2
                    if (textMargin + textWidthU > cellStandardWidth.toFloat()) {
                        textMargin = cellStandardWidth.toFloat() - textWidthU
                    }
                    if (i == tcMin) {
                        useView.setPadding(textMargin.toInt(), 0, 0 ,0)
                    } else if (i == tcMax) {
                        useView.setPadding(0, 0, textMargin.toInt(), 0)
                    }
                }
            }

            // The same params object is passed for both rows, so each name cell and the usage cell
            // below it get equal widths.
            binding.linearLayoutStepNameLabels.addView(nameView, params)
            binding.linearLayoutStepUseLabels.addView(useView, params)
        }
    }
}
