/*
 * Shows one mapping setting for editing or checking: pager tabs for its FI/IG, TC and LC
 * sub-screens, a name field, five note fields, two last-sent dates, lock and auto-save controls,
 * and toolbar actions for upload and map check. newInstance passes the view mode and file name as
 * fragment arguments. onCreateView and onResume load currentSetting from the view model, taking
 * the current setting in Edit mode and the temporary setting in the three check modes. Edited text
 * goes through GetEditedData into currentSetting, then through setDetails into the view model,
 * whose currentDataChanged drives every save, transition and send decision. Uploading chains a
 * confirm dialog and a two-item target choice in onDialogResult before a CCUCommunicationManager
 * posts the setting, and postSettingCallback turns the outcome into progress and result dialog
 * events.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.CCUCommunicationManager;
import telbetor.powertuner.General.FileNameInputFilter;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.ViewUtil;
import telbetor.powertuner.adapter.MapDateItemAdapter;
import telbetor.powertuner.databinding.FragmentMappingEditBinding;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.ConfirmDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.dialog.SingleChoiceDialogFragment;
import telbetor.powertuner.event.SettingTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleDefinitionManager;

public class MappingEditFragment extends MappingBaseFragment implements BaseDialogFragment.Callback, MappingEditFIIGFragment.MapEditFIIGEventListener {
    /**
     * Argument keys read back in onCreateView. The file name is also rewritten by save() so that a
     * recreated view reopens the file under its saved name.
     */
    private static final String BUNDLE_KEY_VIEW_MODE = "BUNDLE_KEY_VIEW_MODE";
    private static final String BUNDLE_KEY_SETTING_FILE_NAME = "BUNDLE_KEY_SETTING_FILE_NAME";
    /**
     * Child-fragment dialog tags. onDialogResult matches results to their dialogs by these
     * strings.
     */
    private static final String DIALOG_TAG_ALT_SEND_PARAMETER_ERROR = "DIALOG_TAG_ALT_SEND_PARAMETER_ERROR";
    private static final String DIALOG_TAG_CFM_SEND = "DIALOG_TAG_CFM_SEND";
    private static final String DIALOG_TAG_SLC_SEND_TARGET_MAP = "DIALOG_TAG_SLC_SEND_TARGET_MAP";

    private FragmentMappingEditBinding binding;
    private MapDateItemAdapter dateadapter;
    /**
     * Host callback for navigation to the setting list, the tips screen and the FI/IG map editors.
     * It is set in onAttach and onCreate and cleared in onDetach, so it is null between detach and
     * the next attach.
     */
    public MapSelectEventListener mListener = null;
    /**
     * Ordered tabs built in onViewCreated. A pager position and a tab index mean the same entry,
     * both for fragment creation and for tab labels and logging.
     */
    private List<MappingTab> tabList;

    /**
     * Stored in the arguments by ordinal. Reordering these constants would change the meaning of
     * arguments that were already saved.
     */
    enum EditViewMode{
        Edit,
        CheckOverride,
        CheckCreateNew,
        CheckJustCheck,
    }

    /**
     * Each constant carries the string resource used as its tab label by the TabLayoutMediator.
     */
    enum MappingTab{
        FIIG(R.string.mapping_tab1),
        TC(R.string.mapping_tab2),
        LC(R.string.mapping_tab3),
        XXX(R.string.mapping_tab4);
        private final int nameResId;
        MappingTab(@StringRes final int nameResId){
            this.nameResId = nameResId;
        }
    }

    public interface MapSelectEventListener {
        void onMapSelectEvent(SettingTabPageEvent event,SettingData data, int index);
    }

    /**
     * Builds each page fragment from the tab at the same position in tabList, so the page count
     * and order follow whatever onViewCreated put in that list.
     */
    class MappingPagerAdapter extends FragmentStateAdapter {
        public MappingPagerAdapter(Fragment fragment){
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            MappingTab tab = tabList.get(position);
            switch (tab){
                case FIIG:
                    return MappingEditFIIGFragment.newInstance();
                case TC:
                    return MappingEditTCFragment.newInstance();
                case LC:
                    return MappingEditLCFragment.newInstance();
                case XXX:
                    return MappingEditXXXFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return tabList.size();
        }
    }

    /* The Map Edit Screen is initialized with:
        BUNDLE_KEY_VIEW_MODE for the map edit view mode
        BUNDLE_KEY_SETTING_FILE_NAME in the case of View Mode EDIT (setting File Name of the map to edit)
     */
    public static MappingEditFragment newInstance() {
        // Defaults to Edit mode. That mode requires a current setting file name, which the other
        // overload reads from AppData.SettingManager.
        return newInstance(EditViewMode.Edit);
    }

    /**
     * The file name is captured at creation time even in the check modes, where onCreateView
     * ignores it and uses the view model's temporary data instead.
     */
    public static MappingEditFragment newInstance( EditViewMode viewMode ){
        MappingEditFragment fragment = new MappingEditFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_SETTING_FILE_NAME, AppData.SettingManager.getCurrentSettingFileName());
        args.putInt(BUNDLE_KEY_VIEW_MODE,viewMode.ordinal());
        fragment.setArguments(args);
        return fragment;

    }

    // Setting data currently shown (Null:None)
    private SettingData currentSetting = null;
    /**
     * Resolved from the arguments in onCreateView. It selects between the current and temporary
     * data, the visible toolbar items, which fields can be edited, and the screen name used for
     * logging.
     */
    private EditViewMode editViewMode = EditViewMode.Edit;


    /**
     * Kept after onViewCreated builds it, so the pager adapter lives as long as this fragment.
     */
    private MappingPagerAdapter viewPagerAdapter = null;

    /**
     * Casts the activity to the listener a second time. onAttach has already thrown for a host
     * that does not implement the interface, so this cast does not fail for such a host here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = (MapSelectEventListener)getActivity();
        // Turns on the base-class process dialog behaviour for this screen before any view is
        // created.
        setProcessDialogFlg(true);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Decides the view mode, tells the view model the view type, loads the setting data and wires
     * the toolbar and the auto-save switch. If no data is available it leaves the screen and still
     * returns the inflated root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root's view state saving is switched off while the pager's is kept on. Only the
        // pager's page state is restored by the framework; the text fields are refilled from
        // currentSetting in onResume.
        binding = FragmentMappingEditBinding.inflate(inflater, container, false);
        AppUtil.Companion.setViewSaveEnabled(binding.getRoot(),false, true);
        AppUtil.Companion.setViewSaveEnabled(binding.viewPagerMapping,true, false);

        // 開くマップ見ファイル名の取得
        String settingFileName = null;
        // Edit is the fallback for missing arguments and for an out-of-range ordinal. For example,
        // a stored ordinal of 7 fails the bounds check and yields Edit.
        int viewModeIndex = EditViewMode.Edit.ordinal();
        Bundle args = this.getArguments();
        if(args != null){
            settingFileName = args.getString(BUNDLE_KEY_SETTING_FILE_NAME);
            viewModeIndex = args.getInt(BUNDLE_KEY_VIEW_MODE,EditViewMode.Edit.ordinal());
        }
        if( viewModeIndex >= 0 && viewModeIndex < EditViewMode.values().length ){
            editViewMode = EditViewMode.values()[viewModeIndex];
        } else {
            editViewMode = EditViewMode.Edit;
        }
        // Logs a show_page event under the mapping_edit screen for Edit and under mapping_check
        // for all three check modes.
        if( editViewMode == EditViewMode.Edit ){
            var log = new TreasureQuery(TreasureScreen.mapping_edit,TreasureEvent.show_page,new TreasureParam[0]);
            TreasurePowerTuner.INSTANCE.addEvent(log);
        } else {
            var log = new TreasureQuery(TreasureScreen.mapping_check,TreasureEvent.show_page,new TreasureParam[0]);
            TreasurePowerTuner.INSTANCE.addEvent(log);
        }

        // Maps the local mode one-to-one onto the view model's MappingViewType. onResume repeats
        // this mapping, because the view model may be shared with other screens.
        switch (editViewMode){
            case Edit:
                getViewModel().setViewType(MappingViewType.Edit);
                break;
            case CheckOverride:
                getViewModel().setViewType(MappingViewType.CheckOverride);
                break;
            case CheckCreateNew:
                getViewModel().setViewType(MappingViewType.CheckCreateNew);
                break;
            case CheckJustCheck:
                getViewModel().setViewType(MappingViewType.CheckJustCheck);
                break;
        }

        //---------------------------------------------
        // Toolbar menu setting
        binding.mapselectToolBar.inflateMenu(R.menu.map_select_menu);
        // The same listener handles upload, check, tips and lock. Which items stay visible depends
        // on the mode and is decided later in onResume and updateLockIcon.
        binding.mapselectToolBar.setOnMenuItemClickListener(MenuClickListener);

        //---------------------------------------------
        // Setting data setting
        if( editViewMode == EditViewMode.Edit){
            // Get the Map Setting Data of the Map File through the view model
            if( settingFileName == null ){
                // No setting File Name is given !!
                getParentFragmentManager().popBackStack();
                // Edit mode cannot work without a file name. The back stack is popped and the bare
                // root is returned, with no listeners attached.
                return binding.getRoot();
            }
            // The file name must be handed to the view model first; getCurrentSettingData then
            // returns the data for that file.
            getViewModel().setCurrentSettingFileName(settingFileName);
            currentSetting = getViewModel().getCurrentSettingData();
        } else {
            currentSetting = getViewModel().getTempSettingData();
        }
        // Missing data ends the screen: Edit mode pops back to the previous fragment, while the
        // check modes finish the whole activity.
        if( currentSetting == null ){
            // No setting data available
            if( editViewMode == EditViewMode.Edit){
                getParentFragmentManager().popBackStack();
            } else {
                requireActivity().finish();
            }
            return binding.getRoot();
        }

        // Only the Edit screen registers itself as AppData.CurrentSettingTabFragment. Check
        // screens never replace that reference.
        if( editViewMode == EditViewMode.Edit){
            AppData.CurrentSettingTabFragment = this;
        }

        // A focusable root lets focus leave the text fields. That fires focusChangeListener, which
        // hides the keyboard and logs the edited field.
        binding.getRoot().setFocusableInTouchMode(true);
        // Auto save switch
        binding.switchAutoSave.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            // saveMode is stored as the inverse of the switch. A checked switch stores false,
            // which the upload and check handlers treat as auto-save on. The comparison skips
            // setChecked calls from updateAutoSaveSwitch that match the stored value, so they
            // neither write again nor log.
            boolean autoSave = !isChecked;
            if (autoSave != currentSetting.saveMode) {
                currentSetting.saveMode = autoSave;
                getViewModel().changeSaveMode(autoSave);
                var log = new TreasureQuery(TreasureScreen.mapping_edit,TreasureEvent.auto_save,new TreasureParam[]{isChecked ? TreasureParam.on : TreasureParam.off});
                TreasurePowerTuner.INSTANCE.addEvent(log);
            }
        }));

        return binding.getRoot();
    }

    /**
     * Builds the tab list for the current vehicle, attaches the pager and the tab labels, and
     * installs the tab selection handler that restyles the tabs and logs switches.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new list on every view creation, so a recreated view reflects the vehicle that is
        // current at that moment.
        tabList = new ArrayList<>();
        // Uses the unsupported-vehicle definition when there is no VehicleManager. The tabs then
        // depend on that definition's own flags.
        VehicleDefinitionManager.VehicleYearDef vehDef = VehicleDefinitionManager.Companion.getInstance().getUnsupportedVehicleDefinition();
        if( AppData.VehicleManager != null ){
            vehDef = AppData.VehicleManager.getCurrentVehicle().getYearDefinition();
        }
        // The order of adding is FIIG, TC, LC. For example, a vehicle supporting FIIG and LC but
        // not 07J-and-later gets [FIIG, LC], so pager position 1 creates MappingEditLCFragment and
        // logs the lc parameter.
        if( vehDef.getSupportFIIG()){
            tabList.add(MappingTab.FIIG);
        }

        if(vehDef.is07JandLater()){
            tabList.add(MappingTab.TC);
        }
        if( vehDef.getSupportLC()){
            tabList.add(MappingTab.LC);
        }

        // The adapter reads tabList at call time, so the list must be complete before it is
        // attached.
        viewPagerAdapter = new MappingPagerAdapter(this);
        binding.viewPagerMapping.setAdapter(viewPagerAdapter);

        // The mediator labels each tab from the MappingTab at the same position. It must be
        // attached after the pager has its adapter.
        new TabLayoutMediator(binding.tabLayoutMapping, binding.viewPagerMapping,
                ((tab, position) -> {
                    tab.setText(tabList.get(position).nameResId);
                })).attach();

        // Only selection matters here. Unselect and reselect events are ignored, so tapping the
        // current tab again neither restyles nor logs.
        binding.tabLayoutMapping.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the selected tab's top margin before logging. The bounds check protects
                // the tabList lookup from a position outside the list.
                updateTabs();
                if( tab.getPosition() >= 0 && tab.getPosition() < tabList.size()){
                    MappingTab switchTab = tabList.get(tab.getPosition());
                    TreasureParam param = null;
                    switch(switchTab){
                        case FIIG:
                            param = TreasureParam.fi_ig;break;
                        case TC:
                            param = TreasureParam.tc;break;
                        case LC:
                            param = TreasureParam.lc;break;
                        case XXX:
                            param = TreasureParam.XXX_XXX;break;
                    }
                    // param is null only if no case matched, in which case no switch_tab event is
                    // recorded.
                    if( param != null ){
                        TreasureScreen screen = editViewMode == EditViewMode.Edit ? TreasureScreen.mapping_edit : TreasureScreen.mapping_check;
                        TreasureQuery query = new TreasureQuery(screen,TreasureEvent.switch_tab,new TreasureParam[]{param});
                        TreasurePowerTuner.INSTANCE.addEvent(query);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Applies the margins once for the initial selection, since no select event has fired yet.
        updateTabs();

        // Name and Comments Setting
        binding.editTextMapNameValue.setHorizontallyScrolling(false);
        // With horizontal scrolling off and no line limit, a long map name wraps onto more lines
        // instead of scrolling sideways.
        binding.editTextMapNameValue.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Saves only in Edit mode and only when the view model reports a change. After a successful
     * save it reloads currentSetting and writes the saved name into the arguments, so the reopened
     * screen finds a renamed file. If the reload gives no data, an empty name is stored.
     */
    @Override
    protected void save(){
        if( editViewMode == EditViewMode.Edit){
            setDetails();
            if (getViewModel().currentDataChanged()) {
                if (getViewModel().saveCurrentData()) {
                    currentSetting = getViewModel().getCurrentSettingData();
                    String fileName = currentSetting != null ? currentSetting.Name : "";
                    Bundle args = getArguments();
                    if (args != null) {
                        args.putString(BUNDLE_KEY_SETTING_FILE_NAME, fileName);
                    }
                }

            }
        }
    }

    /**
     * Only opens the confirmation. The actual post starts later, from onDialogResult, after two
     * positive answers, so callers that run save() right after send() finish saving before
     * anything is posted.
     */
    @Override
    protected void send() {
        ConfirmDialogFragment dlg = ConfirmDialogFragment.Companion.create(
                "", getString(R.string.mapping_dlg_cfm_map_send),
                getString(R.string.common_btn_ok), getString(R.string.common_btn_cancel),
                false
        );
        dlg.show(getChildFragmentManager(), DIALOG_TAG_CFM_SEND);
    }

    /**
     * After a confirm, a pending MapCheck transition opens the receive-map confirmation. Every
     * other transition type goes to the base class.
     */
    @Override
    public void transitionAfterConfirm() {
        if( getLastTransitionType() == ViewUtil.TransitionType.MapCheck) {
            showReceiveMapConfirmDialog();
        } else {
            super.transitionAfterConfirm();
        }
    }

    /**
     * Receives the communication results for the post started in onDialogResult. Data callbacks
     * update currentSetting, and result callbacks become dialog events unless communication was
     * cancelled.
     */
    CCUCommunicationManager.ResponseCallBack postSettingCallback = new CCUCommunicationManager.ResponseCallBack() {
        @Override
        public void onSettingDataChanged(AppData.RequestType requestType, SettingData[] settingDataArray, Integer operationId) {
            // Apply the data values received from the ccu
            if( requestType == AppData.RequestType.GET_SETTING){
                // For GET_SETTING, the entry at operationId, if present and non-null, supplies the
                // FI/IG maps that setCurrentMap copies into currentSetting.
                if( settingDataArray != null && settingDataArray.length > operationId && settingDataArray[operationId] != null){
                    setCurrentMap(settingDataArray[operationId]);
                }
            } else if( requestType == AppData.RequestType.POST_SETTING){
                if( settingDataArray != null && settingDataArray.length > 0){
                    if( settingDataArray[0] != null ){
                        setSentTime(settingDataArray[0]);
                    }
                }
            }
        }
        // Hides the progress dialog and chooses one result dialog for POST_SETTING. Nothing is
        // shown once the cancel flag is set, including hiding the progress.
        @Override
        public void onResult(AppData.RequestType requestType, Boolean success, Bundle optionData) {
            if (!getCommCancelFlg()) {
                onDialogEvent(new MappingBaseFragment.DialogEvent(EventType.HideProgress,0));

                // -1 stands for a value missing from the bundle. The missing HTTP code is what
                // selects the connection error below.
                int postPhase = optionData.getInt("BUNDLE_KEY_POST_SETTING_PHASE", -1);
                int httpResultCode = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", -1);

                if (requestType == AppData.RequestType.POST_SETTING) {
                    // The checks run in order, so the first match decides. The model-mismatch flag
                    // wins over any code, and the POST_XXX_SETTING phase wins over HTTP codes. For
                    // example, a failed post in another phase with code 504 gives
                    // ShowPostError504, and code 500 gives ShowPostErrorOther. A result with
                    // success false and phase GET_MODEL or GET_DRIVING takes the else branch and
                    // raises ShowPostSuccess.
                    if (!success && postPhase != CCUCommunicationManager.GET_MODEL && postPhase != CCUCommunicationManager.GET_DRIVING) {
                        if (optionData.getBoolean("BUNDLE_KEY_MODEL_MISMATCH", false)) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostErrorModelMismatch,httpResultCode));
                        } else if (postPhase == CCUCommunicationManager.POST_XXX_SETTING) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostErrorXxx,httpResultCode));
                        } else if (httpResultCode == -1) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostErrorConnection,httpResultCode));
                        } else if (httpResultCode == 504) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostError504,httpResultCode));
                        } else if (httpResultCode == 408) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostError408,httpResultCode));
                        } else if (httpResultCode == 406) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostError406,httpResultCode));
                        } else if (httpResultCode == 503 || httpResultCode == 505) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostError503505,httpResultCode));
                        } else if (httpResultCode == 404) {
                            onDialogEvent(new DialogEvent(EventType.ShowPostError404,httpResultCode));
                        } else {
                            onDialogEvent(new DialogEvent(EventType.ShowPostErrorOther,httpResultCode));
                        }
                    } else {
                        onDialogEvent(new DialogEvent(EventType.ShowPostSuccess,0));
                    }
                }
            }
        }
    };

    //------------------------------------------
    // ViewModel Callback
    @Override
    public String getTitle() {
        // Title supplied to the view model callback for this screen.
        return getString(R.string.screen_title_mapping_edit);
    }

    /**
     * Runs the base back handling, then asks the host to go to the setting list with no data.
     */
    @Override
    public void onBack() {
        super.onBack();
        mListener.onMapSelectEvent(SettingTabPageEvent.GoToSettingList, null, 0);
    }

    /**
     * The base handling runs first. In Edit mode, changed data is either saved automatically
     * (auto-save) or left to a save-action dialog. CheckJustCheck always asks through its own
     * dialog. Returns true on the paths where this method opened a dialog or ran
     * transitionAfterConfirm itself, and false otherwise.
     */
    @Override
    public boolean handleTransitionEvent( ViewUtil.TransitionType transitionType ){
        super.handleTransitionEvent(transitionType);

        // setDetails must come before currentDataChanged so that unsaved text in the fields counts
        // as a change.
        if( editViewMode == EditViewMode.Edit){
            setDetails();
            if( getViewModel().currentDataChanged()){
                // 保存するマップがある
                if( !currentSetting.saveMode ){
                    // With auto-save, SelectMachine and MapCheck run the confirmed transition and
                    // then save. Any other transition saves and still returns false.
                    switch (transitionType) {
                        case SelectMachine:
                        case MapCheck:
                            transitionAfterConfirm();
                            save();
                            return true;
                        default:
                            save(); break;
                    }
                } else {
                    // With auto-save off, the user picks the save action, and this method reports
                    // the transition as handled.
                    showSelectSaveActionAtScreenTransitionDialog();
                    return true;
                }
            }
        } else if( editViewMode == EditViewMode.CheckJustCheck){
            // CheckJustCheck always asks which check action to take, whether or not anything
            // changed.
            showSelectCheckActionDialogSecond();
            return true;
        }
        return false;
    }

    //---------------------------------------------------
    // Dialog Call Back
    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle value) {
        // Only positive answers are handled here. Negative results, and positive results with
        // other tags, go to the base class.
        if( result == BaseDialogFragment.Result.Positive ){
            // The first confirmation leads to the target choice, which preselects index 0, the
            // first of the two map items.
            if( DIALOG_TAG_CFM_SEND.equals(tag)){
                String tile = getString(R.string.mapping_dlg_select_map_send);
                String[] items = new String[]{getString(R.string.mapping_dlg_map1),getString(R.string.mapping_dlg_map2)};
                String okBtnName = getString(R.string.common_btn_ok);
                String cancelBtnName = getString(R.string.common_btn_cancel);

                SingleChoiceDialogFragment dlg = SingleChoiceDialogFragment.Companion.create(
                        tile,items,0,okBtnName,cancelBtnName);
                dlg.show( getChildFragmentManager(), DIALOG_TAG_SLC_SEND_TARGET_MAP);
            } else if(DIALOG_TAG_SLC_SEND_TARGET_MAP.equals(tag)){
                // The choice dialog returns its pick in the value bundle under "selectedIndex". A
                // null bundle means nothing is sent.
                if( value != null ){
                    var log = new TreasureQuery(TreasureScreen.mapping_edit,TreasureEvent.send,new TreasureParam[0]);
                    TreasurePowerTuner.INSTANCE.addEvent(log);

                    // Shows progress and clears the cancel flag before the post starts; onResult
                    // checks that flag before it reacts.
                    onDialogEvent(new DialogEvent(MappingBaseFragment.EventType.ShowProgress,0));
                    setCommCancelFlg(false);

                    int selectedIndex = value.getInt("selectedIndex");
                    // Throws if the current vehicle has no MachineInfo, so the post never starts
                    // without it.
                    Objects.requireNonNull(AppData.VehicleManager.getCurrentVehicle().MachineInfo);
                    // A new manager is created for every send, and its results arrive through
                    // postSettingCallback. The data posted is the view model's current setting
                    // data, not the currentSetting field.
                    ccuCommManager = new CCUCommunicationManager(getActivity(), postSettingCallback);
                    ccuCommManager.startPostSettingSequence(getViewModel().getCurrentSettingData(), selectedIndex, false);
                }
            } else {
                super.onDialogResult(tag,result,value);
            }
        } else {
            super.onDialogResult(tag, result, value);
        }
    }

    /**
     * Hands the edited data, including the latest name and note text from the fields, to the host
     * for the FI or IG map editor.
     */
    @Override
    public void onFIIGEvent(MappingEditFIIGFragment.MapEditFIIGEvent event) {
        switch (event) {
            case ClickFI:
                mListener.onMapSelectEvent(SettingTabPageEvent.GoToEditFIMap, GetEditedData(), 0);
                break;
            case ClickIG:
                mListener.onMapSelectEvent(SettingTabPageEvent.GoToEditIGMap, GetEditedData(), 0);
                break;
        }
    }

    //==========================================================================
    // UI Event
    // =========================================================================

    Toolbar.OnMenuItemClickListener MenuClickListener = new Toolbar.OnMenuItemClickListener() {
        // Hides the keyboard first. Any failure there is ignored so the menu action still runs.
        // The upload branch returns early; every path returns true.
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            try {
                InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignored) {
            }
            if( item.getItemId() == R.id.menu_mapping_edit_upload) {
                // Refreshes confirmAtSend from the view model's data before it is used below.
                if( getViewModel().getCurrentSettingData() != null){
                    // ConfirmAtSend は過去の値を維持
                    currentSetting.confirmAtSend = getViewModel().getCurrentSettingData().confirmAtSend;
                }
                // Out-of-range axis values block the upload entirely, and only the alert dialog is
                // shown.
                if( CheckThRpmValue() ){
                    // With auto-save, send() opens the confirmation and save() persists
                    // immediately; save() calls setDetails itself.
                    if( !currentSetting.saveMode ) {
                        // setting is auto save ->
                        send();
                        save();
                    } else {
                        // Pushes the field text to the view model so the change check below covers
                        // text edits.
                        setDetails();

                        // A value of confirmAtSend outside 0 to 2 matches no case, so nothing is
                        // sent and nothing is saved.
                        if( getViewModel().currentDataChanged()){
                            // マップを編集した（更新有り、設定読み込みだけではない
                            switch(currentSetting.confirmAtSend){ // 0:check, 1:mandatory to file, 2:not save
                                case 0:
                                    // show dialog to select action.
                                    showSelectManualSaveActionAtSendDialog();
                                    break;

                                case 2: /* no save */
                                    send();
                                    break;

                                case 1: // force save
                                    send();
                                    save();
                                    break;
                            }
                        } else {
                            // 変更された値は無いのでそのまま送信
                            send();
                        }
                    }
                } else {
                    // parameter range error !!
                    MessageDialogFragment dlg = MessageDialogFragment.Companion.create(
                            MessageDialogFragment.MessageType.ALERT,
                            getString(R.string.mapping_dlg_send_map),
                            getString(R.string.mapping_dlg_upload_out_range),
                            getString(R.string.common_btn_ok));
                    dlg.show(getChildFragmentManager(), DIALOG_TAG_ALT_SEND_PARAMETER_ERROR);
                }
                return true;
            } else if (item.getItemId() == R.id.menu_mapping_edit_check) {
                // マップ受信
                setDetails();
                // Unsaved changes are saved automatically or through a dialog. Without changes,
                // the receive confirmation opens at once.
                if( getViewModel().currentDataChanged()){
                    // 保存するマップがある

                    if( !currentSetting.saveMode ){
                        // AutoSave mode is On
                        showReceiveMapConfirmDialog();
                        save();
                    } else {
                        // Records MapCheck as the pending transition, so transitionAfterConfirm
                        // opens the receive confirmation once the save dialog is answered.
                        setLastTransitionType(ViewUtil.TransitionType.MapCheck);
                        // AutoSave mode is Off
                        showSelectSaveActionAtScreenTransitionDialog();
                    }
                } else {
                    showReceiveMapConfirmDialog();
                }
            } else if( item.getItemId() == R.id.menu_mapping_edit_info){
                // Show Edit Tips
                mListener.onMapSelectEvent(SettingTabPageEvent.GoToTips, null, 0);

                // The info action is logged as a transition to mapping_tips under whichever screen
                // name matches the mode.
                TreasureScreen screen = editViewMode == EditViewMode.Edit ? TreasureScreen.mapping_edit : TreasureScreen.mapping_check;
                TreasureQuery query = new TreasureQuery(screen,TreasureEvent.transition,TreasureScreen.mapping_tips);
                TreasurePowerTuner.INSTANCE.addEvent(query);
            } else if( item.getItemId() == R.id.menu_mapping_edit_lock) {
                // Flips the lock and passes the new state to the view model. The icon and the
                // field editability are refreshed even when no data is loaded.
                if (currentSetting != null) {
                    currentSetting.isLocked = !currentSetting.isLocked;
                    getViewModel().changeLockStatus(currentSetting.isLocked);
                    var log = new TreasureQuery(TreasureScreen.mapping_edit,TreasureEvent.lock,new TreasureParam[]{currentSetting.isLocked ? TreasureParam.on : TreasureParam.off});
                    TreasurePowerTuner.INSTANCE.addEvent(log);
                }
                updateLockIcon();
                updateDetailListState();
            }
            return true;
        }
    };

    // -------------------------------------------------------------
    // ライフサイクル
    // =============================================================

    @Override
    public void onAttach(Context context) {
        // Fails fast with a RuntimeException if the host cannot receive map selection events.
        super.onAttach(context);
        if (context instanceof MapSelectEventListener) {
            mListener = (MapSelectEventListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clone all maps in all FI/IG from given 'SettingData'.
     * @param setting SettingData contining maps to copy
     */
    public void setCurrentMap(SettingData setting) {
        // Clones each array, so later edits to currentSetting do not write into the received
        // SettingData. Both the FI and IG maps must be non-null in the source, and currentSetting
        // must be loaded.
        currentSetting.FI.Values = setting.FI.Values.clone();
        currentSetting.IG.Values = setting.IG.Values.clone();
        currentSetting.FI.xAxis = setting.FI.xAxis.clone();
        currentSetting.IG.xAxis = setting.IG.xAxis.clone();
        currentSetting.FI.yAxis = setting.FI.yAxis.clone();
        currentSetting.IG.yAxis = setting.IG.yAxis.clone();
    }

    /**
     * Set sending time for 2 maps.
     * @param setting Setting data contining sending time for 2 maps
     */
    public void setSentTime(SettingData setting) {
        // Stores both last-sent times, passes them to the view model, and rebuilds the list only
        // while resumed. onResume rebuilds it again anyway.
        currentSetting.Map1DateTime = setting.Map1DateTime;
        currentSetting.Map2DateTime = setting.Map2DateTime;

        getViewModel().changeLastSentMapDateTime(currentSetting.Map1DateTime,currentSetting.Map2DateTime);

        if(!getPaused()){
            InitListAdapter();
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mListener = null;
    }

    /**
     * Re-registers as the view model listener, restores the view type, and reloads currentSetting
     * on every resume. The screen therefore shows what the view model holds now, not the object
     * captured in onCreateView.
     */
    @Override
    public void onResume(){
        super.onResume();
        getViewModel().setListener(this);

        switch (editViewMode){
            case Edit:
                getViewModel().setViewType(MappingViewType.Edit);
                break;
            case CheckOverride:
                getViewModel().setViewType(MappingViewType.CheckOverride);
                break;
            case CheckCreateNew:
                getViewModel().setViewType(MappingViewType.CheckCreateNew);
                break;
            case CheckJustCheck:
                getViewModel().setViewType(MappingViewType.CheckJustCheck);
                break;
        }

        //--------------------------------------------------
        // Setting Details
        //
        if( editViewMode == EditViewMode.Edit ){
            // Get Setting data
            currentSetting = getViewModel().getCurrentSettingData();
        } else {
            // Get Temp setting data because this is a temp view mode.
            currentSetting = getViewModel().getTempSettingData();
        }
        // Without data the controls keep their previous state. With data, the lock icon, the
        // auto-save switch and the fields are refreshed from currentSetting.
        if (currentSetting != null) {
            updateLockIcon();
            updateAutoSaveSwitch();

            //-------------------------------------------------------------
            // Init the Detail view of Map Edit
            InitListAdapter();
            // Check modes hide upload and check here. updateLockIcon has already hidden the lock
            // item for them.
            if( editViewMode != EditViewMode.Edit ) {
                // hide unneeded buttons
                binding.mapselectToolBar.getMenu().findItem(R.id.menu_mapping_edit_check).setVisible(false);
                binding.mapselectToolBar.getMenu().findItem(R.id.menu_mapping_edit_upload).setVisible(false);
            }
        }
    }


    /**
     * In Edit mode the field text is passed to the view model when leaving the screen, so
     * returning to the screen through onResume keeps it.
     */
    @Override
    public void onPause(){
        super.onPause();

        //-----------------------------------------------------
        // Store parameters to current Setting data
        if( currentSetting != null && editViewMode == EditViewMode.Edit) {
            setDetails();
        }

        InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Rebuilds the date list and refills the name and note fields from currentSetting. Any text
     * not passed on through setDetails is replaced by the stored values.
     */
    private void InitListAdapter(){

        // Last sent date list
        final ListView dateList = binding.dateList;
        // Row order matches GetDate: map 1 first, then map 2.
        String[] titles = new String[]{
                AppUtil.Companion.getString(R.string.mapping_edit_item_last_sent_map_1),
                AppUtil.Companion.getString(R.string.mapping_edit_item_last_sent_map_2)
        };
        dateadapter = new MapDateItemAdapter(requireActivity(), titles, GetDate());
        // The name field gets the file-name filter plus the name length limit; the notes get only
        // the note length limit.
        InputFilter[] filters = new InputFilter[]{ new FileNameInputFilter(), new InputFilter.LengthFilter(AppDef.MAX_LENGTH_MAPPING_NAME)};
        InputFilter[] filters2 = new InputFilter[]{ new InputFilter.LengthFilter(AppDef.MAX_LENGTH_MAPPING_NOTE) };
        // Indexes 0 to 4 map to Cource, Weather, Temperature, Gear and Comments, matching note
        // fields 1 to 5.
        String[] values = GetComennts();
        dateList.setAdapter(dateadapter);
        binding.editTextMapNameValue.setFilters(filters);
        binding.editTextMapNote1Value.setFilters(filters2);
        binding.editTextMapNote2Value.setFilters(filters2);
        binding.editTextMapNote3Value.setFilters(filters2);
        binding.editTextMapNote4Value.setFilters(filters2);
        binding.editTextMapNote5Value.setFilters(filters2);

        binding.editTextMapNameValue.setText(currentSetting.Name);
        binding.editTextMapNote1Value.setText(values[0]);
        binding.editTextMapNote2Value.setText(values[1]);
        binding.editTextMapNote3Value.setText(values[2]);
        binding.editTextMapNote4Value.setText(values[3]);
        binding.editTextMapNote5Value.setText(values[4]);

        binding.editTextMapNameValue.setOnFocusChangeListener(focusChangeListener);
        binding.editTextMapNote1Value.setOnFocusChangeListener(focusChangeListener);
        binding.editTextMapNote2Value.setOnFocusChangeListener(focusChangeListener);
        binding.editTextMapNote3Value.setOnFocusChangeListener(focusChangeListener);
        binding.editTextMapNote4Value.setOnFocusChangeListener(focusChangeListener);
        binding.editTextMapNote5Value.setOnFocusChangeListener(focusChangeListener);

        updateDetailListState();
    }

    /**
     * Runs when a field loses focus: hides the keyboard, ignoring any failure, and logs an
     * edit_detail event naming the field. A view that is none of the six fields logs nothing.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if( !hasFocus ){
                try{
                    InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                } catch(Exception ignore){}
                TreasureParam param = null;
                if( view.getId() == binding.editTextMapNameValue.getId()){
                    param = TreasureParam.Name;
                } else if( view.getId() == binding.editTextMapNote1Value.getId()){
                    param = TreasureParam.note_1;
                } else if( view.getId() == binding.editTextMapNote2Value.getId()){
                    param = TreasureParam.note_2;
                } else if( view.getId() == binding.editTextMapNote3Value.getId()){
                    param = TreasureParam.note_3;
                } else if( view.getId() == binding.editTextMapNote4Value.getId()){
                    param = TreasureParam.note_4;
                } else if( view.getId() == binding.editTextMapNote5Value.getId()){
                    param = TreasureParam.note_5;
                }

                if( param != null ){
                    TreasureQuery query = new TreasureQuery(TreasureScreen.mapping_edit, TreasureEvent.edit_detail,new TreasureParam[]{param});
                    TreasurePowerTuner.INSTANCE.addEvent(query);
                }
            }
        }
    };

    // Returns true if all FI/IG axis values are within range.
    private boolean CheckThRpmValue() {
        // The rpm limit comes from the current vehicle index. For example, if getMaxRpm returns
        // 14000, an FI x-axis value of 14500 fails, and so does a y-axis value of 101.
        int vehicle = AppData.VehicleManager.CurrentVehicleIndex;
        int max = AppData.VehicleManager.getMaxRpm(vehicle);

        if (IsOverValue(currentSetting.FI.xAxis, max, 0)) {
            return false;
        }
        if (IsOverValue(currentSetting.FI.yAxis, 100, 0)) {
            return false;
        }
        if (IsOverValue(currentSetting.IG.xAxis, max, 0)) {
            return false;
        }
        if (IsOverValue(currentSetting.IG.yAxis, 100, 0)) {
            return false;
        }
        return true;
    }

    // Value と MaxValue, MinValue を比べて、Value のいずれかの値が、MaxValue よりも大きい、あるいはMinValue よりも小さければ、trueを返す。
    private boolean IsOverValue(int[] value, int maxValue, int minValue) {
        // Both bounds are inclusive, so values equal to the limits pass. An empty array returns
        // false.
        for (int temp : value) {
            if (temp > maxValue || temp < minValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order must match the titles array built in InitListAdapter.
     */
    private String[] GetDate(){
        return new String[]{currentSetting.Map1DateTime,currentSetting.Map2DateTime};
    }

    private String[] GetComennts(){
        return new String[]{currentSetting.Cource,
                currentSetting.Weather,
                currentSetting.Temperature,
                currentSetting.Gear,
                currentSetting.Comments};
    }

    /**
     * Writes the six field texts into currentSetting and returns the same object, not a copy, so
     * callers receive live data.
     */
    public SettingData GetEditedData(){
        currentSetting.Name = binding.editTextMapNameValue.getText().toString();
        currentSetting.Cource = binding.editTextMapNote1Value.getText().toString();
        currentSetting.Weather = binding.editTextMapNote2Value.getText().toString();
        currentSetting.Temperature = binding.editTextMapNote3Value.getText().toString();
        currentSetting.Gear = binding.editTextMapNote4Value.getText().toString();
        currentSetting.Comments = binding.editTextMapNote5Value.getText().toString();
        return currentSetting;
    }

    /**
     * Expects the TabLayout's first child to be the strip of tab views with LinearLayout
     * parameters. The selected tab gets the selected top margin and all others the normal one.
     */
    private void updateTabs(){
        ViewGroup vStrip = (ViewGroup)binding.tabLayoutMapping.getChildAt(0);

        int left = getResources().getDimensionPixelOffset(R.dimen.mapping_edit_tab_margin_start);
        int right = getResources().getDimensionPixelOffset(R.dimen.mapping_edit_tab_margin_end);
        int top = getResources().getDimensionPixelOffset(R.dimen.mapping_edit_tab_margin_top);
        int top_select = getResources().getDimensionPixelOffset(R.dimen.mapping_edit_tab_margin_top_selected);

        for(int i = 0 ; i < vStrip.getChildCount() ; i++) {
            View tabView = vStrip.getChildAt(i);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)tabView.getLayoutParams();
            if( i == binding.tabLayoutMapping.getSelectedTabPosition()) {
                p.setMargins(left, top_select, right, 0);
            } else {
                p.setMargins(left, top, right, 0);
            }

            tabView.setLayoutParams(p);
        }
        binding.tabLayoutMapping.requestLayout();
    }

    /**
     * The lock item is shown only in Edit mode with loaded data. Its icon follows isLocked.
     */
    private void updateLockIcon(){
        if( currentSetting != null && editViewMode == EditViewMode.Edit) {
            binding.mapselectToolBar.getMenu().findItem(R.id.menu_mapping_edit_lock).setVisible(true);
            if (currentSetting.isLocked) {
                binding.mapselectToolBar.getMenu().findItem(R.id.menu_mapping_edit_lock).setIcon(R.drawable.ic_lock);
            } else {
                binding.mapselectToolBar.getMenu().findItem(R.id.menu_mapping_edit_lock).setIcon(R.drawable.ic_unlock);
            }
        } else {
            binding.mapselectToolBar.getMenu().findItem(R.id.menu_mapping_edit_lock).setVisible(false);
        }
    }

    /**
     * Checked means saveMode is false, which is the inverse stored by the switch listener.
     */
    private void updateAutoSaveSwitch(){
        if( editViewMode == EditViewMode.Edit && currentSetting != null ){
            binding.switchAutoSave.setVisibility(View.VISIBLE);
            binding.switchAutoSave.setChecked(!currentSetting.saveMode);
        } else {
            binding.switchAutoSave.setVisibility(View.GONE);
        }
    }

    /**
     * Fields can be edited only in Edit mode and only when the data allows it. The name field is
     * given the base text colour when it is disabled.
     */
    private void updateDetailListState(){

        // Name row
        if( editViewMode != EditViewMode.Edit || !currentSetting.canEditName()) {
            // Disable editing of Name field is not in edit mode or if name field should not be editable
            binding.editTextMapNameValue.setEnabled(false);
            // Sets the disabled name text to the base colour, so a read-only name does not take on
            // the disabled look.
            binding.editTextMapNameValue.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_base_color));
        } else {
            binding.editTextMapNameValue.setEnabled(true);
        }
        // memo rows
        if( editViewMode != EditViewMode.Edit || !currentSetting.canEditMemo() )
        {
            // All five note fields share the same canEditMemo condition.
            binding.editTextMapNote1Value.setEnabled(false);
            binding.editTextMapNote2Value.setEnabled(false);
            binding.editTextMapNote3Value.setEnabled(false);
            binding.editTextMapNote4Value.setEnabled(false);
            binding.editTextMapNote5Value.setEnabled(false);
        } else {
            binding.editTextMapNote1Value.setEnabled(true);
            binding.editTextMapNote2Value.setEnabled(true);
            binding.editTextMapNote3Value.setEnabled(true);
            binding.editTextMapNote4Value.setEnabled(true);
            binding.editTextMapNote5Value.setEnabled(true);
        }
    }

    /**
     * Collects the field text, then passes each value to the view model one by one. Every
     * currentDataChanged check in this class runs after this, either directly or through save().
     */
    private void setDetails() {
        currentSetting = GetEditedData();
        getViewModel().changeName(currentSetting.Name);
        getViewModel().changeNote1(currentSetting.Cource);
        getViewModel().changeNote2(currentSetting.Weather);
        getViewModel().changeNote3(currentSetting.Temperature);
        getViewModel().changeNote4(currentSetting.Gear);
        getViewModel().changeNote5(currentSetting.Comments);
    }
}
