/*
 * Builds a single-choice list dialog that hands the chosen index to a callback when OK is pressed.
 * idx starts at the preselected index and each tap updates it. The OK branch passes idx on only if
 * setCallBack has supplied a callback.
 */
package telbetor.powertuner.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import telbetor.powertuner.R;

public class SingleChoiceDialog extends AlertDialog.Builder {
    private int idx;
    private DialogCallback dialogCallback;

    public interface DialogCallback {
        void OnOKButton(int selectedIdx);
    }

    public SingleChoiceDialog(Context context, int title, String[] items, int select_idx) {
        super(context);
        context.getResources();

        this.setTitle(title);
        this.setSingleChoiceItems(items, select_idx, mItemListener);
        this.setPositiveButton(R.string.btn_ok, onClickListener);
        // The Cancel label is on the neutral button, which matches no case in the listener, so
        // pressing it only closes the dialog.
        this.setNeutralButton(R.string.btn_cancel, onClickListener);
        // Seeding idx with select_idx makes OK without a tap report the preselected item. With -1,
        // which AlertDialog takes as no preselection, OK reports -1.
        idx = select_idx;
    }

    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // 実行ボタン
                case DialogInterface.BUTTON_POSITIVE:
                    if (dialogCallback != null)
                        dialogCallback.OnOKButton(idx);
                    break;

                // キャンセルボタン
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    DialogInterface.OnClickListener mItemListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            idx = which;
        }
    };

    public void setCallBack(DialogCallback callback) {
        dialogCallback = callback;
    }
}
