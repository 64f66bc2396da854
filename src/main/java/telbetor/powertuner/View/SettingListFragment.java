/*
 * Shows the list of saved setting files for the current vehicle and lets the user create, open,
 * share, copy to another vehicle of the same type, delete and search them. The host activity must
 * implement SettingListEventListener, and open, share, delete and the initial read are handed to
 * it. onCreateView builds the toolbar and search box, and onResume and each later change call
 * ViewSettingList, which rebuilds the adapter from AppData.SettingManager. Context-menu actions
 * remember the long-pressed row in selectposition, and results of confirm, choice and input
 * dialogs come back through onDialogResult, keyed by the DIALOG_TAG_* strings. Most user actions
 * also record a usage event through TreasurePowerTuner.INSTANCE.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.adapter.SettingListAdapter;
import telbetor.powertuner.databinding.FragmentSettingListBinding;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.ConfirmDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.dialog.SingleChoiceDialogFragment;
import telbetor.powertuner.dialog.TextInputDialogFragment;
import telbetor.powertuner.event.SettingTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.SettingDataManager;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDefinitionManager;

/**
 * Reads and changes the shared AppData.SettingManager and AppData.VehicleManager, and registers
 * itself as AppData.CurrentSettingTabFragment when its view is created.
 */
public class SettingListFragment extends MappingBaseFragment {

    /**
     * View binding, assigned in onCreateView; ViewSettingList dereferences it, so it must not run
     * before the view exists.
     */
    private FragmentSettingListBinding binding;
    /**
     * Host activity captured in onAttach; every list event goes through it.
     */
    private SettingListEventListener mListener = null;
    /**
     * Adapter from the last non-empty rebuild; onCreateContextMenu reads the long-pressed item
     * from it to decide whether Delete is offered.
     */
    private SettingListAdapter listAdapter = null;

    /**
     * Context menu item IDs, matched in onContextItemSelected; the menu shows Share first, then
     * Copy, Delete and Cancel, whatever their numeric values.
     */
    private static final int CONTEXT_MENU_COPY = 0;
    private static final int CONTEXT_MENU_SHARE = 1;
    private static final int CONTEXT_MENU_DELETE = 2;
    private static final int CONTEXT_MENU_CANCEL = 3;

    /**
     * Row index captured when the context menu opens; it is read later by Share, Copy and Delete
     * and by the delete and copy dialog results, so it must not change between menu and dialog.
     */
    private int selectposition;

    /**
     * Child fragment manager tags; onDialogResult uses them to tell which dialog produced a
     * result, and unknown tags are passed to the superclass.
     */
    private static final String DIALOG_TAG_INPUT_NAME = "DIALOG_TAG_INPUT_NAME";
    private static final String DIALOG_TAG_CONFIRM_DELETE = "DIALOG_TAG_CONFIRM_DELETE";
    private static final String DIALOG_TAG_SELECT_COPY_DESTINATION = "DIALOG_TAG_SELECT_COPY_DESTINATION";
    private static final String DIALOG_TAG_ALT_COPY_SUCCESS = "DIALOG_TAG_ALT_COPY_SUCCESS";
    private static final String DIALOG_TAG_ALT_CANNOT_DELETE = "DIALOG_TAG_ALT_CANNOT_DELETE";
    private static final String DIALOG_TAG_ALT_COPY_FAILURE = "DIALOG_TAG_ALT_COPY_FAILURE";
    private static final String DIALOG_TAG_ALT_COPY_FAILURE_NAME = "DIALOG_TAG_ALT_COPY_FAILURE_NAME";

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_mapping_list);
    }

    /**
     * Callback the host implements; setting may be null (ReadAll passes null with position 0).
     */
    public interface SettingListEventListener {
        void onSettingListEvent(SettingTabPageEvent event, SettingData setting, int position);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingListFragment.
     */
    public static SettingListFragment newInstance() {
        // Arguments are an empty Bundle; no parameters are passed in.
        SettingListFragment fragment = new SettingListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public SettingListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host cannot receive list events, since later calls on mListener
        // would otherwise have no target.
        if (context instanceof SettingListEventListener) {
            mListener = (SettingListEventListener) context;
        } else {
            throw new UnsupportedOperationException("Setting List:Listener is not Implementation.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the process-dialog flag defined by MappingBaseFragment before any view is built.
        setProcessDialogFlg(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //////////////////////////////////////////////////
        // イベント送信
        TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_list, TreasureEvent.show_page,
                new TreasureParam[0]);
        // Records the page-shown event each time the view is created, not just once per fragment.
        TreasurePowerTuner.INSTANCE.addEvent(query);
        //////////////////////////////////////////////////

        binding = FragmentSettingListBinding.inflate(inflater, container, false);
        // Turns off saved view state for the layout; the search box is turned back on further down
        // so its query survives recreation.
        AppUtil.Companion.setViewSaveEnabled(binding.getRoot(), false, true);
        AppData.CurrentSettingTabFragment = this;

        VehicleData vd = AppData.VehicleManager.getCurrentVehicle();
        // A missing current vehicle short-circuits before getYearDefinition, so both null and
        // unsupported vehicles get the notice with the toolbar and search hidden.
        if (vd == null || vd.getYearDefinition().getType() == VehicleDefinitionManager.VehicleType.TYPE_UNSUPPORTED) {
            // 未対応車種フラグによるビューの制御
            binding.textViewUnsupported.setVisibility(View.VISIBLE);
            binding.settinglistToolBar.setVisibility(View.GONE);
            binding.searchView.setVisibility(View.GONE);
        } else {
            // ツールバーを構成
            binding.settinglistToolBar.inflateMenu(R.menu.settinglist_menu);
            // The toolbar menu handles two items: adding a new setting asks for a name, and the
            // check item opens the receive-map confirmation from the base class; any click returns
            // true as handled.
            binding.settinglistToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.setting_new) {
                        inputName();
                    }
                    else if (item.getItemId() == R.id.menu_mapping_list_check) {
                        showReceiveMapConfirmDialog();
                    }
                    return true;
                }
            });
            // Lets the expanded search box take the full toolbar width instead of a default cap.
            binding.searchView.setMaxWidth(Integer.MAX_VALUE);
            binding.searchView.setOnQueryTextListener(TextListener);
            binding.searchView.setOnCloseListener(CloseListener);
            AppUtil.Companion.setViewSaveEnabled(binding.searchView, true, true);
            // Asks the host to read all settings; the list itself is drawn later by onResume via
            // ViewSettingList.
            mListener.onSettingListEvent(SettingTabPageEvent.ReadAll, null, 0);

            // ルートビューをタッチでフォーカス可能にする
            binding.getRoot().setFocusableInTouchMode(true);

            // キーボードを閉じる
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides a soft keyboard that may have been left open, for example by a restored search
            // box.
            imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return binding.getRoot();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Tells the shared view model that the list screen is showing, then rebuilds the list so
        // changes made on other screens appear on return.
        getViewModel().setViewType(MappingViewType.List);
        ViewSettingList(); //リスト表示
    }

    // コンテキストメニューの生成
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // 選択されたアイテムのポジションを取得
        AdapterView.AdapterContextMenuInfo info
                = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Stored before the view check so the later menu handlers and dialog results know which
        // row was long-pressed.
        selectposition = info.position;

        //ヘッダーの設定
        if (v.getId() == R.id.listView_setting_data) {
            menu.setHeaderTitle(getString(R.string.common_filemenu));
            menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, getString(R.string.common_filemenu_share));
            menu.add(Menu.NONE, CONTEXT_MENU_COPY, Menu.NONE, getString(R.string.common_filemenu_copy));
            // Delete is only added when the setting allows it; last-sent maps are refused again in
            // the Delete handler.
            if (((SettingData) listAdapter.getItem(selectposition)).canDelete()) {
                menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, getString(R.string.common_filemenu_delete));
            }
            menu.add(Menu.NONE, CONTEXT_MENU_CANCEL, Menu.NONE, getString(R.string.common_filemenu_cancel));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    //コンテキストメニューのアイテムが選択された時の処理
    @Override
    public boolean onContextItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Share looks the row up in SettingManager by the stored position and passes both to
            // the host, which carries out the sharing.
            case CONTEXT_MENU_SHARE:
                //////////////////////////////////////////////////
                // イベント送信
                TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_list, TreasureEvent.share,
                        new TreasureParam[0]);
                TreasurePowerTuner.INSTANCE.addEvent(query);
                //////////////////////////////////////////////////
                int position = this.selectposition;
                SettingData sd = AppData.SettingManager.GetSettingData(position);
                mListener.onSettingListEvent(SettingTabPageEvent.Share, sd, position);

                return true;
            // Copy first asks for a destination vehicle; the copy runs in onDialogResult under
            // DIALOG_TAG_SELECT_COPY_DESTINATION.
            case CONTEXT_MENU_COPY:
                selectCopyDestination();
                return true;
            case CONTEXT_MENU_DELETE:
                SettingData sd1 = AppData.SettingManager.GetSettingData(selectposition);
                // A null lookup falls through to the confirm dialog; only a setting marked as the
                // last sent map 1 or 2 gets the refusal message.
                if (sd1 != null && (sd1.isLastMap1 || sd1.isLastMap2)) {
                    // 送信履歴のマップは削除対象外とする
                    MessageDialogFragment.Companion.create(
                                    MessageDialogFragment.MessageType.INFO,
                                    "",
                                    getString(R.string.mapping_list_dlg_alt_cannot_delete_last_sent_map_msg),
                                    getString(R.string.common_btn_ok))
                            .show(getChildFragmentManager(), DIALOG_TAG_ALT_CANNOT_DELETE);
                } else {
                    // Cancel is not the default action (last argument false); a positive answer is
                    // handled under DIALOG_TAG_CONFIRM_DELETE.
                    ConfirmDialogFragment.Companion.create(
                                    "",
                                    getString(R.string.common_dlg_cfm_delete_msg),
                                    getString(R.string.common_btn_ok),
                                    getString(R.string.common_btn_cancel),
                                    false)
                            .show(getChildFragmentManager(), DIALOG_TAG_CONFIRM_DELETE);
                }
                return false;

            case CONTEXT_MENU_CANCEL:
                return false;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Rebuilds the list from the manager's current data, which callers refresh with readAll
     * beforehand when the search keyword or the files have changed.
     */
    public void ViewSettingList() {
        binding.listViewSettingData.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        try {
            final ArrayList<SettingData> setting_list = AppData.SettingManager.GetAllSettingData();
            ArrayList<String> filename_list = AppData.SettingManager.GetAllSettingNames();
            // If either the settings or the names are empty, the adapter is cleared, so an empty
            // search result shows an empty list.
            if (setting_list.size() <= 0 || filename_list.size() <= 0) {
                binding.listViewSettingData.setAdapter(null);
            } else {

                // Setting objects and names are passed as parallel lists, so index i in one
                // matches index i in the other.
                listAdapter = new SettingListAdapter(requireActivity(), setting_list, filename_list);

                binding.listViewSettingData.setAdapter(listAdapter);
            }

            // Registered on every rebuild; the list keeps one click listener, which is replaced
            // each time.
            registerForContextMenu(binding.listViewSettingData);
            binding.listViewSettingData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Opening a row first makes its name the current setting file, then asks the
                    // host to go to map selection with the captured list's entry at that position.
                    if (mListener != null) {
                        //////////////////////////////////////////////////
                        // イベント送信
                        TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_list, TreasureEvent.select,
                                new TreasureParam[0]);
                        TreasurePowerTuner.INSTANCE.addEvent(query);
                        //////////////////////////////////////////////////
                        AppData.SettingManager.setCurrentSettingFileName(
                                AppData.SettingManager.GetSettingName(position), true);
                        mListener.onSettingListEvent(SettingTabPageEvent.GoToMapSelect, setting_list.get(position), position);
                    }
                }
            });
        }catch (Exception e){
            // Any failure while building the list, such as a manager that is not set up, sends the
            // user back to vehicle selection and closes this activity.
            startActivity(new Intent(getActivity(), VehicleSelectActivity.class));
            try {
                requireActivity().finish();
            } catch (Exception e1) {}
        }
    }

    /**
     * The name dialog is seeded with text the manager derives from the default setting file name;
     * OK returns the text under the key "text".
     */
    private void inputName() {
        String initText =
                AppData.SettingManager.GetDifferentName(
                        getString(R.string.file_name_default_setting));
        TextInputDialogFragment.Companion.create(
                        getString(R.string.mapping_dlg_input_name_title),
                        "",
                        initText,
                        getString(R.string.common_btn_ok),
                        getString(R.string.common_btn_cancel))
                .show(getChildFragmentManager(), DIALOG_TAG_INPUT_NAME);
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle data) {

        // Dialogs with no tag are ignored instead of reaching the switch, which cannot handle
        // null.
        if (tag == null) {
            return;
        }
        switch (tag) {
            case DIALOG_TAG_INPUT_NAME:
                if (result == BaseDialogFragment.Result.Positive && data != null) {
                    // The input dialog is dismissed by tag before the file is created so it does
                    // not stay on screen during the work.
                    DialogFragment frag = (DialogFragment) getChildFragmentManager()
                            .findFragmentByTag(DIALOG_TAG_INPUT_NAME);
                    if (frag != null) {
                        frag.dismiss();
                    }
                    //////////////////////////////////////////////////
                    // イベント送信
                    TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_list, TreasureEvent.create,
                            new TreasureParam[0]);
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                    //////////////////////////////////////////////////

                    VehicleDefinitionManager.VehicleYearDef vd =
                            AppData.VehicleManager.GetVehicleDatas(
                                    AppData.VehicleManager.CurrentVehicleIndex)
                                    .getYearDefinition();
                    // The new setting is based on the year definition of the vehicle at
                    // CurrentVehicleIndex, then named from the dialog text and stored through the
                    // base class.
                    SettingData sd = new SettingData(vd);
                    sd.Name = data.getString("text");
                    addNewSettingFile(sd, false);
                    ViewSettingList(); //リスト表示
                }
                break;
            case DIALOG_TAG_CONFIRM_DELETE:
                if (result == BaseDialogFragment.Result.Positive) {
                    //////////////////////////////////////////////////
                    // イベント送信
                    TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_list, TreasureEvent.delete,
                            new TreasureParam[0]);
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                    //////////////////////////////////////////////////
                    SettingData sd = AppData.SettingManager.GetSettingData(selectposition);
                    // The host performs the delete; the list is then re-read from disk and drawn
                    // again so the removed row goes away.
                    mListener.onSettingListEvent(SettingTabPageEvent.Delete, sd, selectposition);

                    // 一覧更新
                    AppData.SettingManager.readAll();
                    ViewSettingList();
                }
                break;
            case DIALOG_TAG_SELECT_COPY_DESTINATION:
                if (result == BaseDialogFragment.Result.Positive && data != null) {
                    //////////////////////////////////////////////////
                    // イベント送信
                    TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_list, TreasureEvent.copy,
                            new TreasureParam[0]);
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                    //////////////////////////////////////////////////
                    String vname;
                    // Results come back as the chosen index and the item array shown; e.g. items
                    // {"A","B"} with selectedIndex 1 gives destination "B".
                    int index = data.getInt("selectedIndex");
                    String[] items = data.getStringArray("items");
                    SettingDataManager.SettingFileResult addResult =
                            SettingDataManager.SettingFileResult.FailedCopy;
                    SettingDataManager sm;
                    // If the array is missing or the index is out of range, addResult keeps
                    // FailedCopy and the generic copy error is shown.
                    if (items != null && items.length > index) {
                        vname = items[index];
                        VehicleDefinitionManager.VehicleYearDef vd =
                                AppData.VehicleManager.GetVehicleDatas(vname)
                                .getYearDefinition();
                        // The destination store is a folder named after the vehicle under the
                        // app's files directory, for vehicle "B" that is filesDir + "/B", read
                        // fully before the add so the add can compare against existing files.
                        String sdDirectoryPath = requireContext().getFilesDir() +
                                File.separator + vname;
                        sm = new SettingDataManager(sdDirectoryPath, vd);
                        sm.readAll();
                        SettingData sd =
                                AppData.SettingManager.GetSettingData(selectposition);
                        // コピー先の車種に合わせて属性をリセットし値を丸める
                        sd.easySettingUse = false;
                        sd.resetAttributes();
                        sd.roundValues(vd);
                        addResult = sm.AddSetting(sd, false);
                    }
                    // OK shows the success notice and reloads the current list; FailedCopyName
                    // shows the name-too-long error; any other result shows the general copy
                    // error.
                    if (addResult == SettingDataManager.SettingFileResult.OK) {
                        MessageDialogFragment.Companion.create(
                                        MessageDialogFragment.MessageType.INFO,
                                        "",
                                        getString(R.string.common_dlg_alt_copy),
                                        getString(R.string.common_btn_ok))
                                .show(getChildFragmentManager(), DIALOG_TAG_ALT_COPY_SUCCESS);

                        AppData.SettingManager.readAll();
                        ViewSettingList();
                    } else if (addResult ==
                            SettingDataManager.SettingFileResult.FailedCopyName) {
                        MessageDialogFragment.Companion.create(
                                        MessageDialogFragment.MessageType.ALERT,
                                        getString(R.string.common_dlg_title),
                                        getString(R.string.common_dlg_alt_copy_err_toolong_msg),
                                        getString(R.string.common_btn_ok))
                                .show(getChildFragmentManager(), DIALOG_TAG_ALT_COPY_FAILURE_NAME);
                    } else {
                        MessageDialogFragment.Companion.create(
                                        MessageDialogFragment.MessageType.ALERT,
                                        getString(R.string.common_dlg_title),
                                        getString(R.string.mapping_list_dlg_alt_copy_err_msg),
                                        getString(R.string.common_btn_ok))
                                .show(getChildFragmentManager(), DIALOG_TAG_ALT_COPY_FAILURE);
                    }
                }
                break;
            default:
                super.onDialogResult(tag, result, data);
                break;
        }
    }

    // コピー先の同型車種を選択させる
    private void selectCopyDestination() {
        // With no current vehicle nothing happens and no dialog is shown.
        VehicleData vd = AppData.VehicleManager.getCurrentVehicle();
        if (vd != null) {
            String[] items = AppData.VehicleManager.getSameTypeVehicleNameList(vd);
            int selected = 0;
            // Preselects the current vehicle in the list; e.g. items {"A","B","C"} and FolderName
            // "B" give selected 1, and no match leaves 0.
            for (int i = 0; i < items.length; i++) {
                if (vd.FolderName.equals(items[i])) {
                    selected = i;
                    break;
                }
            }
            SingleChoiceDialogFragment.Companion.create(
                            getString(R.string.common_dlg_alt_select_copy),
                            items,
                            selected,
                            getString(R.string.common_btn_ok),
                            getString(R.string.common_btn_cancel))
                    .show(getChildFragmentManager(), DIALOG_TAG_SELECT_COPY_DESTINATION);
        }
    }

    //検索処理実行
    SearchView.OnQueryTextListener TextListener = new SearchView.OnQueryTextListener() {
        // Typing alone does not filter; only clearing the text resets the keyword to empty,
        // reloads and redraws, and the null check avoids a crash before the manager exists.
        public boolean onQueryTextChange(String newText)//テキストの変更を感知
        {
            if (newText.length() == 0){
                if (AppData.SettingManager != null) {
                    AppData.SettingManager.setKeyWord(newText);
                    AppData.SettingManager.readAll();
                    ViewSettingList();
                }
            }
            // Returning false lets SearchView run its default handling as well.
            return false;
        }
        public boolean onQueryTextSubmit(String query) {//検索終了を押した場合
            //////////////////////////////////////////////////
            // イベント送信
            TreasureQuery query1 = new TreasureQuery(TreasureScreen.mapping_list, TreasureEvent.search,
                    new TreasureParam[0]);
            TreasurePowerTuner.INSTANCE.addEvent(query1);
            //////////////////////////////////////////////////
            AppData.SettingManager.setKeyWord(query);
            AppData.SettingManager.readAll();
            ViewSettingList();
            return false;
        }
    };

    /**
     * Closing the search box clears the keyword so the full list comes back; false keeps the
     * default close behaviour.
     */
    SearchView.OnCloseListener CloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            AppData.SettingManager.setKeyWord("");
            AppData.SettingManager.readAll();
            ViewSettingList();
            return false;
        }
    };
}
