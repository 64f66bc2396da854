/*
 * Shows and edits one repair entry (name, date and notes) of the current vehicle's maintenance
 * info, picked by an index stored in the fragment arguments. onCreateView copies the entry from
 * AppData.VehicleManager into the fields and logs an analytics event when a field is changed.
 * SaveInputParams writes the fields back and rewrites the vehicle file. It runs from onPause, or
 * earlier when a SelectMachine transition starts. The saved flag stops a second save on the pause
 * that follows, and is cleared again on resume or when that transition is cancelled.
 */
package telbetor.powertuner.View;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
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
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.event.MaintenanceTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;

public class RepairDateFragment extends BaseFragment implements BaseDialogFragment.Callback {

    public static final String BUNDLE_KEY_MAINTENANCE_DETAIL_INDEX = "BUNDLE_KEY_MAINTENANCE_DETAIL_INDEX";

    /**
     * Maps the detail index to its analytics screen, so the index used with this fragment must be
     * 0, 1 or 2 for the lookup in onCreateView to succeed.
     */
    private final TreasureScreen[] repairTreasure = new TreasureScreen[]{
        TreasureScreen.maintenance_detail_1,
        TreasureScreen.maintenance_detail_2,
        TreasureScreen.maintenance_detail_3,
    };

    /**
     * Set near the end of onCreateView. The focus and date listeners that read it only fire on
     * user input, which comes after that.
     */
    private TreasureScreen currentTreasureScreen;

    private View view;
    private EditText name;
    private TextView repair_date;
    private EditText notes;
    /**
     * Last value already logged for each text field, so one edit is reported once on focus loss
     * and not again if the text stays the same.
     */
    private String prevName;
    private String prevNotes;


    private RepairEventListener mListener;

    private static final String DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE = "DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE";

    /**
     * True once SaveInputParams has run in this resumed period. Set before the write, so a failed
     * write still counts as saved for onPause.
     */
    private boolean saved = false;

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_maintenance_detail);
    }

    @Override
    public void onBack() {
        super.onBack();

        // Hands the whole maintenance object and this entry's index to the host, which receives
        // the GoToMainenance event.
        int index = getCurrentMaintenanceDetailIndex();

        VehicleData.Maintenance maintenance = AppData.VehicleManager.getCurrentVehicle().MaintenanceInfo;

        mListener.onRepairEvent(MaintenanceTabPageEvent.GoToMainenance, maintenance, index);
    }


    public RepairDateFragment() {
    }

    /**
     * The index goes into the arguments bundle, so getCurrentMaintenanceDetailIndex still finds it
     * after the fragment is recreated.
     */
    public static RepairDateFragment newInstance(int maintenanceDetailIndex) {
        RepairDateFragment fragment = new RepairDateFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_MAINTENANCE_DETAIL_INDEX, maintenanceDetailIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VehicleData vehicle;

        view = inflater.inflate(R.layout.fragment_repair_date, container, false);
        AppUtil.Companion.setViewSaveEnabled(view, false, true);

        // Registers this instance as the current maintenance tab fragment in the shared AppData
        // state.
        AppData.CurrentMaintenanceTabFragment = this;

        name = view.findViewById(R.id.editText_repair_name);
        repair_date = view.findViewById(R.id.textView_repair_date);
        notes = view.findViewById(R.id.editTextNotes);
        vehicle = AppData.VehicleManager.getCurrentVehicle();
        final int index = getCurrentMaintenanceDetailIndex();
        // The stored date uses the file format, while the screen shows the medium format. If
        // parsing gives null, the field is left empty. SaveInputParams and showDatePicker parse
        // the displayed text back with the same medium format.
        Date mainte_date = DateStringFormater.parseLocalDateStringForFile(vehicle.MaintenanceInfo.repairs[index].RepairDate);
        String dateString = (mainte_date != null) ? AppUtil.Companion.getMediumDateFormat().format(mainte_date) : "";

        // Names pass a file-name filter and a length cap. Notes below get only a length cap.
        InputFilter[] inputFilters = {new FileNameInputFilter(), new InputFilter.LengthFilter(AppDef.MAX_LENGTH_MAINT_DETAIL_NAME)};

        name.setText(vehicle.MaintenanceInfo.repairs[index].Name);
        prevName = vehicle.MaintenanceInfo.repairs[index].Name;
        name.setFilters(inputFilters);
        name.setInputType(InputType.TYPE_CLASS_TEXT);
        name.setOnFocusChangeListener((view, isFocus) -> {
            // Fires on focus loss only. If the text differs from prevName, one edit event is
            // logged and prevName moves to the new text.
            if (!isFocus && !prevName.equals(name.getText().toString())) {
                TreasurePowerTuner.INSTANCE.addEvent(
                        new TreasureQuery(
                                currentTreasureScreen,
                                TreasureEvent.edit,
                                new TreasureParam[]{TreasureParam.Name}));
                prevName = name.getText().toString();
            }
        });
        // Turns off horizontal scrolling and removes the line limit, so long names wrap over as
        // many lines as needed.
        name.setHorizontallyScrolling(false);
        name.setMaxLines(Integer.MAX_VALUE);

        repair_date.setText(dateString);

        InputFilter[] notesfilters = {new InputFilter.LengthFilter(AppDef.MAX_LENGTH_MAINT_DETAIL_NOTES)};
        notes.setText(vehicle.MaintenanceInfo.repairs[index].Notes);
        prevNotes = vehicle.MaintenanceInfo.repairs[index].Notes;
        notes.setFilters(notesfilters);
        notes.setOnFocusChangeListener((view, isFocus) -> {
            if (!isFocus && !prevNotes.equals(notes.getText().toString())) {
                TreasurePowerTuner.INSTANCE.addEvent(
                        new TreasureQuery(
                                currentTreasureScreen,
                                TreasureEvent.edit,
                                new TreasureParam[]{TreasureParam.notes}));
                prevNotes = notes.getText().toString();
            }
        });

        name.setInputType(InputType.TYPE_CLASS_TEXT);

        repair_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        currentTreasureScreen = repairTreasure[index];
        TreasureQuery query = new TreasureQuery(
                repairTreasure[index],
                TreasureEvent.show_page,
                new TreasureParam[0]);
        TreasurePowerTuner.INSTANCE.addEvent(query);
        return view;
    }

    /**
     * fromMenuButton is true only when called from handleTransitionEvent. It picks which failure
     * dialog is shown. Returns true only when the rewrite reports OK.
     */
    private boolean SaveInputParams(boolean fromMenuButton) {
        saved = true;
        VehicleData.Maintenance maintenance;

        VehicleData vehicle = AppData.VehicleManager.getCurrentVehicle();


        int index = getCurrentMaintenanceDetailIndex();

        maintenance = vehicle.MaintenanceInfo;
        SpannableStringBuilder value = (SpannableStringBuilder) name.getText();
        maintenance.repairs[index].Name = value.toString();

        value = (SpannableStringBuilder) notes.getText();
        maintenance.repairs[index].Notes = value.toString();

        // Empty or unparsable display text raises ParseException. In that case null is passed to
        // getLocalDateStringForFile.
        DateFormat sdf = AppUtil.Companion.getMediumDateFormat();
        Date date;
        try {
            date = sdf.parse(repair_date.getText().toString());
        } catch (ParseException ex) {
            date = null;
        }
        String dateString = DateStringFormater.getLocalDateStringForFile(date);
        maintenance.repairs[index].RepairDate = dateString;


        vehicle.MaintenanceInfo.repairs[index] = maintenance.repairs[index];

        VehicleDataManager.MachineFileResult result;
        // On success the manager reloads all vehicle data with readAll, so later reads see the
        // rewritten file.
        result = AppData.VehicleManager.Rewrite(vehicle.FolderName, vehicle);
        if (result == VehicleDataManager.MachineFileResult.OK) {
            AppData.VehicleManager.readAll();
            return true;
        }

        // The transition path shows a tagged dialog, and onDialogResult uses that tag to resume
        // the transition after the user answers.
        if (fromMenuButton) {
            String message = getString(R.string.maint_dlg_alt_save_err_msg);
            showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title),
                    message,
                    DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE
            );
        } else {
            // On the pause path this fragment may be leaving, so the alert goes through the
            // activity's fragment manager. It is shown only when main_container no longer holds a
            // RepairDateFragment.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if( !(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof RepairDateFragment)) {
                    MessageDialogFragment.Companion.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.common_dlg_alt_save_err_title),
                            getString(R.string.maint_dlg_alt_save_err_msg),
                            getString(R.string.common_btn_ok)).show(
                            activity.getSupportFragmentManager(), ""
                    );
                }
            }
        }

        return false;
    }

    /**
     * A non-null datePickerDialog means a picker is already open, so repeated taps open no second
     * one. The picker starts on the displayed date, or today if that text does not parse.
     */
    public void showDatePicker(View v) {

        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            int year;
            int month;
            int day;

            DateFormat sdf = AppUtil.Companion.getMediumDateFormat();
            Date date;
            try {
                date = sdf.parse(repair_date.getText().toString());
            } catch (ParseException ex) {
                date = null;
            }
            if(date != null)  calendar.setTime(date);

            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so no
            // offset is applied.
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(
                    requireActivity(),
                    R.style.DateTimePickerStyle,
                    DateSetListener,
                    year, month, day
            );
            datePickerDialog.setOnCancelListener(CancelListener);
            datePickerDialog.show();
        }
    }

    DatePickerDialog datePickerDialog;

    /**
     * monthOfYear is zero-based: picking the third month gives 2, which Calendar.set takes
     * directly. The result is shown in medium format, an edit event is logged, and the reference
     * is cleared so the picker can open again.
     */
    DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            DateFormat sdf = AppUtil.Companion.getMediumDateFormat();
            String intent_date = sdf.format(calendar.getTime());

            repair_date.setText(intent_date);
            TreasurePowerTuner.INSTANCE.addEvent(
                    new TreasureQuery(
                            currentTreasureScreen,
                            TreasureEvent.edit,
                            new TreasureParam[]{TreasureParam.date}
                    )
            );
            datePickerDialog = null;
        }
    };

    /**
     * Clearing the reference on cancel matters as much as on set. Without it, showDatePicker would
     * never open a picker again.
     */
    DialogInterface.OnCancelListener CancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            datePickerDialog = null;
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RepairEventListener. Otherwise attaching fails with a
        // RuntimeException, because onBack relies on mListener.
        if (context instanceof RepairEventListener) {
            mListener = (RepairEventListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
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

        // Resets the flag so the next pause saves the fields again.
        saved = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when a SelectMachine transition has already saved in this resumed period, which
        // avoids a second write and a second error dialog.
        if (!saved) {
            SaveInputParams(false);
        }
    }

    @Override
    public boolean handleTransitionEvent(ViewUtil.TransitionType type) {
        super.handleTransitionEvent(type);
        if (type == ViewUtil.TransitionType.SelectMachine) {
            // Returns true only when the save failed. The failure dialog then drives the
            // transition through onDialogResult.
            return !SaveInputParams(true);
        }
        return false;
    }

    @Override
    public void cancelTransitionEvent(ViewUtil.TransitionType type) {
        super.cancelTransitionEvent(type);
        if (type == ViewUtil.TransitionType.SelectMachine) {
            // A cancelled transition means the fragment stays on screen, so the next pause must
            // save again.
            saved = false;
        }
    }

    @Override
    public void onDialogResult(String
                                       tag, BaseDialogFragment.Result result, Bundle dialogExtras) {
        // Whatever the result of the save-failure alert, the SelectMachine transition continues,
        // provided the host is a BaseActivity.
        if (DIALOG_TAG_SAVE_FAILED_AT_SELECT_MACHINE.equals(tag)) {
            if (requireActivity() instanceof BaseActivity) {
                ((BaseActivity) requireActivity()).doTransition(ViewUtil.TransitionType.SelectMachine);
            }
        }
    }


    public interface RepairEventListener {
        void onRepairEvent(MaintenanceTabPageEvent event, VehicleData.Maintenance vehicleData, int maintenanceDetailIndex);
    }

    /**
     * Falls back to 0 when there are no arguments. Bundle.getInt also returns 0 when the key is
     * missing.
     */
    private int getCurrentMaintenanceDetailIndex() {
        int rv = 0;
        Bundle args = getArguments();
        if (args != null) {
            rv = args.getInt(BUNDLE_KEY_MAINTENANCE_DETAIL_INDEX);
        }
        return rv;
    }
}
