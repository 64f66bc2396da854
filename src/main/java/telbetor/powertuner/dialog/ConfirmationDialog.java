/*
 * Asks the user to confirm receiving or sending settings, picks the message from the request type
 * and calls the callback only when OK is pressed. The constructor stores the request before
 * InitialiDesign because the message switch reads it. Both buttons share onClickListener, which
 * branches on the button id.
 */
package telbetor.powertuner.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import telbetor.powertuner.R;
import telbetor.powertuner.model.AppData;

public class ConfirmationDialog extends AlertDialog {
    private Context mContext;
    private DialogCallback dialogCallback;
    AppData.RequestType request;

    public interface DialogCallback {
        void OnOKButton();
    }

    public ConfirmationDialog(Context context, AppData.RequestType requestType, DialogCallback callback) {
        super(context);
        request = requestType;
        mContext = context;
        dialogCallback = callback;

        InitialiDesign();
    }

    private void InitialiDesign() {
        String message = "";
        // Request types other than GET_SETTING and POST_SETTING leave the message empty. A null
        // request makes the enum switch throw NullPointerException.
        switch (request) {
            case GET_SETTING:
                message = mContext.getString(R.string.receive_confirm_title);
                break;
            case POST_SETTING:
                message = mContext.getString(R.string.send_confirm_title);
                break;
        }
        setMessage(message);

        // 実行ボタン
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.btn_ok), onClickListener);
        // キャンセルボタン
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.btn_cancel), onClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 画面生成後の処理
        super.onCreate(savedInstanceState);

    }

    // ボタンクリック時の処理
    OnClickListener onClickListener = new OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // 実行ボタン
                case BUTTON_POSITIVE:
                    // The callback runs before dismiss, so this dialog is still showing while the
                    // callback executes.
                    dialogCallback.OnOKButton();
                    dismiss();
                    break;

                // キャンセルボタン
                default:
                    // The Cancel path calls cancel() rather than dismiss(), so a cancel listener
                    // set on the dialog also fires.
                    cancel();
                    break;
            }
        }
    };
}
