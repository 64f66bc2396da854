/*
 * Shows and edits one race-log report. onCreateView reads the report named in the fragment
 * arguments and fills three RecyclerViews of EditTextAdapters, a date ListView and a notes field;
 * GetEditedData later copies every row back into that same ReportData object. Save writes the
 * object through AppData.ReportManager, updates the race-log name in DatabaseRepository, asks the
 * host to reload and then re-reads the report. It runs in onPause unless the shared saved flag is
 * already set, and before a SelectMachine transition. The time row opens ReportSessionListActivity
 * for a linked course, and the launcher callback refreshes the course list.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseActivity;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.View.base.ViewUtil;
import telbetor.powertuner.adapter.EditTextAdapter;
import telbetor.powertuner.adapter.LogDateItemAdapter;
import telbetor.powertuner.adapter.NormalListAdapterWithIndicator;
import telbetor.powertuner.database.DatabaseRepository;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.dialog.SingleChoiceDialogFragment;
import telbetor.powertuner.event.ReportTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.ButtonCourseData;
import telbetor.powertuner.model.ButtonCourseDataManager;
import telbetor.powertuner.model.ReportData;
import telbetor.powertuner.model.ReportDataManager;

/**
 * Implements LogDateItemAdapter.TextItemEventListener so date edits reach onDateChangedEvent, and
 * BaseDialogFragment.Callback so the course-choice and save-failure dialogs shown on the child
 * fragment manager report back through onDialogResult.
 */
public class ReportDetailFragment extends BaseFragment implements LogDateItemAdapter.TextItemEventListener, BaseDialogFragment.Callback {

    /**
     * Holds the track rows. GetEditedData reads positions 0 to 6 in the order event, finishing,
     * composition, condition, weather, air temperature, air pressure.
     */
    private EditTextAdapter trackinfo_adapter;
    /**
     * Holds the bike setup rows. GetEditedData reads positions 0 to 16, from setting name through
     * front spring rate.
     */
    private EditTextAdapter bikeinfo_adapter;
    /**
     * Holds the name row, limited to AppDef.MAX_LENGTH_RACELOG_NAME. Only position 0 is read back,
     * into ReportData.Name.
     */
    private EditTextAdapter fileinfo_adapter;
    private LogDateItemAdapter dateinfo_adapter;
    /**
     * Single-row list whose enabled flag follows whether any course is linked to this report; see
     * setTimeEnabled.
     */
    private NormalListAdapterWithIndicator timeinfo_adapter;

    private RecyclerView listview_NameInfo, listview_TrackInfo, listview_BikeSetupInfo;
    private ListView listview_Time, listview_DateInfo;
    private EditText editText_Notes;
    /**
     * The report being edited. GetEditedData writes into this instance rather than a copy, and
     * Save replaces it with a fresh read after a successful rewrite.
     */
    private ReportData CurrentReports;
    /**
     * Course IDs linked to this report for the current machine, from getLinkCourses. It is
     * reloaded on resume, on each time-row tap and after the session list returns.
     */
    private String[] courses;

    /**
     * Argument key carrying the report file name, so a recreated fragment reopens the same report
     * rather than whatever is current at that moment.
     */
    private static final String BUNDLE_KEY_REPORT_FILE_NAME = "BUNDLE_KEY_REPORT_FILE_NAME";


    /**
     * Host callback, set in onAttach and cleared in onDetach. onBack and a successful Save call
     * it, so both assume the fragment is attached.
     */
    private ReportDetailEventListener mListener;
    private View view;
    /**
     * Set when no file name or no report could be read. onPause then skips Save, because the
     * adapters and CurrentReports were never set up.
     */
    private boolean isNoData = false;
    private static final String DIALOG_TAG_SELECT_COURSE = "DIALOG_TAG_SELECT_COURSE";
    /**
     * Tag for the dialog shown when the save before machine selection fails; a positive answer
     * continues to machine selection anyway.
     */
    private static final String DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE = "DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE";

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_racelog_edit);
    }

    @Override
    public void onBack() {
        super.onBack();
        // Asks the host to return to the report list. No save happens here; leaving the fragment
        // triggers onPause, which saves if needed.
        mListener.onReportEditEvent(ReportTabPageEvent.GoToReportList, null, 0);
    }

    /**
     * True once Save has run, whether it succeeded or not, so onPause does not save again or show
     * a second error dialog. onResume and a cancelled machine selection clear it.
     */
    private boolean saved = false;

    @Override
    public void onResume() {
        super.onResume();
        saved = false;
        // Courses are reloaded on every resume because links can change while another screen is in
        // front. setTimeEnabled then updates the time row from the new array.
        courses = getLinkCourses();
        setTimeEnabled();
    }

    @Override
    public boolean handleTransitionEvent(ViewUtil.TransitionType transitionType) {
        super.handleTransitionEvent(transitionType);
        // Returns true when the save failed, in which case Save(true) has shown an error dialog
        // whose positive answer starts the transition itself. Returns false when the save
        // succeeded, and for every other transition type.
        if (transitionType == ViewUtil.TransitionType.SelectMachine) {
            // ユーザーが途中入力した内容を保存する
            boolean result = Save(true);
            // 保存に成功していれば遷移OK
            return !result;
        }
        return false;
    }

    @Override
    public void cancelTransitionEvent(ViewUtil.TransitionType transitionType) {
        super.cancelTransitionEvent(transitionType);
        if(transitionType == ViewUtil.TransitionType.SelectMachine) {
            // マシン選択キャンセルした場合、保存済みフラグをリセットしてPauseのタイミングで
            // ユーザーの編集内容を保存する
            saved = false;
        }
    }

    /**
     * Enables the time row only when at least one course is linked, for example 0 courses disabled
     * and 2 enabled. It returns early while the adapter is null, which happens before
     * InitListAdapter has run or when no report was loaded.
     */
    private void setTimeEnabled() {
        // タイム一覧ボタンの有効無効
        if (timeinfo_adapter == null) {
            return;
        }
        timeinfo_adapter.enabled = courses.length > 0;
        timeinfo_adapter.notifyDataSetChanged();

    }


    public static ReportDetailFragment newInstance() {
        ReportDetailFragment fragment = new ReportDetailFragment();
        Bundle args = new Bundle();
        // Captures the current file name at creation time; onCreateView makes it current again
        // when the view is built.
        String reportFileName = AppData.ReportManager.getCurrentFileName();
        args.putString(BUNDLE_KEY_REPORT_FILE_NAME, reportFileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // TreasureData
        TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.show_page);
        // Logs a page-view analytics event each time the view is created, before any check that
        // the report exists.
        TreasurePowerTuner.INSTANCE.addEvent(query);

        Bundle bundleArgument = getArguments();    // Listから渡されたファイル名をもらいます
        String reportFileName = null;
        if (bundleArgument != null) {
            reportFileName = bundleArgument.getString(BUNDLE_KEY_REPORT_FILE_NAME);
        }
        // Without a file name there is nothing to edit, so the fragment pops itself off the back
        // stack. The view field has not been inflated yet on this path.
        if (reportFileName == null) {
            // データなし
            isNoData = true;
            getParentFragmentManager().popBackStack();
            return view;
        }
        // Makes the argument's file name current again, because getCurrentFileName is used later
        // by Save, getLinkCourses and showSessionList.
        AppData.ReportManager.setCurrentFileName(reportFileName);

        //ここでレポートファイルをよみこみ
        CurrentReports = AppData.ReportManager.read(reportFileName);

        // レポート詳細の内容を取得して読み込めなければ画面表示しない
        if (CurrentReports == null) {
            // データなし
            isNoData = true;
            getParentFragmentManager().popBackStack();
            return view;
        }
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_report_detail, container, false);
        // 配下のView全ての状態保存を無効化
        AppUtil.Companion.setViewSaveEnabled(view, false, true);

        // ListView初期化
        listview_NameInfo = view.findViewById(R.id.listView_fileName);
        listview_DateInfo = view.findViewById(R.id.listView_date);
        listview_TrackInfo = view.findViewById(R.id.listView_track);
        listview_Time = view.findViewById(R.id.listView_time);
        listview_BikeSetupInfo = view.findViewById(R.id.listView_setup);
        editText_Notes = view.findViewById(R.id.editText_report_note_value);
        // Registers this fragment as the current report tab fragment on the shared AppData holder.
        AppData.CurrentReportTabFragment = this;

        // Must run after all the findViewById calls, because it attaches adapters and listeners to
        // those views.
        InitListAdapter();

        return view;
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle args) {
        // Only positive answers matter; cancel or any other result leaves the screen unchanged for
        // both dialog tags.
        if (result != BaseDialogFragment.Result.Positive) {
            return;
        }
        if(DIALOG_TAG_SELECT_COURSE.equals(tag)) {
            // コース選択ダイアログが選択された
            if(args == null) {
                return;
            }
            // Example: courses ["A", "B", "C"] where "B" has no course data gives the dialog list
            // [A, C], so selectedIndex 1 matches "C".
            int selectedIndex = args.getInt("selectedIndex");
            // The selected index counts only courses with course data, as listed in the dialog,
            // and is looked up in courses again because courses may have been reloaded since the
            // dialog was shown.
            String selectedCourse = null;
            int shown = 0;
            for (String course : courses) {
                if (AppData.ButtonCourseManager.getCourseDataByID(course) == null) {
                    continue;
                }
                if (shown++ == selectedIndex) {
                    selectedCourse = course;
                    break;
                }
            }
            // If no course matched, for instance because the list shrank since the dialog opened,
            // nothing is launched.
            if(selectedCourse != null) {
                String machineName = AppData.VehicleManager.getCurrentVehicle().FolderName;
                String reportName = AppData.ReportManager.getCurrentFileName();
                showSessionList(machineName, selectedCourse, reportName);
                // Data Analytics
                TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.transition, TreasureScreen.time_list_button_modal);
                TreasurePowerTuner.INSTANCE.addEvent(query);
            }
        } else if(DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE.equals(tag)){
            // doTransition exists only on BaseActivity, so any other host simply stays on this
            // screen.
            if (!(requireActivity() instanceof BaseActivity)) {
                return;
            }
            // ユーザーが途中入力した内容の保存に失敗してもマシン選択に遷移する
            ((BaseActivity)requireActivity()).doTransition(ViewUtil.TransitionType.SelectMachine);
        }
    }

    /**
     * ユーザーが途中入力した内容を保存する
     * @param handleInFragment trueならばgetChildFragmentManagerを、falseならばrequireActivityを使う
     * @return 成功したらtrue
     */
    private boolean Save(boolean handleInFragment) {
        // Copies the widget contents into CurrentReports before writing, so the object in memory
        // already holds the edits even if the rewrite fails.
        ReportData reportdt = GetEditedData();
        String fileName = AppData.ReportManager.getCurrentFileName();
        ReportDataManager.ReportFileResult result = AppData.ReportManager.rewrite(fileName, reportdt);
        // Set before the result check so that a failed save is not retried in onPause;
        // cancelTransitionEvent clears it to allow one more attempt.
        saved = true;
        if (result != ReportDataManager.ReportFileResult.OK) {
            String msg = getString(R.string.racelog_list_dlg_alt_save_err_msg);
            // Chooses the message from the result: a duplicate name and an empty name each have
            // their own text, and any other failure uses the generic save error.
            if (result == ReportDataManager.ReportFileResult.FailedRecordHomonymous) {
                msg = getString(R.string.racelog_list_dlg_alt_save_err_overlap_msg);
            } else if (result == ReportDataManager.ReportFileResult.FailedRecordName) {
                msg = getString(R.string.racelog_list_dlg_alt_save_err_empty_msg);
            }
            MessageDialogFragment md = MessageDialogFragment.Companion.create(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title), msg, getString(R.string.common_btn_ok));
            // Only the child fragment manager routes the dialog result back to onDialogResult,
            // which continues the machine transition. The onPause path shows it on the activity
            // with an empty tag, so that dialog only informs the user.
            if (handleInFragment) {
                md.show(getChildFragmentManager(), DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE);
            } else {
                md.show(requireActivity().getSupportFragmentManager(), "");
            }
            return false;
        }
        if(AppData.ButtonCourseManager == null) {
            // マシン未選択時はマシンIDが取れないので読み込む
            AppData.ButtonCourseManager = new ButtonCourseDataManager(AppData.VehicleManager.getCurrentVehicle().FolderName);
        }
        // Updates the race-log name stored in the database for this machine and file, keeping it
        // in step with the renamed report.
        DatabaseRepository.updateRaceLogName(AppData.ButtonCourseManager.getMachineID(), fileName, reportdt.Name);
        // Asks the host to reload all reports, so the list reflects the new name.
        mListener.onReportEditEvent(ReportTabPageEvent.ReadAll, null, 0);

        // ファイルリスト更新のために編集したレポートを捨てて、読み込み直す
        fileName = AppData.ReportManager.getCurrentFileName();
        Bundle bundleArgument = getArguments();
        if (bundleArgument != null) {
            bundleArgument.putString(BUNDLE_KEY_REPORT_FILE_NAME, fileName);
        }
        CurrentReports = AppData.ReportManager.read(fileName);
        return true;
    }

    private void InitListAdapter() {
        // ListViewの初期化処理-----------------------
        String[] namelist = GetSliceArray(AppData.ReportManager.ParamListNames, 0, CurrentReports.NameInfoItemCount);
        int startpos = CurrentReports.NameInfoItemCount;
        String[] datelist = GetSliceArray(AppData.ReportManager.ParamListNames, startpos, CurrentReports.DateInfoItemCount);
        startpos += CurrentReports.DateInfoItemCount;
        String[] trackinglist = GetSliceArray(AppData.ReportManager.ParamListNames, startpos, CurrentReports.TrackInfoItemCount);
        startpos += CurrentReports.TrackInfoItemCount;
        String[] bikesetuplist = GetSliceArray(AppData.ReportManager.ParamListNames, startpos, CurrentReports.BikeSetupItemCount);
        startpos += CurrentReports.BikeSetupItemCount;

        // ItemAdapterを定義
        fileinfo_adapter = new EditTextAdapter(
                namelist,
                CurrentReports.NameInfoStrings(),
                AppDef.MAX_LENGTH_RACELOG_NAME,
                true, true);
        fileinfo_adapter.setEditedCallback(NameInfoEditedCallback);
        listview_NameInfo.setAdapter(fileinfo_adapter);
        listview_NameInfo.setLayoutManager(new LinearLayoutManager(getActivity()));

        dateinfo_adapter = new LogDateItemAdapter(requireActivity(), datelist,
                CurrentReports.DateInfoStrings());
        dateinfo_adapter.setTextItemEventListener(this);
        listview_DateInfo.setAdapter(dateinfo_adapter);

        // The time list holds one fixed label row; tapping it leads to the session list rather
        // than editing a value.
        String[] times = new String[]{getString(R.string.racelog_detail_item_time)};
        timeinfo_adapter = new NormalListAdapterWithIndicator(requireActivity(), times);
        listview_Time.setAdapter(timeinfo_adapter);
        listview_Time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Courses are reloaded at tap time so the decision below uses the current links
                // rather than those seen at resume.
                courses = getLinkCourses();

                List<String> courseNames = new ArrayList<>();
                for (String course : courses) {
                    // Only courses with course data appear in the dialog. onDialogResult applies
                    // the same filter to map the chosen index back to a course ID.
                    ButtonCourseData.CourseData data = AppData.ButtonCourseManager.getCourseDataByID(course);
                    if (data != null) {
                        courseNames.add(data.getName());
                    }
                }

                if (courses.length == 0) {
                    return;
                }
                // A single linked course opens its session list directly, without checking that
                // the course has course data. Two or more show the choice dialog with the first
                // entry preselected.
                if (courses.length == 1) {
                    String machineName = AppData.VehicleManager.getCurrentVehicle().FolderName;
                    String reportName = AppData.ReportManager.getCurrentFileName();
                    String selectedCourse = courses[0];
                    showSessionList(machineName, selectedCourse, reportName);
                    // Data Analytics
                    TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.transition, TreasureScreen.time_list_button_modal);
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                } else {
                    SingleChoiceDialogFragment scf = SingleChoiceDialogFragment.Companion.create(
                            getString(R.string.report_record_select_course),
                            courseNames.toArray(new String[courseNames.size()]), 0,
                            getString(R.string.common_btn_ok), getString(R.string.common_btn_cancel));
                    scf.show(getChildFragmentManager(), DIALOG_TAG_SELECT_COURSE);
                }
            }
        });

        trackinfo_adapter = new EditTextAdapter(
                trackinglist,
                CurrentReports.TrackInfoStrings(),
                AppDef.MAX_LENGTH_RACELOG_TRACK_INFO,
                true, false);
        trackinfo_adapter.setEditedCallback(trackInfoEditedCallback);
        listview_TrackInfo.setAdapter(trackinfo_adapter);
        listview_TrackInfo.setLayoutManager(new LinearLayoutManager(getActivity()));

        bikeinfo_adapter = new EditTextAdapter(
                bikesetuplist,
                CurrentReports.SetupInfoStrings(),
                AppDef.MAX_LENGTH_RACELOG_BIKE_INFO,
                true, false);
        bikeinfo_adapter.setEditedCallback(bikeInfoEditedCallback);
        listview_BikeSetupInfo.setAdapter(bikeinfo_adapter);
        listview_BikeSetupInfo.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Caps the notes at AppDef.MAX_LENGTH_RACELOG_NOTES characters; text typed beyond that is
        // rejected by the filter.
        InputFilter filter1 = new InputFilter.LengthFilter(AppDef.MAX_LENGTH_RACELOG_NOTES);
        InputFilter[] filters = new InputFilter[]{filter1};

        editText_Notes.setFilters(filters);
        // Only the first element of NotesInfoStrings is shown; the notes are a single field.
        editText_Notes.setText(CurrentReports.NotesInfoStrings()[0]);

        editText_Notes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs an edit event whenever the notes field loses focus, whether or not the text
                // changed.
                if (!hasFocus){
                    TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.edit, TreasureParam.notes);
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                }
            }
        });
    }

    /**
     * Passes machine folder name, course ID and report file name to ReportSessionListActivity,
     * using the launcher so the result callback refreshes the course links.
     */
    private void showSessionList(String machineName, String courseName, String reportName) {
        Intent intent = new Intent(getActivity(), ReportSessionListActivity.class);
        intent.putExtra("BUNDLE_KEY_MACHINE_NAME", machineName);
        intent.putExtra("BUNDLE_KEY_COURSE_ID", courseName);
        intent.putExtra("BUNDLE_KEY_REPORT_NAME", reportName);
        launcher.launch(intent);
    }

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created; registering later throws.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallbackFromSessionList()
    );

    private class ActivityResultCallbackFromSessionList implements ActivityResultCallback<ActivityResult> {
        @Override
        public void onActivityResult(final ActivityResult result) {
            // The result itself is ignored. Any return reloads the linked courses, since the
            // session list may have linked or unlinked them, and updates the time row.
            courses = getLinkCourses();
            setTimeEnabled();
        }
    }

    private String[] getLinkCourses() {
        String[] rtn = new String[0];
        // A vehicle with no machine ID in the database yields an empty array, which disables the
        // time row.
        Integer machineID = DatabaseRepository.getMachineID(AppData.VehicleManager.getCurrentVehicle().FolderName);
        if (machineID == null) {
            return rtn;
        }
        return DatabaseRepository.getCoursesLinkedToRaceLog(machineID, AppData.ReportManager.getCurrentFileName());
    }

    /**
     * EditTextアダプター変更時イベント処理　各パラメータ用
     */
    EditTextAdapter.EditedCallback trackInfoEditedCallback = new EditTextAdapter.EditedCallback(){
        @Override
        public void edited(View view, boolean hasFocus){
            if (!hasFocus){
                TreasureParam param = null;
                // The view id is treated as the row index and matched against 0 to 6, the same
                // order GetEditedData reads track rows. Any other id, or focus gain, logs nothing.
                switch (view.getId()) {
                    case 0: param = TreasureParam.track_event; break;
                    case 1: param = TreasureParam.finishing_position; break;
                    case 2: param = TreasureParam.track_composition; break;
                    case 3: param = TreasureParam.track_condition; break;
                    case 4: param = TreasureParam.weather; break;
                    case 5: param = TreasureParam.air_temperature; break;
                    case 6: param = TreasureParam.air_pressure; break;
                }
                if (param != null) {
                    TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.edit, param);
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                }
            }
        }
    };

    /**
     * EditTextアダプター変更時イベント処理　各パラメータ用
     */
    EditTextAdapter.EditedCallback bikeInfoEditedCallback = new EditTextAdapter.EditedCallback(){
        @Override
        public void edited(View view, boolean hasFocus){
            if (!hasFocus){
                TreasureParam param = null;
                // The id is matched against 0 to 16 in the same order GetEditedData reads bike
                // setup rows; an unmatched id logs nothing.
                switch (view.getId()) {
                    case 0: param = TreasureParam.setting_name; break;
                    case 1: param = TreasureParam.tire_model_f; break;
                    case 2: param = TreasureParam.tire_model_r; break;
                    case 3: param = TreasureParam.tire_pressure_f; break;
                    case 4: param = TreasureParam.tire_pressure_r; break;
                    case 5: param = TreasureParam.wheel_base; break;
                    case 6: param = TreasureParam.final_gearing; break;
                    case 7: param = TreasureParam.r_ride_height_sag; break;
                    case 8: param = TreasureParam.r_high_sp_comp; break;
                    case 9: param = TreasureParam.r_low_sp_comp; break;
                    case 10: param = TreasureParam.r_rebound; break;
                    case 11: param = TreasureParam.r_spring_rate; break;
                    case 12: param = TreasureParam.f_fork_height; break;
                    case 13: param = TreasureParam.f_compression; break;
                    case 14: param = TreasureParam.f_rebound; break;
                    case 15: param = TreasureParam.f_oil_volume; break;
                    case 16: param = TreasureParam.f_spring_rate; break;
                }
                if (param != null) {
                    TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.edit, param);
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                }
            }
        }
    };

    /**
     * EditTextアダプター変更時イベント処理　名前用
     */
    EditTextAdapter.EditedCallback NameInfoEditedCallback = new EditTextAdapter.EditedCallback(){
        @Override
        public void edited(View view, boolean hasFocus){
            // Logs only on focus loss, once per time the name field is left.
            if (!hasFocus){
                TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.edit, TreasureParam.Name);
                TreasurePowerTuner.INSTANCE.addEvent(query);
            }
        }
    };


    public ReportData GetEditedData() {
        // Edited refers to CurrentReports itself, so every assignment below changes the loaded
        // report and the return value is that same object.
        ReportData Edited = CurrentReports;
        // The casts assume each adapter returns a String from getItem; position 0 of the name and
        // date adapters holds the only value each.
        Edited.Name = (String) fileinfo_adapter.getItem(0);
        Edited.Tracks.CreateDate = (String) dateinfo_adapter.getItem(0);
        Edited.Tracks.event = (String) trackinfo_adapter.getItem(0);
        Edited.Tracks.finishing = (String) trackinfo_adapter.getItem(1);
        Edited.Tracks.composition = (String) trackinfo_adapter.getItem(2);
        Edited.Tracks.condition = (String) trackinfo_adapter.getItem(3);
        Edited.Tracks.weather = (String) trackinfo_adapter.getItem(4);
        Edited.Tracks.airtemp = (String) trackinfo_adapter.getItem(5);
        Edited.Tracks.airpress = (String) trackinfo_adapter.getItem(6);


        Edited.Setups.SettingName = (String) bikeinfo_adapter.getItem(0);
        Edited.Setups.models.TireModelF = (String) bikeinfo_adapter.getItem(1);
        Edited.Setups.models.TireModelR = (String) bikeinfo_adapter.getItem(2);
        Edited.Setups.pressures.TirePressF = (String) bikeinfo_adapter.getItem(3);
        Edited.Setups.pressures.TirePressR = (String) bikeinfo_adapter.getItem(4);
        Edited.Setups.Wheelbase = (String) bikeinfo_adapter.getItem(5);
        Edited.Setups.FinalGearing = (String) bikeinfo_adapter.getItem(6);
        Edited.Setups.rear.rideheight = (String) bikeinfo_adapter.getItem(7);
        Edited.Setups.rear.high_speed = (String) bikeinfo_adapter.getItem(8);
        Edited.Setups.rear.low_speed = (String) bikeinfo_adapter.getItem(9);
        Edited.Setups.rear.rebound_setting = (String) bikeinfo_adapter.getItem(10);
        Edited.Setups.rear.spring_rate = (String) bikeinfo_adapter.getItem(11);
        Edited.Setups.front.forkheight = (String) bikeinfo_adapter.getItem(12);
        Edited.Setups.front.compression_setting = (String) bikeinfo_adapter.getItem(13);
        Edited.Setups.front.rebound_setting = (String) bikeinfo_adapter.getItem(14);
        Edited.Setups.front.oil_volume = (String) bikeinfo_adapter.getItem(15);
        Edited.Setups.front.spring_rate = (String) bikeinfo_adapter.getItem(16);
        // The cast relies on EditText.getText() returning a SpannableStringBuilder; the notes are
        // stored as plain text without spans.
        Edited.Notes = ((SpannableStringBuilder) editText_Notes.getText()).toString();
        return Edited;
    }

    /**
     * Copies itemcount consecutive entries starting at startpos. Example: startpos 2 and itemcount
     * 7 copy source indexes 2 to 8. A range past the end of sourcelist throws
     * ArrayIndexOutOfBoundsException, and itemcount 0 gives an empty array.
     */
    private String[] GetSliceArray(String[] sourcelist, int startpos, int itemcount) {
        String[] rtnitem = new String[itemcount];
        for (int i = 0; i < itemcount; i++) {
            rtnitem[i] = sourcelist[startpos + i];
        }
        return rtnitem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ReportDetailEventListener; any other host fails fast
        // with a RuntimeException at attach time.
        if (context instanceof ReportDetailEventListener) {
            mListener = (ReportDetailEventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves whenever the fragment leaves the foreground, unless no report was loaded or a save
        // already ran since the last resume. Errors appear as a dialog on the activity.
        if (!isNoData && !saved) Save(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the host is not held after detach; calls to onBack or Save after this point
        // would hit a null listener.
        mListener = null;
    }

    @Override
    public void onDateChangedEvent(int position){
        // Data Analytics
        TreasureQuery query = new TreasureQuery(TreasureScreen.race_log_edit, TreasureEvent.edit, TreasureParam.date);
        TreasurePowerTuner.INSTANCE.addEvent(query);

        // Setting the same adapter again makes the date ListView redraw with the changed value.
        listview_DateInfo.setAdapter(dateinfo_adapter);
        // Copies all current widget values into the report, so the new date stays in memory before
        // any save.
        CurrentReports = GetEditedData();
    }

    /**
     * Implemented by the host activity. onReportEditEvent receives an event type, an optional
     * report (null here) and a page number (0 here).
     */
    public interface ReportDetailEventListener {
        void onReportEditEvent(ReportTabPageEvent e, ReportData reportdata, int page);
    }

}
