/*
 * Shows the backup and restore options screen: two buttons that each open an OK/Cancel
 * confirmation, an auto-backup switch, the last backup and restore times, and a message for a
 * failed auto-backup. All state comes from an AppOptionViewModel shared at activity scope and
 * observed through LiveData tied to the view lifecycle. Confirmed dialogs come back through
 * onDialogResult, which starts the backup or restore with launchers supplied by AppOptionActivity,
 * and view model errors arrive through onError. The view model must be obtained in onAttach before
 * onCreateView registers its observers. Each user action is also recorded as a TreasureQuery
 * event.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.databinding.FragmentBackupRestoreBinding;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.viewmodel.AppOptionViewModel;

public class BackupRestoreFragment extends BaseFragment implements AppOptionViewModel.Callback, BaseDialogFragment.Callback{

    /**
     * These tags tell onDialogResult which dialog a result belongs to; the error tag has no case
     * there, so closing an alert does nothing more.
     */
    private static final String DIALOG_TAG_CFM_BACKUP = "DIALOG_TAG_CFM_BACKUP";
    private static final String DIALOG_TAG_CFM_RESTORE = "DIALOG_TAG_CFM_RESTORE";
    private static final String DIALOG_TAG_ALT_ERROR = "DIALOG_TAG_ALT_ERROR";

    private FragmentBackupRestoreBinding binding;
    /**
     * Null until onAttach; onCreateView, onResume and the listeners all dereference it and rely on
     * onAttach having run first.
     */
    private AppOptionViewModel viewModel = null;

    @Override
    public String getTitle() {
        return getString(R.string.screen_title_option_backup_restore);
    }

    @Override
    public void onError(AppOptionViewModel.ErrorType errorType) {
        // Only FailedToSave is handled; any other error type is ignored here.
        switch (errorType){
            case FailedToSave:
                showMessageDialog(MessageDialogFragment.MessageType.ALERT,
                        getString(R.string.common_dlg_alt_save_err_title),
                        getString(R.string.option_dlg_alt_save_err_msg),
                        DIALOG_TAG_ALT_ERROR);
                break;
        }
    }

    public BackupRestoreFragment() {
        // Required empty public constructor
    }

    public static BackupRestoreFragment newInstance() {
        BackupRestoreFragment fragment = new BackupRestoreFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A show_page event is recorded every time the view is recreated, not only once per
        // fragment.
        TreasureQuery query = new TreasureQuery(TreasureScreen.backup_restore, TreasureEvent.show_page);
        TreasurePowerTuner.INSTANCE.addEvent(query);

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentBackupRestoreBinding.inflate(inflater, container, false);

        // Clicking only opens a confirmation; the backup itself starts in onDialogResult on a
        // positive answer.
        binding.buttonBackup.setOnClickListener(view -> showOkCancelDialog(getString(R.string.option_backup_dlg_cfm_backup_title),
                getString(R.string.option_backup_dlg_cfm_backup_msg), DIALOG_TAG_CFM_BACKUP));

        binding.buttonRestore.setOnClickListener(view -> showOkCancelDialog(getString(R.string.option_backup_dlg_cfm_restore_title),
                getString(R.string.option_backup_dlg_cfm_restore_msg), DIALOG_TAG_CFM_RESTORE));

        // This listener is registered before the LiveData observer below. When the observer calls
        // setChecked with a different value, it fires here too. A value that already matches the
        // view model came from the view model, not the user, so it is skipped.
        binding.switchAutoBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A null LiveData value never equals the Boolean, so a user toggle still goes
                // through before the first value arrives.
                if(Boolean.valueOf(b).equals(viewModel.getLiveDataAutoBackup().getValue())) return;
                viewModel.changeAutoBackup(b);

                TreasureQuery query = new TreasureQuery(TreasureScreen.backup_restore, TreasureEvent.auto_backup, b ? TreasureParam.on : TreasureParam.off);
                TreasurePowerTuner.INSTANCE.addEvent(query);
            }
        });

        viewModel.getLiveDataAutoBackup().observe(getViewLifecycleOwner(), autoBackup -> {
            // A null value leaves the switch as it is. setChecked then triggers the listener
            // above, which skips the value because it already matches.
            if(autoBackup != null) binding.switchAutoBackup.setChecked(autoBackup);
        });

        viewModel.getLiveDataLastBackupTimestamp().observe(getViewLifecycleOwner(), lastBackupTimestamp -> {
            // A null or negative timestamp, for example -1, is shown as a dash; anything from 0 up
            // is formatted by AppUtil.getTimestampString.
            if(lastBackupTimestamp == null || lastBackupTimestamp < 0){
                binding.textViewLastBackupDateValue.setText("-");
            }else{
                AppUtil.Companion companion = AppUtil.Companion;
                binding.textViewLastBackupDateValue.setText(companion.getTimestampString(lastBackupTimestamp));
            }
        });

        viewModel.getLiveDataLastRestoreTimestamp().observe(getViewLifecycleOwner(),  lastRestoreTimestamp -> {
            if(lastRestoreTimestamp == null || lastRestoreTimestamp < 0){
                binding.textViewLastRestoreDateValue.setText("-");
            }else{
                AppUtil.Companion companion = AppUtil.Companion;
                binding.textViewLastRestoreDateValue.setText(companion.getTimestampString(lastRestoreTimestamp));
            }
        });

        viewModel.getLiveDataLastAutoBackupResult().observe(getViewLifecycleOwner(), lastAutoBackupResult -> {
            // Only an explicit false shows the error text; true or null clears the message.
            if(lastAutoBackupResult != null && lastAutoBackupResult == false) {
                binding.textViewMessage.setText(R.string.option_backup_err_msg);
            }else{
                binding.textViewMessage.setText("");
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model is scoped to the activity, so this fragment shares one instance with the
        // activity and its other fragments. onAttach runs before onCreateView, so the observers
        // there find it set. resetSingInState is called on each attach.
        viewModel = new ViewModelProvider(requireActivity()).get(AppOptionViewModel.class);
        viewModel.resetSingInState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume so that this fragment receives onError calls.
        viewModel.setListener(this);

        FragmentActivity activity = getActivity();
        // Outside AppOptionActivity no launcher is available, so the last backup date is not
        // refreshed.
        if(activity instanceof AppOptionActivity) {
            AppOptionActivity optionActivity = (AppOptionActivity) activity;
            viewModel.startUpdateLastBackupDate(optionActivity, optionActivity.getLauncherForGetLastBackupDate());
        }
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle arguments) {
        // Results without a tag are ignored, as are tags other than the two confirmations and any
        // result other than Positive.
        if(tag == null) return;

        switch (tag){
            case DIALOG_TAG_CFM_BACKUP:
                if(result == BaseDialogFragment.Result.Positive){
                    // The backup event is recorded before the activity check, so it is logged even
                    // when no backup starts.
                    TreasureQuery query = new TreasureQuery(TreasureScreen.backup_restore, TreasureEvent.backup);
                    TreasurePowerTuner.INSTANCE.addEvent(query);

                    FragmentActivity activity = getActivity();
                    if(activity instanceof AppOptionActivity) {
                        AppOptionActivity optionActivity = (AppOptionActivity) activity;
                        boolean beginBackup = viewModel.startBackup(optionActivity, optionActivity.getLauncherForBackup());
                        // A false return means the view model did not begin the backup, and the
                        // user sees an alert instead.
                        if(beginBackup == false){
                            showMessageDialog(MessageDialogFragment.MessageType.ALERT,
                                    getString(R.string.common_dlg_title),
                                    getString(R.string.option_backup_dlg_alt_backup_err_progress_msg),
                                    DIALOG_TAG_ALT_ERROR);
                        }
                    }
                }
                break;
            case DIALOG_TAG_CFM_RESTORE:
                if(result == BaseDialogFragment.Result.Positive){
                    // Same flow as backup: the event is recorded first, then the restore is
                    // started with the activity's restore launcher.
                    TreasureQuery query = new TreasureQuery(TreasureScreen.backup_restore, TreasureEvent.restore);
                    TreasurePowerTuner.INSTANCE.addEvent(query);

                    FragmentActivity activity = getActivity();
                    if(activity instanceof AppOptionActivity) {
                        AppOptionActivity optionActivity = (AppOptionActivity) activity;
                        boolean beginBackup = viewModel.startRestore(optionActivity, optionActivity.getLauncherForRestore());
                        // When the restore is not begun, the same alert text is shown as for a
                        // backup that could not start.
                        if(beginBackup == false){
                            showMessageDialog(MessageDialogFragment.MessageType.ALERT,
                                    getString(R.string.common_dlg_title),
                                    getString(R.string.option_backup_dlg_alt_backup_err_progress_msg),
                                    DIALOG_TAG_ALT_ERROR);
                        }
                    }
                }
                break;
        }
    }
}
