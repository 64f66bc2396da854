/*
 * Shows a progress message that can't be cancelled with the back key and offers a Cancel button
 * only after setCallBack registers a callback. Pressing that button calls the callback and then
 * dismisses the dialog.
 */
package telbetor.powertuner.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import telbetor.powertuner.R;

public class ProgressDialogEx extends ProgressDialog {
    private DialogCallback dialogCallback;

    public interface DialogCallback {
        void OnCancelButton();
    }

    public ProgressDialogEx(Context context, String title, String message) {
        super(context);
        context.getResources();
        this.setMessage(message);
        // With cancelable set to false, the back key doesn't close the dialog, so the Cancel
        // button from setCallBack is the only user exit this class adds.
        this.setCancelable(false);
    }

    public void setCallBack(DialogCallback callback) {
        dialogCallback = callback;
        // The button is added here rather than in the constructor, so a Cancel button appears only
        // once a callback has been passed in.
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.btn_cancel), onClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 画面生成後の処理
        super.onCreate(savedInstanceState);
     }

    OnClickListener onClickListener = new OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // キャンセルボタン
                case BUTTON_NEGATIVE:
                    dialogCallback.OnCancelButton();
                    dismiss();
                    break;

                default:
                    // This class sets no other buttons, so any other press only cancels.
                    cancel();
                    break;
            }
        }
    };
}
