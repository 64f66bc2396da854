/*
 * Displays the race-log reports held by the shared AppData.ReportManager in a list, with search
 * filtering, opening a report, and creating, sharing, copying and deleting reports. Reading,
 * creating, deleting, sharing and opening are handed to the hosting activity through
 * ReportListEventListener events. After a change, the fragment re-reads the manager where needed
 * and calls UpdateList to push the manager's list into the adapter. The row chosen when the
 * context menu opens is kept in selectposition and read later by the delete, share and copy paths,
 * including the dialog result callback. Most user actions also record an event through
 * TreasurePowerTuner.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.adapter.ReportListAdapter;
import telbetor.powertuner.database.DatabaseRepository;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialog;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.dialog.TextInputDialogFragment;
import telbetor.powertuner.event.ReportTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.ButtonCourseDataManager;
import telbetor.powertuner.model.ReportData;
import telbetor.powertuner.model.ReportDataManager;

/**
 * Report list fragment
 */
public class ReportListFragment extends BaseFragment implements BaseDialogFragment.Callback{
    /**
     * Tag of the vehicle chooser shown for Copy; onDialogResult matches it to start the copy with
     * the chosen folder index.
     */
    private static final String DIALOG_TAG_SLC_COPY_DESTINATION_VEHICLE = "DIALOG_TAG_SLC_COPY_DESTINATION_VEHICLE";
    /**
     * Tag of the message shown after a copy; no branch in onDialogResult handles it, so its result
     * is ignored.
     */
    private static final String DIALOG_TAG_ALT_COPY_RESULT = "DIALOG_TAG_ALT_COPY_RESULT";
    /**
     * Tag of the name dialog opened from the toolbar; onDialogResult matches it to create the new
     * report.
     */
    private static final String DIALOG_TAG_INPUT_NAME = "DIALOG_TAG_INPUT_NAME";

    /**
     * Root view kept after inflation so ViewReportList can look up the list view inside it.
     */
    View view;
    private ListView listview;
    /**
     * Stays null until ViewReportList builds it, and UpdateList does nothing while it is null.
     */
    private ReportListAdapter ListAdapter;

    /**
     * Constructor
     */
    public ReportListFragment() {
    }

    /**
     * Gets the title of the fragment
     * @return fragment title
     */
    @Override
    public String getTitle() {
        return getString(R.string.screen_title_racelog_list);
    }

    /**
     * Creates the used fragment instance
     * @return fragment object
     */
    public static ReportListFragment newInstance() {
        // The arguments Bundle is empty; the fragment reads all of its data from AppData instead.
        ReportListFragment fragment = new ReportListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Report list event listener
     */
    public interface ReportListEventListener {
        /**
         * Event listener
         * @param event Event type
         * @param data Report data
         * @param ReportIdx Report index
         * @return true:Successful / false:Error
         */
        boolean onReportListEvent(ReportTabPageEvent event, ReportData data,int ReportIdx);
    }
    /**
     * Set in onAttach from the hosting context; every report operation in this fragment goes
     * through it.
     */
    public ReportListEventListener mListener = null;
    /**
     * Checks that the context implements the report list event listener
     * @param context Context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context makes attaching fail at once
        // with an exception.
        if (context instanceof ReportListEventListener) {
            mListener = (ReportListEventListener) context;
        } else {
            throw new UnsupportedOperationException("Report List:Listener is not Implementation.");        }
    }

    /**
     * Adapter position of the row whose context menu was last opened; it stays valid only while
     * the manager's list keeps the same order.
     */
    private int selectposition = 0;
    /**
     * Besides building the view, asks the host for ReadAll twice: once inside ViewReportList
     * before the adapter is built and again just before returning.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records that the report list page was shown.
        TreasureQuery event = new TreasureQuery(TreasureScreen.race_log_list, TreasureEvent.show_page);
        TreasurePowerTuner.INSTANCE.addEvent(event);

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_report_list, container, false);
        AppUtil.Companion.setViewSaveEnabled(view, false, true);
        // Publishes this instance through a static field in AppData, so code elsewhere can reach
        // the current report tab fragment.
        AppData.CurrentReportTabFragment = this;
        Toolbar toolbar = view.findViewById(R.id.reportlist_tool_bar);
        // Creates a report list.
        ViewReportList();
        toolbar.inflateMenu(R.menu.reportlist_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the new-report item acts; every item is still reported as handled by
                // returning true.
                if(item.getItemId()== R.id.report_new){
                    //Entry of the name for a new report.
                    ReportListFragment.this.inputName();
                }
                return true;
            }

        });


        SearchView searchView = view.findViewById(R.id.searchView);
        // Removes the default width cap so the search field can stretch across the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(TextListener);
        searchView.setOnCloseListener(CloseListener);
        AppUtil.Companion.setViewSaveEnabled(searchView, true, true);

        //---List reading---
        mListener.onReportListEvent(ReportTabPageEvent.ReadAll, null, 0);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter from the manager's current list without a readAll, so it shows
        // whatever the manager held when this screen returns.
        UpdateList();
    }

    /**
     * Menu item ids; the menu shows items in insertion order (share, copy, delete, cancel), not in
     * id order.
     */
    final int CONTEXT_MENU_DELETE = 0;
    final int CONTEXT_MENU_SHARE = 1;
    final int CONTEXT_MENU_COPY = 2;
    final int CONTEXT_MENU_CANCEL =  3;
    /**
     * Filtering runs only on submit; while typing, only an emptied field resets the list.
     */
    SearchView.OnQueryTextListener TextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {


            TreasureQuery event = new TreasureQuery(TreasureScreen.race_log_list, TreasureEvent.search);
            TreasurePowerTuner.INSTANCE.addEvent(event);

            // Setting the keyword and then calling readAll reloads the manager's list filtered by
            // the query before the adapter is refreshed.
            AppData.ReportManager.setKeyWord(query);
            AppData.ReportManager.readAll();
            UpdateList();
            // Returning false leaves the default SearchView submit handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Text that is only edited is ignored; once the field becomes empty, the empty keyword
            // is applied and the full list is read again.
            if(s.length()==0){
                // Unlike the submit path, this checks that the manager exists before using it.
                if(AppData.ReportManager != null){
                    AppData.ReportManager.setKeyWord(s);
                    AppData.ReportManager.readAll();
                    UpdateList();
                }
            }
            return false;
        }
    };
    SearchView.OnCloseListener CloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Closing the search clears the keyword with null, whereas emptying the field sets it
            // to an empty string.
            AppData.ReportManager.setKeyWord(null);
            AppData.ReportManager.readAll();
            UpdateList();
            return false;
        }
    };
    //Report list creating
    private void ViewReportList(){
        listview =  view.findViewById(R.id.listView_report_data);
        listview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        registerForContextMenu(listview);
        // A NullPointerException anywhere in this block, for example when the manager is still
        // null after ReadAll, sends the user to vehicle selection instead of showing the list.
        try{
            // read data
            mListener.onReportListEvent(ReportTabPageEvent.ReadAll, null, 0);

            ArrayList<ReportData> ReportDataList = AppData.ReportManager.GetAllReportData();
            //adapter
            ListAdapter = new ReportListAdapter(requireActivity(), ReportDataList);
            ListAdapter.notifyDataSetChanged();
            listview.setAdapter(ListAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(mListener != null){
                        TreasureQuery event = new TreasureQuery(TreasureScreen.race_log_list, TreasureEvent.select);
                        TreasurePowerTuner.INSTANCE.addEvent(event);

                        // Marks the tapped report as the manager's current file before the host is
                        // told to open its detail page.
                        AppData.ReportManager.setCurrentFileName(AppData.ReportManager.GetReportName(position));
                        mListener.onReportListEvent(ReportTabPageEvent.GoToReportDetail, ReportDataList.get(position), position);
                    }
                }
            });
        }catch (NullPointerException ex){
            //Data not available: return to the vehicle selection
            startActivity(new Intent(getActivity(), VehicleSelectActivity.class));
            try {
                // requireActivity throws when the fragment has no activity; that and any other
                // failure of finish are swallowed, since the vehicle screen has already been
                // started.
                requireActivity().finish();
            } catch (Exception ignored){
            }
        }
    }
    /**
     * UpdateList only refetches the manager's list into the adapter. Callers run readAll first
     * when the stored reports may have changed. Nothing is refreshed when the adapter or the
     * manager is missing.
     */
    public void UpdateList(){
        if(ListAdapter == null || AppData.ReportManager == null){
            return;
        }
        //Reload
        ArrayList<ReportData> ReportDataLists =  AppData.ReportManager.GetAllReportData();
        // Replaces the adapter's list with the one the manager returns now; the following notify
        // redraws the rows.
        ListAdapter.setReportDataList(ReportDataLists);
        ListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the context menu
     * @param menu Context menu
     * @param view Selected view
     * @param menuInfo Context menu information
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = ( AdapterView.AdapterContextMenuInfo)menuInfo;
        // The position is stored before the view id is checked, so it is updated for any view that
        // opens a context menu here.
        selectposition = info.position;
        if (view.getId() == R.id.listView_report_data) {

            menu.setHeaderTitle(getString(R.string.common_filemenu));

            menu.add(0, CONTEXT_MENU_SHARE, 0,  getString(R.string.common_filemenu_share)); //"Export";

            menu.add(0, CONTEXT_MENU_COPY, 0,  getString(R.string.common_filemenu_copy)); //"Copy";

            menu.add(0, CONTEXT_MENU_DELETE, 0,  getString(R.string.common_filemenu_delete)); //"Delete";

            menu.add(0, CONTEXT_MENU_CANCEL, 0,  getString(R.string.common_filemenu_cancel));
        }
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    /**
     * Handles the selected context menu item
     * @param item Selected menu item
     * @return True-Event handled / False-Not handled
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Delete, share and copy all act on selectposition, recorded when this menu was built.
        switch (item.getItemId()) {
            case CONTEXT_MENU_DELETE: {
                //確認ダイアログ:Delete
                MessageDialog dlg = new MessageDialog(getActivity(), MessageDialog.MessageType.CONFIRM,
                        getString(R.string.common_dlg_cfm_delete_msg));
                dlg.setPositiveButton(R.string.common_btn_ok);
                dlg.setNegativeButton(R.string.common_btn_cancel);
                dlg.setDialogCallback(new MessageDialog.DialogCallback() {

                    @Override
                    public void OnOK() {

                        TreasureQuery event = new TreasureQuery(TreasureScreen.race_log_list, TreasureEvent.delete);
                        TreasurePowerTuner.INSTANCE.addEvent(event);

                        // The report is fetched before the Delete event, because its Name is
                        // needed afterwards for the database cleanup.
                        ReportData report = AppData.ReportManager.GetReportData(selectposition);
                        mListener.onReportListEvent(ReportTabPageEvent.Delete, report,selectposition);
                        // Reload the list
                        mListener.onReportListEvent(ReportTabPageEvent.ReadAll, null, 0);
                        // Created on demand from the current vehicle's folder, so a machine ID is
                        // always available for the database delete.
                        if(AppData.ButtonCourseManager == null){
                            AppData.ButtonCourseManager = new ButtonCourseDataManager(AppData.VehicleManager.getCurrentVehicle().FolderName);
                        }
                        // Removes the stored race-log records keyed by this vehicle's machine ID
                        // and the deleted report's name.
                        DatabaseRepository.deleteRaceLog(AppData.ButtonCourseManager.getMachineID(), report.Name);
                        // Reflected in the List
                        UpdateList();
                    }

                    @Override
                    public void OnBack() {
                    }

                    @Override
                    public void OnCancel() {
                    }

                    @Override
                    public void OnConfirm() {
                    }
                });
                // The dialog returns at once; the delete runs only from OnOK, and the other three
                // callbacks do nothing.
                dlg.show();
            }
            // Reported as handled as soon as the dialog is shown, before the user answers it.
            return true;
            case CONTEXT_MENU_SHARE: {

                TreasureQuery event = new TreasureQuery(TreasureScreen.race_log_list, TreasureEvent.share);
                TreasurePowerTuner.INSTANCE.addEvent(event);

                // Export
                int ReportIdx =  selectposition;
                ReportData reportdata = AppData.ReportManager.GetReportData(ReportIdx);
                // The export itself is left to the host, which receives the report and its
                // position.
                mListener.onReportListEvent(ReportTabPageEvent.Share, reportdata,ReportIdx);
            }
            return true;
            case CONTEXT_MENU_COPY:{

                TreasureQuery event = new TreasureQuery(TreasureScreen.race_log_list, TreasureEvent.copy);
                TreasurePowerTuner.INSTANCE.addEvent(event);

                // Offers the vehicle folders with the current vehicle preselected; the choice
                // arrives later in onDialogResult under the copy tag.
                showSingleChoiceDialog(getString(R.string.common_dlg_alt_select_copy), AppData.VehicleManager.GetVehicleFolderList(), AppData.VehicleManager.CurrentVehicleIndex, DIALOG_TAG_SLC_COPY_DESTINATION_VEHICLE);
            }
            return true;
            case CONTEXT_MENU_CANCEL:
                // Cancel returns false and does nothing else, so the menu just closes.
                return false;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    // ---------------------------------------------------------------------

    /*
     * Start:callback
     * --------------------------------------------------------------------
     * */

    /**
     * Dialog result
     * @param tag Dialog tag
     * @param result Dialog result
     * @param data Dialog data
     */
    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle data) {
        // Objects.equals also handles a null tag without throwing.
        if(Objects.equals(tag, DIALOG_TAG_SLC_COPY_DESTINATION_VEHICLE)){
            if(result == BaseDialogFragment.Result.Positive){
                if(data != null){
                    // Bundle.getInt gives 0 when the key is absent, so the bounds check against a
                    // freshly read folder list guards the array access.
                    int copyIndex = data.getInt("selectedIndex");
                    String[] vehicleNames =  AppData.VehicleManager.GetVehicleFolderList();
                    if(copyIndex >= 0 && copyIndex < vehicleNames.length){
                        // Copies the row chosen when the context menu opened, since selectposition
                        // is not changed while the chooser is shown.
                        copy(AppData.ReportManager.GetReportData(selectposition), copyIndex);
                    }
                }
            }
        }else if(Objects.equals(tag, DIALOG_TAG_INPUT_NAME)){
            if(result == BaseDialogFragment.Result.Positive){
                if(data != null) {
                    TreasureQuery event = new TreasureQuery(TreasureScreen.race_log_list, TreasureEvent.create);
                    TreasurePowerTuner.INSTANCE.addEvent(event);

                    ReportData reportdata = new ReportData();
                    reportdata.Name = data.getString("text");
                    // The list is re-read and redrawn only when the host reports that the report
                    // was created.
                    if(mListener.onReportListEvent(ReportTabPageEvent.New, reportdata,0)){
                        AppData.ReportManager.readAll();
                        UpdateList();
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------
    /*
     * --------------------------------------------------------------------
     * end:callback
     * */

    private void copy(ReportData reportdata, int copyIndex){
        // Destination path is the app files directory plus the chosen folder name; for a folder
        // named CarA this is filesDir followed by the separator and CarA.
        String vehoicleName = AppData.VehicleManager.GetVehicleFolderList()[copyIndex];
        String dstFolderPath = AppUtil.Companion.getFilesDir() + File.separator + vehoicleName;
        ReportDataManager dstReportManager = new ReportDataManager(dstFolderPath);

        // A separate manager is loaded for the destination folder so its existing reports are read
        // before the new one is added.
        dstReportManager.readAll();
        ReportDataManager.ReportFileResult rst = dstReportManager.AddReport(reportdata, false);
        MessageDialogFragment.MessageType msgType;
        String title = "";
        String message = "";
        // OK shows an info message; FailedCopyName shows the name-too-long alert; any other result
        // shows the generic copy error.
        if(rst == ReportDataManager.ReportFileResult.OK){
            msgType = MessageDialogFragment.MessageType.INFO;
            message = getString(R.string.common_dlg_alt_copy);
            //Checks the destination

            if(copyIndex == AppData.VehicleManager.CurrentVehicleIndex){
                //Refresh the view
                AppData.ReportManager.readAll();
                // Only a copy into the vehicle currently shown changes the visible list, so only
                // then is it re-read and redrawn.
                UpdateList();
            }

        }else{
            msgType = MessageDialogFragment.MessageType.ALERT;
            title = getString(R.string.common_dlg_alt_copy_err_title);
            if(rst == ReportDataManager.ReportFileResult.FailedCopyName){
                message = getString(R.string.common_dlg_alt_copy_err_toolong_msg);
            }else {
                message = getString(R.string.racelog_list_dlg_alt_copy_err_msg);
            }
        }
        // On success the title stays an empty string and only the message is set.
        showMessageDialog(msgType, title, message, DIALOG_TAG_ALT_COPY_RESULT);


    }


    private void inputName() {
        //New dialog
        String defaultName = getString(R.string.file_name_default_race_log);
        // The default name is passed through the manager's GetDifferentName before being offered
        // in the dialog.
        defaultName = AppData.ReportManager.GetDifferentName(defaultName);
        TextInputDialogFragment dlg = TextInputDialogFragment.Companion.create(
                getString(R.string.dlg_input_race_log_name_title),
                "", defaultName,
                getString(R.string.common_btn_ok), getString(R.string.common_btn_cancel));
        // Tagged DIALOG_TAG_INPUT_NAME, which onDialogResult matches to create a report from the
        // entered text.
        dlg.show(getChildFragmentManager(), DIALOG_TAG_INPUT_NAME);
    }

}
