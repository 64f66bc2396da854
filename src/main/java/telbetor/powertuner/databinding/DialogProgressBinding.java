/*
 * Binds the dialog_progress layout, a ConstraintLayout root, to a Button, a LinearLayoutCompat, a
 * ProgressBar and a message TextView. Callers either go through inflate, which feeds the new tree
 * to bind, or call bind directly on an existing root. Either way, every field of the result is a
 * found, non-null view.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonProgressCancel;

  @NonNull
  public final LinearLayoutCompat linearLayoutAAA;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView textViewProgressMsg;

  /**
   * Only bind calls this, after all four lookups have succeeded.
   */
  private DialogProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonProgressCancel, @NonNull LinearLayoutCompat linearLayoutAAA,
      @NonNull ProgressBar progressbar, @NonNull TextView textViewProgressMsg) {
    this.rootView = rootView;
    this.buttonProgressCancel = buttonProgressCancel;
    this.linearLayoutAAA = linearLayoutAAA;
    this.progressbar = progressbar;
    this.textViewProgressMsg = textViewProgressMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * after inflation.
   */
  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in field order; with, say, both the Button and the ProgressBar absent,
    // only the Button's id reaches the message, since the first break ends the block.
    missingId: {
      id = R.id.buttonProgressCancel;
      Button buttonProgressCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonProgressCancel == null) {
        break missingId;
      }

      id = R.id.linearLayoutAAA;
      LinearLayoutCompat linearLayoutAAA = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAAA == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.textViewProgressMsg;
      TextView textViewProgressMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgressMsg == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the cast relies on the layout root being a
      // ConstraintLayout.
      return new DialogProgressBinding((ConstraintLayout) rootView, buttonProgressCancel,
          linearLayoutAAA, progressbar, textViewProgressMsg);
    }
    // The name from getResources is in package:id/entry form and is appended to the fixed prefix
    // of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
