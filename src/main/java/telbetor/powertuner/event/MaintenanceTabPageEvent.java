/*
 * Maps each maintenance-tab navigation request to a fragment switch. Each constant creates the
 * target fragment, records it in AppData.CurrentMaintenanceTabFragment and shows it through
 * ViewNextFragment. The position argument is forwarded to the trip-time and repair-date screens.
 */
package telbetor.powertuner.event;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import telbetor.powertuner.R;
import telbetor.powertuner.View.MaintenanceFragment;
import telbetor.powertuner.View.RepairDateFragment;
import telbetor.powertuner.View.TripTimeFragment;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;

public enum MaintenanceTabPageEvent
{
    GoToMainenance{
        @Override
        public void apply(AppCompatActivity activity, VehicleData.Maintenance maintenanceInfo, int position) {
            Fragment NextFragment = null;
            // フラグメントの生成
            AppData.CurrentMaintenanceTabFragment = MaintenanceFragment.newInstance();
            NextFragment = AppData.CurrentMaintenanceTabFragment;
            MaintenanceTabPageEvent.ViewNextFragment(activity, NextFragment);
        }
    },
    GoToTripTime{
        @Override
        public void apply(AppCompatActivity activity, VehicleData.Maintenance maintenanceInfo, int position) {
            Fragment NextFragment = null;
            AppData.CurrentMaintenanceTabFragment = TripTimeFragment.newInstance(position);
            NextFragment = AppData.CurrentMaintenanceTabFragment;
            MaintenanceTabPageEvent.ViewNextFragment(activity, NextFragment);
        }
    },
    GoToRepairDate{
        @Override
        public void apply(AppCompatActivity activity, VehicleData.Maintenance maintenanceInfo, int position) {
            Fragment NextFragment = null;
            AppData.CurrentMaintenanceTabFragment = RepairDateFragment.newInstance(position);
            NextFragment = AppData.CurrentMaintenanceTabFragment;
            MaintenanceTabPageEvent.ViewNextFragment(activity, NextFragment);
        }
    };

    private static void ViewNextFragment(AppCompatActivity activity, Fragment NextFragment) {
        // Replaces whatever sits in main_container and records the step on the back stack, so the
        // back key restores the previous tab page; commit schedules the change rather than running
        // it at once.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, NextFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Each constant supplies its own navigation; callers pick the constant and pass the activity
     * that owns main_container.
     */
    public abstract void apply(AppCompatActivity activity, VehicleData.Maintenance maintenanceInfo, int position);
}
