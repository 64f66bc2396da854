/*
 * Shows the saved vehicles in a list and lets the user open, edit, delete or add a vehicle, or
 * import shared files through the system document picker. List taps, edits, deletions and new
 * vehicles are not handled here; they are forwarded to the host activity as VehicleListPageEvent
 * values through the listener captured in onAttach. The vehicle list lives in the global
 * AppData.VehicleManager, which is created on first view creation and reread on each resume.
 * Adding a vehicle chains dialogs (model, then year, then name), each step's positive result in
 * onDialogResult filling mNewVehicleData and opening the next. Screen actions are also logged as
 * TreasurePowerTuner events.
 */
package telbetor.powertuner.View;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.CipherFileIo;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.adapter.VehicleListAdapter;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.SingleChoiceDialogFragment;
import telbetor.powertuner.dialog.TextInputDialogFragment;
import telbetor.powertuner.event.VehicleListPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;
import telbetor.powertuner.model.VehicleDefinitionManager;

/**
 * Dialog results come back through BaseDialogFragment.Callback, routed by the tag each dialog was
 * shown with.
 */
public class VehicleSelectFragment extends BaseFragment implements BaseDialogFragment.Callback {
    private static final String DIALOG_TAG_SELECT_MODEL = "DIALOG_TAG_SELECT_MODEL";
    private static final String DIALOG_TAG_SELECT_YEAR = "DIALOG_TAG_SELECT_YEAR";
    private static final String DIALOG_TAG_INPUT_NAME = "DIALOG_TAG_INPUT_NAME";
    private static final String DIALOG_TAG_CONFIRM_DELETE = "DIALOG_TAG_CONFIRM_DELETE";
    /**
     * The string value only has to differ from the other tags, since onDialogResult tells dialogs
     * apart by this value.
     */
    private static final String DIALOG_TAG_CONFIRM_IMPORT = "DIALOG_TAG_CONFIRM_SHARE";

    /**
     * These are used as menu item ids, not positions; the cancel id has no case in
     * onContextItemSelected, so choosing it only closes the menu.
     */
    private static final int CONTEXT_MENU_DELETE = 0;
    private static final int CONTEXT_MENU_EDIT = 1;
    private static final int CONTEXT_MENU_CANCEL = 2;

    private VehiclePageEventListener mListener;

    private View view;
    /**
     * Set when a row's context menu opens and read later by the edit action and the delete
     * confirmation, so it must still hold that row when the dialog returns.
     */
    private int selectposition = 0;
    /**
     * Created by startAddition and filled in step by step by the addition dialogs; the dialog
     * branches assume startAddition has already run.
     */
    private VehicleData mNewVehicleData = null;
    /**
     * Non-null only while an import is running; the import completion callback sets it back to
     * null.
     */
    private CipherFileIo cipherFileIo = null;

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_machine_list);
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle data) {
        // Any result other than Positive is dropped, so cancelling any addition step abandons the
        // new vehicle without notifying the listener.
        if (tag == null) {
            return;
        }
        if (result != BaseDialogFragment.Result.Positive){
            return;
        }
        switch (tag) {
            case DIALOG_TAG_SELECT_MODEL:
                if (data != null) {
                    // The dialog listed the display names, so this index is applied to the raw
                    // model names, which relies on the two arrays having the same order.
                    int index = data.getInt("selectedIndex");
                    String[] vehicleModelNames = VehicleDefinitionManager.Companion.getInstance().getVehicleModelNames();
                    String model_id = vehicleModelNames[index];
                    mNewVehicleData.MachineInfo.Model = model_id;
                    selectYear();
                }
                break;
            case DIALOG_TAG_SELECT_YEAR:
                if (data != null) {
                    int index = data.getInt("selectedIndex");
                    // As with the model, the chosen index into the display years is looked up in
                    // the raw year list for the chosen model.
                    String[] vehicleYearsForId = VehicleDefinitionManager.Companion.getInstance().getVehicleYearsForId(mNewVehicleData.MachineInfo.Model);
                    String model_year = vehicleYearsForId[index];
                    mNewVehicleData.MachineInfo.Year = model_year;
                    // The model number is derived from the model and year just stored, so it must
                    // be set after both.
                    mNewVehicleData.MachineInfo.ModelNum = VehicleDefinitionManager.Companion.getInstance().getModelNumber(mNewVehicleData.MachineInfo.Model,mNewVehicleData.MachineInfo.Year);
                    inputName();
                }
                break;
            case DIALOG_TAG_INPUT_NAME:
                if (data != null) {
                    // Once the name is set the vehicle is complete and is handed to the listener
                    // by finishAddition.
                    mNewVehicleData.FolderName = data.getString("text");
                    finishAddition();
                    TreasureQuery transactionEvent = new TreasureQuery(TreasureScreen.machine_list, TreasureEvent.create);
                    TreasurePowerTuner.INSTANCE.addEvent(transactionEvent);
                }
                break;
            case DIALOG_TAG_CONFIRM_DELETE:{
                // Uses the row recorded when the context menu opened; the listener performs the
                // deletion and the list is then redrawn from the manager.
                VehicleData vehiceData = AppData.VehicleManager.GetVehicleDatas(selectposition);
                mListener.onVehicleSelectPageEvent(VehicleListPageEvent.Delete, vehiceData, selectposition);
                ViewVehicleList();
                TreasureQuery transactionEvent = new TreasureQuery(TreasureScreen.machine_list, TreasureEvent.delete);
                TreasurePowerTuner.INSTANCE.addEvent(transactionEvent);
                break;
            }
            // Reached only after the user confirms the import prompt opened from the toolbar.
            case DIALOG_TAG_CONFIRM_IMPORT:
                selectImportFiles();
                break;
        }
    }

    public static VehicleSelectFragment newInstance() {
        return new VehicleSelectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TreasureQuery transactionEvent = new TreasureQuery(TreasureScreen.machine_list, TreasureEvent.show_page);
        TreasurePowerTuner.INSTANCE.addEvent(transactionEvent);
        view = inflater.inflate(R.layout.fragment_vehicle_select, container, false);
        // 車両一覧フォルダ情報を読み込む.
        if(AppData.VehicleManager == null) {
            AppData.VehicleManager = new VehicleDataManager();
            AppData.VehicleManager.readAll();
        }
        Toolbar mToolbar = view.findViewById(R.id.vehiclelist_tool_bar);
        mToolbar.inflateMenu(R.menu.vehiclelsit_menu);
        // Any menu item click is reported as handled, including ids that match neither branch.
        mToolbar.setOnMenuItemClickListener(item -> {
            if(item.getItemId() == R.id.vehicle_new){
                startAddition();
            }else if(item.getItemId() == R.id.import_share_file){
                startImportShareFiles();
            }
            return true;
        });
        // Below API level 30 the import item is hidden, so the import path can only start on API
        // 30 or later.
        if(Build.VERSION.SDK_INT < 30) {
            mToolbar.getMenu().findItem(R.id.import_share_file).setVisible(false);
        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rereading on every resume picks up folders changed while the user was on another screen;
        // onCreateView has already ensured the manager exists.
        AppData.VehicleManager.readAll();
        ViewVehicleList();
    }
    @Override
    public void onPause() {
        super.onPause();
        // If the fragment pauses during an import, the CipherFileIo dialog is closed; the object
        // itself is kept until its completion callback runs.
        if(cipherFileIo != null){
            cipherFileIo.closeDialog();
        }
    }
    //*************************************************************************
    // 車両リストを表示する.
    //*************************************************************************
    private void ViewVehicleList() {
        // Builds a new adapter from the manager's current list on every call, so a tap at position
        // i maps to GetVehicleDatas(i) only while adapter and manager share the same order.
        ListView listView = view.findViewById(R.id.listView_vehicle);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        ArrayList<VehicleData> datas = AppData.VehicleManager.GetAllVehicleDatas();
        VehicleListAdapter adapter = new VehicleListAdapter(requireActivity(), datas);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);

        // The lambda's view parameter hides the field of the same name; the field is not used
        // inside.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            VehicleData vehicleData = AppData.VehicleManager.GetVehicleDatas(i);
            mListener.onVehicleSelectPageEvent(VehicleListPageEvent.StartMainActivity, vehicleData, i);
            // The select event also records the tapped vehicle's model and year.
            TreasureQuery transactionEvent = new TreasureQuery(TreasureScreen.machine_list, TreasureEvent.select, vehicleData.MachineInfo.Model, vehicleData.MachineInfo.Year);
            TreasurePowerTuner.INSTANCE.addEvent(transactionEvent);
        });
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A ListView registered with registerForContextMenu supplies AdapterContextMenuInfo, which
        // carries the long-pressed row's position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Recorded before the id check so the edit and delete handlers know which row was pressed.
        selectposition = info.position;

        if (R.id.listView_vehicle == v.getId()) {
            menu.setHeaderTitle(getString(R.string.common_filemenu));
            // Items appear in the order added (edit, delete, cancel); their ids are independent of
            // that order.
            menu.add(Menu.NONE, CONTEXT_MENU_EDIT, Menu.NONE, getString(R.string.common_filemenu_edit));
            menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, getString(R.string.common_filemenu_delete));
            menu.add(Menu.NONE, CONTEXT_MENU_CANCEL, Menu.NONE, getString(R.string.common_filemenu_cancel));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    //*************************************************************************
    // 編集・削除
    //*************************************************************************
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns true for every item, so no context selection is passed on to other handlers.
        switch (item.getItemId()) {
            case CONTEXT_MENU_EDIT:
                TreasureQuery transactionEvent = new TreasureQuery(TreasureScreen.machine_list,TreasureEvent.edit);
                TreasurePowerTuner.INSTANCE.addEvent(transactionEvent);
                // The selected vehicle is passed to the listener together with its list position,
                // and the list is redrawn afterwards.
                VehicleData vehicleData = AppData.VehicleManager.GetVehicleDatas(selectposition);
                mListener.onVehicleSelectPageEvent(VehicleListPageEvent.GoToVehicleEdit, vehicleData, selectposition);
                ViewVehicleList();
                break;
            case CONTEXT_MENU_DELETE:{
                // Nothing is deleted here; deletion waits for a positive result on
                // DIALOG_TAG_CONFIRM_DELETE, which reads selectposition.
                showOkCancelDialog(
                        "",
                        getString(R.string.common_dlg_cfm_delete_msg),
                        DIALOG_TAG_CONFIRM_DELETE);
                break;
            }
        }
        return true;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement VehiclePageEventListener, or attaching fails with a
        // RuntimeException; every event this fragment raises goes through mListener.
        if (context instanceof VehiclePageEventListener) {
            mListener = (VehiclePageEventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    } // onDetach()
    //-------------------------------------------------------------------------
    // 新規追加
    //-------------------------------------------------------------------------
    private void startAddition(){
        // A fresh VehicleData is created on every attempt, discarding any partly filled one from a
        // cancelled earlier attempt.
        mNewVehicleData = new VehicleData();

        // When the folder count has reached AppDef.MAX_COUNT_VEHICLE, the dialogs are skipped and
        // the still-empty VehicleData is sent straight to the listener as a New event.
        if(AppData.VehicleManager.VehicleFolderList.size() >= AppDef.MAX_COUNT_VEHICLE){
            finishAddition();
            return;
        }
        selectModel();
    }
    // 車種選択
    private void selectModel() {
        String[] vehicleModelNamesForDisplay = VehicleDefinitionManager.Companion.getInstance().getVehicleModelNamesForDisplay();
        String[] vehicleModelNames = VehicleDefinitionManager.Companion.getInstance().getVehicleModelNames();
        // YZ450F is preselected when it is among the model names; otherwise selectIndex stays -1.
        int selectIndex = -1;
        for (int i = 0; i < vehicleModelNames.length; i++) {
            if (vehicleModelNames[i].equals("YZ450F")) {
                selectIndex = i;
                break;
            }
        }

        SingleChoiceDialogFragment.Companion.create(
                getString(R.string.machine_list_dlg_select_model_title),
                vehicleModelNamesForDisplay,
                selectIndex,
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)
        ).show(getChildFragmentManager(), DIALOG_TAG_SELECT_MODEL);
    }

    private void selectYear() {

        String[] vehicleYearsForDisplay = VehicleDefinitionManager.Companion.getInstance().getVehicleYearsForDisplay(mNewVehicleData.MachineInfo.Model);
        // A model with no years skips the year dialog: Year is cleared, the model number is
        // computed from the model alone, and the name input opens directly.
        if (vehicleYearsForDisplay.length > 0) {
            SingleChoiceDialogFragment.Companion.create(
                    getString(R.string.machine_list_dlg_select_model_year_title),
                    vehicleYearsForDisplay,
                    0,
                    getString(R.string.common_btn_ok),
                    getString(R.string.common_btn_cancel)
            ).show(getChildFragmentManager(), DIALOG_TAG_SELECT_YEAR);
        } else {
            mNewVehicleData.MachineInfo.Year = "";
            mNewVehicleData.MachineInfo.ModelNum = VehicleDefinitionManager.Companion.getInstance().getModelNumber(mNewVehicleData.MachineInfo.Model,mNewVehicleData.MachineInfo.Year);
            inputName();
        }
    }

    private void inputName() {

        String initialName = mNewVehicleData.FolderName;
        // The current FolderName of the new VehicleData is passed through GetDifferentName, and
        // the result is offered as the suggested name in the input dialog.
        String newName =  AppData.VehicleManager.GetDifferentName(initialName);
        TextInputDialogFragment.Companion.create(
                getString(R.string.machine_list_dlg_input_name_title),
                "",
                newName,
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)
        ).show(getChildFragmentManager(), DIALOG_TAG_INPUT_NAME);
    }
    private void finishAddition(){
        // A new vehicle has no list position yet, so position 0 is always passed with the New
        // event.
        mListener.onVehicleSelectPageEvent(VehicleListPageEvent.New,mNewVehicleData,0);
        ViewVehicleList();
    }

    private void startImportShareFiles(){
        showOkCancelDialog(
                getString(R.string.machine_list_dlg_cfm_import_title),
                getString(R.string.machine_list_dlg_cfm_import_msg),
                DIALOG_TAG_CONFIRM_IMPORT);
    }

    private void selectImportFiles(){
        // The picker opens any file type, allows several files at once and, on API 26 and later,
        // starts in the folder given by device_download_uri.
        Intent mIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        mIntent.addCategory(Intent.CATEGORY_OPENABLE);
        mIntent.setType(getString(R.string.type_all_file));
        mIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(getString(R.string.device_download_uri)));
        }
        activityResultLauncher.launch(mIntent);
        // The flag is set right after the picker is launched.
        AppData.requestSAF = true;
    }

    // 取り込みの結果が返ってくる
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    Intent data = result.getData();
                    if(data != null){
                        ArrayList<Uri> uris = new ArrayList<>();
                        // A single pick arrives as getData, several as ClipData; a result with
                        // neither leaves the list empty.
                        if(data.getData() != null) {
                            uris.add(data.getData());
                        }else if(data.getClipData() != null){
                            ClipData clipData = data.getClipData();
                            int Num = clipData.getItemCount();
                            for(int i = 0; i < Num; i++){
                                uris.add(clipData.getItemAt(i).getUri());
                            }
                        }
                        // Nothing selected means no CipherFileIo is created and nothing is
                        // imported.
                        if(uris.size() == 0){
                            return;
                        }
                        // When the import finishes, the temporary import directory is deleted, the
                        // field is cleared, and the host activity's importFiles is called if it is
                        // a VehicleSelectActivity.
                        cipherFileIo = new CipherFileIo(getActivity(), mmsg -> {
                            cipherFileIo.deleteImportTempDir();
                            cipherFileIo = null;
                            FragmentActivity fragmentActivity = requireActivity();
                            if(fragmentActivity instanceof VehicleSelectActivity){
                                ((VehicleSelectActivity) fragmentActivity).importFiles();
                            }
                            return false;
                        });
                        // The selected files are imported into the app's cache directory, and the
                        // completion callback above runs when that finishes.
                        cipherFileIo.importFromUris(uris, AppUtil.Companion.getCacheDir().getAbsolutePath());
                    }
                }
            });

    /**
     * Implemented by the host activity; position is the row index for list actions and always 0
     * for New.
     */
    public interface VehiclePageEventListener {
        void onVehicleSelectPageEvent(VehicleListPageEvent event, VehicleData vehicleData, int position);
    }
}
