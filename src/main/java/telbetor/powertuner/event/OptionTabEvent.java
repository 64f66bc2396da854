/*
 * Maps option-tab actions to enum constants, each implementing apply(Activity), so callers
 * dispatch by constant. The navigation constants build a new fragment, store it in
 * AppData.CurrentOptionTabFragment and hand it to ViewNextFragment, which swaps it into the main
 * container and records the transaction on the back stack. GoToVehicle instead asks for
 * confirmation through a MessageDialog and, only on OK, starts the vehicle selection activity and
 * finishes the current one.
 */
package telbetor.powertuner.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import telbetor.powertuner.R;
import telbetor.powertuner.View.BackupRestoreFragment;
import telbetor.powertuner.View.HelpFragment;
import telbetor.powertuner.View.OptionFragment;
import telbetor.powertuner.View.TermOfUseFragment;
import telbetor.powertuner.View.TutorialFragment;
import telbetor.powertuner.View.UnitSettingFragment;
import telbetor.powertuner.View.VehicleSelectActivity;
import telbetor.powertuner.dialog.MessageDialog;
import telbetor.powertuner.model.AppData;

public enum OptionTabEvent {
	Rewrite {
		@Override
		public void apply(final Activity activity) {
			
		}
		
	},
	GobackOptionList {
		@Override
		public void apply(Activity activity) {
			// A fresh OptionFragment is built from the config as it is now, and the move is pushed
			// as a new back-stack entry rather than popping earlier ones.
			AppData.CurrentOptionTabFragment = OptionFragment.newInstance(AppData.ConfigManager.getConfig());
			ViewNextFragment(activity, AppData.CurrentOptionTabFragment);
		}},
	OnBakcup{
		@Override
		public void apply(Activity activity) {
			
		}},
		
	OnResore{
		@Override
		public void apply(Activity activity) {
			
		}},
		
	SetReedTimeout{
		@Override
		public void apply(Activity activity) {
			
		}},

	/** navigation transition */
	GoToUnitSetting {
		@Override
		public void apply(Activity activity) {
			// The unit settings screen is handed the config as it stands at navigation time.
			AppData.CurrentOptionTabFragment = UnitSettingFragment.newInstance(AppData.ConfigManager.getConfig());
			ViewNextFragment(activity, AppData.CurrentOptionTabFragment);
		}
	},
	GoToBackupRestore {
		@Override
		public void apply(Activity activity) {
			AppData.CurrentOptionTabFragment = BackupRestoreFragment.newInstance();
			ViewNextFragment(activity, AppData.CurrentOptionTabFragment);
		}
	},
	
	GoToHelp {
		@Override
		public void apply(Activity activity) {
			AppData.CurrentOptionTabFragment = HelpFragment.newInstance();
			ViewNextFragment(activity, AppData.CurrentOptionTabFragment);
		}
	},
	GoToTutorial {
		@Override
		public void apply(Activity activity) {
			AppData.CurrentOptionTabFragment = TutorialFragment.newInstance();
			ViewNextFragment(activity, AppData.CurrentOptionTabFragment);
		}
	},
	GoToEula {
		@Override
		public void apply(Activity activity) {
			AppData.CurrentOptionTabFragment = TermOfUseFragment.newInstance(false);
			ViewNextFragment(activity, AppData.CurrentOptionTabFragment);
		}
	},
	GoToVehicle {
		@Override
		public void apply(final Activity activity) {
			// Are you sure dialog
			MessageDialog dialog = new MessageDialog(activity, MessageDialog.MessageType.INFO, "Return OK?");
			dialog.setPositiveButton(R.string.btn_ok);
			dialog.setNegativeButton(R.string.btn_cancel);
			// Of the four callbacks, only OnOK acts; the others leave the activity untouched.
			dialog.setDialogCallback(new MessageDialog.DialogCallback() {
				@Override
				public void OnConfirm() {
				}
				@Override
				public void OnOK() {
					// go back to vehicle select
					Intent intent = new Intent(activity.getApplication(), VehicleSelectActivity.class);
					activity.startActivity(intent);
					// Finishing after starting the intent takes this activity out of the task, so
					// pressing back from vehicle select does not return here.
					activity.finish();
				}
				@Override
				public void OnCancel() {
				}
				@Override
				public void OnBack() {
				}
			});
			dialog.show();			
		}
	};
	
	
	/**
	 * Callers pass the hosting Activity, whose fragment manager the navigation constants use.
	 */
	public abstract void apply(Activity activity);
	
	/**
	 * Replaces the main container with the given fragment and adds the transaction to the back stack.
	 * 
	 * @param activity
	 * @param nextFragment
	 */
    private static void ViewNextFragment(Activity activity, Fragment nextFragment) {
    	// commit schedules the transaction rather than running it at once, and AppData already
    	// holds the new fragment by this point.
    	activity.getFragmentManager().beginTransaction()
    		    .replace(R.id.main_container, nextFragment)
    		    .addToBackStack(null)
    		    .commit();
    }
}
