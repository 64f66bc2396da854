/*
 * Shows and edits one 4×4 fuel-injection or ignition map of the current setting as sixteen value
 * cells, four throttle labels, four engine-speed labels and a 3D graph. The map type comes from an
 * ordinal in the fragment arguments. onCreateView loads the setting through the view model, picks
 * the FI or IG map and its vehicle limits, builds the label arrays, fills them, then builds the
 * graph, in that order because each step reads what the one before it set. Taps select cells or
 * one axis label, and the up and down buttons step the selection, updating the map, the labels and
 * the graph together and pushing the map back to the view model. The static editType decides which
 * data the buttons change, and onBack writes the edited map into the setting and hands it to the
 * host activity.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.Graph.GLGestureDetector;
import telbetor.powertuner.Graph.MapDataForGraph;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.ViewUtil;
import telbetor.powertuner.databinding.FragmentMappingFiigDetailBinding;
import telbetor.powertuner.event.SettingTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.Map;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleDefinitionManager;
import telbetor.powertuner.viewmodel.MappingViewModel;

/**
 * The host activity must implement MapEditEventListener, which onAttach enforces by throwing
 * otherwise.
 */
public class MappingFIIGDetailFragment extends MappingBaseFragment {

    /**
     * Argument key for the setting file name captured in newInstance; onCreateView closes the
     * screen when it is missing.
     */
    private static final String BUNDLE_KEY_SETTING_FILE_NAME = "BUNDLE_KEY_SETTING_FILE_NAME";
    /**
     * Argument key for the ordinal of SettingData.MapType; getCurrentMapType and the edit methods
     * turn it back into the enum through values().
     */
    private static final String BUNDLE_KEY_MAP_TYPE = "BUNDLE_KEY_MAP_TYPE";

    private FragmentMappingFiigDetailBinding binding;

    /**
     * The FI or IG map being edited: Values holds the 16 cells row by row in stored units, xAxis
     * the four speed breakpoints and yAxis the four throttle breakpoints.
     */
    private Map CurrentMap;

    private SettingData currentSetting = null;

    /** セルの最大値、最小値*/
    private int valuemax = 0;
    /**
     * Limits in stored units, so edits clamp CurrentMap.Values against them directly; only the
     * graph range converts them with valueoffset and valueFactor.
     */
    private int valuemin = 0;
    /**
     * Shown value = roundSignedValue((stored + valueoffset) * valueFactor); the cell edit inverts
     * this to move the shown value by exactly one.
     */
    private float valueFactor = 1.0f;
    private float valueoffset = 0;
    /** X軸の最大値*/
    private int rpmmax = 150;

    /**
     * Cells per row of Values; initGraph and GetMapXZIndex split a flat cell index into column and
     * row with it.
     */
    private final int xMaxCount = 4;
    private final int zMaxCount = 4;

    private TextView valuews[];//セルの表示文字（全16こ）
    private TextView ths[];//スロットルバルブ表示針
    private TextView rpms[];//エンジンの回転数
    /**
     * Multiplier from stored xAxis units to the shown engine speed, set to 100 in onCreateView, so
     * a stored 45 is shown as 4500.
     */
    private int RPM_FACTOR = 0;
    private enum EditType{
        None,
        Value,
        TH,
        RPM,
    }

    private enum IncrementType{
        Add,
        Sub,
    }

    /**
     * Static, so one value is shared by every instance of this fragment; newInstance resets it to
     * Value.
     */
    private static EditType editType;

    /**
     * Set when onCreateView gives up for lack of a setting file name or of setting data.
     */
    private boolean isNoData = false;

    /**
     * Kept index-parallel to valuews, ths and rpms; the listeners and reset methods change a flag
     * and its view's background together so the two stay in step.
     */
    private boolean values_state[];//セルの選択状態 falseなら未選択、trueなら選択中（全16こ）
    private boolean ths_state[];//セルの選択状態 falseなら未選択、trueなら選択中（全4つ）
    private boolean rpms_state[];//セルの選択状態 falseなら未選択、trueなら選択中（全4つ）

    private GLGestureDetector Detector;
    private ScaleGestureDetector.SimpleOnScaleGestureListener DetecterListener;//ピンチイン・ピンチアウトの動作のリスナ

    /**
     * Set in onAttach from the host context; onBack reports the finished edit through it.
     */
    public MapEditEventListener mListener = null;
    private Context mContext;

    public MappingFIIGDetailFragment() {
        super();
    }

    @Override
    public String getTitle() {
        String screenTitle;

        // Any map type other than FI or IG falls back to the base class title.
        SettingData.MapType mapType = getCurrentMapType();

        switch (mapType) {
            case FI:
                screenTitle = getString(R.string.screen_title_mapping_fi);
                break;
            case IG:
                screenTitle = getString(R.string.screen_title_mapping_ig);
                break;
            default:
                screenTitle = super.getTitle();
                break;
        }

        return screenTitle;
    }

    @Override
    public void onBack() {
        super.onBack();

        SettingData.MapType mapType = getCurrentMapType();
        // The edited map is written into the setting before the host is notified, so the
        // map-selection screen gets the changes; any type other than FI is stored as IG.
        if(mapType == SettingData.MapType.FI)
            currentSetting.FI = CurrentMap;
        else
            currentSetting.IG = CurrentMap;
        binding.glview.onPause();

        // This screen always passes 0 for the cyl argument.
        mListener.onMapEditEvent(SettingTabPageEvent.GoBackMapSelect, currentSetting, 0);
    }

    public static MappingFIIGDetailFragment newInstance(SettingData.MapType mapType) {
        MappingFIIGDetailFragment fragment = new MappingFIIGDetailFragment();
        Bundle args = new Bundle();
        // The file name is taken when the fragment is created, not when its view is built.
        args.putString(BUNDLE_KEY_SETTING_FILE_NAME, AppData.SettingManager.getCurrentSettingFileName());
        // Stored as an ordinal, so the order of SettingData.MapType constants must stay stable for
        // getCurrentMapType to read it back.
        args.putInt(BUNDLE_KEY_MAP_TYPE, mapType.ordinal());
        fragment.setArguments(args);
        // Writes the static field, which also affects any other live instance.
        editType = EditType.Value;
        return fragment;
    }

    @Override
    public void onStart() {

        super.onStart();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMappingFiigDetailBinding.inflate(inflater, container, false);
        AppUtil.Companion.setViewSaveEnabled(binding.getRoot(), false, true);

        //パラメタ取得
        String ssn = null;
        Bundle arg = getArguments();
        if(arg != null){
            ssn = arg.getString(BUNDLE_KEY_SETTING_FILE_NAME);
        }
        // Without a file name there is nothing to show: the fragment pops itself and returns the
        // bare root, leaving CurrentMap and the view arrays unset.
        if(ssn == null){
            isNoData = true;
            getParentFragmentManager().popBackStack();
            return binding.getRoot();
        }

        SettingData.MapType currentMapType = getCurrentMapType();

        // The view model must be pointed at the file before its setting data is read on the next
        // line.
        getViewModel().setCurrentSettingFileName(ssn);
        currentSetting = getViewModel().getCurrentSettingData();
        if(currentSetting == null){
            isNoData = true;
            getParentFragmentManager().popBackStack();
            return binding.getRoot();
        }
        AppData.CurrentSettingTabFragment = this;


        int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
        // Limits, factor and offset all come from the year definition of the currently chosen
        // vehicle.
        VehicleDefinitionManager.VehicleYearDef yearDef = AppData.VehicleManager.GetVehicleDatas(vehicleIndex).getYearDefinition();

        if (currentMapType == SettingData.MapType.FI) {
            CurrentMap = currentSetting.FI;//FIデータ
            valuemax = yearDef.getFiMax();
            valuemin = yearDef.getFiMin();
            valueFactor = yearDef.getFiFactor();
            valueoffset = yearDef.getFiOffset();

            //目標空燃比
            TreasureQuery query = new TreasureQuery(
                    TreasureScreen.fi_detail,
                    TreasureEvent.show_page,
                    new TreasureParam[0]);
            // Records a page-view event for the FI detail screen; the IG branch records one for
            // the IG screen.
            TreasurePowerTuner.INSTANCE.addEvent(query);
        } else {
            CurrentMap = currentSetting.IG;//IGデータ
            valuemax = yearDef.getIgMax();
            valuemin = yearDef.getIgMin();
            valueFactor = yearDef.getIgFactor();
            valueoffset = yearDef.getIgOffset();

            //点火時期データ
            TreasureQuery query = new TreasureQuery(
                    TreasureScreen.ig_detail,
                    TreasureEvent.show_page,
                    new TreasureParam[0]);
            TreasurePowerTuner.INSTANCE.addEvent(query);
        }
        // Upper bound for the last speed breakpoint, applied in SetRpmValue in stored xAxis units.
        this.rpmmax = AppData.VehicleManager.getMaxRpm(vehicleIndex);//回転数
        RPM_FACTOR = 100;

        //全ての数値データをviewに設定（スロットルバルブ、エンジンの回転数、セルの値）
        inticells();
        // inticells must run first, because SetValues writes into the arrays it builds and gives
        // each view its index as id.
        SetValues();

        // Read-only settings skip this, so cells stay unselectable and the edit buttons stay
        // hidden as set in inticells.
        if(currentSetting.canEditFIIG()){
            //Valueモードで編集を開始
            ChangeEditType(EditType.Value);
        }

        //ピンチイン・ピンチアウト
        DetecterListener = new ScaleGestureDetector.SimpleOnScaleGestureListener();
        Detector = new GLGestureDetector(getActivity(), DetecterListener);

        //グラフを表示（GLViewに渡してる）
        initGraph();

        return binding.getRoot();
    }

    private void initGraph() {

        // Builds one graph point per cell: x and z are the cell's speed and throttle breakpoints
        // divided by 5, the height is the shown value. Row r of Values starts at index 4r, so cell
        // 6 is row 1, column 2 and uses xAxis[2]/5 and yAxis[1]/5, the same layout GetMapXZIndex
        // uses when a cell is edited.
        MapDataForGraph InputData[] = new MapDataForGraph[16];;
        int rowIndex = 0;

        for(int i = 0; i < 16; i+=xMaxCount){

            InputData[i] =   new MapDataForGraph(CurrentMap.xAxis[0]/5, AppUtil.Companion.roundSignedValue((CurrentMap.Values[i] + valueoffset)* (valueFactor)), CurrentMap.yAxis[rowIndex]/5);
            InputData[i+1] =   new MapDataForGraph(CurrentMap.xAxis[1]/5, AppUtil.Companion.roundSignedValue((CurrentMap.Values[i+1] + valueoffset)* valueFactor), CurrentMap.yAxis[rowIndex]/5);
            InputData[i+2] =   new MapDataForGraph(CurrentMap.xAxis[2]/5, AppUtil.Companion.roundSignedValue((CurrentMap.Values[i+2] + valueoffset)* valueFactor), CurrentMap.yAxis[rowIndex]/5);
            InputData[i+3] =   new MapDataForGraph(CurrentMap.xAxis[3]/5, AppUtil.Companion.roundSignedValue((CurrentMap.Values[i+3] + valueoffset)* valueFactor), CurrentMap.yAxis[rowIndex]/5);

            rowIndex++;

        }
        //最大、最小値、スロットルバルブ、フレームの数、グラフの分解能、グラフの3次元の色（0-1）
        int iValueMax = AppUtil.Companion.roundSignedValue((valuemax + valueoffset)*valueFactor);
        int iValueMin = AppUtil.Companion.roundSignedValue((valuemin + valueoffset)*valueFactor);
        // The graph's extent is 40 when the current vehicle's year definition reports
        // is07JandLater, 35 otherwise.
        float fXZLength = 35;
        if(AppData.VehicleManager.getCurrentVehicle().getYearDefinition().is07JandLater()){
            fXZLength = 40;
        }
        binding.glview.init(InputData, 4, 4, 30, iValueMax, 20, 0, iValueMin, 0, 1, 1, 1, fXZLength);
        binding.glview.requestRender();
    }

    //全ての数値データをviewに設定（スロットルバルブ、エンジンの回転数、セルの値）
    private void inticells() {

        // Index order matches CurrentMap.Values, four cells per row.
        valuews = new TextView[]{binding.cell0,
                binding.cell1,
                binding.cell2,
                binding.cell3,
                binding.cell4,
                binding.cell5,
                binding.cell6,
                binding.cell7,
                binding.cell8,
                binding.cell9,
                binding.cell10,
                binding.cell11,
                binding.cell12,
                binding.cell13,
                binding.cell14,
                binding.cell15,
        };//セルの表示文字（全16こ）
        ths = new TextView[]{binding.th0,
                binding.th1,
                binding.th2,
                binding.th3
        };
        rpms = new TextView[]{binding.rpm0,
                binding.rpm1,
                binding.rpm2,
                binding.rpm3
        };

        values_state = new boolean[valuews.length];
        ths_state = new boolean[ths.length];
        rpms_state = new boolean[rpms.length];

        if(currentSetting.canEditFIIG()){
            //編集可能な場合
            for (int i = 0; i < valuews.length; i++) {
                // In edit mode every cell and axis label gets a toggle listener; the loop over ths
                // also wires rpms, which relies on both arrays having the same length (four here).
                valuews[i].setOnClickListener(CellSelectEventListener);
                values_state[i] = false;
            }

            for (int i = 0; i < ths.length; i++) {
                ths[i].setOnClickListener(ThSelectEventListener);
                rpms[i].setOnClickListener(RpmSelectEventListener);
                ths_state[i] = false;
                rpms_state[i] = false;
            }

            binding.buttonUp.setOnClickListener(OnUpDownEventListener);
            binding.buttonDown.setOnClickListener(OnUpDownEventListener);
            binding.buttonRadioValue.setOnClickListener(RadioClickEventListener);
            binding.buttonRadioThreshold.setOnClickListener(RadioClickEventListener);

        }else{
            //表示オンリーの場合
            for (int i = 0; i < valuews.length; i++) {
                values_state[i] = false;
            }

            for (int i = 0; i < ths.length; i++) {
                ths_state[i] = false;
                rpms_state[i] = false;
                // Read-only mode gives the axis labels the base text colour, attaches no listeners
                // and hides the step and mode buttons.
                ths[i].setTextColor(AppUtil.Companion.getColor(R.color.text_base_color));
                rpms[i].setTextColor(AppUtil.Companion.getColor(R.color.text_base_color));
            }

            //上下ボタン
            binding.buttonUp.setVisibility(View.INVISIBLE);
            binding.buttonDown.setVisibility(View.INVISIBLE);
            binding.buttonRadioValue.setVisibility(View.INVISIBLE);
            binding.buttonRadioThreshold.setVisibility(View.INVISIBLE);
        }

        // Text can only be fitted once the first cell has a real size; the listener removes itself
        // at the first layout with nonzero width and height, so it runs once.
        valuews[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = valuews[0].getWidth();
                int height = valuews[0].getHeight();

                if (width > 0 && height > 0) {
                    valuews[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    adjustTextSize(valuews);

                }
            }
        });

        binding.frameLayoutMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = binding.frameLayoutMap.getWidth();
                int height = binding.frameLayoutMap.getHeight();

                if (width > 0 && height > 0) {

                    binding.frameLayoutMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Caps the map area at 70% of its width: width 1000 and height 900 give a new
                    // height of 700. After that relayout, a one-shot listener fits the cell text
                    // again to the smaller cells.
                    double max_height = width * 0.7;

                    if (height > max_height){

                        ViewGroup.LayoutParams layoutParams = binding.frameLayoutMap.getLayoutParams();
                        layoutParams.height = (int)max_height;
                        binding.frameLayoutMap.setLayoutParams(layoutParams);

                        binding.frameLayoutMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                binding.frameLayoutMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                adjustTextSize(valuews);
                            }
                        });
                    }
                }
            }
        });
    }

    private void SetValues() {

        //Values[]配列のデータを順番にvaluewsにセットする
        for (int i = 0; i < CurrentMap.Values.length; i++) {
            // Cells show converted values: stored 20 with offset 0 and factor 0.5 shows as 10,
            // formatted by convertFIIGValueToString.
            valuews[i].setText(convertFIIGValueToString(AppUtil.Companion.roundSignedValue((CurrentMap.Values[i] + valueoffset)* valueFactor)));
            // Replaces each view's id with its array index; the listeners read getId() as the
            // index into the state arrays, so cells, throttle labels and speed labels reuse ids 0
            // to 3.
            valuews[i].setId(i);
        }

        //yAxis[]の数値を順番にthsにセットする（スロットルバルブの表示）
        for (int i = 0; i < CurrentMap.yAxis.length; i++) {
            ths[i].setText(String.valueOf(CurrentMap.yAxis[i]));
            ths[i].setId(i);
        }

        //xAxis[]の数値を順番にrpmsにセットする（エンジンの回転数を表す）
        for (int i = 0; i < CurrentMap.xAxis.length; i++) {
            // Shown speed is the stored breakpoint times 100, the same as RPM_FACTOR used by
            // SetRpmValue.
            rpms[i].setText(String.valueOf(CurrentMap.xAxis[i] * 100));
            rpms[i].setId(i);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof MapEditEventListener) {
            mListener = (MapEditEventListener) context;
        } else {

            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, registering this fragment with the view model and marking the view
        // type as FI/IG detail.
        getViewModel().setListener(this);
        getViewModel().setViewType(MappingViewType.FIIGDetail);
    }

    public interface MapEditEventListener {
        void onMapEditEvent(SettingTabPageEvent event, SettingData setting, int cyl);
    }

    View.OnClickListener CellSelectEventListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {

            int id = view.getId();
            // Any cell tap switches to Value editing and toggles only the tapped cell; other cells
            // keep their selection, so several cells can be stepped at once.
            editType = EditType.Value;
            if (values_state[id] == false) {
                valuews[id].setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_select_background));
                values_state[id] = true;
            } else {
                values_state[id] = false;
                valuews[id].setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_unselect_background));
            }

            setButtonEnable();

        }
    };


    /**
     * True when at least one flag is set; an empty array gives false.
     */
    private boolean IsSelectCell(boolean[] cells) {
        int iCount = 0;

        for(int iDLP = 0; iDLP < cells.length; iDLP++){
            if(cells[iDLP]){
                iCount++;
            }
        }

        return iCount > 0;
    }
    private void setButtonEnable(){
        // When no cell, speed or throttle label is selected, editType drops to None and the up and
        // down buttons are disabled.
        if(!IsSelectCell(values_state) && !IsSelectCell(rpms_state) && !IsSelectCell(ths_state)){
            editType = EditType.None;
        }

        if(editType == EditType.None){
            binding.buttonUp.setEnabled(false);
            binding.buttonDown.setEnabled(false);
        }else{
            binding.buttonUp.setEnabled(true);
            binding.buttonDown.setEnabled(true);
        }
    }

    /**
     * Loads the drawable through AppCompat using the context saved in onAttach.
     */
    private Drawable getDrawableResource(int rid) {
        return AppCompatResources.getDrawable(mContext, rid);
    }

    @Override
    protected void save() {
        super.save();
        // The base save runs first, then the view model persists the current data.
        getViewModel().saveCurrentData();
    }

    /**
     * Clears throttle and speed selections together, because only one axis label across both rows
     * may be selected at a time.
     */
    private void SelectThresholdAllReset() {
        for (int i = 0; i < ths.length; i++) {
            ths_state[i] = false;
            ths[i].setBackground(null);
            rpms_state[i] = false;
            rpms[i].setBackground(null);
        }
    }

    private void SelectValueAllReset() {
        for (int i = 0; i < valuews.length; i++) {
            values_state[i] = false;
            valuews[i].setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_unselect_background));
        }
    }

    View.OnClickListener ThSelectEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            int id = view.getId();
            // The old state is read before the reset clears it: tapping the selected label
            // deselects it and sets None, tapping another one moves the selection there.
            boolean wasSelected = ths_state[id];
            SelectThresholdAllReset();
            if (wasSelected == false) {
                editType = EditType.TH;
                ths_state[id] = true;
                ths[id].setBackground(getDrawableResource(R.drawable.cell_select_background));
            } else {
                editType = EditType.None;
                ths[id].setBackground(null);
                ths_state[id] = false;
            }

            setButtonEnable();
        }
    };

    View.OnClickListener RpmSelectEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            int id = view.getId();

            // Same toggle rule as the throttle labels, with RPM as the edit type.
            boolean wasSelected = rpms_state[id];
            SelectThresholdAllReset();
            if (wasSelected == false) {
                editType = EditType.RPM;
                rpms_state[id] = true;
                rpms[id].setBackground(getDrawableResource(R.drawable.cell_select_background));
            } else {
                editType = EditType.None;
                rpms_state[id] = false;
                rpms[id].setBackground(null);
            }

            setButtonEnable();
        }
    };


    View.OnClickListener OnUpDownEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Dispatches on editType; any type other than Value or TH, including RPM, reaches
            // SetRpmValue, while None never gets here because setButtonEnable disables both
            // buttons.
            if(view.getId() == R.id.button_up){
                if (editType == EditType.Value) {
                    SetSettingValue(IncrementType.Add);
                } else if (editType == EditType.TH) {
                    SetTHValue(IncrementType.Add);
                } else {
                    SetRpmValue(IncrementType.Add);
                }
            }else if(view.getId() == R.id.button_down){
                if (editType == EditType.Value) {
                    SetSettingValue(IncrementType.Sub);
                } else if (editType == EditType.TH) {
                    SetTHValue(IncrementType.Sub);
                } else {
                    SetRpmValue(IncrementType.Sub);
                }
            }
        }
    };

    View.OnClickListener RadioClickEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            int id = view.getId();
            // The mode buttons keep their layout ids; switching mode clears every selection
            // through ChangeEditType.
            if(id == R.id.button_radio_value){
                ChangeEditType(EditType.Value);
            }else if(id == R.id.button_radio_threshold){
                ChangeEditType(EditType.TH);
            }
        }
    };


    private void SetSettingValue(IncrementType Inc) {

        for(int iDLP = 0; iDLP < valuews.length; iDLP++){
            if(values_state[iDLP]){
                // For each selected cell, the stored value is converted to the shown value, moved
                // by one, converted back and clamped. With factor 0.5 and offset 0, stored 20
                // shows 10; Add gives roundSignedValue(11 / 0.5 - 0) = 22, shown as 11, and
                // anything above valuemax is set to valuemax.
                int iValue = AppUtil.Companion.roundSignedValue((CurrentMap.Values[iDLP] + valueoffset)* valueFactor);
                if(Inc == IncrementType.Add){
                    CurrentMap.Values[iDLP] = AppUtil.Companion.roundSignedValue((iValue + 1) / valueFactor - valueoffset);
                    if(CurrentMap.Values[iDLP] > valuemax){
                        CurrentMap.Values[iDLP] = valuemax;
                    }
                }else{
                    CurrentMap.Values[iDLP] = AppUtil.Companion.roundSignedValue((iValue - 1) / valueFactor - valueoffset);
                    if(CurrentMap.Values[iDLP] < valuemin){
                        CurrentMap.Values[iDLP] = valuemin;
                    }
                }

                // The graph point is updated at the cell's column and row from GetMapXZIndex, with
                // the height in shown units.
                binding.glview.renderer.editGraphDataYaxisEx(AppUtil.Companion.roundSignedValue((CurrentMap.Values[iDLP] + valueoffset)* valueFactor), GetMapXZIndex(iDLP)[0], GetMapXZIndex(iDLP)[1]);
                valuews[iDLP].setText(convertFIIGValueToString(AppUtil.Companion.roundSignedValue((CurrentMap.Values[iDLP] + valueoffset)* valueFactor)));
            }
        }

        // One redraw after all selected cells have changed.
        binding.glview.requestRender();

        //ログ追加
        Bundle bundle = getArguments();
        if(bundle != null) {
            int intValue = bundle.getInt(BUNDLE_KEY_MAP_TYPE);
            if(intValue >= 0 && intValue < SettingData.MapType.values().length){
                TreasureScreen screen = null;
                SettingData.MapType mapType = SettingData.MapType.values()[intValue];
                switch (mapType){
                    case FI:
                        getViewModel().changeFI(CurrentMap);
                        screen = TreasureScreen.fi_detail;
                        break;
                    case IG:
                        getViewModel().changeIG(CurrentMap);
                        screen = TreasureScreen.ig_detail;
                        break;
                }

                if(screen != null){
                    TreasureQuery treasureQuery =new TreasureQuery(
                            screen,
                            TreasureEvent.edit,
                            new TreasureParam[]{TreasureParam.value});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                }
            }
        }
    }

    /**
     * Splits a flat index into column index % 4 and row index / 4, so 6 gives {2, 1}; the branch
     * for indices below 4 gives the same result as the general formula.
     */
    private int[] GetMapXZIndex(int iIndex) {
        int iX;
        int iY;

        //x,z
        if(iIndex < xMaxCount){
            iX = iIndex;
            iY = 0;
        }else{
            iX = iIndex % xMaxCount;
            iY = iIndex / xMaxCount;
        }

        return new int[]{iX, iY};
    }

    private void SetTHValue(IncrementType Inc) {

        // Only the first selected throttle label is stepped, then the loop breaks; the listeners
        // keep at most one selected.
        for(int iDLP = 0; iDLP < ths_state.length; iDLP++){
            if(ths_state[iDLP]){
                if(Inc == IncrementType.Add){
                    // Steps by 5 and clamps so breakpoints stay ascending at least 5 apart: with
                    // yAxis {10, 20, 30, 40}, Add on index 1 gives 25, capped at 30 - 5; a second
                    // Add computes 30 and is clamped back to 25. The last label is capped at 100.
                    int maxZ = 100;
                    if(iDLP < ths.length - 1)
                        maxZ = CurrentMap.yAxis[iDLP + 1] - 5;

                    CurrentMap.yAxis[iDLP] += 5;
                    if(CurrentMap.yAxis[iDLP] > maxZ){
                        CurrentMap.yAxis[iDLP] = maxZ;
                    }
                }else{
                    int min = 0;
                    // The floor is the previous breakpoint plus 5, or 0 for the first label.
                    if(iDLP > 0)
                        min = CurrentMap.yAxis[iDLP - 1] + 5;

                    CurrentMap.yAxis[iDLP] -= 5;
                    if(CurrentMap.yAxis[iDLP] < min){
                        CurrentMap.yAxis[iDLP] = min;
                    }
                }

                // The graph's z position uses the breakpoint divided by 5, as in initGraph.
                binding.glview.renderer.editGraphDataZaxisEx(CurrentMap.yAxis[iDLP]/5, iDLP);
                ths[iDLP].setText(String.valueOf(CurrentMap.yAxis[iDLP]));

                break;
            }
        }

        //ログ追加
        Bundle bundle = getArguments();
        // Same hand-off to the view model as the cell edit, but logged as a position edit.
        if(bundle != null) {
            int intValue = bundle.getInt(BUNDLE_KEY_MAP_TYPE);
            if(intValue >= 0 && intValue < SettingData.MapType.values().length) {
                TreasureScreen screen = null;
                SettingData.MapType mapType = SettingData.MapType.values()[intValue];
                switch (mapType){
                    case FI:
                        getViewModel().changeFI(CurrentMap);
                        screen = TreasureScreen.fi_detail;
                        break;
                    case IG:
                        getViewModel().changeIG(CurrentMap);
                        screen = TreasureScreen.ig_detail;
                        break;
                }

                if(screen != null){
                    TreasureQuery treasureQuery = new TreasureQuery(
                            screen,
                            TreasureEvent.edit,
                            new TreasureParam[]{TreasureParam.position});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                }
            }
        }

        binding.glview.requestRender();
    }

    private void SetRpmValue(IncrementType Inc) {

        int iMaxValue = rpmmax;

        for(int iDLP = 0; iDLP < rpms_state.length; iDLP++){
            if(rpms_state[iDLP]){
                // Unlike SetTHValue, a step that would leave the range is dropped, not clamped:
                // with xAxis {20, 40, 60, 80}, Add on index 2 gives 65, within the cap 80 - 5 =
                // 75, and is kept; at 75 another Add would give 80 and is ignored. The last
                // breakpoint is bounded by rpmmax, the first by 0 from below.
                if(Inc == IncrementType.Add){
                    int iMaxX = iMaxValue;
                    if(iDLP < rpms.length - 1){
                        iMaxX = CurrentMap.xAxis[iDLP + 1] - 5;
                    }
                    int iTempValue = CurrentMap.xAxis[iDLP] + 5;
                    if(iTempValue <= iMaxX){
                        CurrentMap.xAxis[iDLP] = iTempValue;
                    }
                }else{
                    int iMinX = 0;
                    if(iDLP > 0){
                        iMinX = CurrentMap.xAxis[iDLP - 1] + 5;
                    }
                    int iTempValue = CurrentMap.xAxis[iDLP] - 5;
                    if(iTempValue >= iMinX){
                        CurrentMap.xAxis[iDLP] = iTempValue;
                    }
                }

                binding.glview.renderer.editGraphDataXaxisEx(CurrentMap.xAxis[iDLP]/5, iDLP);
                // The label shows the breakpoint times RPM_FACTOR, so 65 shows as 6500.
                rpms[iDLP].setText(String.valueOf(CurrentMap.xAxis[iDLP] *RPM_FACTOR));

                break;
            }
        }

        //ログ追加
        Bundle bundle = getArguments();
        // Same hand-off to the view model and position-edit logging as for the throttle labels.
        if(bundle != null) {
            int intValue = bundle.getInt(BUNDLE_KEY_MAP_TYPE);
            if(intValue >= 0 && intValue < SettingData.MapType.values().length) {
                TreasureScreen screen = null;
                SettingData.MapType mapType = SettingData.MapType.values()[intValue];
                switch (mapType){
                    case FI:
                        getViewModel().changeFI(CurrentMap);
                        screen = TreasureScreen.fi_detail;
                        break;
                    case IG:
                        getViewModel().changeIG(CurrentMap);
                        screen = TreasureScreen.ig_detail;
                        break;
                }

                if(screen != null) {
                    TreasureQuery treasureQuery =new TreasureQuery(
                            screen,
                            TreasureEvent.edit,
                            new TreasureParam[]{TreasureParam.position});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                }
            }
        }

        binding.glview.requestRender();
    }

    /**
     * Clears every selection, then enables one group and greys the other. Value mode enables all
     * 16 cells and disables both axis rows; threshold mode disables the cells and preselects the
     * last throttle label so the buttons work at once.
     */
    private void ChangeEditType(EditType eType){
        editType = eType;

        SelectValueAllReset();
        SelectThresholdAllReset();

        if(editType == EditType.Value){
            binding.buttonRadioValue.setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_select_background));
            binding.buttonRadioThreshold.setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_unselect_background));

            for(int iDLP = 0; iDLP < valuews.length; iDLP++){
                valuews[iDLP].setEnabled(true);
                valuews[iDLP].setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_unselect_background));
            }
            for(int iDLP = 0; iDLP < ths.length; iDLP++){
                ths[iDLP].setEnabled(false);
                rpms[iDLP].setEnabled(false);
                ths[iDLP].setTextColor(AppUtil.Companion.getColor(R.color.disable_btn_text));
                rpms[iDLP].setTextColor(AppUtil.Companion.getColor(R.color.disable_btn_text));
            }
        }else{
            binding.buttonRadioValue.setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_unselect_background));
            binding.buttonRadioThreshold.setBackgroundColor(AppUtil.Companion.getColor(R.color.cell_select_background));

            for(int iDLP = 0; iDLP < valuews.length; iDLP++){
                valuews[iDLP].setEnabled(false);
                valuews[iDLP].setBackgroundColor(AppUtil.Companion.getColor(R.color.disable_btn_background));
            }
            for(int iDLP = 0; iDLP < ths.length; iDLP++){
                ths[iDLP].setEnabled(true);
                rpms[iDLP].setEnabled(true);
                ths[iDLP].setTextColor(AppUtil.Companion.getColor(R.color.enable_threshold_btn_text));
                rpms[iDLP].setTextColor(AppUtil.Companion.getColor(R.color.enable_threshold_btn_text));
            }
            // Any type other than Value ends up as TH here, because it is set after the reset.
            editType = EditType.TH;
            ths_state[ths.length - 1] = true;
            ths[ths.length - 1].setBackground(getDrawableResource(R.drawable.cell_select_background));
        }

        // In Value mode nothing is selected yet, so this sets editType to None and disables the
        // buttons until a cell is tapped.
        setButtonEnable();
    }

    @Override
    public boolean handleTransitionEvent(ViewUtil.TransitionType transitionType) {
        super.handleTransitionEvent(transitionType);

        boolean isStopTransition = false;
        // For these transitions with unsaved changes: in save mode a dialog asks what to do and
        // returning true stops the transition; otherwise the data is saved and the transition goes
        // ahead.
        if ((transitionType == ViewUtil.TransitionType.MainTabChange
                || transitionType == ViewUtil.TransitionType.MachineOption
                || transitionType == ViewUtil.TransitionType.SelectMachine
                || transitionType == ViewUtil.TransitionType.ECULock) && getViewModel().currentDataChanged()) {
            if (currentSetting.saveMode) {
                showSelectSaveActionAtScreenTransitionDialog();
                isStopTransition = true;
            } else {
                save();
            }
        }
        return isStopTransition;
    }

    private SettingData.MapType getCurrentMapType() {
        // FI is the default when the fragment has no arguments; otherwise the stored ordinal
        // selects the map type.
        SettingData.MapType mapType = SettingData.MapType.FI;

        Bundle args = getArguments();
        if (args != null) {
            mapType = SettingData.MapType.values()[args.getInt(BUNDLE_KEY_MAP_TYPE)];
        }

        return mapType;
    }

    @Override
    public void onError(MappingViewModel.ErrorType errorType) {

    }
}
