/*
 * Binds the course_listview_item layout, rooted in a ConstraintLayout, to typed references for an
 * ImageView, a Space and five TextViews. inflate creates the view tree and passes it to bind,
 * which can also wrap a root that was inflated elsewhere. bind checks the seven children in a
 * fixed order and throws on the first one it cannot find, so a returned binding never holds a null
 * view.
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

public final class CourseListviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewTransitionIcon;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView textViewBestlapTitle;

  @NonNull
  public final TextView textViewBestlapValue;

  @NonNull
  public final TextView textViewCourseName;

  @NonNull
  public final TextView textViewLastdateTitle;

  @NonNull
  public final TextView textViewLastdateValue;

  /**
   * Receives views already verified by bind; the root is kept private and exposed only through
   * getRoot.
   */
  private CourseListviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewTransitionIcon, @NonNull Space space,
      @NonNull TextView textViewBestlapTitle, @NonNull TextView textViewBestlapValue,
      @NonNull TextView textViewCourseName, @NonNull TextView textViewLastdateTitle,
      @NonNull TextView textViewLastdateValue) {
    this.rootView = rootView;
    this.imageViewTransitionIcon = imageViewTransitionIcon;
    this.space = space;
    this.textViewBestlapTitle = textViewBestlapTitle;
    this.textViewBestlapValue = textViewBestlapValue;
    this.textViewCourseName = textViewCourseName;
    this.textViewLastdateTitle = textViewLastdateTitle;
    this.textViewLastdateValue = textViewLastdateValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root's layout_ attributes from the XML are not turned into
    // layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here with attach false lets the inflater build matching layout parameters
    // without adding the view; addView below does the attaching only when asked.
    View root = inflater.inflate(R.layout.course_listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseListviewItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the seven lookups so that, on any break, it identifies the
    // view that was not found.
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

      // Resource ids use underscores while the fields use camel case, so a missing
      // textViewBestlapTitle is reported under its textView_bestlap_title resource name.
      id = R.id.textView_bestlap_title;
      TextView textViewBestlapTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewBestlapTitle == null) {
        break missingId;
      }

      id = R.id.textView_bestlap_value;
      TextView textViewBestlapValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewBestlapValue == null) {
        break missingId;
      }

      id = R.id.textView_courseName;
      TextView textViewCourseName = ViewBindings.findChildViewById(rootView, id);
      if (textViewCourseName == null) {
        break missingId;
      }

      id = R.id.textView_lastdate_title;
      TextView textViewLastdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastdateTitle == null) {
        break missingId;
      }

      id = R.id.textView_lastdate_value;
      TextView textViewLastdateValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastdateValue == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type would make this
      // throw ClassCastException instead of the message below.
      return new CourseListviewItemBinding((ConstraintLayout) rootView, imageViewTransitionIcon,
          space, textViewBestlapTitle, textViewBestlapValue, textViewCourseName,
          textViewLastdateTitle, textViewLastdateValue);
    }
    // getResourceName gives the full package:id/entry name, so the exception text identifies the
    // absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
