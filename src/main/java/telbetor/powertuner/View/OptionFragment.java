/*
 * Builds the app options screen as one list whose rows come from the private AppOption enum, where
 * each row's position equals the enum ordinal. Switch rows report toggles through optionCallback
 * to the activity-scoped AppOptionViewModel. LiveData observers push the view model's language,
 * usage-information and user-tracking values back into the rows. Tapping arrow rows forwards an
 * AppOptionListEvent to the host's EventListener. Tapping Language opens a single-choice dialog
 * whose result reaches onDialogResult, which changes the language and recreates the activity. Most
 * actions also record a select analytics event through TreasurePowerTuner.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.adapter.ListViewEx;
import telbetor.powertuner.adapter.OptionListAdapter;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.dialog.SingleChoiceDialogFragment;
import telbetor.powertuner.model.AppConfigData;
import telbetor.powertuner.model.AppConfigDataManager;
import telbetor.powertuner.viewmodel.AppOptionViewModel;

public class OptionFragment extends BaseFragment implements AppOptionViewModel.Callback, BaseDialogFragment.Callback {

    //region 定数
    private final static String DIALOG_TAG_SELECT_LANGUAGE = "DIALOG_TAG_SELECT_LANGUAGE";
    /**
     * Child-dialog tags. onDialogResult acts only on the language tag; the alert tag is used only
     * to show the save-error message.
     */
    private final static String DIALOG_TAG_ALT_ERROR = "DIALOG_TAG_ALT_ERROR";

    //endregion
    //region 列挙型
    public enum AppOptionListEvent {
        /**
         * Sent to the host from optionitemClickListener. Language has no entry because that row is
         * handled inside this fragment with a dialog.
         */
        Unit,
        Backup_Restore,
        How_To_Connect,
        Tutorial,
        EULA
    }
    /**
     * Declaration order is the row order, and each ordinal serves as the row position in three
     * places: filling items, decoding click positions and decoding callback indexes. For example,
     * Space is ordinal 5, a blank row between UserTracking (4) and HowToConnectMachine (6).
     * Reordering the constants moves the rows and their handling together.
     */
    private enum AppOption {
        Language,
        Unit,
        BackupRestore,
        SendUsageInformation,
        UserTracking,
        Space,
        HowToConnectMachine,
        Tutorial,
        Eula,
    }
    //endregion
    //region 変数
    public EventListener mListener = null;
    /**
     * Taken from the activity-scoped ViewModelProvider in onAttach, so it is the same instance for
     * anything else requesting AppOptionViewModel from that activity. It must exist before
     * onCreateView, where the observers are registered.
     */
    private AppOptionViewModel viewModel = null;
    /**
     * Created in onCreateView. The observers and callbacks read and change rows through it by
     * ordinal.
     */
    private OptionListAdapter listAdapter = null;
    /**
     * Reset to true on each attach. onDialogResult sets it to false just before changing the
     * language, after which the language observer ignores updates until the next attach.
     */
    private boolean updateLanguage = true;
    //endregion
    //region オーバライド
    @NonNull
    @Override
    public String getTitle() {
        return getString(R.string.screen_title_option);
    }

    //endregion
    //region パブリック関数
    public static OptionFragment newInstance() {
        OptionFragment fragment = new OptionFragment();
        return fragment;
    }
    public interface EventListener {
        void onAppOptionListEvent(OptionFragment.AppOptionListEvent event);
    }
    //endregion
    //region オーバライド
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 親FragmentまたはActivityが EventListener を実装しているか確認
        if (context instanceof EventListener) {
            // Attach fails with a RuntimeException for a host that lacks EventListener, so the
            // view model lookup below runs only for valid hosts.
            mListener = (EventListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OptionEventListener");
        }

        // Scoped to the activity rather than this fragment, so the view model outlives the
        // fragment's views.
        viewModel = new ViewModelProvider(requireActivity()).get(AppOptionViewModel.class);
        updateLanguage = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page-view event with no parameters, logged on each view creation.
        TreasureQuery show = new TreasureQuery(TreasureScreen.options, TreasureEvent.show_page, new TreasureParam[]{});
        TreasurePowerTuner.INSTANCE.addEvent(show);

        View view = inflater.inflate(R.layout.fragment_option, container, false);
        ListViewEx listView = view.findViewById(R.id.listview_option);
        // The array is sized by the enum count and filled at ordinal positions. The switch covers
        // all nine constants, so no slot is left null.
        OptionListAdapter.ListItem[] items = new OptionListAdapter.ListItem[AppOption.values().length];
        for(AppOption item: AppOption.values()) {
            switch (item) {
                case Language:
                    // "English" is only the initial text. The language observer replaces it with
                    // the configured language's string once the LiveData delivers a value.
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithValue, getString(R.string.option_item_language), "English", null, false);
                    break;
                case BackupRestore:
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithArrow, getString(R.string.option_item_backup_restore), "", OptionListAdapter.ColorType.White, false);
                    break;
                case SendUsageInformation:
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithSwitch, getString(R.string.option_item_usage_information), "", null, false);
                    break;
                case HowToConnectMachine:
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithArrow, getString(R.string.screen_title_connection_machine), "", OptionListAdapter.ColorType.White, false);
                    break;
                case Unit:
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithArrow, getString(R.string.option_item_units), "", OptionListAdapter.ColorType.White, false);
                    break;
                case Tutorial:
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.OpenInNew, getString(R.string.option_help_item_tutorial), "", OptionListAdapter.ColorType.White, false);
                    break;
                case Eula:
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithArrow, getString(R.string.option_help_item_eula), "", OptionListAdapter.ColorType.White, false);
                    break;
                case UserTracking:
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithSwitch, getString(R.string.option_item_user_tracking), "", null, false);
                    break;
                case Space:
                    // The Space row has no text and no click or switch handling anywhere in this
                    // class.
                    items[item.ordinal()] = new OptionListAdapter.ListItem(OptionListAdapter.ItemType.Space, "", "", null, false);
                    break;
            }
        }
        // Passing optionCallback lets switch rows report their row index and new checked state
        // back here.
        listAdapter = new OptionListAdapter(requireActivity(), items, optionCallback);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(optionitemClickListener);

        //region 言語
        viewModel.getLiveDataLanguage().observe(getViewLifecycleOwner(), language -> {
            // The row is rewritten only when updateLanguage is true and the localized name differs
            // from the shown value, so an unchanged language causes no redraw.
            if ((language != null) && updateLanguage) {
                if (!getString(language.getTextResId()).equals(((OptionListAdapter.ListItem) listAdapter.getItem(AppOption.Language.ordinal())).getValue())) {
                    listAdapter.setValue(AppOption.Language.ordinal(), getString(language.getTextResId()));
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        //endregion
        //region 送信データ利用
        viewModel.getLiveDataSendUsageInformation().observe(getViewLifecycleOwner(), value -> {
            // The switch is updated only when its state differs from the view model's value, so a
            // matching value causes no redraw.
            if ((value != null) && (((OptionListAdapter.ListItem)listAdapter.getItem(AppOption.SendUsageInformation.ordinal())).isChecked() != value)) {
                listAdapter.setIsChecked(AppOption.SendUsageInformation.ordinal(), value);
                listAdapter.notifyDataSetChanged();
            }
        });
        //endregion

        //region ユーザトラッキング
        viewModel.getLiveDataUserTracking().observe(getViewLifecycleOwner(), value -> {
            // Same rule as the usage-information observer, applied to the user-tracking row.
            if ((value != null) && (((OptionListAdapter.ListItem)listAdapter.getItem(AppOption.UserTracking.ordinal())).isChecked() != value)) {
                listAdapter.setIsChecked(AppOption.UserTracking.ordinal(), value);
                listAdapter.notifyDataSetChanged();
            }
        });
        //endregion
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume so that save failures reported by the view model reach
        // onError.
        viewModel.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onError(AppOptionViewModel.ErrorType errorType) {
        // Only FailedToSave shows a dialog; any other error type is ignored.
        switch (errorType) {
            case FailedToSave:
                MessageDialogFragment dialog = MessageDialogFragment.Companion.create(MessageDialogFragment.MessageType.ALERT,
                        getString(R.string.common_dlg_alt_save_err_title),
                        getString(R.string.option_dlg_alt_save_err_msg),
                        getString(R.string.common_btn_ok)
                );
                dialog.show(getChildFragmentManager(), DIALOG_TAG_ALT_ERROR);
                break;
        }
    }

    /**
     * index is a row position decoded through AppOption ordinals, and out-of-range values are
     * ignored. Only the two switch rows act; for example, index 3 with isChecked true saves usage
     * information as on.
     */
    OptionListAdapter.OptionCallback optionCallback = (index, isChecked) -> {
        if ((index >= 0) && (index < AppOption.values().length)) {
            AppOption item = AppOption.values()[index];
            switch (item) {
                case Language:
                    break;
                case BackupRestore:
                    break;
                case SendUsageInformation:
                    // TreasureData
                    TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.options, TreasureEvent.select, new TreasureParam[]{TreasureParam.send_usage_info, isChecked ? TreasureParam.on : TreasureParam.off});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);

                    // Usage information is logged first and then saved, while user tracking below
                    // is saved first and then logged. Both events carry the option name plus on or
                    // off.
                    viewModel.changeSendUsageInformation(isChecked);
                    break;
                case UserTracking:
                    viewModel.changeUserTracking(isChecked);

                    TreasureQuery treasureQuery2 = new TreasureQuery(TreasureScreen.options, TreasureEvent.select, new TreasureParam[]{TreasureParam.user_tracking, isChecked ? TreasureParam.on : TreasureParam.off});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery2);
                    break;
                default:
                    break;
            }
        }

    };
    //endregion
    AdapterView.OnItemClickListener optionitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the enum range are ignored, so extra rows would do nothing.
            if ((position >= 0) && (position < AppOption.values().length)) {
                AppOption item = AppOption.values()[position];
                // Stays null for rows with no click action (SendUsageInformation, UserTracking and
                // Space), so those taps log nothing.
                TreasureParam treasureParam = null;
                switch (item) {
                    case Language:
                        treasureParam =TreasureParam.language;
                        SingleChoiceDialogFragment dialog = null;
                        // The dialog items are built in Language enum order, so the configured
                        // language's ordinal is also its preselected index.
                        int index = AppConfigDataManager.getInstance().getConfig().language.ordinal();
                        String[] items = new String[AppConfigData.Language.values().length];
                        for(int i = 0; i < AppConfigData.Language.values().length; i++) {
                            items[i] = getString(AppConfigData.Language.values()[i].getTextResId());
                        }
                        dialog = SingleChoiceDialogFragment.Companion.create(getString(R.string.option_dlg_select_language_title),
                                items,
                                index,
                                getString(R.string.common_btn_ok),
                                getString(R.string.common_btn_cancel)
                        );
                        // The user's choice comes back through onDialogResult under
                        // DIALOG_TAG_SELECT_LANGUAGE.
                        dialog.show(getChildFragmentManager(), DIALOG_TAG_SELECT_LANGUAGE);
                        break;
                    case BackupRestore:
                        treasureParam = TreasureParam.backup_restore;
                        // Each branch sets treasureParam and forwards a matching event to the
                        // host.
                        mListener.onAppOptionListEvent(AppOptionListEvent.Backup_Restore);
                        break;
                    case HowToConnectMachine:
                        treasureParam = TreasureParam.connect_tutorial;
                        mListener.onAppOptionListEvent(AppOptionListEvent.How_To_Connect);
                        break;
                    case Tutorial:
                        treasureParam = TreasureParam.movie_tutorial;
                        mListener.onAppOptionListEvent(AppOptionListEvent.Tutorial);
                        break;
                    case Eula:
                        treasureParam = TreasureParam.eula;
                        mListener.onAppOptionListEvent(AppOptionListEvent.EULA);
                        break;
                    case Unit:
                        treasureParam =TreasureParam.units;
                        mListener.onAppOptionListEvent(AppOptionListEvent.Unit);
                        break;
                }

                // The select event is logged after the row's action has been dispatched.
                if (treasureParam != null) {
                    TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.options, TreasureEvent.select, new TreasureParam[]{treasureParam});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                }


            }
        }
    };
    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle data) {
        // A null tag or an unknown tag is ignored.
        if (tag != null) {
            switch (tag) {
                case DIALOG_TAG_SELECT_LANGUAGE:
                    if (data != null) {
                        // Bundle.getInt returns 0 when the key is missing, so a bundle without
                        // "selectedIndex" selects the first language.
                        int index = data.getInt("selectedIndex");
                        AppConfigData.Language language = AppConfigData.LANGUAGE_DEFAULT;
                        // An index at or past the number of languages falls back to
                        // LANGUAGE_DEFAULT. For example, with three languages, index 3 selects the
                        // default.
                        if (index < AppConfigData.Language.values().length) {
                            language = AppConfigData.Language.values()[index];
                        }

                        // 言語が変更されたら
                        if (language != AppConfigDataManager.getInstance().getConfig().language) {
                            // Cleared before changeLanguage so the observer leaves the row alone
                            // while the activity is torn down and rebuilt.
                            updateLanguage = false;
                            viewModel.changeLanguage(language);
                            // Dismissed here so the dialog is not left in the child fragment
                            // manager when the activity is recreated.
                            DialogFragment dialog = (DialogFragment)getChildFragmentManager().findFragmentByTag(DIALOG_TAG_SELECT_LANGUAGE);
                            if (dialog != null) dialog.dismiss();
                            // Recreating reloads every screen in the new language. If the chosen
                            // language equals the current one, nothing here runs.
                            requireActivity().recreate();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
    //endregion
}
