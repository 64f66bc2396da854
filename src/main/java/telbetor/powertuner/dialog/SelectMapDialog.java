/*
 * Builds a dialog that lists two maps, with a title that depends on whether settings are received
 * or sent. It reports the chosen map's index when OK is pressed. mItemListener records each tap in
 * idx, and onClickListener passes idx on to the callback.
 */
package telbetor.powertuner.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import telbetor.powertuner.R;
import telbetor.powertuner.model.AppData;

public class SelectMapDialog extends AlertDialog.Builder {
    private Context mContext;
    AppData.RequestType requestType;
    /**
     * Starts at 0 to match the item preselected by setSingleChoiceItems, so pressing OK without a
     * tap reports index 0.
     */
    private int idx;
    private DialogCallback dialogCallback;

    public interface DialogCallback {
        void SelectMap(int index);
    }

    public SelectMapDialog(Context context, AppData.RequestType reqType, DialogCallback callback) {
        super(context);
        requestType = reqType;
        dialogCallback = callback;
        mContext = context;

        InitializeDesign();
    }

    private void InitializeDesign() {
        String title = "";
        // Request types other than these two leave the title empty.
        switch (requestType) {
            case GET_SETTING:
                title = mContext.getString(R.string.map_select_receive_confirm_title);
                break;
            case POST_SETTING:
                title = mContext.getString(R.string.map_select_send_confirm_title);
                break;
        }

        setTitle(title);
        String[] items = new String[] { "Map 1", "Map 2" };
        // A tap on an item only updates idx. A single-choice list doesn't close the dialog, so OK
        // confirms the choice.
        setSingleChoiceItems(items, 0, mItemListener);
        setPositiveButton("OK", onClickListener);
    }

    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialogCallback.SelectMap(idx);
        }
    };

    DialogInterface.OnClickListener mItemListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            idx = which;
        }
    };
}
