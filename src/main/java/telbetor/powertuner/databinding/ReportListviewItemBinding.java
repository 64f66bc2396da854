/*
 * Wraps the report_listview_item layout: an ImageView, a Space and three TextViews inside a
 * ConstraintLayout root. bind checks the five children in field order before building the
 * instance, so every field of a returned binding is non-null. inflate is a thin front end that
 * creates the view tree from the layout and passes its root to bind.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class ReportListviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewTransitionIcon;

  /**
   * The Space draws nothing but is still required by bind, so removing it from the layout makes
   * binding fail.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final TextView textViewCreateDate;

  @NonNull
  public final TextView textViewEvent;

  @NonNull
  public final TextView textViewFilename;

  private ReportListviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewTransitionIcon, @NonNull Space space,
      @NonNull TextView textViewCreateDate, @NonNull TextView textViewEvent,
      @NonNull TextView textViewFilename) {
    this.rootView = rootView;
    this.imageViewTransitionIcon = imageViewTransitionIcon;
    this.space = space;
    this.textViewCreateDate = textViewCreateDate;
    this.textViewEvent = textViewEvent;
    this.textViewFilename = textViewFilename;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout parameters. With attachToParent true the root is
    // added here, so a null parent in that case fails with NullPointerException.
    View root = inflater.inflate(R.layout.report_listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportListviewItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageViewTransitionIcon;
      ImageView imageViewTransitionIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransitionIcon == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // If the first two children exist but this one does not, the exception names
      // textView_create_date, the id in effect when the block is left.
      id = R.id.textView_create_date;
      TextView textViewCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewCreateDate == null) {
        break missingId;
      }

      id = R.id.textView_event;
      TextView textViewEvent = ViewBindings.findChildViewById(rootView, id);
      if (textViewEvent == null) {
        break missingId;
      }

      id = R.id.textView_filename;
      TextView textViewFilename = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilename == null) {
        break missingId;
      }

      return new ReportListviewItemBinding((ConstraintLayout) rootView, imageViewTransitionIcon,
          space, textViewCreateDate, textViewEvent, textViewFilename);
    }
    // The message joins a fixed prefix with the resource name. For example, when the event
    // TextView is absent it reads "Missing required view with ID:
    // telbetor.powertuner:id/textView_event".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
