/*
 * Defines the navigation and error events of the FAQ tab, and each constant carries its own apply
 * action on the hosting activity. The two navigation events create a fresh fragment, record it in
 * AppData.CurrentFAQTabFragment and swap it into the main container through viewNextFragment. The
 * two failure events show an alert with an OK button.
 */
package telbetor.powertuner.event

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.R
import telbetor.powertuner.View.FAQDetailFragment
import telbetor.powertuner.View.FAQFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.model.AppData

enum class FAQTabPageEvent {
    GotoList {
        override fun apply(activity: AppCompatActivity) {
            AppData.CurrentFAQTabFragment = FAQFragment.newInstance()
            // The fragment is stored in AppData before the transaction, so the shared field
            // already names the screen being shown.
            viewNextFragment(activity, AppData.CurrentFAQTabFragment!!)
        }
    },
    GotoDetail {
        override fun apply(activity: AppCompatActivity) {
            AppData.CurrentFAQTabFragment = FAQDetailFragment.newInstance()
            viewNextFragment(activity, AppData.CurrentFAQTabFragment!!)
        }
    },
    FailedToReadExpandStateFile {
        override fun apply(activity: AppCompatActivity) {
            try {
                val dialog = MessageDialogFragment.create(
                    MessageDialogFragment.MessageType.ALERT,
                    AppUtil.getString(R.string.common_dlg_alt_load_err_title),
                    AppUtil.getString(R.string.faq_dlg_alt_load_err),
                    AppUtil.getString(R.string.common_btn_ok)
                )
                // A null tag is passed. Any exception from building or showing the alert lands in
                // the empty catch, and the event then ends without a dialog.
                dialog.show(activity.supportFragmentManager, null)
            }
            catch (e: Exception) {

            }
        }
    },
    FailedToWriteExpandStateFile {
        override fun apply(activity: AppCompatActivity) {
            try {
                val dialog = MessageDialogFragment.create(
                    MessageDialogFragment.MessageType.ALERT,
                    AppUtil.getString(R.string.common_dlg_alt_save_err_title),
                    AppUtil.getString(R.string.faq_dlg_alt_save_err),
                    AppUtil.getString(R.string.common_btn_ok)
                )
                dialog.show(activity.supportFragmentManager, null)
            }
            catch (e: Exception) {

            }
        }
    };
    abstract fun apply(activity: AppCompatActivity)
    
    companion object {
        fun viewNextFragment(activity: AppCompatActivity, nextFragment: Fragment) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, nextFragment)
                .addToBackStack(null)
                .commit()
        }
    }
}
