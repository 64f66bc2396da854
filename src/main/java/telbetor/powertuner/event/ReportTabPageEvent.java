/*
 * Turns report-tab actions into calls on the shared AppData.ReportManager and into fragment
 * switches in main_container. Data actions run the manager operation and, when it returns a
 * failure code, show an ALERT MessageDialog with an OK button. Screen actions create the next
 * fragment, store it in AppData.CurrentReportTabFragment and push it onto the back stack. Every
 * constant returns true whatever the outcome, so the return value carries no result.
 */
package telbetor.powertuner.event;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import telbetor.powertuner.R;
import telbetor.powertuner.View.ReportDetailFragment;
import telbetor.powertuner.View.ReportListFragment;
import telbetor.powertuner.dialog.MessageDialog;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.ReportData;
import telbetor.powertuner.model.ReportDataManager;

public enum ReportTabPageEvent
{
    New {
        public boolean apply(AppCompatActivity activity, ReportData report, int position)
        {
            // Failure codes map to messages: FailedRecordAnyMore gives the limit message,
            // FailedRecordHomonymous the duplicate-name message, FailedRecordName the empty-name
            // message, and any other non-OK code the general create error.
            ReportDataManager.ReportFileResult rc = AppData.ReportManager.AddReportByUser(report);
            if(rc != ReportDataManager.ReportFileResult.OK)
            {
                // 保存失敗
                MessageDialog dialog;
                if( rc == ReportDataManager.ReportFileResult.FailedRecordAnyMore)
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.racelog_list_dlg_alt_create_err_max_msg);
                }
                else if( rc == ReportDataManager.ReportFileResult.FailedRecordHomonymous)
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.racelog_list_dlg_alt_save_err_overlap_msg);
                }
                else if( rc == ReportDataManager.ReportFileResult.FailedRecordName)
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.racelog_list_dlg_alt_save_err_empty_msg);
                }
                else
                {
                    dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.racelog_list_dlg_alt_create_err_msg);
                }
                // Calling setTitle after construction overrides the generic alert title set by the
                // MessageDialog constructor with the save-error title.
                dialog.setTitle(R.string.common_dlg_alt_save_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
            }
            return true;
        }
    },
    ReadAll {
        public boolean apply(AppCompatActivity activity, ReportData report, int position)
        {
            ReportDataManager.ReportFileResult rc = AppData.ReportManager.readAll();
            // Only FailedLoad raises a dialog; any other result, OK or not, passes silently.
            if( rc == ReportDataManager.ReportFileResult.FailedLoad )
            {
                // 再読み込み失敗
                MessageDialog dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.racelog_list_dlg_alt_load_err_msg);
                dialog.setTitle(R.string.common_dlg_alt_load_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
            }
            return true;
        }
    },
    Delete {
        public boolean apply(AppCompatActivity activity, ReportData report, int position)
        {
            // The position indexes the manager's report list to find the folder name to remove, so
            // it must match the list order the user saw.
            String deleteFolder = AppData.ReportManager.GetReportName(position);
            ReportDataManager.ReportFileResult rc = AppData.ReportManager.remove(deleteFolder);
            if(rc == ReportDataManager.ReportFileResult.OK)
            {
                // Reloading after a successful remove keeps the manager's list, and the positions
                // derived from it, free of the deleted report.
                AppData.ReportManager.readAll();
            }
            else if( rc == ReportDataManager.ReportFileResult.FailedDelete)
            {
                // Only FailedDelete is reported; other non-OK results show nothing and skip the
                // reload.
                MessageDialog dialog = new MessageDialog(activity, MessageDialog.MessageType.ALERT, R.string.racelog_list_dlg_alt_delete_err_msg);
                dialog.setTitle(R.string.common_dlg_alt_delete_err_title);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.show();
            }
            return true;
        }

    },
    Share {
        public boolean apply(AppCompatActivity activity, ReportData report, int position)
        {
            return true;
        }
    },
    GoToReportList {
        public boolean apply(AppCompatActivity activity, ReportData report, int position)
        {
            AppData.CurrentReportTabFragment = ReportListFragment.newInstance();
            Fragment NextFragment = AppData.CurrentReportTabFragment;
            ReportTabPageEvent.ViewNextFragment(activity, NextFragment);
            return true;
        }
    },
    GoToReportDetail {
        public boolean apply(AppCompatActivity activity, ReportData report, int position)
        {
            AppData.CurrentReportTabFragment = ReportDetailFragment.newInstance();
            Fragment NextFragment = AppData.CurrentReportTabFragment;
            ReportTabPageEvent.ViewNextFragment(activity, NextFragment);
            return true;
        }
    };
    /**
     * Replaces the fragment in main_container and pushes the step onto the back stack, so the back
     * key returns to the previous report page.
     */
    private static void ViewNextFragment(AppCompatActivity activity, Fragment NextFragment) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, NextFragment)
                .addToBackStack(null)
                .commit();
    }
    public abstract boolean apply(AppCompatActivity activity, ReportData report, int position);
}
