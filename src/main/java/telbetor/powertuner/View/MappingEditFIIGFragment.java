/*
 * Shows the fuel-injection and ignition tables as two 4x4 grids with axis labels, plus a stepped
 * seek bar for the "easy" setting, and flips one container between the grid face and the seek-bar
 * face. onCreateView builds the binding and watches view-model LiveData that enables the controls
 * and shows or hides the mode button. onResume loads the setting, from the current data in Edit
 * view type and from the temporary data otherwise, then fills the grids, seek bar, labels and mode
 * button in that order. The setting, the easy range and the scale live in fields that onResume,
 * the seek-bar listener and the mode switch all share. Switching from detailed to easy mode asks
 * for confirmation when the tables match no easy value.
 */
package telbetor.powertuner.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.databinding.FragmentMappingEditFiigBinding;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.ConfirmDialogFragment;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleDefinitionManager;
import telbetor.powertuner.model.VehicleDefinitionManager.VehicleYearDef;

/**
 * Reports grid taps to a host listener, and takes confirm-dialog results through
 * BaseDialogFragment.Callback.
 */
public class MappingEditFIIGFragment extends MappingBaseFragment
        implements View.OnClickListener, BaseDialogFragment.Callback
{
    /**
     * Puts no arguments in a bundle; all state comes from the view model and AppData when the
     * fragment resumes.
     */
    public static MappingEditFIIGFragment newInstance()
    {
        MappingEditFIIGFragment fragment = new MappingEditFIIGFragment();
        return fragment;
    }

    /**
     * Tells the host which of the two grids was tapped.
     */
    public enum MapEditFIIGEvent
    {
        ClickFI,
        ClickIG
    };

    public interface MapEditFIIGEventListener {
        void onFIIGEvent(MapEditFIIGEvent event);
    }

    /**
     * Set in onAttach from the host activity or the parent fragment, and cleared in onDetach;
     * onClick calls it directly, so it must be set while clicks can arrive.
     */
    public MapEditFIIGEventListener mListener = null;

    /**
     * Created in onCreateView; every view lookup in this class goes through it.
     */
    private FragmentMappingEditFiigBinding binding;

    /**
     * Used both to show the reset dialog and to recognize its answer in onDialogResult.
     */
    private final static String DIALOG_TAG_CFM_RESET_SETTING = "DIALOG_TAG_CFM_RESET_SETTING";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment returns the root itself and the system
        // attaches it.
        binding = FragmentMappingEditFiigBinding.inflate(inflater, container, false);
        AppUtil.Companion.setViewSaveEnabled(binding.getRoot(), false, true);

        // LiveDataのObserve
        getViewModel().getLiveDataFIIGEditable().observe(getViewLifecycleOwner(),new Observer<Boolean>(){
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value is ignored, so the button and the seek bar keep their previous
                // enabled state.
                if ( aBoolean != null ){
                    binding.buttonChangeEditMode.setEnabled(aBoolean);
                    binding.easyLayout.seekbarEasy.setEnabled(aBoolean);
                }
            }
        });
        getViewModel().getLiveDataChangeModeButtonVisible().observe(getViewLifecycleOwner(),new Observer<Boolean>(){
            @Override
            public void onChanged(Boolean aBoolean) {
                // Falls back to the unsupported-vehicle definition when there is no vehicle
                // manager, so the year check below always has a definition to test.
                VehicleYearDef ydef = VehicleDefinitionManager.Companion.getInstance().getUnsupportedVehicleDefinition();
                if (AppData.VehicleManager != null)
                {
                    ydef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
                }
                // The LiveData flag can show the button only for definitions where is07JandLater
                // holds; for any other definition the button stays hidden whatever the flag says.
                if (ydef.is07JandLater()) {
                    binding.buttonChangeEditMode.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
                else {
                    binding.buttonChangeEditMode.setVisibility(View.GONE);
                }
            }
        });

        // Repeats the year check when the view is created, so the button is hidden for older
        // definitions before the LiveData delivers its first value.
        VehicleYearDef ydef = VehicleDefinitionManager.Companion.getInstance().getUnsupportedVehicleDefinition();
        if (AppData.VehicleManager != null)
        {
            ydef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
        }
        if (!ydef.is07JandLater()) {
            binding.buttonChangeEditMode.setVisibility(View.GONE);
        }

        // イージーセッティングのシークバーイベント
        binding.easyLayout.seekbarEasy.setOnTouchListener((v, event) -> {
            // Stops a scrolling parent from taking horizontal drags away from the seek bar;
            // returning false still lets the SeekBar handle the touch itself.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // ジェスチャーナビゲーションにも対応させる
        // API レベル29 (Android 10) 以上のみ有効とする
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 on, a strip the full window width and the touch-area height, in the seek
            // bar's own coordinates, is excluded from system gestures, so drags that start near a
            // screen edge move the bar instead of triggering back navigation.
            int height = getResources().getDimensionPixelOffset(R.dimen.mapping_seekbar_touch_area_height);
            List<Rect> area = new ArrayList<Rect>(Collections.singletonList(
                    new Rect(0, 0, getWindowWidth(), height)));
            binding.easyLayout.seekbarEasy.setSystemGestureExclusionRects(area);
        }

        return binding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 最初に、設定値を取得
        if (getViewModel().getViewType() == MappingViewType.Edit) {
            // Edit view type edits the current setting; other view types work on the temporary
            // copy.
            currentSetting = getViewModel().getCurrentSettingData();
        }else {
            currentSetting = getViewModel().getTempSettingData();
        }
        // With no setting, nothing is filled in and no listeners are wired up. InitializeMaps must
        // run before setMapValues, which writes into the arrays it fills.
        if (currentSetting != null) {
            // マップ数値やLabel達の設定
            InitializeMaps();
            setMapValues();
            // シークバーの設定
            // FIIGボタンの設定
            initEasySetting();
            initChangeEditModeButton();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity is checked first and then the parent fragment; if neither implements
        // the listener, attaching fails at once instead of failing later on a click.
        if (context instanceof MapEditFIIGEventListener) { // Activity
            mListener = (MapEditFIIGEventListener) context;
        }else {
            Fragment parent = getParentFragment();
            if (parent instanceof MapEditFIIGEventListener) { // Fragment
                mListener = (MapEditFIIGEventListener) parent;
            }else {
                throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v)
    {
        // A grid tap focuses that grid, tells the host which grid was chosen, and logs a
        // transition to the matching detail screen.
        if(v.getId() == R.id.FIMap) {
            setForcus(binding.FIMap);
            mListener.onFIIGEvent(MapEditFIIGEvent.ClickFI);
            TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.transition, TreasureScreen.fi_detail);
            TreasurePowerTuner.INSTANCE.addEvent(query);
        }
        else if(v.getId() == R.id.IGMap) {
            setForcus(binding.IGMap);
            mListener.onFIIGEvent(MapEditFIIGEvent.ClickIG);
            TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.transition, TreasureScreen.ig_detail);
            TreasurePowerTuner.INSTANCE.addEvent(query);
        }
        else if(v.getId() == R.id.buttonChangeEditMode) {
            onChangeEditModeButtonClicked();
        }
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle arguments) {
        // Only a positive answer to the reset dialog is handled here; every other tag or result
        // goes to the base class.
        if (result == BaseDialogFragment.Result.Positive) {
            if (Objects.equals(tag, DIALOG_TAG_CFM_RESET_SETTING)) {
                // マッピング編集を簡単に変更
                VehicleYearDef ydef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
                getViewModel().changeEasySetting(ydef.getEasySettingDefault(), ydef);
                changeEditMode();
                TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.switch_edit_mode, new TreasureParam[]{TreasureParam.easy});
                TreasurePowerTuner.INSTANCE.addEvent(query);
            } else {
                super.onDialogResult(tag, result, arguments);
            }
        } else {
            super.onDialogResult(tag, result, arguments);
        }
    }

    // Map値のTextView生成
    private TextView Fi_Value[];
    /**
     * The cell arrays hold 16 views for a 4x4 grid and each axis array holds 4. setMapValues
     * indexes them by the lengths of the setting's arrays, so those lengths must not exceed these
     * sizes.
     */
    private TextView Fi_Th[];
    private TextView Fi_Rpm[];
    private TextView Ig_Value[];
    private TextView Ig_Th[];
    private TextView Ig_Rpm[];

    // イージーセッティング用の変数
    private SettingData currentSetting;
    /**
     * The easy range and scale are copied from the year definition in initEasySetting. Progress p
     * stands for the value p + easyMin, and a label shows value * easyFactor + easyOffset.
     */
    private int easyMin = 0;
    private int easyMax = 0;
    private int easyOffset = 0;
    /**
     * The cast drops any fraction of the definition's factor, so 1.5 becomes 1.
     */
    private int easyFactor = 0;


    private void InitializeMaps()
    {
        // Value値は16個
        Fi_Value = new TextView[16];
        Fi_Value[0] = binding.textViewFiCell0;
        Fi_Value[1] = binding.textViewFiCell1;
        Fi_Value[2] = binding.textViewFiCell2;
        Fi_Value[3] = binding.textViewFiCell3;
        Fi_Value[4] = binding.textViewFiCell4;
        Fi_Value[5] = binding.textViewFiCell5;
        Fi_Value[6] = binding.textViewFiCell6;
        Fi_Value[7] = binding.textViewFiCell7;
        Fi_Value[8] = binding.textViewFiCell8;
        Fi_Value[9] = binding.textViewFiCell9;
        Fi_Value[10] = binding.textViewFiCell10;
        Fi_Value[11] = binding.textViewFiCell11;
        Fi_Value[12] = binding.textViewFiCell12;
        Fi_Value[13] = binding.textViewFiCell13;
        Fi_Value[14] = binding.textViewFiCell14;
        Fi_Value[15] = binding.textViewFiCell15;
        // TH 4個
        Fi_Th = new TextView[4];
        Fi_Th[0] = binding.textViewFiTh0;
        Fi_Th[1] = binding.textViewFiTh1;
        Fi_Th[2] = binding.textViewFiTh2;
        Fi_Th[3] = binding.textViewFiTh3;
        // Rpm 4個
        Fi_Rpm = new TextView[4];
        Fi_Rpm[0] = binding.textViewFiRpm0;
        Fi_Rpm[1] = binding.textViewFiRpm1;
        Fi_Rpm[2] = binding.textViewFiRpm2;
        Fi_Rpm[3] = binding.textViewFiRpm3;
        // Value値は16個
        Ig_Value = new TextView[16];
        Ig_Value[0] = binding.textViewIgCell0;
        Ig_Value[1] = binding.textViewIgCell1;
        Ig_Value[2] = binding.textViewIgCell2;
        Ig_Value[3] = binding.textViewIgCell3;
        Ig_Value[4] = binding.textViewIgCell4;
        Ig_Value[5] = binding.textViewIgCell5;
        Ig_Value[6] = binding.textViewIgCell6;
        Ig_Value[7] = binding.textViewIgCell7;
        Ig_Value[8] = binding.textViewIgCell8;
        Ig_Value[9] = binding.textViewIgCell9;
        Ig_Value[10] = binding.textViewIgCell10;
        Ig_Value[11] = binding.textViewIgCell11;
        Ig_Value[12] = binding.textViewIgCell12;
        Ig_Value[13] = binding.textViewIgCell13;
        Ig_Value[14] = binding.textViewIgCell14;
        Ig_Value[15] = binding.textViewIgCell15;
        // TH 4個
        Ig_Th = new TextView[4];
        Ig_Th[0] = binding.textViewIgTh0;
        Ig_Th[1] = binding.textViewIgTh1;
        Ig_Th[2] = binding.textViewIgTh2;
        Ig_Th[3] = binding.textViewIgTh3;
        // Rpm 4個
        Ig_Rpm = new TextView[4];
        Ig_Rpm[0] = binding.textViewIgRpm0;
        Ig_Rpm[1] = binding.textViewIgRpm1;
        Ig_Rpm[2] = binding.textViewIgRpm2;
        Ig_Rpm[3] = binding.textViewIgRpm3;

        // Grid taps open detail editing only in Edit view type; in other view types the grids do
        // not respond to clicks.
        if (getViewModel().getViewType() == MappingViewType.Edit) {
            binding.FIMap.setOnClickListener(this);
            binding.IGMap.setOnClickListener(this);
        }

        // マップパーツのTextSize自動調整
        Fi_Value[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the first cell has a real size, removes itself so it fires only
                // once, and then sizes the text of both grids together.
                int w = Fi_Value[0].getWidth();
                int h = Fi_Value[0].getHeight();
                if ( w > 0 && h > 0 ) {
                    Fi_Value[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustTextSize(Fi_Value, Ig_Value);
                }
            }
        });

        //　マップテーブルの高さ調整リスナー登録(FI)
        binding.FIMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {

                // Caps the table height at 0.9 times its width. For example, width 500 and height
                // 600 gives 600 > 450, so the height is set to 450 and a one-shot listener sizes
                // the text again after the relayout shrinks the cells. A table already within the
                // limit keeps its height, and no second pass runs.
                int width = binding.FIMap.getWidth();
                int height = binding.FIMap.getHeight();
                if (width > 0 && height > 0) {
                    // Removed before the layout params change, so the relayout this causes does
                    // not run the check again.
                    binding.FIMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 高さが幅の0.9倍を超える場合のみ縮める
                    if(height > width * 0.9)
                    {
                        ViewGroup.LayoutParams params = binding.FIMap.getLayoutParams();
                        params.height = (int) (width * 0.9);
                        binding.FIMap.setLayoutParams(params);
                        binding.FIMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                binding.FIMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                adjustTextSize(Fi_Value, Ig_Value);
                            }
                        });
                    }
                }
            }
        });

        //　マップテーブルの高さ調整リスナー登録(IG)
        binding.IGMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Same height cap and text re-sizing as for the FI table.
                int width = binding.IGMap.getWidth();
                int height = binding.IGMap.getHeight();
                if (width > 0 && height > 0) {
                    binding.IGMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 高さが幅の0.9倍を超える場合のみ縮める
                    if(height > width * 0.9)
                    {
                        ViewGroup.LayoutParams params = binding.IGMap.getLayoutParams();
                        params.height = (int) (width * 0.9);
                        binding.IGMap.setLayoutParams(params);
                        binding.IGMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                binding.IGMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                adjustTextSize(Fi_Value, Ig_Value);
                            }
                        });
                    }
                }
            }
        });
    }

    // イージーセッティングの設定
    private void initEasySetting() {
        VehicleYearDef ydef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
        easyMin = ydef.getEasySettingMin();
        easyMax = ydef.getEasySettingMax();
        easyOffset = ydef.getEasySettingOffset();
        easyFactor = (int)(ydef.getEasySettingFactor());
        // 値設定
        binding.easyLayout.seekbarEasy.setMax(easyMax - easyMin);
        binding.easyLayout.seekbarEasyBackground.setLineCount((easyMax - easyMin) + 1);
        binding.easyLayout.seekbarEasy.setProgress(currentSetting.easySetting - easyMin);
        // 数値表示
        setLabels();
        // 変更時イベント
        binding.easyLayout.seekbarEasy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls, such as the one in
                // changeEditMode, so the view model is updated on every change; only changes made
                // by the user are logged.
                int value = progress + easyMin;
                currentSetting.easySetting = value;
                VehicleYearDef ydef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
                getViewModel().changeEasySetting(value, ydef);
                if (fromUser) {
                    TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.edit, new TreasureParam[]{TreasureParam.easy_setting});
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                /* Do nothing */
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                /* Do nothing */
            }
        });
    }

    // イージーセッティング用ボタンの設定
    private void initChangeEditModeButton() {
        // Child 0 is the grid face and child 1 the seek face. With two children, showNext toggles
        // between them, and the checks flip only when the wrong face is showing.
        updateChangeEditModeButtonIcon();
        if (currentSetting.easySettingUse) {
            // シーク側を表示
            if (binding.viewFlipperFIIG.getDisplayedChild() == 0) {
                binding.viewFlipperFIIG.showNext();
            }
        } else {
            // マップ側を表示
            if (binding.viewFlipperFIIG.getDisplayedChild() == 1) {
                binding.viewFlipperFIIG.showNext();
            }
        }
        binding.buttonChangeEditMode.setOnClickListener(this);
    }

    private void setForcus(View view)
    {
        // Making the view focusable in touch mode is what lets requestFocus succeed on a touch
        // device.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    // MapのTextViewにConfig値をセット
    private void setMapValues(){
        // Each cell shows (raw + offset) * factor after roundSignedValue. For example, raw 10,
        // offset -5 and factor 0.5 give 2.5 before rounding. The x-axis values are shown times
        // 100, and the y-axis values are shown as stored.
        VehicleYearDef ydef = AppData.VehicleManager.GetVehicleDatas(AppData.VehicleManager.CurrentVehicleIndex).getYearDefinition();
        float fiFactor = ydef.getFiFactor();
        int fiOffset = ydef.getFiOffset();
        float igFactor = ydef.getIgFactor();
        int igOffset = ydef.getIgOffset();

        // FI
        for (int i = 0; i < currentSetting.FI.Values.length; i++)
            Fi_Value[i].setText(convertFIIGValueToString(AppUtil.Companion.roundSignedValue((currentSetting.FI.Values[i] + fiOffset) * fiFactor)));
        for (int i = 0; i < currentSetting.FI.xAxis.length; i++)
            Fi_Rpm[i].setText(String.valueOf(currentSetting.FI.xAxis[i]*100));
        for (int i = 0; i < currentSetting.FI.yAxis.length; i++)
            Fi_Th[i].setText(String.valueOf(currentSetting.FI.yAxis[i]));

        // IG
        for (int i = 0; i < currentSetting.IG.Values.length; i++)
            Ig_Value[i].setText(convertFIIGValueToString(AppUtil.Companion.roundSignedValue((currentSetting.IG.Values[i] + igOffset)*igFactor)));
        for (int i = 0; i < currentSetting.IG.xAxis.length; i++)
            Ig_Rpm[i].setText(String.valueOf(currentSetting.IG.xAxis[i]*100));
        for (int i = 0; i < currentSetting.IG.yAxis.length; i++)
            Ig_Th[i].setText(String.valueOf(currentSetting.IG.yAxis[i]));
    }

    // イージーセッティング、詳細設定の変更
    private void onChangeEditModeButtonClicked() {
        // Leaving easy mode for detailed mode needs no check.
        if (currentSetting.easySettingUse) {
            // 理由なく変更可能
            changeEditMode();

            {
                TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.switch_edit_mode, new TreasureParam[]{TreasureParam.detail});
                TreasurePowerTuner.INSTANCE.addEvent(query);
            }

        } else {
            // 一致するイージーセッティングがあるかどうかで処理を変える
            VehicleYearDef ydef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
            // Entering easy mode straight away is allowed only when the detailed tables equal some
            // easy value for this year; otherwise the user must agree to reset to the default.
            if (currentSetting.isMatchEasyAndDetail(ydef)) {
                // 一致するなら変更可能
                changeEditMode();

                {
                    TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.switch_edit_mode, new TreasureParam[]{TreasureParam.easy});
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                }

            } else {
                // 一致しないなら、デフォルトの値にするか選択させる
                showCfmResetSetting();
            }
        }
    }
    // イージーセッティング、詳細設定の入れ替え(警告ナシ)
    private void changeEditMode() {

        // セッティングデータを変更
        VehicleYearDef ydef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
        // Toggles the mode in the view model and then reads the setting back, because the toggle
        // can rewrite the setting's data.
        getViewModel().changeEasySettingUse(!currentSetting.easySettingUse,ydef);
        currentSetting = getViewModel().getCurrentSettingData();

        //　ボタンのアイコンを変更
        updateChangeEditModeButtonIcon();

        // In easy mode the seek bar is moved to the stored value and the flip turns toward -90
        // degrees. In detailed mode the grids are refilled and the flip turns toward +90 degrees.
        if (currentSetting.easySettingUse) {
            // シークバーの位置を変更
            binding.easyLayout.seekbarEasy.setProgress(currentSetting.easySetting - easyMin);
            // シーク側を表示のアニメーション
            startFlipAnimFirst(1f, 0.5f, 1f, 1f, 0f,-90f);
        } else {
            // マップの数値を変更
            setMapValues();
            // マップ側を表示のアニメーション
            startFlipAnimFirst(1f, 0.5f, 1f, 1f, 0f,90f);
        }
    }
    // イージーセッティング用ボタンの変更
    private void updateChangeEditModeButtonIcon() {
        // Does nothing while no setting has been loaded.
        if (currentSetting != null) {
            if (currentSetting.easySettingUse) {
                binding.buttonChangeEditMode.setImageResource(R.drawable.ic_detail_setting);
            } else {
                binding.buttonChangeEditMode.setImageResource(R.drawable.ic_easy_setting);
            }
        }
    }
    // ViewFlipperを回転させるアニメーション(一つ目)
    private void startFlipAnimFirst(float x1, float x2, float y1, float y2, float rot1, float rot2) {
        // The first half shrinks scaleX from x1 to x2 and turns rotationY from rot1 to rot2 in 150
        // ms at a linear rate.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(binding.viewFlipperFIIG, "scaleX", x1, x2);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(binding.viewFlipperFIIG, "scaleY", y1, y2);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(binding.viewFlipperFIIG, "rotationY", rot1, rot2);

        AnimatorSet anim = new AnimatorSet();
        anim.setInterpolator(new LinearInterpolator());
        anim.playTogether(anim1, anim2, anim3);
        anim.setDuration(150);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 一つ目のアニメーションが終了したタイミングで、scaleを戻しつつrotationを180度ずらした位置から二つ目のアニメーションを開始させる
                startFlipAnimSecond(x2,x1,y2,y1,rot2+180f, (rot2+180f) + (rot2-rot1));
                binding.viewFlipperFIIG.showNext();
            }
        });
        anim.start();
    }
    // ViewFlipperを回転させるアニメーション(二つ目)
    private void startFlipAnimSecond(float x1, float x2, float y1, float y2, float rot1, float rot2) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(binding.viewFlipperFIIG, "scaleX", x1, x2);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(binding.viewFlipperFIIG, "scaleY", y1, y2);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(binding.viewFlipperFIIG, "rotationY", rot1, rot2);

        AnimatorSet anim = new AnimatorSet();
        anim.setInterpolator(new LinearInterpolator());
        anim.playTogether(anim1, anim2, anim3);
        anim.setDuration(150);
        anim.start();
    }

    // イージーセッティング初期化の確認ダイアログ
    private void showCfmResetSetting() {
        // Shown on the child fragment manager under the reset tag, so its result returns through
        // onDialogResult.
        ConfirmDialogFragment.Companion
                .create(
                        getString(R.string.mapping_dlg_warning),
                        getString(R.string.mapping_dlg_reset_ok),
                        getString(R.string.common_btn_ok),
                        getString(R.string.common_btn_cancel),
                        false)
                .show(getChildFragmentManager(), DIALOG_TAG_CFM_RESET_SETTING);
    }


    // イージーセッティングバーの数値
    private void setLabels() {
        // Requires easyMax > easyMin, since the per-step width divides by their difference.
        int padding = getResources().getDimensionPixelOffset(R.dimen.mapping_seekbar_padding_horizontal);
        int label_padding = getResources().getDimensionPixelOffset(R.dimen.mapping_seekbar_label_padding_horizontal);
        int width = (getWindowWidth() - padding * 2);
        int count = easyMax - easyMin;
        int space_from_edge = padding - label_padding;
        // For example, a 1000 px window with 40 px padding, 10 px label padding and range 0..4
        // gives width 920, wpv 230, space_from_edge 30 and end labels 145 px wide. The three inner
        // labels share the rest of the row equally by weight.
        int wpv = width / count;    //　一つの単位の長さ
        // 最初に全削除
        binding.easyLayout.linearLayoutTopNumberLabels.removeAllViews();
        for (int i = easyMin; i <= easyMax; i++) {
            TextView lbl = new AppCompatTextView(new ContextThemeWrapper(getContext(), R.style.AutoSizeTextMedium));
            String text = convertTCValueToString(i);
            lbl.setText(text);
            if (i == easyMin) {
                lbl.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else if (i == easyMax) {
                lbl.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else {
                lbl.setGravity(Gravity.CENTER);
            }
            LinearLayout.LayoutParams param = null;
            // The end labels are half a step wide plus the margin up to the bar's padding, so
            // their edges line up with the first and last stops.
            int endLabelWidth = (wpv / 2) + space_from_edge;
            if ( i != easyMin && i != easyMax ) {
                param = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT
                );
                param.weight = 1;
            }else{
                param = new LinearLayout.LayoutParams(
                        endLabelWidth, LinearLayout.LayoutParams.MATCH_PARENT
                );
            }

            // 端のラベル両端の位置調整Drawableをずらしたサイズだけ、PaddingをつけてLabelをずらして表示
            if (i == easyMin || i == easyMax) {
                // Labelの表示幅を計測
                Paint p = lbl.getPaint();
                p.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_font_medium));
                float fontSize = p.measureText(text);
                // Nudges an end label inward by the part of the edge margin that is not covered by
                // half its text. For example, text 20 px wide with a margin of 30 gives a diff of
                // 20, which is kept because 40 ≤ 145. The nudge is capped so the text still fits
                // the label width.
                if (space_from_edge > fontSize / 2) {
                    float diff = (space_from_edge - fontSize / 2);
                    //　Labelをずらす場合、両端の場合、Labelが枠内に入らなくなるので
                    //　ここで補正
                    //　元から枠幅よりLabel幅のほうが大きい場合、はみ出してそのまま表示
                    if ((diff + fontSize) > endLabelWidth) {
                        diff = endLabelWidth - fontSize;
                    }
                    if (i == easyMin) {
                        lbl.setPadding((int) (diff), 0, 0, 0);
                    } else {
                        lbl.setPadding(0, 0, (int) (diff), 0);
                    }
                }
            }
            //　配置用パネルに追加
            binding.easyLayout.linearLayoutTopNumberLabels.addView(lbl, param);
        }
    }
    @NonNull
    private String convertTCValueToString(int value) {
        // For example, factor 2 and offset -1 turn 3 into 5. Locale.US keeps the digits ASCII in
        // any system locale.
        value = (value * easyFactor) + easyOffset;
        return String.format(Locale.US, "%d", value);
    }
}
