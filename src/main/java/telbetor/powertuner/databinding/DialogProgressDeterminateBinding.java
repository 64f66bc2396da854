/*
 * Binds the dialog_progress_determinate layout, rooted in a ConstraintLayout, to a Button, a
 * LinearLayout, a ProgressBar and two TextViews. inflate builds the tree from the layout resource
 * and hands it to bind, the single place where child views are located. bind stops at the first
 * child it cannot find and throws with that child's resource name, so no partially filled binding
 * can escape.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Holds each view once found, so callers avoid repeated findViewById searches; all fields are
 * final and are set only by the private constructor.
 */
public final class DialogProgressDeterminateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonProgressCancel;

  @NonNull
  public final LinearLayout linearLayoutProgressDetail;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewPercent;

  @NonNull
  public final TextView textViewValue;

  private DialogProgressDeterminateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonProgressCancel, @NonNull LinearLayout linearLayoutProgressDetail,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewPercent,
      @NonNull TextView textViewValue) {
    this.rootView = rootView;
    this.buttonProgressCancel = buttonProgressCancel;
    this.linearLayoutProgressDetail = linearLayoutProgressDetail;
    this.progressBar = progressBar;
    this.textViewPercent = textViewPercent;
    this.textViewValue = textViewValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressDeterminateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place getRoot into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressDeterminateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never handed to the inflater, so attaching is done only by the explicit
    // addView below.
    View root = inflater.inflate(R.layout.dialog_progress_determinate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressDeterminateBinding bind(@NonNull View rootView) {
    int id;
    // Before every lookup, id is set to that view's resource id; a break therefore carries the
    // missing id to the code after the block.
    missingId: {
      id = R.id.buttonProgressCancel;
      Button buttonProgressCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonProgressCancel == null) {
        break missingId;
      }

      id = R.id.linearLayoutProgressDetail;
      LinearLayout linearLayoutProgressDetail = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutProgressDetail == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textViewPercent;
      TextView textViewPercent = ViewBindings.findChildViewById(rootView, id);
      if (textViewPercent == null) {
        break missingId;
      }

      // Last of five lookups: reaching the constructor call requires textViewValue and all four
      // earlier views to be present.
      id = R.id.textViewValue;
      TextView textViewValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewValue == null) {
        break missingId;
      }

      return new DialogProgressDeterminateBinding((ConstraintLayout) rootView, buttonProgressCancel,
          linearLayoutProgressDetail, progressBar, textViewPercent, textViewValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
