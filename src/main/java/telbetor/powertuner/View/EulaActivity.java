/*
 * Presents the terms of use in a TermOfUseFragment and reports the user's choice as the activity
 * result. Agreeing stores EULA version 2 in the default shared preferences and finishes with
 * RESULT_OK. Disagreeing, or pressing back, shows a dialog whose positive answer finishes with
 * RESULT_CANCELED.
 */
package telbetor.powertuner.View;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.preference.PreferenceManager;

import java.util.Objects;

import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseActivity;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;

public class EulaActivity extends BaseActivity implements TermOfUseFragment.EventListener, BaseDialogFragment.Callback {

    private static final String DIALOG_TAG_ALT_ABORT_APP = "DIALOG_TAG_ALT_ABORT_APP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initialize);
        initFragment();

        // Back presses reach this callback and open the disagree dialog instead of closing the
        // screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showDisagreeDialog();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onAppOptionEULAEvent(TermOfUseFragment.AppOptionEULAEvent evt) {
        switch(evt){
            case Agree:
                // commit writes synchronously, so the stored version is saved before the result
                // goes back to the caller.
                PreferenceManager.getDefaultSharedPreferences(getApplication()).edit()
                        .putInt("EULAVersion", 2).commit();
                setResult(RESULT_OK);
                finish();
                break;
            case Disagree:
                showDisagreeDialog();
                break;
        }
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle data) {
        // Objects.equals lets a null tag fall through without an exception; any result other than
        // Positive leaves the activity open.
        if(Objects.equals(tag, DIALOG_TAG_ALT_ABORT_APP)){
            if(result == BaseDialogFragment.Result.Positive){
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void initFragment() {
        TermOfUseFragment eulfFragment = TermOfUseFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.initilize_container, eulfFragment)
                .addToBackStack(null)
                .commit();
    }

    private void showDisagreeDialog(){
        // The Positive result of this dialog is handled in onDialogResult under
        // DIALOG_TAG_ALT_ABORT_APP.
        showMessageDialog(MessageDialogFragment.MessageType.INFO,
                "",
                getString(R.string.eula_dialog_disagree_msg),
                getString(R.string.common_btn_ok),
                DIALOG_TAG_ALT_ABORT_APP,
                true
               );
    }
}
