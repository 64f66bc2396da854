/*
 * Binds the views of the fragment_backup_restore layout to typed, non-null fields so that callers
 * can reach them without their own id lookups. A caller either inflates the layout through one of
 * the inflate overloads or passes an already inflated root to bind. Both paths end in bind, which
 * resolves every required child by id in a fixed order and builds the binding only if all of them
 * are found. If any child is missing, no binding is returned, and the exception names the first
 * absent id. The root view is kept separately and exposed through getRoot.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Each field holds a view that bind has already checked to be present, so callers can use the
 * fields without null checks.
 */
public final class FragmentBackupRestoreBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonBackup;

  @NonNull
  public final Button buttonRestore;

  @NonNull
  public final SwitchCompat switchAutoBackup;

  @NonNull
  public final TextView textViewAutoBackupTitle;

  @NonNull
  public final TextView textViewLastBackupDateTitle;

  @NonNull
  public final TextView textViewLastBackupDateValue;

  @NonNull
  public final TextView textViewLastRestoreDateTitle;

  @NonNull
  public final TextView textViewLastRestoreDateValue;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Private, so instances come only from bind, after every argument has been looked up and checked
   * against null.
   */
  private FragmentBackupRestoreBinding(@NonNull ScrollView rootView, @NonNull Button buttonBackup,
      @NonNull Button buttonRestore, @NonNull SwitchCompat switchAutoBackup,
      @NonNull TextView textViewAutoBackupTitle, @NonNull TextView textViewLastBackupDateTitle,
      @NonNull TextView textViewLastBackupDateValue,
      @NonNull TextView textViewLastRestoreDateTitle,
      @NonNull TextView textViewLastRestoreDateValue, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.buttonBackup = buttonBackup;
    this.buttonRestore = buttonRestore;
    this.switchAutoBackup = switchAutoBackup;
    this.textViewAutoBackupTitle = textViewAutoBackupTitle;
    this.textViewLastBackupDateTitle = textViewLastBackupDateTitle;
    this.textViewLastBackupDateValue = textViewLastBackupDateValue;
    this.textViewLastRestoreDateTitle = textViewLastRestoreDateTitle;
    this.textViewLastRestoreDateValue = textViewLastRestoreDateValue;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching, so it returns the inflated root itself
    // rather than the parent, which bind needs as its starting point.
    View root = inflater.inflate(R.layout.fragment_backup_restore, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupRestoreBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores the id in id before the lookup, so a break leaves id naming the missing
    // view; for example, if button_restore is absent, button_backup passes and id holds
    // R.id.button_restore when the block is left.
    missingId: {
      id = R.id.button_backup;
      Button buttonBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackup == null) {
        break missingId;
      }

      id = R.id.button_restore;
      Button buttonRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.switchAutoBackup;
      SwitchCompat switchAutoBackup = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoBackup == null) {
        break missingId;
      }

      id = R.id.textViewAutoBackupTitle;
      TextView textViewAutoBackupTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewAutoBackupTitle == null) {
        break missingId;
      }

      id = R.id.textViewLastBackupDateTitle;
      TextView textViewLastBackupDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastBackupDateTitle == null) {
        break missingId;
      }

      id = R.id.textViewLastBackupDateValue;
      TextView textViewLastBackupDateValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastBackupDateValue == null) {
        break missingId;
      }

      id = R.id.textViewLastRestoreDateTitle;
      TextView textViewLastRestoreDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastRestoreDateTitle == null) {
        break missingId;
      }

      id = R.id.textViewLastRestoreDateValue;
      TextView textViewLastRestoreDateValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastRestoreDateValue == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentBackupRestoreBinding((ScrollView) rootView, buttonBackup, buttonRestore,
          switchAutoBackup, textViewAutoBackupTitle, textViewLastBackupDateTitle,
          textViewLastBackupDateValue, textViewLastRestoreDateTitle, textViewLastRestoreDateValue,
          textViewMessage);
    }
    // The id is turned into its resource name for the message, such as a package:id/name string,
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
