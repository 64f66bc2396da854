/*
 * Wraps an AppCompat AlertDialog so callers build a message box from a message type and text, add
 * buttons by string resource, and learn the outcome through one DialogCallback. The constructor
 * sets the title, icon and message. The set*Button methods install click listeners that read the
 * callback field only at click time, so setDialogCallback may be called before or after the
 * buttons are added. Each button reports to the callback, if one is set, and then dismisses the
 * dialog.
 */
package telbetor.powertuner.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import telbetor.powertuner.R;

public class MessageDialog extends AlertDialog {

    /**
     * Null until setDialogCallback is called; every listener checks for null, so a dialog without
     * a callback still closes normally.
     */
    private DialogCallback dialogCallback;
    public void setDialogCallback(DialogCallback _callback ){
        this.dialogCallback = _callback ;
    }

    public MessageDialog(Context context, MessageType messageType, int resorce) {
        super(context);
        Resources res = context.getResources();
        // Only ALERT gets the shared title and alert icon here; INFO and CONFIRM leave the title
        // unset with this constructor, and callers may still replace it afterwards with setTitle.
        if( messageType == MessageType.ALERT )
        {
            setTitle(context.getString(R.string.common_dlg_title));
            setIcon(getDrawableResource(R.drawable.alert));
        }
        setMessage(res.getString(resorce));
        // Cancelling, for example with the back key, reports OnBack rather than OnCancel, so
        // callers can tell it apart from the negative button.
        setOnCancelListener(new OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                if( dialogCallback != null)
                    dialogCallback.OnBack();
            }
        });
    }

    private Drawable getDrawableResource(int id){
        return     AppCompatResources.getDrawable(getContext(), id);
    }
    public MessageDialog(Context context, MessageType messagetype, String resoce) {
        super(context);
        // Unlike the resource-id constructor, this one gives CONFIRM its own title string.
        if( messagetype == MessageType.ALERT )
        {
            setTitle(context.getString(R.string.common_dlg_title));
            setIcon(getDrawableResource(R.drawable.alert));
        }
        else if( messagetype == MessageType.CONFIRM )
        {
            setTitle(context.getString(R.string.common_dlg_confirm));
        }

        setMessage(resoce);
    }

    public void setPositiveButton(int resorce){
        // AlertDialog keeps one button per slot, so calling this again replaces the earlier label
        // and listener; the positive slot is reported as OnOK.
        setButton (DialogInterface.BUTTON_POSITIVE, this.getContext().getResources().getString(resorce), new android.content.DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if( dialogCallback != null)
                        {
                            dialogCallback.OnOK();
                        }
                        dismiss();
                    }
                }
        );
    }

    public void setNegativeButton(int resorce){
        setButton (BUTTON_NEGATIVE, this.getContext().getResources().getString(resorce), new android.content.DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if( dialogCallback != null)
                            dialogCallback.OnCancel();
                        dismiss();
                    }
                }
        );
    }

    public void setConfirmButton(int resorce){
        // The neutral slot carries the confirm action and is reported as OnConfirm.
        setButton (BUTTON_NEUTRAL, this.getContext().getResources().getString(resorce), new android.content.DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if( dialogCallback != null)
                    dialogCallback.OnConfirm();
                dismiss();
            }
        }
        );
    }
    public interface DialogCallback {
        void OnOK();
        void OnCancel();
        void OnConfirm();
        void OnBack();
    }

    public enum MessageType{
        ALERT,
        INFO,
        CONFIRM,
    }

}
