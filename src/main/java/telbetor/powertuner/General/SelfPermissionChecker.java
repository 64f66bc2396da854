/*
 * Ensures write access to external storage before asking the caller to continue, and reports the
 * outcome through CheckResultListener. From Android 11 (API R) on, or when WRITE_EXTERNAL_STORAGE
 * is already granted, it reports true immediately. Otherwise it shows an explanation dialog first.
 * Tapping OK launches the system request and reports false at once; the user's actual answer
 * reaches the activity's permission result under REQUEST_CODE_PERMISSION.
 */
package telbetor.powertuner.General;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import telbetor.powertuner.R;
import telbetor.powertuner.dialog.MessageDialog;

public class SelfPermissionChecker {

    /**
     * The activity's permission-result handler must match this code to recognise the answer to
     * this request.
     */
    public static final int REQUEST_CODE_PERMISSION = 0;
    private final Activity mActivity;
    private final SelfPermissionChecker.CheckResultListener mListener;
    private final String TAG = "SelfPermissionChecker";

    public SelfPermissionChecker(Activity activity, SelfPermissionChecker.CheckResultListener listener) {
        super();
        mListener = listener;
        mActivity = activity;
    }

    public void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            // 対象の権限を既に取得しているかチェックする
            if (PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 権限が未取得の場合、説明ダイアログを表示してから権限を要求する
                Resources res = mActivity.getResources();
                AppUtil.Companion.logD(TAG, "shouldShowRequestPermissionRationale:追加説明");
                String message = res.getString(R.string.common_dlg_permission_share);
                MessageDialog dialog = new MessageDialog(mActivity, MessageDialog.MessageType.CONFIRM, message);
                dialog.setPositiveButton(R.string.common_btn_ok);
                dialog.setDialogCallback(new MessageDialog.DialogCallback() {
                    // Cancel, back and confirm do nothing, so dismissing the dialog that way never
                    // calls the listener.
                    @Override
                    public void OnCancel() {

                    }

                    @Override
                    public void OnOK() {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                        // This runs before the user answers the system prompt, so a later grant
                        // arrives only through the activity's callback.
                        mListener.OnChecked(false); //一旦、拒否にする。
                    }

                    @Override
                    public void OnBack() {

                    }
                    @Override
                    public void OnConfirm() {}
                });
                dialog.show();
            } else {
                mListener.OnChecked(true);
            }
        } else {
            // From API R on, the listener gets true without checking any permission.
            mListener.OnChecked(true);
        }
    }

    public interface CheckResultListener {
        void OnChecked(boolean ret);
    }

}
