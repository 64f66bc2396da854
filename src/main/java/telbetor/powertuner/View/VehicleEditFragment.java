/*
 * Edits one saved vehicle: it shows the model and model year read-only and lets the user change
 * the name held in FolderName. The arguments carry the vehicle's folder name, and onCreateView
 * uses it to look up the vehicle and work on a clone. If no vehicle is found, the fragment pops
 * itself off the back stack. On each pause the typed name goes into the clone, which is sent to
 * the host as a Rewrite event. The clone is then reloaded under the manager's current name, and
 * that name is saved back into the arguments. Keyboard closing is detected from window layout
 * height, which clears focus, hides the keyboard and logs a name edit.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.FileNameInputFilter;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.event.VehicleListPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;
import telbetor.powertuner.model.VehicleDefinitionManager;

/**
 * 車両編集画面
 */
public class VehicleEditFragment extends BaseFragment {
    /**
     * onCreateView and onPause spell this key as a literal string, so those literals must stay
     * equal to this value.
     */
    private static final String BUNDLE_KEY_CURRENT_VEHICLE_NAME = "BUNDLE_KEY_CURRENT_VEHICLE_NAME";
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private EditVehiclePageEventListener mListener;
    /**
     * Holds the result of clone() rather than the manager's own object; edits reach the manager
     * only through the Rewrite event.
     */
    private VehicleData currentVehicle;
    private EditText NameEdit;
    private View view;
    /**
     * Threshold in density-independent units, multiplied by densityScale before comparison; at
     * density 2.0 it becomes 200 pixels.
     */
    private static final int KEYBOARD_HIDE_THRESHOLD = 100;
    /**
     * Last measured height difference, so the layout listener reacts only when the value changes.
     */
    private int lastHeightDiff = 0;
    float densityScale = 1.0f;
    /**
     * Set when no vehicle could be loaded; it guards onStart, onStop and onPause, because
     * initViews was skipped and NameEdit is unset.
     */
    private boolean isNoData = false;

    @Override
    public String getTitle(){
        return getString(R.string.screen_title_machine_edit);
    }
    @Override
    public void onBack(){

        super.onBack();
        // Asks the host to return to vehicle selection, passing no vehicle and position 0.
        mListener.onEditVehiclePageEvent(VehicleListPageEvent.BackToVehicleSelect, null, 0);

    }

    public VehicleEditFragment() {
        // Required empty public constructor
    }

    public static VehicleEditFragment newInstance(int _position) {
        VehicleEditFragment fragment = new VehicleEditFragment();
        Bundle args = new Bundle();
        // Stores the folder name instead of the position, so onCreateView looks the vehicle up by
        // name.
        args.putString(BUNDLE_KEY_CURRENT_VEHICLE_NAME, AppData.VehicleManager.GetVehicleDatas(_position).FolderName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtil.Companion.logD(getTAG(), "onCreateView");
        TreasureQuery trsQuery = new TreasureQuery(TreasureScreen.machine_info, TreasureEvent.show_page );

        TreasurePowerTuner.INSTANCE.addEvent( trsQuery );

        Bundle bndl = getArguments();
        if(bndl != null) {
            String currentFolderName = bndl.getString("BUNDLE_KEY_CURRENT_VEHICLE_NAME");
            // If the manager does not exist yet, it is created and fully loaded before the lookup.
            if (AppData.VehicleManager == null) {
                AppData.VehicleManager = new VehicleDataManager();
                AppData.VehicleManager.readAll();
            }
            AppData.VehicleManager.setCurrentVehicleName(currentFolderName);
            // Any exception, including the one raised when the lookup returns null and clone() is
            // then called on it, leaves currentVehicle null.
            try {
                currentVehicle = AppData.VehicleManager.GetVehicleDatas(currentFolderName).clone();
            }
            catch (Exception ex)
            {
                currentVehicle = null;
            }
        }
        // Also reached when there are no arguments. The layout is still inflated and returned, but
        // its views are not initialised.
        if(currentVehicle == null){
            isNoData = true;
            getParentFragmentManager().popBackStack();
        }
        view = inflater.inflate(R.layout.fragment_vehicle_edit, container, false);
        if (!isNoData) {
            initViews();
        }

        return view;
    }
    private void initViews() {

        TextView ModelView = view.findViewById(R.id.textViewModel);
        String dispModelName;
        dispModelName = VehicleDefinitionManager.Companion.convertVehicleModelNameForDisplay(currentVehicle.MachineInfo.Model);
        ModelView.setText(dispModelName);

        TextView YearView = view.findViewById(R.id.textViewModelYear);
        String dispYearName;
        dispYearName = VehicleDefinitionManager.Companion.getInstance().convertYearForDisplay(currentVehicle.MachineInfo.Model, currentVehicle.MachineInfo.Year);
        YearView.setText(dispYearName);

        NameEdit = view.findViewById(R.id.editTextMachine);
        NameEdit.setText(currentVehicle.FolderName);

        // The name is restricted by FileNameInputFilter and capped at
        // AppDef.MAX_LENGTH_VEHICLE_NAME characters.
        InputFilter[] mInputFilters = new InputFilter[] {
                new FileNameInputFilter(),
                new InputFilter.LengthFilter(AppDef.MAX_LENGTH_VEHICLE_NAME)};

        NameEdit.setFilters(mInputFilters);
        NameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Horizontal scrolling is disabled and the line count is unlimited, so a long name wraps
        // onto several lines.
        NameEdit.setHorizontallyScrolling(false);
        NameEdit.setMaxLines(Integer.MAX_VALUE);
        NameEdit.setOnFocusChangeListener(focusChangeListener);
        NameEdit.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the listener is active only while the fragment is
        // started.
        if (!isNoData) {
            // キーボード非表示検知用リスナのセット
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onStop() {
        if (!isNoData) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onStop();
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Losing focus hides the keyboard, when a context is still available, and records a
            // name edit event.
            if (!b) {
                Context context = getContext();
                if (context != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(VehicleEditFragment.this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                TreasureQuery trsQuery = new TreasureQuery(TreasureScreen.machine_info, TreasureEvent.edit, TreasureParam.Name );

                TreasurePowerTuner.INSTANCE.addEvent( trsQuery );
            }
        }
    };
    TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done clears focus, which triggers the focus listener. Returning false lets
                    // the default editor action still run.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        NameEdit.clearFocus();
                    }
                    return false;
                }
            };

    // キーボード非表示検知リスナー
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            // Root height minus the visible frame height. With a 2000 px root and a 1200 px
            // visible frame the difference is 800; when the keyboard closes it drops to or below
            // the scaled threshold, and focus is cleared.
            int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
            if (heightDiff != lastHeightDiff) {
                if (heightDiff <= KEYBOARD_HIDE_THRESHOLD * densityScale) {
                    NameEdit.clearFocus();
                }
                lastHeightDiff = heightDiff;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement EditVehiclePageEventListener causes a RuntimeException at
        // attach time.
        if (context instanceof EditVehiclePageEventListener) {
            mListener = (EditVehiclePageEventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Screen density is saved to scale KEYBOARD_HIDE_THRESHOLD into pixels.
        densityScale = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause(){

        super.onPause();
        if(!isNoData){
            SpannableStringBuilder sb = (SpannableStringBuilder)NameEdit.getText();
            currentVehicle.FolderName = sb.toString();
            // The host handles the rewrite. Afterwards the name is read back from the manager
            // instead of reusing the typed text.
            mListener.onEditVehiclePageEvent(VehicleListPageEvent.Rewrite, currentVehicle, 0);
            String currentFolderName = AppData.VehicleManager.getCurrentVehicleName();
            Bundle bndl = getArguments();
            if(bndl != null) {
                // Keeping the current name in the arguments lets a recreated fragment find the
                // vehicle under its current name.
                bndl.putString("BUNDLE_KEY_CURRENT_VEHICLE_NAME", currentFolderName);
            }
            try {
                // The clone is refreshed so the next pause starts from the manager's data; on
                // failure currentVehicle becomes null.
                currentVehicle = AppData.VehicleManager.GetVehicleDatas(currentFolderName).clone();
            }
            catch (Exception ex)
            {
                currentVehicle = null;
            }
        }
    }

    /**
     * Callback the host must implement; this fragment sends BackToVehicleSelect from onBack and
     * Rewrite from onPause.
     */
    public interface EditVehiclePageEventListener {
        void onEditVehiclePageEvent(VehicleListPageEvent event, VehicleData vehicleDatas, int position);
    }
}
