/*
 * Handles the vehicle-list screen: it creates, deletes and rewrites vehicles through
 * AppData.VehicleManager, opens a vehicle in MainActivity, and switches fragments inside
 * Vehicle_container. Each data action reloads the manager's list with readAll on success and
 * otherwise shows an ALERT MessageDialog chosen by the failure code. StartMainActivity replaces
 * the per-vehicle setting, report and monitor managers in AppData, so the other tab enums work on
 * whichever vehicle was opened last.
 */
package telbetor.powertuner.event;

import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.R;
import telbetor.powertuner.View.MainActivity;
import telbetor.powertuner.View.VehicleEditFragment;
import telbetor.powertuner.dialog.MessageDialog;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.MonitorDataManager;
import telbetor.powertuner.model.ReportDataManager;
import telbetor.powertuner.model.SettingDataManager;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;

public enum VehicleListPageEvent {
    New {
        public void apply(AppCompatActivity activity, VehicleData vehicle, int position) {
            // Checked before any save: once the folder list holds MAX_COUNT_VEHICLE entries or
            // more, the limit message is shown and AddVehicle is never called.
            if( AppData.VehicleManager.VehicleFolderList.size() >= AppDef.MAX_COUNT_VEHICLE){
                MessageDialog dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.mechine_list_dlg_create_err_max_msg);
                dialog.setTitle(R.string.common_dlg_alt_save_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
                return;
            }
            // On OK the list is reloaded so the new vehicle appears; duplicate and empty names get
            // their own messages, and any other code gets the general create error.
            VehicleDataManager.MachineFileResult rc = AppData.VehicleManager.AddVehicle(vehicle, false);
            if(rc == VehicleDataManager.MachineFileResult.OK)
            {
                AppData.VehicleManager.readAll();
            }
            else
            {
                // 保存失敗
                MessageDialog dialog;
                if( rc == VehicleDataManager.MachineFileResult.FailedRecordHomonymous)
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.machine_list_dlg_save_err_overlap_msg);
                }
                else if( rc == VehicleDataManager.MachineFileResult.FailedRecordName)
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.machine_list_dlg_save_err_empty_msg);
                }
                else{
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.mechine_list_dlg_create_err_msg);
                }
                dialog.setTitle(R.string.common_dlg_alt_save_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
            }
        }
    },
    Delete {
        public void apply(final AppCompatActivity activity, final VehicleData vehicle, int position) {
            // Deletion uses the vehicle's own folder name rather than the position argument, and
            // RemoveVehicle reports only success or failure, so one delete message covers every
            // failure.
            String deleteFolder = vehicle.FolderName;
            if( AppData.VehicleManager.RemoveVehicle(deleteFolder) == true )
            {
                // 再読み込み
                AppData.VehicleManager.readAll();
            }else{
                MessageDialog dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.machine_list_dlg_delete_err_msg);
                dialog.setTitle(R.string.common_dlg_alt_delete_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
            }

            return;
        }

    },
    Rewrite {
        public void apply(AppCompatActivity activity, VehicleData vehicle, int position)
        {
            // The folder being rewritten is the current vehicle's, taken from the manager rather
            // than from the vehicle argument; the argument supplies the new data.
            String deleteFolder = AppData.VehicleManager.getCurrentVehicleName();
            VehicleDataManager.MachineFileResult rc = AppData.VehicleManager.Rewrite(deleteFolder, vehicle);
            if(rc == VehicleDataManager.MachineFileResult.OK)
            {
                // 再読み込み
                AppData.VehicleManager.readAll();
            }else{
                // When the edit fragment is on top of Vehicle_container the failure returns
                // without a dialog, so the message appears only when the rewrite was triggered
                // from another screen.
                Fragment topFragment =  activity.getSupportFragmentManager().findFragmentById(R.id.Vehicle_container);
                if(topFragment instanceof VehicleEditFragment) {
                    return;
                }

                MessageDialog dialog;
                // 保存失敗
                if( rc == VehicleDataManager.MachineFileResult.FailedRecordHomonymous)
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.machine_list_dlg_save_err_overlap_msg);
                }
                else if( rc == VehicleDataManager.MachineFileResult.FailedRecordName)
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.machine_list_dlg_save_err_empty_msg);
                }
                else {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.machine_list_dlg_save_err_msg);
                }
                dialog.setTitle(R.string.common_dlg_alt_save_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
            }

            return;
        }
    },
    StartMainActivity {
        public void apply(AppCompatActivity activity, VehicleData vehicle, int position) {
            // Builds the vehicle's data folder under the app's files directory; for a folder name
            // such as abc, the path is the files directory, a separator, then abc.
            String path = activity.getFilesDir() + File.separator + vehicle.FolderName;
            // Fresh managers are created on every opening and before startActivity, so the AppData
            // fields already point at this vehicle when MainActivity starts; the setting manager
            // also receives the vehicle's year definition.
            AppData.SettingManager = new SettingDataManager(path, vehicle.getYearDefinition());
            AppData.ReportManager = new ReportDataManager(path);
            AppData.monitorManager = new MonitorDataManager();
            AppData.VehicleManager.CurrentVehicleIndex = position;
            Intent intent = new Intent(activity,MainActivity.class);
            // The index is stored on the manager and also passed as an extra under
            // BUNDLE_KEY_CURRENT_VEHICLE_INDEX.
            intent.putExtra("BUNDLE_KEY_CURRENT_VEHICLE_INDEX",AppData.VehicleManager.CurrentVehicleIndex);
            activity.startActivity(intent);
        }
    },

    GoToVehicleEdit {
        public void apply(AppCompatActivity activity, VehicleData vehicle, int position) {
            // Unlike the tab enums, the edit screen is not stored in AppData; the position tells
            // it which vehicle to edit.
            Fragment NextFragment = VehicleEditFragment.newInstance(position);
            ViewNextFragment(activity, NextFragment);
        }
    },
    BackToVehicleSelect {
        public void apply(AppCompatActivity activity, VehicleData vehicle, int position) {
            // Pops the entry pushed by ViewNextFragment, which returns Vehicle_container to the
            // list; the pop runs asynchronously.
            activity.getSupportFragmentManager().popBackStack();
        }
    };

    private static void ViewNextFragment(AppCompatActivity activity, Fragment NextFragment) {
        FragmentTransaction transaction = getFragmentTransaction(activity);
        transaction.replace(R.id.Vehicle_container, NextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    /**
     * Uses the same transaction setup as SettingTabPageEvent: reordering is turned off on API 26
     * and later.
     */
    private static FragmentTransaction getFragmentTransaction(AppCompatActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= 26) { transaction.setReorderingAllowed(false); }
        return transaction;
    }

    public abstract void apply(AppCompatActivity activity, VehicleData vehicle, int position);
}
