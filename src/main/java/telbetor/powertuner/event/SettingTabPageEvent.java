/*
 * Routes setting-tab actions to the shared AppData.SettingManager, to the tips activity, or to
 * fragment switches in main_container. Data actions run the manager call and show an ALERT dialog
 * only for the load or delete failure codes. Screen actions create the next fragment, store it in
 * AppData.CurrentSettingTabFragment and push it onto the back stack through a transaction built by
 * getFragmentTransaction. SettingManager is created per vehicle in
 * VehicleListPageEvent.StartMainActivity, so these actions depend on a vehicle having been opened
 * first.
 */
package telbetor.powertuner.event;

import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import telbetor.powertuner.R;
import telbetor.powertuner.View.MappingEditFragment;
import telbetor.powertuner.View.MappingFIIGDetailFragment;
import telbetor.powertuner.View.MappingTipsActivity;
import telbetor.powertuner.View.SettingListFragment;
import telbetor.powertuner.dialog.MessageDialog;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.SettingDataManager;

public enum SettingTabPageEvent
{
    ReadAll{
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            // While no vehicle's setting manager exists the reload is skipped entirely, so calling
            // this before a vehicle is opened does nothing.
            if (AppData.SettingManager != null)
            {
                SettingDataManager.SettingFileResult rc = AppData.SettingManager.readAll();
                if( rc == SettingDataManager.SettingFileResult.FailedLoad )
                {
                    // 再読み込み失敗
                    MessageDialog dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.mapping_list_dlg_alt_load_err_msg);
                    dialog.setTitle(R.string.common_dlg_alt_load_err_title);
                    dialog.setPositiveButton(R.string.common_btn_ok);
                    dialog.show();
                }
            }
        }
    },
    Delete {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            // Translates the list position to a setting folder name and removes it; this path
            // reads AppData.SettingManager directly, so a manager must already be set.
            String deleteFolder = AppData.SettingManager.GetSettingName(position);
            SettingDataManager.SettingFileResult rc = AppData.SettingManager.RemoveSetting(deleteFolder);
            if(rc == SettingDataManager.SettingFileResult.OK)
            {
                // Reloading after a successful removal keeps later positions aligned with the list
                // shown; only FailedDelete produces a dialog.
                AppData.SettingManager.readAll();
            }
            else if( rc == SettingDataManager.SettingFileResult.FailedDelete){
                MessageDialog dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.mapping_list_dlg_alt_delete_err_msg);
                dialog.setTitle(R.string.common_dlg_alt_delete_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
            }
        }
    },
    Share {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
        }
    },
    GoToTips {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            // Opens a separate activity rather than a fragment, so nothing is pushed onto this
            // fragment back stack and main_container keeps its current fragment.
            Intent intent = new Intent(activity, MappingTipsActivity.class);
            activity.startActivity(intent);
        }
    },
    GoToMapSelect {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            AppData.CurrentSettingTabFragment = MappingEditFragment.newInstance();
            Fragment NextFragment = AppData.CurrentSettingTabFragment;
            ViewNextFragment(activity, NextFragment);
        }
    },
    GoBackMapSelect {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            AppData.CurrentSettingTabFragment = MappingEditFragment.newInstance();
            Fragment NextFragment = AppData.CurrentSettingTabFragment;
            ViewNextFragment(activity, NextFragment);
        }
    },
    GoToSettingList {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            AppData.CurrentSettingTabFragment = SettingListFragment.newInstance();
            Fragment NextFragment = AppData.CurrentSettingTabFragment;
            ViewNextFragment(activity, NextFragment);
        }
    },
    GoToEditFIMap {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            // The FI and IG editors share one fragment class; the MapType argument selects which
            // map it edits.
            AppData.CurrentSettingTabFragment = MappingFIIGDetailFragment.newInstance(SettingData.MapType.FI);
            Fragment NextFragment = AppData.CurrentSettingTabFragment;
            SettingTabPageEvent.ViewNextFragment(activity, NextFragment);
        }
    },
    GoToEditIGMap {
        public void apply(AppCompatActivity activity, SettingData setting, int position)
        {
            AppData.CurrentSettingTabFragment = MappingFIIGDetailFragment.newInstance(SettingData.MapType.IG);
            Fragment NextFragment = AppData.CurrentSettingTabFragment;
            SettingTabPageEvent.ViewNextFragment(activity, NextFragment);
        }
    };

    private static void ViewNextFragment(AppCompatActivity activity, Fragment NextFragment) {
        // The transaction replaces and then pushes, so the back key brings the previous setting
        // page back into main_container.
        FragmentTransaction transaction = getFragmentTransaction(activity);
        transaction.replace(R.id.main_container, NextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    private static FragmentTransaction getFragmentTransaction(AppCompatActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // On API 26 and later reordering is turned off explicitly, so the transaction's operations
        // run in the order given; on older versions the transaction keeps its default.
        if (Build.VERSION.SDK_INT >= 26) { transaction.setReorderingAllowed(false); }
        return transaction;
    }
    public abstract void apply(AppCompatActivity activity, SettingData setting, int position);
}
