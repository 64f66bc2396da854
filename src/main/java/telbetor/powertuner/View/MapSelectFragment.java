/*
 * Shows one stored setting as two maps, FI and IG, each with 16 cells plus four rpm and four
 * throttle axis labels, along with its name, five note fields and two last-sent times. The user
 * can edit the text, open either map for editing, upload the setting or download one. onCreateView
 * finds the file index, reads the setting by name through AppData.SettingManager into
 * CurrentSetting, then fills the grids and text fields, and every later step reads and changes
 * that one object. Changes reach the host activity as MapSelectEventListener events sent by Save.
 * Transfers go through CCUCommunicationManager, whose replies come back in CommunicationCallBack.
 */
package telbetor.powertuner.View;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import telbetor.powertuner.General.CCUCommunicationManager;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.General.FileNameInputFilter;
import telbetor.powertuner.R;
import telbetor.powertuner.adapter.MapDateItemAdapter;
import telbetor.powertuner.dialog.ConfirmationDialog;
import telbetor.powertuner.dialog.MessageDialog;
import telbetor.powertuner.dialog.SelectMapDialog;
import telbetor.powertuner.event.SettingTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.SettingDataManager;

public class MapSelectFragment extends Fragment implements MapDateItemAdapter.TextItemEventListener{
    /**
     * Multiplier applied to each throttle-axis value of a downloaded map before GetRoundTh snaps
     * the result to a multiple of multipleOf.
     */
    private double ThFactor = 1.272264631043257;

    private View view;

    private View fimap;
    private View igmap;

    private SettingData CurrentSetting;
    /**
     * Static, so every instance shares it; it stays -1 until newInstance or Save stores an index
     * from the settings manager, and it is the index sent with navigation and map-edit events.
     */
    public static int CurrentFileIndex = -1;

    public MapSelectEventListener mListener = null;
    private MapDateItemAdapter dateadapter;
    private String[] detailItemName;
    private EditText editText_Name;
    private EditText editText_Notes1;
    private EditText editText_Notes2;
    private EditText editText_Notes3;
    private EditText editText_Notes4;
    private EditText editText_Notes5;

    private CCUCommunicationManager Manager;

    /**
     * Filled by InitializeMaps in layout-id order; setMapValues writes element i of the matching
     * FI or IG array into view i.
     */
    private TextView[] Fi_Value;
    private TextView[] Fi_Th;
    private TextView[] Fi_Rpm;
    private TextView[] Ig_Value;
    private TextView[] Ig_Th;
    private TextView[] Ig_Rpm;

    /**
     * Set when onCreateView finds no file; onPause then skips Save, because on that path
     * CurrentSetting may be null and the grids and fields were never set up.
     */
    private boolean isNoData = false;

    /**
     * Step that GetRoundTh rounds throttle values to.
     */
    private final int multipleOf = 5;

    //新しいインスタンスを取得
    public static MapSelectFragment newInstance(SettingData setting, int fileIndex) {
        // Leaves CurrentSetting null, so onCreateView takes the file index from the settings
        // manager; the manager's current index is also copied into the static CurrentFileIndex.
        MapSelectFragment fragment = new MapSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        CurrentFileIndex = AppData.SettingManager.getCurrentFileIndex();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the listener from the host activity; onAttach has already thrown for an activity
        // that does not implement MapSelectEventListener.
        mListener = (MapSelectFragment.MapSelectEventListener) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_map_select,container,false);
        super.onViewCreated(view,savedInstanceState);

        // ツールバーの設定
        Toolbar toolbar = view.findViewById(R.id.mapselect_tool_bar);
        toolbar.setTitle(getString(R.string.mapselect));

        AppData.isFileErrorNone = true;

        AppData.CurrentSettingTabFragment = this;

        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow only sends GoToSettingList; saving is left to onPause.
                mListener.onMapSelectEvent(SettingTabPageEvent.GoToSettingList,CurrentSetting,CurrentFileIndex);
            }
        });

        toolbar.inflateMenu(R.menu.map_select_menu);
        toolbar.setOnMenuItemClickListener(MenuClickListener);

        view.setFocusableInTouchMode(true);

        int fileIndex;
        // A fragment that already holds a setting from an earlier view looks its file up again by
        // name and makes that index the manager's current one, so the index follows the name
        // rather than a remembered position.
        if(CurrentSetting == null) {
            //前の画面からデータが渡されてこなかった場合
            fileIndex = AppData.SettingManager.getCurrentFileIndex();
        }else {
            //現在の名前からファイルを探し直す
            fileIndex = AppData.SettingManager.SearchFileIndex(CurrentSetting.Name);
            AppData.SettingManager.setCurrentFileIndex(fileIndex);
        }
        // A negative index means no file matched: the page pops itself off the back stack and
        // returns the bare view before any grid or field is set up.
        if (fileIndex < 0) {
            isNoData = true;    //このまま戻った場合、Save()を動作させないため
            getFragmentManager().popBackStack();
            return view;
        }
        String settingName = AppData.SettingManager.GetSettingName(fileIndex);
        // The setting is re-read from storage by name, replacing any CurrentSetting held in
        // memory.
        CurrentSetting = AppData.SettingManager.read(settingName);

        if (CurrentSetting != null) {
            // Suggested settings lose the download button here; InitListAdapter also locks their
            // text fields, and onPause never saves them.
            if (CurrentSetting.isSuggested){
                //推奨設定の場合はDownloadボタンを非表示にする
                view.findViewById(R.id.download).setVisibility(View.INVISIBLE);
            }
        }
        InitializeMaps();
        setMapValues();

        InitListAdapter();
        return view;
    }

    // 値を保存する
    private void Save(){
        // GetEditedData writes into CurrentSetting itself, so the old name must be captured first
        // to be restored if CheckFileName returns anything but OK.
        String oldName = CurrentSetting.Name;
        CurrentSetting = GetEditedData();
        SettingDataManager.SettingFileResult result = AppData.SettingManager.CheckFileName(oldName, CurrentSetting);
        if(result != SettingDataManager.SettingFileResult.OK) {
            //不正なファイル名の場合
            CurrentSetting.Name = oldName;
        }

        // Rewrite is sent with the manager's current index, then ReadAll. Only after both events
        // is the index searched again by the possibly new name. The static and manager indexes are
        // then both updated, and CurrentSetting is replaced by a fresh read.
        mListener.onMapSelectEvent(SettingTabPageEvent.Rewrite, CurrentSetting,AppData.SettingManager.getCurrentFileIndex());
        mListener.onMapSelectEvent(SettingTabPageEvent.ReadAll,null, CurrentFileIndex);

        int fileIndex = AppData.SettingManager.SearchFileIndex(CurrentSetting.Name);
        AppData.SettingManager.setCurrentFileIndex(fileIndex);
        CurrentFileIndex = fileIndex;
        CurrentSetting = AppData.SettingManager.read(CurrentSetting.Name);
    }

    //回転数・スロットル軸の値が範囲内かを確認する
    private boolean CheckThRpmValue() {
        // Upload guard: rpm axes must lie in 0..maxRpm of the current vehicle and throttle axes in
        // 0..100, both ends inclusive, and the first failing axis returns false.
        boolean result = true;
        int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
        int maxRpm = AppData.VehicleManager.getMaxRpm(vehicleIndex);
        if (IsOverValue(CurrentSetting.FI.xAxis, maxRpm,0))
            return false;
        if (IsOverValue(CurrentSetting.FI.yAxis, 100,0))
            return false;
        if (IsOverValue(CurrentSetting.IG.xAxis, maxRpm,0))
            return false;
        if (IsOverValue(CurrentSetting.IG.yAxis, 100,0))
            return false;
        return result;
    }
    private boolean IsOverValue(int[] data,int MaxValue, int MinValue) {
        // Returns true at the first element outside MinValue..MaxValue; e.g. {0, 50, 101} with max
        // 100 returns true at 101, and an empty array returns false.
        for (int i = 0; i < data.length; i++) {
            if ((data[i]>MaxValue)||(data[i]<MinValue))
                return true;
        }
        return false;
    }

    //EditTextでの編集結果をCurrentSettingに反映させる
    public SettingData GetEditedData(){
        // The new SettingData is immediately replaced by CurrentSetting, so the edit-text contents
        // are written into that shared object and the same reference is returned; the map-click
        // and upload callers therefore also update CurrentSetting.
        SettingData data = new SettingData();
        data = CurrentSetting;
        data.Name = editText_Name.getText().toString();

        data.Cource = editText_Notes1.getText().toString();
        data.Weather = editText_Notes2.getText().toString();
        data.Temperature = editText_Notes3.getText().toString();
        data.Gear = editText_Notes4.getText().toString();
        data.Comments = editText_Notes5.getText().toString();

        return data;
    }
    private void InitializeMaps(){
        // Ids cell0..cell15 and th0..th3 / rpm0..rpm3 fix the order, and setMapValues indexes
        // these arrays by data position, so the data arrays must not be longer than 16 cells or 4
        // axis points.
        Fi_Value = new TextView[] {
                view.findViewById(R.id.textView_fi_cell0),
                view.findViewById(R.id.textView_fi_cell1),
                view.findViewById(R.id.textView_fi_cell2),
                view.findViewById(R.id.textView_fi_cell3),
                view.findViewById(R.id.textView_fi_cell4),
                view.findViewById(R.id.textView_fi_cell5),
                view.findViewById(R.id.textView_fi_cell6),
                view.findViewById(R.id.textView_fi_cell7),
                view.findViewById(R.id.textView_fi_cell8),
                view.findViewById(R.id.textView_fi_cell9),
                view.findViewById(R.id.textView_fi_cell10),
                view.findViewById(R.id.textView_fi_cell11),
                view.findViewById(R.id.textView_fi_cell12),
                view.findViewById(R.id.textView_fi_cell13),
                view.findViewById(R.id.textView_fi_cell14),
                view.findViewById(R.id.textView_fi_cell15)
        };

        Fi_Th = new TextView[] {
                view.findViewById(R.id.textView_fi_th0),
                view.findViewById(R.id.textView_fi_th1),
                view.findViewById(R.id.textView_fi_th2),
                view.findViewById(R.id.textView_fi_th3)
        };

        Fi_Rpm = new TextView[] {
                view.findViewById(R.id.textView_fi_rpm0),
                view.findViewById(R.id.textView_fi_rpm1),
                view.findViewById(R.id.textView_fi_rpm2),
                view.findViewById(R.id.textView_fi_rpm3)
        };

        Ig_Value = new TextView[] {
                view.findViewById(R.id.textView_ig_cell0),
                view.findViewById(R.id.textView_ig_cell1),
                view.findViewById(R.id.textView_ig_cell2),
                view.findViewById(R.id.textView_ig_cell3),
                view.findViewById(R.id.textView_ig_cell4),
                view.findViewById(R.id.textView_ig_cell5),
                view.findViewById(R.id.textView_ig_cell6),
                view.findViewById(R.id.textView_ig_cell7),
                view.findViewById(R.id.textView_ig_cell8),
                view.findViewById(R.id.textView_ig_cell9),
                view.findViewById(R.id.textView_ig_cell10),
                view.findViewById(R.id.textView_ig_cell11),
                view.findViewById(R.id.textView_ig_cell12),
                view.findViewById(R.id.textView_ig_cell13),
                view.findViewById(R.id.textView_ig_cell14),
                view.findViewById(R.id.textView_ig_cell15)
        };

        Ig_Th = new TextView[] {
                view.findViewById(R.id.textView_ig_th0),
                view.findViewById(R.id.textView_ig_th1),
                view.findViewById(R.id.textView_ig_th2),
                view.findViewById(R.id.textView_ig_th3)
        };

        Ig_Rpm = new TextView[] {
                view.findViewById(R.id.textView_ig_rpm0),
                view.findViewById(R.id.textView_ig_rpm1),
                view.findViewById(R.id.textView_ig_rpm2),
                view.findViewById(R.id.textView_ig_rpm3)
        };

        fimap = view.findViewById(R.id.FIMap);
        // Both maps share one listener that dispatches on the clicked view's id.
        fimap.setOnClickListener(MapSelectListener);
        igmap = view.findViewById(R.id.IGMap);
        igmap.setOnClickListener(MapSelectListener);
    }
    private void setForcus(View v) {
        // キーボードを閉じてからフォーカスをセットする
        InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard and then requesting focus on the map view moves focus off any edit
        // text before the host switches to the map editor.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        // フォーカス要求
        v.requestFocus();
    }

    /**
     * Fragmentがアクティビティに追加されたときに呼び出される
     *
     * @param context Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 親アクティビティがコールバックを実装しているかチェックする
        if (context instanceof MapSelectEventListener) {
            // Newer attach callback; it performs the same listener check as the Activity variant
            // below.
            mListener = (MapSelectEventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 親アクティビティがコールバックを実装しているかチェックする
        if (activity instanceof MapSelectEventListener) {
            mListener = (MapSelectEventListener) getActivity();
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Single callback the host implements: event names what happened, data is the setting (null
     * for ReadAll), and index is a file index.
     */
    public interface MapSelectEventListener {
        void onMapSelectEvent(SettingTabPageEvent event, SettingData data, int index);
    }

    public void setCurrentMap(SettingData data){
        // Cell values and rpm axes are taken over by reference from the downloaded data, while
        // throttle axes are rounded one by one into the existing arrays. The loop length comes
        // from data.FI.yAxis but is used for IG as well. Nothing is saved here; the change stays
        // in CurrentSetting until Save runs.
        CurrentSetting.FI.Values = data.FI.Values;
        CurrentSetting.IG.Values = data.IG.Values;
        CurrentSetting.FI.xAxis = data.FI.xAxis;
        CurrentSetting.IG.xAxis = data.IG.xAxis;
        for (int i=0;i<data.FI.yAxis.length;i++){
            CurrentSetting.FI.yAxis[i] = GetRoundTh(data.FI.yAxis[i]);
            CurrentSetting.IG.yAxis[i] = GetRoundTh(data.IG.yAxis[i]);
        }
        setMapValues();
    }

    public void setSentTime(SettingData data) {
        // After an upload, the returned sent times are stored and saved, and the list is rebuilt
        // so it shows them.
        CurrentSetting.Map1DateTime = data.Map1DateTime;
        CurrentSetting.Map2DateTime = data.Map2DateTime;
        Save();
        InitListAdapter();
    }

    //ThrottleAngleを整数に変換して、多重値への変換(調整)をする
    private int GetRoundTh(int pedal) {
        // E.g. pedal 50 gives th = 63.613…, thc = 12.72…, candidates 60 and 65; 65 is nearer (1.39
        // vs 3.61), so 65 is returned if it does not exceed th_max.
        double th = pedal * ThFactor;
        double thc = th/multipleOf;
        //th_min～th_maxの範囲で、近い方の5*Nとする
        int searchVal1 = (int)(Math.floor(thc)*multipleOf);
        int searchVal2 = (int)(Math.ceil(thc)*multipleOf);
        // Upper limit comes from the th_max resource and lower limit from th_min.
        int didestVal = getResources().getInteger(R.integer.th_max);
        int min_th = getResources().getInteger(R.integer.th_min);

        // A tie, including an exact multiple where both distances are zero, picks the lower value;
        // rounding up is capped at th_max, and rounding down is raised to th_min.
        if ((th - searchVal1) > (searchVal2 - th)) {
            if (searchVal2 <= didestVal) {
                return searchVal2;
            } else {
                return didestVal;
            }
        } else {
            if (searchVal1 >= min_th) {
                return searchVal1;
            } else {
                return min_th;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden whenever the page pauses.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // isNoData is tested first so a possibly null CurrentSetting is never dereferenced;
        // suggested settings are read-only and never saved.
        if (!isNoData && !CurrentSetting.isSuggested) {
            Save();
        }
    }

    View.OnClickListener MapSelectListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Both map clicks copy the edit texts into CurrentSetting through GetEditedData before
            // handing it to the editor.
            if (v.getId() == R.id.FIMap) {
                setForcus(fimap);
                mListener.onMapSelectEvent(SettingTabPageEvent.GoToEditFIMap, GetEditedData(),CurrentFileIndex);
            } else if (v.getId() == R.id.IGMap) {
                setForcus(igmap);
                mListener.onMapSelectEvent(SettingTabPageEvent.GoToEditIGMap, GetEditedData(), CurrentFileIndex);
            }
        }
    };

    //Gridの値を表示用にマッチングさせて表示させる
    private void setMapValues(){
        Resources res = getResources();
        // Cells are shown as the stored value minus the map's resource offset, rpm axes as the
        // stored value times RPM_VALUE_FACTOR, and throttle axes unchanged.
        int FIOffset = res.getInteger(R.integer.FI_VALUE_OFFSET);
        int IGOffset = res.getInteger(R.integer.IG_VALUE_OFFSET);
        int RpmFactor = res.getInteger(R.integer.RPM_VALUE_FACTOR);
        for (int i=0;i<CurrentSetting.FI.Values.length;i++ ){
            Fi_Value[i].setText(String.valueOf(CurrentSetting.FI.Values[i]-FIOffset));
        }
        for (int i=0;i<CurrentSetting.FI.xAxis.length;i++ ){
            Fi_Rpm[i].setText(String.valueOf(CurrentSetting.FI.xAxis[i]*RpmFactor));
        }
        for (int i=0;i<CurrentSetting.FI.yAxis.length;i++ ){
            Fi_Th[i].setText(String.valueOf(CurrentSetting.FI.yAxis[i]));
        }
        for (int i=0;i<CurrentSetting.IG.Values.length;i++ ){
            Ig_Value[i].setText(String.valueOf(CurrentSetting.IG.Values[i]-IGOffset));
        }
        for (int i=0;i<CurrentSetting.IG.xAxis.length;i++ ){
            Ig_Rpm[i].setText(String.valueOf(CurrentSetting.IG.xAxis[i]*RpmFactor));
        }
        for (int i=0;i<CurrentSetting.IG.yAxis.length;i++ ){
            Ig_Th[i].setText(String.valueOf(CurrentSetting.IG.yAxis[i]));
        }
    }

    private void InitListAdapter() {
        // Runs from onCreateView and again after each saved sent-time or date change; each call
        // builds a new adapter and refills every field from CurrentSetting, which Save has just
        // refreshed.
        ListView dateview = (ListView) view.findViewById(R.id.date_list);

        editText_Name = view.findViewById(R.id.editText_map_name_value);
        editText_Notes1 = view.findViewById(R.id.editText_map_note1_value);
        editText_Notes2 = view.findViewById(R.id.editText_map_note2_value);
        editText_Notes3 = view.findViewById(R.id.editText_map_note3_value);
        editText_Notes4 = view.findViewById(R.id.editText_map_note4_value);
        editText_Notes5 = view.findViewById(R.id.editText_map_note5_value);
        // Slot 0 holds the name label, slots 1 and 2 the two last-sent labels, and slots 3..7 the
        // name label followed by 1..5; only slots 1 and 2 reach the date list.
        detailItemName = new String[8];
        detailItemName[0] = getString(R.string.map_name);
        detailItemName[1] = getString(R.string.last_sent_map1);
        detailItemName[2] = getString(R.string.last_sent_map2);
        for (int i = 3; i < detailItemName.length; i++) {
            detailItemName[i] = getString(R.string.map_name) + String.valueOf(i - 2);
        }

        String[] dateitemName = {detailItemName[1],detailItemName[2]};
        dateadapter = new MapDateItemAdapter(getActivity(),dateitemName, GetDate(),DateStringFormater.FormatType.FILE_DATE_TIME_FORMAT);
        // The adapter reports date edits back through onDateChangedEvent.
        dateadapter.setTextItemEventListener(this);

        InputFilter[] filtersName = new InputFilter[2];
        filtersName[0] = new FileNameInputFilter();
        // The name accepts only what FileNameInputFilter lets through and at most 127 characters;
        // each note is limited to 255, with one filter array shared by all five.
        filtersName[1] = new InputFilter.LengthFilter(127);

        String[] Comennts = GetComennts();

        dateview.setAdapter(dateadapter);

        editText_Name.setFilters(filtersName);

        InputFilter[] filtersComment = new InputFilter[1];
        filtersComment[0] = new InputFilter.LengthFilter(255);
        editText_Notes1.setFilters(filtersComment);
        editText_Notes2.setFilters(filtersComment);
        editText_Notes3.setFilters(filtersComment);
        editText_Notes4.setFilters(filtersComment);
        editText_Notes5.setFilters(filtersComment);

        editText_Name.setText(CurrentSetting.Name);
        editText_Notes1.setText(Comennts[0]);
        editText_Notes2.setText(Comennts[1]);
        editText_Notes3.setText(Comennts[2]);
        editText_Notes4.setText(Comennts[3]);
        editText_Notes5.setText(Comennts[4]);

        editText_Name.setOnFocusChangeListener(focusChangeListener);
        editText_Notes1.setOnFocusChangeListener(focusChangeListener);
        editText_Notes2.setOnFocusChangeListener(focusChangeListener);
        editText_Notes3.setOnFocusChangeListener(focusChangeListener);
        editText_Notes4.setOnFocusChangeListener(focusChangeListener);
        editText_Notes5.setOnFocusChangeListener(focusChangeListener);

        if(CurrentSetting.isSuggested) { //推奨設定時は文字列を編集できなくする
            editText_Name.setEnabled(false);
            // While disabled, the name keeps the base text colour.
            editText_Name.setTextColor(getResources().getColor(R.color.text_base_color));
            editText_Notes1.setEnabled(false);
            editText_Notes2.setEnabled(false);
            editText_Notes3.setEnabled(false);
            editText_Notes4.setEnabled(false);
            editText_Notes5.setEnabled(false);
        }
    }
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard whenever any of the six fields loses focus.
            if (hasFocus == false) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    private String[] GetDate(){
        // Index 0 is map 1's time and index 1 map 2's, the order the date labels and
        // onDateChangedEvent rely on.
        String[] dates = {
                CurrentSetting.Map1DateTime,
                CurrentSetting.Map2DateTime
        };
        return dates;
    }

    private String[] GetComennts(){
        // Order matches editText_Notes1..5.
        String[] comments = {
                CurrentSetting.Cource,
                CurrentSetting.Weather,
                CurrentSetting.Temperature,
                CurrentSetting.Gear,
                CurrentSetting.Comments
        };
        return comments;
    }

    Toolbar.OnMenuItemClickListener MenuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Upload checks the axes first, and an out-of-range axis only shows an alert. Once the
            // user confirms, a new communication manager is created and the chosen slot is sent
            // with the edited data, and the reply is handled by CommunicationCallBack.
            if(menuItem.getItemId() == R.id.upload) {
                if (CheckThRpmValue()) {
                    new ConfirmationDialog(getActivity(), AppData.RequestType.POST_SETTING, new ConfirmationDialog.DialogCallback() {
                        @Override
                        public void OnOKButton() {
                            Manager = new CCUCommunicationManager(MapSelectFragment.this.getActivity(), CommunicationCallBack);
                            new SelectMapDialog(getActivity(), AppData.RequestType.POST_SETTING, new SelectMapDialog.DialogCallback() {
                                @Override
                                public void SelectMap(int sendIndex) {
                                    Manager.HttpGetDrivingDataProc(GetEditedData(), sendIndex);
                                }
                            }).show();
                        }
                    }).show();
                } else {
                    MessageDialog dialog = new MessageDialog(MapSelectFragment.this.getActivity(), MessageDialog.MessageType.ALERT, R.string.send_setting_thrpm_failed);
                    dialog.setTitle(R.string.send_title);
                    dialog.setPositiveButton(R.string.btn_ok);
                    dialog.show();
                }
            }else if(menuItem.getItemId() == R.id.download){
                new ConfirmationDialog(getActivity(), AppData.RequestType.GET_SETTING, new ConfirmationDialog.DialogCallback(){
                    @Override
                    public void OnOKButton() {
                        // Download starts HttpGetInfo before showing the slot dialog, then
                        // HttpGetSetting fetches the chosen slot; the reply is handled by
                        // CommunicationCallBack.
                        Manager = new CCUCommunicationManager(MapSelectFragment.this.getActivity(), CommunicationCallBack);
                        Manager.HttpGetInfo();
                        new SelectMapDialog(getActivity(), AppData.RequestType.GET_SETTING, new SelectMapDialog.DialogCallback() {
                            @Override
                            public void SelectMap(int selectMap) {
                                Manager.HttpGetSetting(selectMap);

                            }
                        }).show();
                    }
                }).show();
            }
            // Returns true for every item, marking the click as handled.
            return true;
        }
    };

    CCUCommunicationManager.ResponceCallBack CommunicationCallBack = new CCUCommunicationManager.ResponceCallBack() {

        @Override
        public void CommunicationExecute(AppData.RequestType type, SettingData Data) {
            // GET_SETTING replaces the displayed maps and POST_SETTING records the sent times; any
            // other type is ignored.
            if (AppData.RequestType.GET_SETTING == type) {
                setCurrentMap(Data);
            } else if ((AppData.RequestType.POST_SETTING == type)) {
                setSentTime(Data);
            }
        }
    };

    @Override
    public void onDateChangedEvent(int index){
        // Index 0 updates map 1's time and any other index map 2's, matching GetDate; the change
        // is saved at once and the list rebuilt.
        if (index == 0) {
            CurrentSetting.Map1DateTime = (String)dateadapter.getItem(index);
        } else {
            CurrentSetting.Map2DateTime = (String)dateadapter.getItem(index);
        }
        Save();
        InitListAdapter();
    }

}
