/*
 * Shows one fuel (FI) or ignition (IG) map of a stored setting as a 4×4 grid of value cells, four
 * threshold cells, four rpm cells and a GL graph, and lets the user step the selected entries with
 * ▲▼ buttons. newInstance stores the map kind and file index in static fields. onCreateView reads
 * the setting through AppData.SettingManager, takes the matching map and the vehicle's limits,
 * fills the cells and builds the graph. Tap listeners record selections in boolean arrays parallel
 * to the cell arrays and set editType; the ▲▼ listener uses editType to pick the value, threshold
 * or rpm editor, and each editor changes CurrentMap in place and updates both the cell text and
 * the renderer. onPause writes the setting back through the host listener and reads it again;
 * suggested settings are shown read-only and never saved.
 */
package telbetor.powertuner.View;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import telbetor.powertuner.Graph.GLGestureDetector;
import telbetor.powertuner.Graph.GLViewEx;
import telbetor.powertuner.Graph.MapDataForGraph;
import telbetor.powertuner.R;
import telbetor.powertuner.event.SettingTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.Map;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.SettingDataManager;
import telbetor.powertuner.model.VehicleData;

// 1つのマップのグラフと値を編集するタブ

public class MapEditFragment extends Fragment {
    //タップリスナー
    public interface MapEditEventListener {
        /**
         * The host receives GoBackMapSelect with the edited setting from the toolbar back button,
         * and a Rewrite event followed by a ReadAll event from Save.
         */
        void onMapEditEvent(SettingTabPageEvent event, SettingData data, int fileIndex);
    }

    private View view;
    private GLViewEx gl;
    private ScaleGestureDetector.SimpleOnScaleGestureListener DetecterListener;
    private GLGestureDetector Detector;
    private SettingData CurrentSetting;
    /**
     * Indexed like valuews: entry i is true when cell i belongs to the group the ▲▼ buttons
     * change, and several cells may be true at once.
     */
    private boolean[] values_state;     // 値部分のセレクト状態を保存
    /**
     * Between ths_state and rpms_state at most one entry is true, because every threshold or rpm
     * tap clears both arrays before selecting.
     */
    private boolean[] ths_state;        // 閾値部分のセレクト状態を保存
    private boolean[] rpms_state;       // 回転数部分のセレクト状態を保存
    /**
     * These static fields are shared by every instance of the class and are written by
     * newInstance, so a later newInstance call also changes what an existing instance uses.
     */
    private static int CurrentFileIndex;     // 現在の設定ファイルインデックス
    private static EditType editType;             // 編集種類(値変更→閾値変更)
    private static SettingData.MapType mapType;            // 編集中のマップ(点火、燃調)
    private static String Name; //設定名
    /**
     * valuemax and valuemin are in displayed units (stored value minus valueoffset);
     * SetSettingValue adds valueoffset back before clamping stored values.
     */
    private static int valuemax;
    private static int valuemin;
    private static int valueoffset;
    /**
     * Bounds for the first and last threshold cells in SetTHValue; thmax divided by
     * ThresholdFactor is also passed to the graph as an upper extent.
     */
    private int thmax = 100;
    private int thmin = 0;
    /**
     * The default is replaced in onCreateView by the vehicle's maximum; rpmmax bounds only the
     * last rpm cell and rpmmin only the first.
     */
    private int rpmmax = 150;
    private int rpmmin = 0;
    /**
     * Axis values are integer-divided by this before they reach the graph, e.g. 42 becomes 8; an
     * unclamped step of 5 in SetTHValue or SetRpmValue therefore moves the graph coordinate by
     * exactly one.
     */
    private int ThresholdFactor = 5;
    /**
     * The grid is 4 by 4, and value index i sits at column i % 4 and row i / 4.
     */
    private int xMaxCount = 4;
    private int zMaxCount = 4;
    /**
     * Loaded from resources in onCreateView; an rpm cell shows xAxis times this factor, while the
     * map stores the unscaled value.
     */
    private int RPM_FACTOR = 0;
    /**
     * Refers to the same object as CurrentSetting.FI or CurrentSetting.IG, so edits made through
     * it change the setting directly.
     */
    private static Map CurrentMap;
    private TextView valuews[];
    private TextView ths[];
    private TextView rpms[];
    private Button up;
    private Button down;
    private Button Radio_Value;
    private Button Radio_Threshold;
    /**
     * Set when no setting file is found, so that onPause does not try to save a setting that was
     * never read.
     */
    private boolean isNoData = false;

    public MapEditFragment() {
        // Required empty public constructor
    }

    //region 初期化部分
    // インスタンス取得
    public static MapEditFragment newInstance(SettingData sd, SettingData.MapType current, int FileIndex) {
        // A new fragment has no CurrentSetting yet, so its onCreateView starts from the manager's
        // current file index instead of a lookup by name.
        MapEditFragment f = new MapEditFragment();
        Name = sd.Name;
        mapType = current;
        CurrentFileIndex = FileIndex;
        editType = EditType.Value;
        return f;
    }

    // ライフサイクル関連 ----------------------------------------------------------------------------------
    // 起動時(1)
    @Override
    public void onStart() {
        super.onStart();
    }

    // 起動時(2)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppData.CurrentSettingTabFragment = this;
        int index;

        // The first view creation uses the manager's current index; a later re-creation of the
        // same instance looks up the file by the held setting's name and makes it current again.
        if (CurrentSetting == null){
            index = AppData.SettingManager.getCurrentFileIndex();
        } else {
            index = AppData.SettingManager.SearchFileIndex(CurrentSetting.Name);
            AppData.SettingManager.setCurrentFileIndex(index);
        }
        // A negative index means no file was found: the fragment pops itself and returns before
        // anything is inflated, so view is whatever the field already holds.
        if (index < 0){
            // ファイルが存在しない場合の処理
            isNoData = true;
            getFragmentManager().popBackStack();
            return view;
        }
        String filepath = AppData.SettingManager.GetSettingName(index);
        // 位置を指定してマップデータ読み込み
        CurrentSetting = AppData.SettingManager.read(filepath);
        Resources r =getResources();

        view = inflater.inflate(R.layout.fragment_map_edit, container, false);
        super.onViewCreated(view, savedInstanceState);
        // ツールバー設定
        Toolbar tool_bar = view.findViewById(R.id.mapedit_tool_bar);

        // 戻るボタン設定
        tool_bar.setNavigationIcon(R.drawable.back);
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited map is stored back into its slot before the setting goes to the host,
                // and the GL view is paused and released before the host switches pages.
                if(mapType == SettingData.MapType.FI){
                    CurrentSetting.FI = CurrentMap;
                } else {
                    CurrentSetting.IG = CurrentMap;
                }
                gl.onPause();
                gl = null;
                mListener.onMapEditEvent(SettingTabPageEvent.GoBackMapSelect, CurrentSetting, CurrentFileIndex);
            }
        });
        TextView textView = view.findViewById(R.id.textView_map_title);
        String maptitle = r.getString(R.string.maptitle);
        // The value limits are looked up by the model number derived from the machine's model and
        // year, while the rpm limit is looked up by the vehicle index.
        int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
        VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
        VehicleData.Machine mi = vd.MachineInfo;
        int vi = AppData.VehicleManager.ModelNum(mi.Model, mi.Year);

        String longTitle;
        if(mapType == SettingData.MapType.FI){
            // 燃調
            CurrentMap = CurrentSetting.FI;
            longTitle =r.getString(R.string.FuelLongTitle);
            valuemax =AppData.VehicleManager.getFiMax(vi);
            valuemin =AppData.VehicleManager.getFiMin(vi);
            valueoffset = r.getInteger(R.integer.FI_VALUE_OFFSET);
        } else {
            // 点火
            CurrentMap = CurrentSetting.IG;
            longTitle =r.getString(R.string.IGLongTitle);
            valuemax =AppData.VehicleManager.getIgMax(vi);
            valuemin =AppData.VehicleManager.getIgMin(vi);
            valueoffset = r.getInteger(R.integer.IG_VALUE_OFFSET);
        }
        rpmmax = AppData.VehicleManager.getMaxRpm(vehicleIndex);
        RPM_FACTOR = r.getInteger(R.integer.RPM_VALUE_FACTOR);
        tool_bar.setTitle(maptitle);
        textView.setText(longTitle);
        // (xy)0から(xy)15までの変数を用意
        inticells(view);
        // 値の設定
        SetValues();
        if (!CurrentSetting.isSuggested) {
            // Cellのデフォルトは値を有効とする
            ChangeEditType(EditType.Value);
        }
        // グラフ設定
        DetecterListener = new ScaleGestureDetector.SimpleOnScaleGestureListener();
        Detector = new GLGestureDetector(getActivity(), DetecterListener);

        initGraph();
        return view;
    }

    public SettingData GetCurrentData(){
        return CurrentSetting;
    }

    /**
     * Builds 16 graph points from CurrentMap and passes them with the grid size and axis extents
     * to the GL view; it needs CurrentMap and valueoffset to be set first.
     */
    private void initGraph() {
        MapDataForGraph[] data = new MapDataForGraph[16];
        gl = view.findViewById(R.id.glview);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        gl.setWindowsSize(metrics.widthPixels, metrics.heightPixels);

        //テーブルデータをGraph用に整形
        int y_temp = 0;
        // Each pass builds one grid row, e.g. h = 8 is row 2: points use xAxis[0..3] / 5 for x,
        // Values[8..11] - valueoffset for height and yAxis[2] / 5 for z, which matches
        // GetMapXZIndex.
        for (int h = 0; h < 16; h += 4) {
            data[h] = new MapDataForGraph(CurrentMap.xAxis[0] / ThresholdFactor, CurrentMap.Values[h] - valueoffset, CurrentMap.yAxis[y_temp] / ThresholdFactor);
            data[h + 1] = new MapDataForGraph(CurrentMap.xAxis[1] / ThresholdFactor, CurrentMap.Values[h + 1] - valueoffset, CurrentMap.yAxis[y_temp] / ThresholdFactor);
            data[h + 2] = new MapDataForGraph(CurrentMap.xAxis[2] / ThresholdFactor, CurrentMap.Values[h + 2] - valueoffset, CurrentMap.yAxis[y_temp] / ThresholdFactor);
            data[h + 3] = new MapDataForGraph(CurrentMap.xAxis[3] / ThresholdFactor, CurrentMap.Values[h + 3] - valueoffset, CurrentMap.yAxis[y_temp] / ThresholdFactor);
            y_temp++;
        }

        int r = 1;
        int g = 1;
        int b = 1;

        // The grid counts go first, then the upper extents 150 / 5 = 30, valuemax and 100 / 5 =
        // 20, the lower extents 0, valuemin and 0, and the colour components 1, 1, 1.
        gl.init(data, xMaxCount, zMaxCount, 150 / ThresholdFactor, valuemax, thmax / ThresholdFactor, 0, valuemin, 0, r, g, b);
        gl.requestRender();
    }

    /**
     * Collects the 16 value cells, the four threshold and four rpm cells, the ▲▼ buttons and the
     * two mode buttons, and creates the selection arrays with matching lengths.
     */
    private void inticells(View view) {
        //(xy)0から(xy)15までのセルを用意
        valuews = new TextView[16];

        valuews[0] = view.findViewById(R.id.cell_0);
        valuews[1] = view.findViewById(R.id.cell_1);
        valuews[2] = view.findViewById(R.id.cell_2);
        valuews[3] = view.findViewById(R.id.cell_3);
        valuews[4] = view.findViewById(R.id.cell_4);
        valuews[5] = view.findViewById(R.id.cell_5);
        valuews[6] = view.findViewById(R.id.cell_6);
        valuews[7] = view.findViewById(R.id.cell_7);
        valuews[8] = view.findViewById(R.id.cell_8);
        valuews[9] = view.findViewById(R.id.cell_9);
        valuews[10] = view.findViewById(R.id.cell_10);
        valuews[11] = view.findViewById(R.id.cell_11);
        valuews[12] = view.findViewById(R.id.cell_12);
        valuews[13] = view.findViewById(R.id.cell_13);
        valuews[14] = view.findViewById(R.id.cell_14);
        valuews[15] = view.findViewById(R.id.cell_15);

        //閾値セルの定義
        ths = new TextView[4];
        ths[0] = view.findViewById(R.id.th_0);
        ths[1] = view.findViewById(R.id.th_1);
        ths[2] = view.findViewById(R.id.th_2);
        ths[3] = view.findViewById(R.id.th_3);

        //rpmセルの定義
        rpms = new TextView[4];
        rpms[0] = view.findViewById(R.id.rpm_0);
        rpms[1] = view.findViewById(R.id.rpm_1);
        rpms[2] = view.findViewById(R.id.rpm_2);
        rpms[3] = view.findViewById(R.id.rpm_3);
        //▲ボタンの定義
        up = view.findViewById(R.id.button_up);
        //▼ボタンの定義
        down = view.findViewById(R.id.button_down);
        Radio_Value = view.findViewById(R.id.button_radio_value);
        Radio_Threshold = view.findViewById(R.id.button_radio_threshold);

        values_state = new boolean[valuews.length];
        ths_state = new boolean[ths.length];
        rpms_state = new boolean[rpms.length];

        // An editable setting gets click listeners on every cell and button; a suggested setting
        // gets none and its buttons are hidden, so nothing on this page can change it.
        if (!CurrentSetting.isSuggested) {
            //チェックボックスの状態保存の初期化
            for (int i = 0; i < valuews.length; i++) {
                valuews[i].setOnClickListener(CellSelectEventListener);
                values_state[i] = false;
            }

            //閾値セルのチェックボックス状態保存用の初期化
            for (int i = 0; i < ths.length; i++) {
                ths[i].setOnClickListener(ThSelectEventListener);
                rpms[i].setOnClickListener(RpmSelectEventListener);

                ths_state[i] = false;
                rpms_state[i] = false;
            }

            //▲▼ボタンにクリックリスナーを設定
            up.setOnClickListener(OnUpDownEventListener);
            down.setOnClickListener(OnUpDownEventListener);

            //ラジオボタンにクリックリスナーを設定
            Radio_Value.setOnClickListener(RadioClickEventListener);
            Radio_Threshold.setOnClickListener(RadioClickEventListener);
        } else {
            //チェックボックスの状態保存の初期化
            for (int i = 0; i < valuews.length; i++) {
                values_state[i] = false;
            }

            //閾値セルのチェックボックス状態保存用の初期化
            for (int i = 0; i < ths.length; i++) {
                ths_state[i] = false;
                rpms_state[i] = false;
                ths[i].setTextColor(getResources().getColor(R.color.text_base_color));
                rpms[i].setTextColor(getResources().getColor(R.color.text_base_color));
            }

            up.setVisibility(View.INVISIBLE);
            down.setVisibility(View.INVISIBLE);
            Radio_Value.setVisibility(View.INVISIBLE);
            Radio_Threshold.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the map into the cells: values minus the map-type offset, thresholds as stored, rpm
     * axis times RPM_FACTOR. The loops are bounded by the map's arrays, so those must not be
     * longer than the 16, 4 and 4 cells.
     */
    private void SetValues() {
        Resources r = getResources();

        int offset = 0;
        int factor = 0;
        if (mapType == SettingData.MapType.FI) {
            offset = r.getInteger(R.integer.FI_VALUE_OFFSET);
        } else {
            offset = r.getInteger(R.integer.IG_VALUE_OFFSET);
        }
        factor = r.getInteger(R.integer.RPM_VALUE_FACTOR);

        for (int i = 0; i < CurrentMap.Values.length; i++) {
            valuews[i].setText(String.valueOf(CurrentMap.Values[i] - offset));
            // Replacing the layout id with the array index lets each click listener use
            // view.getId() directly as the index into its cell and state arrays.
            valuews[i].setId(i);
        }

        int Sa = CurrentMap.xAxis.length;
        for (int i = 0; i < CurrentMap.yAxis.length; i++) {
            ths[i].setText(String.valueOf(CurrentMap.yAxis[i]));
            ths[i].setId(i);
        }

        int Sb = CurrentMap.Values.length;
        for (int i = 0; i < CurrentMap.xAxis.length; i++) {
            rpms[i].setText(String.valueOf(CurrentMap.xAxis[i] * factor));
            rpms[i].setId(i);
        }
    }

    /**
     * Assigned in onAttach, which throws when the host does not implement MapEditEventListener, so
     * the listener is never null after attachment.
     */
    public MapEditEventListener mListener = null;
    private Context mContext;


    //endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback is rejected at once, rather than failing
        // later when Save or the back button calls mListener.
        if (context instanceof MapEditEventListener) {
            //リスナーの設定
            mListener = (MapEditEventListener) context;
            mContext = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platforms call only onAttach(Activity), so the listener is set here just for them;
        // on newer ones onAttach(Context) has already set it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (activity instanceof MapEditEventListener) {
                //リスナーの設定
                mListener = (MapEditEventListener) activity;
                mContext = activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onPause(){
        super.onPause();
        // Saving happens on every pause of an editable setting, including when the user leaves
        // through the back button.
        if (!isNoData && !CurrentSetting.isSuggested) {
            Save();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*  イベント群  */
    //region イベント群

    // 範囲選択処理(値)
    View.OnClickListener CellSelectEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The index comes from SetValues' setId; tapping a value cell also sets the value edit
            // mode again after setButtonEnable had cleared it to None.
            int id = view.getId();
            editType = EditType.Value;

            // Each tap toggles that one cell, so a multi-cell group is built by tapping cells one
            // after another.
            if (values_state[id] == false) { //編集範囲指定(選択状態へ)
                //Cellの色変換
                valuews[id].setBackgroundColor(getResources().getColor(R.color.cell_select_background));
                values_state[id] = true;

            } else {  //編集範囲指定解除（非選択状態へ）

                values_state[id] = false;
                //Cellの色変換
                valuews[id].setBackgroundColor(getResources().getColor(R.color.cell_unselect_background));

            }
            setButtonEnable();
        }
    };

    // 閾値範囲選択処理
    View.OnClickListener ThSelectEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // The old state is read before the reset clears it: tapping the selected cell
            // deselects it, and tapping another moves the single selection there.
            boolean wasSelected = ths_state[id];
            SelectThresholdAllReset();

            if (wasSelected == false) { //編集範囲指定(選択状態へ)
                //Cellの色変換
                editType = EditType.TH;
                ths_state[id] = true;
                ths[id].setBackground(getDrawableResource(R.drawable.cell_select_background));

            } else {  //編集範囲指定解除（非選択状態へ）
                editType = EditType.None;
                ths_state[id] = false;
                //Cellの色変換
                ths[id].setBackground(null);

            }
            setButtonEnable();

        }
    };

    // 回転数範囲選択処理
    View.OnClickListener RpmSelectEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            boolean wasSelected = rpms_state[id];
            SelectThresholdAllReset();

            if (wasSelected == false) { //編集範囲指定(選択状態へ)
                //Cellの色変換
                editType = EditType.RPM;
                rpms_state[id] = true;
                rpms[id].setBackground(getDrawableResource(R.drawable.cell_select_background));

            } else {  //編集範囲指定解除（非選択状態へ）
                editType = EditType.None;
                rpms_state[id] = false;
                //Cellの色変換
                rpms[id].setBackground(null);
            }
            setButtonEnable();

        }
    };

    //値の増減実施
    //▲▼ボタンのクリックリスナー定義
    View.OnClickListener OnUpDownEventListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The final else covers both RPM and None; with None the buttons are disabled, and
            // SetRpmValue changes nothing when no rpm cell is selected.
            if (view.getId() == R.id.button_up) {

                if (editType == EditType.Value) {
                    SetSettingValue(IncrementType.Add);
                } else if (editType == EditType.TH) {
                    SetTHValue(IncrementType.Add);
                } else {
                    SetRpmValue(IncrementType.Add);
                }
            } else if (view.getId() == R.id.button_down) {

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

    //ラジオボタンが押された時

    View.OnClickListener RadioClickEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view){
            // Both mode buttons go through ChangeEditType, which clears every selection before
            // switching.
            switch (view.getId()){
                case R.id.button_radio_value:{
                    ChangeEditType(EditType.Value);
                    break;
                }
                case R.id.button_radio_threshold:{
                    ChangeEditType(EditType.TH);
                    break;
                }
            }
        }
    };
    //endregion

    //region 内部メソッド
    private boolean IsSelectCell(boolean BooleanArray[]) {
        // Returns true as soon as any element counts as true; an empty or all-false array gives
        // false.
        boolean isSelect = false;
        int counter = 0;
        for (int i = 0; i < BooleanArray.length; i++) {
            if (BooleanArray[i] == true) {
                counter++;
            }
        }
        isSelect = (counter > 0);
        return isSelect;
    }

    /**
     * ボタンの有効無効を判定し、無効なら色を変更する
     */

    private void setButtonEnable(){
        // With nothing selected in any of the three arrays the mode falls back to None, which
        // disables the ▲▼ buttons until a cell is tapped again.
        if(!IsSelectCell(values_state)&&!IsSelectCell(rpms_state)&&!IsSelectCell(ths_state)){
            editType = EditType.None;
        }

        //▲▼ボタン
        if (editType == EditType.None) {
            //non-active
            up.setEnabled(false);
            down.setEnabled(false);
        } else {
            //active
            up.setEnabled(true);
            down.setEnabled(true);
        }
    }

    private Drawable getDrawableResource(int drawableResourceId) {
        // Context.getDrawable exists from API 21; older platforms use the Resources method
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getDrawable(drawableResourceId);
        } else {
            return mContext.getResources().getDrawable(drawableResourceId);
        }

    }

    /**
     * 設定を保存して再読み込みする
     */

    private void Save() {
        String newName = CurrentSetting.Name;
        if (AppData.SettingManager.CheckFileName(newName, CurrentSetting) != SettingDataManager.SettingFileResult.OK) {
            CurrentSetting.Name = newName;
        }

        // Rewrite is sent with the manager's current index, then ReadAll reloads the file list,
        // after which the file is found again by name because its position may be different.
        mListener.onMapEditEvent(SettingTabPageEvent.Rewrite, CurrentSetting, AppData.SettingManager.getCurrentFileIndex());
        mListener.onMapEditEvent(SettingTabPageEvent.ReadAll, null, CurrentFileIndex);

        int filepathIndex = AppData.SettingManager.SearchFileIndex(CurrentSetting.Name);
        AppData.SettingManager.setCurrentFileIndex(filepathIndex);
        CurrentFileIndex = filepathIndex;

        // CurrentSetting becomes a fresh object read from storage, and CurrentMap is pointed at
        // the matching map inside it.
        CurrentSetting = AppData.SettingManager.read(CurrentSetting.Name);
        CurrentMap = (mapType == SettingData.MapType.FI) ? CurrentSetting.FI : CurrentSetting.IG;
    }

    //閾値の範囲選択状態を全て解除
    private void SelectThresholdAllReset() {
        for (int i = 0; i < ths.length; i++) {
            //範囲指定の解除
            ths_state[i] = false;
            ths[i].setBackground(null);

            rpms_state[i] = false;
            rpms[i].setBackground(null);
        }
    }

    //セルの範囲選択状態を全て解除
    private void SelectValueAllReset() {
        for (int i = 0; i < valuews.length; i++) {
            //範囲指定の解除
            values_state[i] = false;
            valuews[i].setBackgroundColor(getResources().getColor(R.color.cell_unselect_background));

        }

    }

    // 値の増減
    private void SetSettingValue(IncrementType value) {
        // Every selected cell moves by one stored unit and is clamped to [valuemin + valueoffset,
        // valuemax + valueoffset]; the graph and the cell show the stored value minus valueoffset.
        for (int i = 0; i < valuews.length; i++) {
            if (values_state[i]) {
                //値の変更
                if (value == IncrementType.Add) {
                    CurrentMap.Values[i]++;
                    // For example, with valueoffset 40 and valuemax 15, a stored 55 steps to 56,
                    // is clamped back to 55 and still shows 15.
                    if (CurrentMap.Values[i] > valuemax + valueoffset) {
                        CurrentMap.Values[i] = valuemax + valueoffset;
                    }
                }
                else {
                    CurrentMap.Values[i]--;
                    if (CurrentMap.Values[i] < valuemin + valueoffset) {
                        CurrentMap.Values[i] = valuemin + valueoffset;
                    }
                }
                //グラフ側の表示変更
                gl.renderer.editGraphDataYaxisEx(CurrentMap.Values[i] - valueoffset, GetMapXZIndex(i)[0], GetMapXZIndex(i)[1]);

                //リスト側の表示変更
                valuews[i].setText(String.valueOf(CurrentMap.Values[i] - valueoffset));

            }
        }
        //レンダリングのリクエスト
        gl.requestRender();
    }

    /**
     * Maps a value index to grid column x and row z; for example, i = 9 gives x = 1, z = 2. The i
     * < 4 branch gives the same result as the general formula.
     */
    private int[] GetMapXZIndex(int i) {
        int x;
        int z;
        if (i < 4) {
            //座標がY=0のときは0
            z = 0;
            x = i;
        } else {
            x = i % 4;
            z = i / 4;
        }
        return new int[]{x, z};
    }

    private void SetTHValue(IncrementType value) {
        //選択されているところを１つだけ編集させる
        int MaxValue;
        int MinValue;

        MaxValue = thmax;
        MinValue = thmin;
        // Only the first selected threshold is changed, in steps of 5. Each threshold stays at
        // least 5 away from its neighbours, with thmin and thmax at the two ends. For example,
        // with yAxis {20, 40, 60, 80}, ▲ on index 1 gives 45 (limit 55), and ▲ on a last threshold
        // of 98 gives 103, clamped to 100.
        for (int i = 0; i < ths_state.length; i++) {
            if (ths_state[i] == true) {
                if (value == IncrementType.Add) {
                    //値の変更
                    //最大値の取り出し
                    if (i < ths.length - 1) {
                        MaxValue = CurrentMap.yAxis[i + 1] - 5;
                    }
                    //値の変更
                    CurrentMap.yAxis[i] += 5;
                    if (CurrentMap.yAxis[i] > MaxValue) {
                        CurrentMap.yAxis[i] = MaxValue;
                    }
                } else {
                    //値の変更
                    //最小値の取り出し
                    if (i > 0) {
                        MinValue = CurrentMap.yAxis[i - 1] + 5;
                    }
                    //値の変更
                    CurrentMap.yAxis[i] -= 5;

                    if (CurrentMap.yAxis[i] < MinValue) {
                        CurrentMap.yAxis[i] = MinValue;
                    }
                }
                //グラフ側の表示変更
                gl.renderer.editGraphDataZaxisEx(CurrentMap.yAxis[i] / ThresholdFactor, i);
                //リスト側の表示変更
                ths[i].setText(String.valueOf(CurrentMap.yAxis[i]));
                // Only one threshold is changed per press, even if more were somehow marked.
                break;
            }
        }

        //レンダリングのリクエスト
        gl.requestRender();
    }

    private void SetRpmValue(IncrementType value) {
        //選択されているところを１つだけ編集させる
        int MaxValue;
        int MinValue;

        MaxValue = rpmmax;
        MinValue = rpmmin;
        // Unlike thresholds, a step that would pass the limit is rejected and the value stays as
        // it was, instead of being clamped.
        for (int i = 0; i < rpms_state.length; i++) {
            if (rpms_state[i] == true) {
                int buff_value;
                if (value == IncrementType.Add) {
                    //値の変更
                    //最大値の取り出し
                    if (i < rpms.length - 1) {
                        MaxValue = CurrentMap.xAxis[i + 1] - 5;
                    }
                    //値の変更
                    buff_value = CurrentMap.xAxis[i] + 5;
                    // For example, with rpmmax 150 and a last xAxis of 148, the candidate 153
                    // exceeds 150, so 148 is kept while the cell and graph are still refreshed.
                    if (buff_value <= MaxValue) {
                        CurrentMap.xAxis[i] = buff_value;
                    }
                } else {
                    //値の変更
                    //最小値の取り出し
                    if (i > 0) {
                        MinValue = CurrentMap.xAxis[i - 1] + 5;
                    }
                    //値の変更
                    buff_value = CurrentMap.xAxis[i] - 5;

                    if (buff_value >= MinValue) {
                        CurrentMap.xAxis[i] = buff_value;
                    }
                }
                //グラフ側の表示変更
                gl.renderer.editGraphDataXaxisEx(CurrentMap.xAxis[i] / ThresholdFactor, i);
                //リスト側の表示変更
                rpms[i].setText(String.valueOf(CurrentMap.xAxis[i] * RPM_FACTOR));
                break;
            }
        }

        //レンダリングのリクエスト
        gl.requestRender();
    }

    /**
     * 編集種類表示状態変更
     * @param type
     */
    private void ChangeEditType(EditType type) {
        // Clears every selection, then enables one group and greys out the other; any type other
        // than Value switches to threshold editing.
        editType = type;
        SelectValueAllReset();
        SelectThresholdAllReset();

        if (editType == EditType.Value) {
            //値編集へ
            Radio_Value.setBackgroundColor(getResources().getColor(R.color.cell_select_background));
            Radio_Threshold.setBackgroundColor(getResources().getColor(R.color.cell_unselect_background));
            //Cell
            for (int i = 0; i < valuews.length; i++) {
                valuews[i].setEnabled(true);
                valuews[i].setBackgroundColor(getResources().getColor(R.color.cell_unselect_background));
            }
            //Threshold
            for (int i = 0; i < ths.length; i++) {
                ths[i].setEnabled(false);
                rpms[i].setEnabled(false);

                ths[i].setTextColor(getResources().getColor(R.color.disable_btn_text));
                rpms[i].setTextColor(getResources().getColor(R.color.disable_btn_text));
            }
        } else {
            //閾値編集へ
            Radio_Value.setBackgroundColor(getResources().getColor(R.color.cell_unselect_background));
            Radio_Threshold.setBackgroundColor(getResources().getColor(R.color.cell_select_background));
            //Cell
            for (int i = 0; i < valuews.length; i++) {
                valuews[i].setEnabled(false);
                valuews[i].setBackgroundColor(getResources().getColor(R.color.disable_btn_background));
            }
            for (int i = 0; i < ths.length; i++) {
                ths[i].setEnabled(true);
                rpms[i].setEnabled(true);

                ths[i].setTextColor(getResources().getColor(R.color.enable_threshold_btn_text));
                rpms[i].setTextColor(getResources().getColor(R.color.enable_threshold_btn_text));
            }
            // Threshold editing starts with the last threshold already selected, so ▲▼ work
            // without an extra tap.
            editType = EditType.TH;
            ths_state[ths.length - 1] = true;
            ths[ths.length - 1].setBackground(getDrawableResource(R.drawable.cell_select_background));
        }
        // In value mode no cell is selected yet, so this sets editType to None and disables ▲▼
        // until a value cell is tapped.
        setButtonEnable();
    }
    //endregion


    /**列挙型**/
    private enum IncrementType {
        /**
         * Direction passed from the ▲▼ listener to the three editors.
         */
        Add,//加算
        Sub,//減算
    }

    private enum EditType {
        /**
         * None disables the ▲▼ buttons; Value, TH and RPM choose which editor the ▲▼ listener
         * calls, and RPM is set only by tapping an rpm cell.
         */
        None,//無し
        Value,//値の編集
        TH, //閾値の編集
        RPM
    }

}
