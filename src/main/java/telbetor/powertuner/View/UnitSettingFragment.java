/*
 * Shows a three-row list of measurement unit settings (temperature, capacity, speed), each row's
 * subtitle holding the chosen unit. Tapping a row opens a single-choice dialog listing every value
 * of the matching enum with the current one preselected. The dialog result returns through
 * onDialogResult, keyed by dialog tag, which maps the index back to an enum value and passes it to
 * the shared AppOptionViewModel. The view model's live data then refreshes the row, and a save
 * failure reported through onError is shown as an alert. onAttach must fetch the view model before
 * onCreateView observes it, and onResume registers the fragment as its listener.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.lifecycle.ViewModelProvider;

import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.adapter.ListViewEx;
import telbetor.powertuner.adapter.PickerSelectAdapter;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.dialog.SingleChoiceDialogFragment;
import telbetor.powertuner.model.AppConfigData;
import telbetor.powertuner.model.AppConfigDataManager;
import telbetor.powertuner.viewmodel.AppOptionViewModel;

/**
 * Receives dialog results through BaseDialogFragment.Callback and save errors through
 * AppOptionViewModel.Callback.
 */
public class UnitSettingFragment extends BaseFragment implements BaseDialogFragment.Callback, AppOptionViewModel.Callback
{
    /**
     * These tags are how onDialogResult tells which unit dialog produced a result, so each one
     * must stay distinct.
     */
    private static final String DIALOG_TAG_SELECT_UNIT_TEMPERATURE = "DIALOG_TAG_SELECT_UNIT_TEMPERATURE";
    private static final String DIALOG_TAG_SELECT_UNIT_CAPACITY = "DIALOG_TAG_SELECT_UNIT_CAPACITY";
    private static final String DIALOG_TAG_SELECT_UNIT_SPEED = "DIALOG_TAG_SELECT_UNIT_SPEED";
    /**
     * Tag for the save-error alert; onDialogResult has no case for it, so that alert's result
     * leads to no action.
     */
    private static final String DIALOG_TAG_ALT_ERROR = "DIALOG_TAG_ALT_ERROR";


    /**
     * Row positions in the list; they must match the order of the titles built in InitListView and
     * the positions passed to ListListener.
     */
    private static final int INDEX_TEMPERATURE = 0;
    private static final int INDEX_CAPACITY = 1;
    private static final int INDEX_SPEED = 2;

    /**
     * Root of the inflated layout, kept so InitListView can find the list view in it.
     */
    private View view;
    private PickerSelectAdapter adapter;

    /**
     * Activity-scoped, so fragments of the same activity share one instance; it is null until
     * onAttach runs.
     */
    private AppOptionViewModel viewModel = null;

    @Override
    public String getTitle(){
        return getString(R.string.screen_title_option_unit);
    }

    public static UnitSettingFragment newInstance() {
        return new UnitSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A page-show analytics event is recorded each time the view is created.
        TreasureQuery trsQuery = new TreasureQuery(TreasureScreen.options_units, TreasureEvent.show_page);
        TreasurePowerTuner.INSTANCE.addEvent( trsQuery );

        view = inflater.inflate(R.layout.fragment_unitsetting, container, false);

        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the observers below are registered, because every observer
        // writes into it.
        InitListView();

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed; a
        // null value leaves the row unchanged.
        viewModel.getLiveDataUnitTemperature().observe(getViewLifecycleOwner(), temp -> {
            if (temp != null)
            {
                adapter.setSelectText(INDEX_TEMPERATURE, getString(temp.getTextResId()));
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.getLiveDataUnitCapacity().observe(getViewLifecycleOwner(), cap -> {
            if (cap != null)
            {
                adapter.setSelectText(INDEX_CAPACITY, getString(cap.getTextResId()));
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.getLiveDataUnitSpeed().observe(getViewLifecycleOwner(), spd -> {
            if (spd != null)
            {
                adapter.setSelectText(INDEX_SPEED, getString(spd.getTextResId()));
                adapter.notifyDataSetChanged();
            }
        });

        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Obtained here rather than in onCreate so it is ready before onCreateView registers
        // observers on it.
        viewModel = new ViewModelProvider(requireActivity()).get(AppOptionViewModel.class);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered on every resume so that save errors reach this fragment through onError.
        viewModel.setListener(this);
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle data) {

        // A null tag is ignored, and tags matching no case fall through the switch. The Result
        // argument is not examined; only a non-null data bundle triggers a change.
        if (tag == null)
        {
            return;
        }

        switch (tag)
        {
            case DIALOG_TAG_SELECT_UNIT_TEMPERATURE:
            {
                if (data != null)
                {
                    // Bundle.getInt returns 0 when the key is absent, which selects the first enum
                    // value. An index equal to or beyond the enum's value count keeps the default
                    // instead.
                    int selectedIndex = data.getInt("selectedIndex");
                    AppConfigData.UnitTemp selectedUnitTemp = AppConfigData.UNIT_TEMP_DEFAULT;
                    if (selectedIndex < AppConfigData.UnitTemp.values().length)
                    {
                        selectedUnitTemp = AppConfigData.UnitTemp.values()[selectedIndex];
                    }
                    // The view model applies the change, and its live data then updates this row.
                    // The edit event is logged after the call regardless of its outcome.
                    viewModel.changeUnitTemperature(selectedUnitTemp);
                    TreasureQuery trsQuery = new TreasureQuery(TreasureScreen.options_units, TreasureEvent.edit, TreasureParam.temperature );
                    TreasurePowerTuner.INSTANCE.addEvent( trsQuery );
                }
            }
            break;

            case DIALOG_TAG_SELECT_UNIT_CAPACITY:
            {
                if (data != null)
                {
                    // Same index-to-enum mapping as the temperature case, using the capacity enum
                    // and its default.
                    int selectedIndex = data.getInt("selectedIndex");
                    AppConfigData.UnitCapacity selectedUnitCap = AppConfigData.UNIT_CAPACITY_DEFAULT;
                    if (selectedIndex < AppConfigData.UnitCapacity.values().length)
                    {
                        selectedUnitCap = AppConfigData.UnitCapacity.values()[selectedIndex];
                    }
                    viewModel.changeUnitCapacity(selectedUnitCap);

                    TreasureQuery trsQuery = new TreasureQuery(TreasureScreen.options_units, TreasureEvent.edit, TreasureParam.capacity );
                    TreasurePowerTuner.INSTANCE.addEvent( trsQuery );
                }
            }
            break;

            case DIALOG_TAG_SELECT_UNIT_SPEED:
            {
                if (data != null)
                {
                    // Same index-to-enum mapping as the temperature case, using the speed enum and
                    // its default.
                    int selectedIndex = data.getInt("selectedIndex");
                    AppConfigData.UnitSpeed selectedUnitSpd = AppConfigData.UNIT_SPEED_DEFAULT;
                    if (selectedIndex < AppConfigData.UnitSpeed.values().length)
                    {
                        selectedUnitSpd = AppConfigData.UnitSpeed.values()[selectedIndex];
                    }
                    viewModel.changeUnitSpeed(selectedUnitSpd);

                    TreasureQuery trsQuery = new TreasureQuery(TreasureScreen.options_units, TreasureEvent.edit, TreasureParam.speed );
                    TreasurePowerTuner.INSTANCE.addEvent( trsQuery );
                }
            }
            break;
        }
    }

    @Override
    public void onError(AppOptionViewModel.ErrorType error)
    {
        // Only FailedToSave produces a dialog; any other error type is ignored.
        switch (error)
        {
            case FailedToSave:
                MessageDialogFragment.Companion.create(
                        MessageDialogFragment.MessageType.ALERT,
                        getString(R.string.common_dlg_alt_save_err_title),
                        getString(R.string.option_dlg_alt_save_err_msg),
                        getString(R.string.common_btn_ok)
                ).show(getChildFragmentManager(), DIALOG_TAG_ALT_ERROR);
                break;
        }
    }

    /**
     * Subtitles come straight from the stored AppConfigData rather than from the view model, so
     * the first display reflects the saved config until the live data observers update it.
     */
    private void InitListView()
    {
        // The array order defines row positions and must agree with INDEX_TEMPERATURE,
        // INDEX_CAPACITY and INDEX_SPEED.
        final String[] list = {
                getString(R.string.option_units_item_temperature),  // index0：温度
                getString(R.string.option_units_item_capacity),     // index1：容量
                getString(R.string.option_units_item_speed)         // index2：速度
        };

        String[] subList = new String[list.length];

        AppConfigData config = AppConfigDataManager.getInstance().getConfig();
        subList[INDEX_TEMPERATURE] = getString(config.unitTemp.getTextResId());
        subList[INDEX_CAPACITY] = getString(config.unitCapacity.getTextResId());
        subList[INDEX_SPEED] = getString(config.unitSpeed.getTextResId());

        ListViewEx listView = view.findViewById(R.id.listView_units);
        listView.setOnItemClickListener( ListListener);

        adapter = new PickerSelectAdapter(requireActivity(), list, subList);
        listView.setAdapter(adapter);
    }

    /**
     * For the tapped row, the current unit's ordinal becomes the preselected dialog index and
     * labels are built in values() order. The dialog index therefore equals the ordinal, which
     * onDialogResult turns back into the enum with values()[index]. For example, if the current
     * unit is the enum's second constant, ordinal 1 is checked.
     */
    AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions other than the three defined rows do nothing.
            switch (position) {

                case INDEX_TEMPERATURE:
                {
                    // 選択中の項目を取得
                    AppConfigData config = AppConfigDataManager.getInstance().getConfig();
                    int index = config.unitTemp.ordinal();
                    
                    String[] list = new String[AppConfigData.UnitTemp.values().length];
                    for (int i=0;i<AppConfigData.UnitTemp.values().length; i++)
                    {
                        AppConfigData.UnitTemp item = AppConfigData.UnitTemp.values()[i];
                        list[i] = getString(item.getTextResId());
                    }
                    
                    // Shown through the child fragment manager under the temperature tag, which
                    // routes its result to the matching case in onDialogResult.
                    SingleChoiceDialogFragment.Companion.create(
                            getString(R.string.option_units_dialog_select_unit_title),
                            list,
                            index,
                            getString(R.string.common_btn_ok),
                            getString(R.string.common_btn_cancel)
                    ).show(getChildFragmentManager(), DIALOG_TAG_SELECT_UNIT_TEMPERATURE);
                }
                break;
            
                case INDEX_CAPACITY:
                {
                    // 選択中の項目を取得
                    AppConfigData config = AppConfigDataManager.getInstance().getConfig();
                    int index = config.unitCapacity.ordinal();

                    String[] list = new String[AppConfigData.UnitCapacity.values().length];
                    for (int i=0;i<AppConfigData.UnitCapacity.values().length; i++)
                    {
                        AppConfigData.UnitCapacity item = AppConfigData.UnitCapacity.values()[i];
                        list[i] = getString(item.getTextResId());
                    }

                    // The capacity tag routes this dialog's result to the capacity case in
                    // onDialogResult.
                    SingleChoiceDialogFragment.Companion.create(
                            getString(R.string.option_units_dialog_select_unit_title),
                            list,
                            index,
                            getString(R.string.common_btn_ok),
                            getString(R.string.common_btn_cancel)
                    ).show(getChildFragmentManager(), DIALOG_TAG_SELECT_UNIT_CAPACITY);
                }
                break;

                case INDEX_SPEED:
                {
                    // 選択中の項目を取得
                    AppConfigData config = AppConfigDataManager.getInstance().getConfig();
                    int index = config.unitSpeed.ordinal();

                    String[] list = new String[AppConfigData.UnitSpeed.values().length];
                    for (int i=0;i<AppConfigData.UnitSpeed.values().length; i++)
                    {
                        AppConfigData.UnitSpeed item = AppConfigData.UnitSpeed.values()[i];
                        list[i] = getString(item.getTextResId());
                    }

                    // The speed tag routes this dialog's result to the speed case in
                    // onDialogResult.
                    SingleChoiceDialogFragment.Companion.create(
                            getString(R.string.option_units_dialog_select_unit_title),
                            list,
                            index,
                            getString(R.string.common_btn_ok),
                            getString(R.string.common_btn_cancel)
                    ).show(getChildFragmentManager(), DIALOG_TAG_SELECT_UNIT_SPEED);
                }
                break;
            }
        }
    };
}
