/*
 * Shows and edits one numbered trip-time maintenance entry of the current vehicle: its name,
 * notes, notice switch and notice time, plus a restart action that stores the monitor's current
 * run time as the trip's reset point. The fields are filled from the vehicle's
 * MaintenanceInfo.trips entry picked by the index argument, and are written back by
 * SaveInputParams. That write happens on pause, before a SelectMachine transition and after a
 * confirmed restart. The saved flag links these paths, so a save already done for a transition or
 * restart is not repeated in onPause. Each page view, field edit and reset is logged through
 * TreasurePowerTuner under the screen that matches the index.
 */
package telbetor.powertuner.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.regex.Pattern;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.FileNameInputFilter;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseActivity;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.View.base.ViewUtil;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialog;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.event.MaintenanceTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;

public class TripTimeFragment extends BaseFragment implements BaseDialogFragment.Callback {
    public static final String BUNDLE_KEY_TRIP_TIME_INDEX = "BUNDLE_KEY_TRIP_TIME_INDEX";
    public static final String BUNDLE_KEY_RESTART_BUTTON_ENABLED = "BUNDLE_KEY_RESTART_BUTTON_ENABLED";
    /**
     * Tag of the save-error dialog shown before a machine switch; onDialogResult matches on it to
     * resume that switch.
     */
    private static final String DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE =
            "DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE";

    /**
     * Set in onAttach, which runs before onCreateView, so setRestartButtonState can use it for
     * colors.
     */
    private Context mContext;
    private Button btn_restart;
    private TextView border;
    private EditText name, notes;
    private SwitchCompat notice;
    /**
     * Last values reported as edits; a focus loss logs an edit only when the text differs from
     * these.
     */
    private String prevName, prevNotes;
    private TripTimeEventListener mListener;
    /**
     * True once SaveInputParams has run since the last resume, so onPause skips a second write.
     */
    private boolean saved = false;
    private View view;

    private TreasureScreen currentTreasureScreen;
    /**
     * One log screen per trip index, so the index argument must be 0 to 2, or onCreateView fails
     * when it reads this array.
     */
    private final TreasureScreen[] tripTreasure = new TreasureScreen[]{
            TreasureScreen.maintenance_trip_time_1,
            TreasureScreen.maintenance_trip_time_2,
            TreasureScreen.maintenance_trip_time_3
    };

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_maintenance_triptime);
    }

    @Override
    public void onBack() {
        super.onBack();
        // The listener gets the vehicle's whole Maintenance object and the trip index so the host
        // can return to the maintenance page.
        int index = getCurrentTripTimeIndex();
        VehicleData.Maintenance param = AppData.VehicleManager.getCurrentVehicle().MaintenanceInfo;

        mListener.onTripTimeEvent(MaintenanceTabPageEvent.GoToMainenance,param,index);
    }

    public static TripTimeFragment newInstance(int index) {
        TripTimeFragment tripTimeFragment = new TripTimeFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_TRIP_TIME_INDEX, index);
        // The restart button's initial state is taken once, at creation; RestartListener checks
        // isLastDataEnabled again on each click.
        args.putBoolean(BUNDLE_KEY_RESTART_BUTTON_ENABLED,AppData.monitorManager.isLastDataEnabled());
        tripTimeFragment.setArguments(args);
        return tripTimeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int index = getCurrentTripTimeIndex();
        VehicleData.Maintenance param = AppData.VehicleManager.getCurrentVehicle().MaintenanceInfo;
        view = inflater.inflate(R.layout.fragment_triptime, container, false);
        AppUtil.Companion.setViewSaveEnabled(view,false,true);

        // Registers this page as the current maintenance tab fragment in shared app state.
        AppData.CurrentMaintenanceTabFragment =this;
        currentTreasureScreen = tripTreasure[index];

        btn_restart = view.findViewById(R.id.button_trip_restart);
        btn_restart.setOnClickListener(RestartListener);

        // Name input passes FileNameInputFilter and is capped at MAX_LENGTH_MAINT_TRIPTIME_NAME
        // characters.
        InputFilter[] filter = new InputFilter[2];
        filter[0] = new FileNameInputFilter();
        filter[1] = new InputFilter.LengthFilter(AppDef.MAX_LENGTH_MAINT_TRIPTIME_NAME);
        name = view.findViewById(R.id.editTextName);
        name.setText(param.trips[index].Name);
        prevName = param.trips[index].Name;
        name.setFilters(filter);
        name.setInputType(InputType.TYPE_CLASS_TEXT);
        // Logs a name edit only on focus loss and only when the text changed since the last logged
        // value, so repeated focus changes without edits send nothing.
        name.setOnFocusChangeListener((v, isForcus)->{
            if(!isForcus) {
                String name_s = name.getText().toString();
                if(!prevName.equals(name_s)) {
                    TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery(currentTreasureScreen, TreasureEvent.edit, TreasureParam.Name));
                    prevName = name.getText().toString();
                }
            }
        });
        // Turning off horizontal scrolling and allowing unlimited lines lets a long name wrap
        // instead of scrolling sideways.
        name.setHorizontallyScrolling(false);
        name.setMaxLines(Integer.MAX_VALUE);
        notes = view.findViewById(R.id.editTextNotes);
        InputFilter[] notesfilter = new InputFilter[1];
        notesfilter[0] = new InputFilter.LengthFilter(AppDef.MAX_LENGTH_MAINT_TRIPTIME_NOTES);
        notes.setText(param.trips[index].Notes);
        prevNotes = param.trips[index].Notes;
        notes.setFilters(notesfilter);
        // Same change-on-blur logging as the name field, for the notes text.
        notes.setOnFocusChangeListener((v, isForcus)->{
            if(!isForcus) {
                String notes_s = notes.getText().toString();
                if(!prevNotes.equals(notes_s)) {
                    TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery(currentTreasureScreen, TreasureEvent.edit, TreasureParam.notes));
                    prevNotes = notes.getText().toString();
                }
            }
        });
        notice = view.findViewById(R.id.switchNotice);
        notice.setChecked(param.trips[index].Notice);
        // Each toggle of the notice switch logs an edit with on or off; the value itself is stored
        // only by SaveInputParams.
        notice.setOnCheckedChangeListener((v, isChecked)->{
            TreasureParam treasureParam = (isChecked)?TreasureParam.on:TreasureParam.off;
            TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery(currentTreasureScreen,TreasureEvent.edit,TreasureParam.notice,treasureParam));
        });
        border = view.findViewById(R.id.textView_time);
        // Border is stored in minutes; for example 750 is shown as 012, the separator, then 30.
        border.setText(GetTimeString(param.trips[index].Border));
        border.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the picker on finger release, seeded from the displayed text; returning
                // false leaves the touch to the view's default handling.
                if (event.getAction() == MotionEvent.ACTION_UP) ViewTimePickerDialog(getTime(border.getText().toString()));
                return false;
            }
        });

        Bundle bundle = getArguments();

        // Without arguments the restart button starts disabled.
        setRestartButtonState((bundle!=null)?bundle.getBoolean(BUNDLE_KEY_RESTART_BUTTON_ENABLED):false);

        // 画面遷移Log送信
        TreasureQuery query = new TreasureQuery(currentTreasureScreen, TreasureEvent.show_page);
        TreasurePowerTuner.INSTANCE.addEvent(query);

        return view;
    }

    /**
     * Converts the displayed hours, separator and minutes text back to minutes; for example 012,
     * separator, 30 gives 12 * 60 + 30 = 750. Text that does not split into exactly two parts,
     * such as the placeholder for a negative time, gives 0.
     */
    private int getTime(String stime){
        String[] dele;
        String side = getString(R.string.maint_triptime_separator);
        dele = stime.split(Pattern.quote(side));
        if (dele.length == 2) {
            return Integer.parseInt(dele[0]) * 60 + Integer.parseInt(dele[1]);
        }else{
            return 0;
        }
    }

    /**
     * 入力パラメータ保存
     */
    private boolean SaveInputParams(boolean flg){
        // Set before the write, whatever its result, so a failed save is not retried by onPause
        // unless a caller clears the flag.
        saved = true;

        int index = getCurrentTripTimeIndex();
        VehicleData.Maintenance param = AppData.VehicleManager.getCurrentVehicle().MaintenanceInfo;

        // Copies every on-screen field into the trip entry, then rewrites the vehicle file; flg
        // picks how a failure is reported.
        SpannableStringBuilder str = (SpannableStringBuilder)name.getText();
        param.trips[index].Name = str.toString();
        param.trips[index].Notice = notice.isChecked();
        String side = getString(R.string.maint_triptime_separator);
        String[] dele = border.getText().toString().split(Pattern.quote(side));
        // If the border text does not split into hours and minutes, the stored Border keeps its
        // old value.
        if(dele.length >= 2) {
            int hour = Integer.parseInt(dele[0]);
            int minute = Integer.parseInt(dele[1]);
            param.trips[index].Border = hour * 60 + minute;
        }
        str = (SpannableStringBuilder) notes.getText();
        param.trips[index].Notes = str.toString();
        VehicleData vd = AppData.VehicleManager.getCurrentVehicle();
        vd.MaintenanceInfo.trips[index] = param.trips[index];
        // Rewrite persists the whole vehicle under its folder name; on OK all vehicle data is
        // reloaded so other screens see the new values.
        VehicleDataManager.MachineFileResult result = AppData.VehicleManager.Rewrite(vd.FolderName, vd);
        if (result == VehicleDataManager.MachineFileResult.OK) {
            AppData.VehicleManager.readAll();
            return true;
        } else {
            // For a machine switch, the failure dialog is tagged so onDialogResult can carry on
            // with the switch.
            if (flg) {
                showMessageDialog(
                        MessageDialogFragment.MessageType.ALERT,
                        getString(R.string.common_dlg_alt_save_err_title),
                        getString(R.string.maint_dlg_alt_save_err_msg),
                        DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE);
            }
            else {

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    boolean flgTripTime;
                    // On other paths the alert is shown only when the main container no longer
                    // holds a TripTimeFragment.
                    Fragment fg= activity.getSupportFragmentManager().findFragmentById(R.id.main_container);

                    flgTripTime = fg instanceof TripTimeFragment;

                    if(!flgTripTime) {
                        MessageDialogFragment dialog = MessageDialogFragment.Companion.create(
                                MessageDialogFragment.MessageType.ALERT,
                                getString(R.string.common_dlg_alt_save_err_title),
                                getString(R.string.maint_dlg_alt_save_err_msg),
                                getString(R.string.common_btn_ok));
                        dialog.show(activity.getSupportFragmentManager(), "");
                    }
                }

            }

            return false;
        }
    }

    /**
     * Enabling also swaps button colors between the enabled and disabled resource pairs, since the
     * colors are set by hand.
     */
    private void setRestartButtonState(boolean enable){
        btn_restart.setEnabled(enable);

        if(enable){
            btn_restart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.enable_btn_background));
            btn_restart.setTextColor(ContextCompat.getColor(mContext, R.color.enable_btn_text));
        }else{
            btn_restart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.disable_btn_background));
            btn_restart.setTextColor(ContextCompat.getColor(mContext, R.color.disable_btn_text));
        }
    }

    /**
     * リスタートボタン押下
     */
    View.OnClickListener RestartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restart is offered only while the monitor reports last data enabled; otherwise an
            // error alert explains it cannot restart.
            if(AppData.monitorManager.isLastDataEnabled()){
                MessageDialog dialog = new MessageDialog(getActivity(),MessageDialog.MessageType.CONFIRM, R.string.maint_triptime_dlg_cfm_restart_msg);
                dialog.setTitle(R.string.maint_triptime_dlg_cfm_restart_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.setNegativeButton(R.string.common_btn_cancel);
                dialog.setDialogCallback(new MessageDialog.DialogCallback() {
                    @Override
                    public void OnOK() {
                        // データ送信
                        TreasureQuery query = new TreasureQuery(currentTreasureScreen, TreasureEvent.reset);
                        TreasurePowerTuner.INSTANCE.addEvent(query);
                        int index = getCurrentTripTimeIndex();

                        // The reset time is set on the trip before SaveInputParams, so the same
                        // rewrite persists it with the edited fields.
                        AppData.VehicleManager.getCurrentVehicle().MaintenanceInfo.trips[index].ResetTime = AppData.monitorManager.GetRunTime();
                        boolean ok = SaveInputParams( false);
                        // Clearing saved after the restart save lets onPause write again any edits
                        // made afterward.
                        saved = false;
                        if (!ok) {
                            MessageDialog errDialog = new MessageDialog(getActivity(),MessageDialog.MessageType.ALERT, R.string.maint_dlg_alt_save_err_msg);
                            errDialog.setTitle(R.string.common_dlg_alt_save_err_title);
                            errDialog.setPositiveButton(R.string.common_btn_ok);
                            errDialog.show();
                            return;
                        }
                        MessageDialog alertDialog = new MessageDialog(getActivity(),MessageDialog.MessageType.INFO, getString(R.string.maint_triptime_dlg_alt_restart_success_msg));
                        alertDialog.setPositiveButton(R.string.common_btn_ok);
                        alertDialog.show();
                    }
                    @Override
                    public void OnCancel() {
                        dialog.dismiss();
                    }
                    @Override
                    public void OnBack() {
                    }
                    @Override
                    public void OnConfirm() {
                    }
                });
                dialog.show();
            }else{
                MessageDialog alertDialog = new MessageDialog(getActivity(),MessageDialog.MessageType.ALERT, R.string.maint_triptime_dlg_alt_restart_err_msg);
                alertDialog.setTitle(R.string.maint_triptime_dlg_alt_restart_err_title);
                alertDialog.setPositiveButton(R.string.common_btn_ok);
                alertDialog.show();
            }
        }
    };

    /**
     * トリップ時間ダイアログ処理
     */
    @SuppressLint("ResourceType")
    private void ViewTimePickerDialog(int bodertime) {
        final Dialog d = new Dialog(requireActivity());
        d.setContentView(R.layout.dialog_time_picker);
        Button b1 = d.findViewById(R.id.button_set);
        Button b2 = d.findViewById(R.id.button_cancel);
        final NumberPicker np_hour = d.findViewById(R.id.numberPicker_hour);
        // Hours range 0 to 999 to match the three-digit hour text; minutes range 0 to 59. For 750
        // the pickers start at 12 and 30.
        np_hour.setMaxValue(999);
        np_hour.setMinValue(0);
        np_hour.setWrapSelectorWheel(true);
        np_hour.setValue(bodertime / 60);
        final NumberPicker np_min = d.findViewById(R.id.numberPicker_min);
        np_min.setMaxValue(59);
        np_min.setMinValue(0);
        np_min.setWrapSelectorWheel(true);
        np_min.setValue(bodertime % 60);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int wk = np_hour.getValue();
                int min = np_min.getValue();
                // For 12 hours and 30 minutes this gives 30 + 12 * 60 = 750 minutes; the text
                // updates now but is stored only at the next save.
                if (wk > 0){
                    min = min + wk * 60;
                }

                border.setText(GetTimeString(min));
                TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery(currentTreasureScreen, TreasureEvent.edit, TreasureParam.notice_time));
                d.dismiss();
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }

    /**
     * Hours are zero-padded to three digits and minutes to two; any negative value is shown as
     * three dashes.
     */
    final private String GetTimeString(int inputtime) {
        if (inputtime >= 0) {
            int h = inputtime / 60;
            int m = inputtime % 60;
            String side = getString(R.string.maint_triptime_separator);
            return String.format("%03d",h) + side + String.format("%02d",m);
        }
        else {
            return "---";
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext=context;
        // The host activity must implement TripTimeEventListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof TripTimeEventListener) {
            mListener = (TripTimeEventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement TripTimeEventListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        saved = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause unless a transition or restart has already saved since the last
        // resume, with failures shown as a plain alert.
        if (!saved) {
            SaveInputParams(false);
        }
    }

    @Override
    public boolean handleTransitionEvent(@Nullable ViewUtil.TransitionType event) {
        super.handleTransitionEvent(event);
        if (event == ViewUtil.TransitionType.SelectMachine) {
            // Returns true when the save failed, and then the failure dialog drives the
            // SelectMachine transition later.
            return !SaveInputParams(true);
        }
        return false;
    }

    @Override
    public void cancelTransitionEvent(@Nullable ViewUtil.TransitionType event) {
        super.cancelTransitionEvent(event);
        if (event == ViewUtil.TransitionType.SelectMachine) {
            // A cancelled machine switch clears saved, so the next pause saves the current edits
            // again.
            saved = false;
        }
    }

    @Override
    public void onDialogResult(@NonNull String tag,
                               @NonNull BaseDialogFragment.Result result,
                               @Nullable Bundle params) {
        // Any result of the save-failure dialog resumes the SelectMachine transition, so the
        // failed save does not block the switch.
        if (DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE.equals(tag) &&
                requireActivity() instanceof BaseActivity) {
            ((BaseActivity) requireActivity()).doTransition(ViewUtil.TransitionType.SelectMachine);
        }
    }

    private int getCurrentTripTimeIndex() {
        Bundle arguments = getArguments();
        // Missing arguments fall back to trip 0.
        return arguments != null ? arguments.getInt(BUNDLE_KEY_TRIP_TIME_INDEX) : 0;
    }


    /**
     * Implemented by the hosting activity, which gets the event, the vehicle's Maintenance data
     * and the trip index when the user goes back.
     */
    public interface TripTimeEventListener {
        void onTripTimeEvent(MaintenanceTabPageEvent event, VehicleData.Maintenance param, int index);
    }

}
