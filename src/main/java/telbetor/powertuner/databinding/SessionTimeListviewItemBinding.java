/*
 * Wraps the session_time_listview_item layout, exposing a CheckBox, an ImageView and three
 * TextViews held in a ConstraintLayout root. Both inflate overloads end in bind, which checks all
 * five children in field order before constructing the instance, so no field of a returned binding
 * is null. The root is cast only after every lookup succeeds, so a wrong root type surfaces as
 * ClassCastException rather than as the missing-view error.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class SessionTimeListviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposed as the concrete CheckBox type, so callers can read and set its checked state without
   * casting.
   */
  @NonNull
  public final CheckBox checkBoxSessionTime;

  @NonNull
  public final ImageView sessionTimeLinkIcon;

  @NonNull
  public final TextView textViewSessionTimeLapTime;

  @NonNull
  public final TextView textViewSessionTimeStart;

  @NonNull
  public final TextView textViewSessionTimeTotalTime;

  private SessionTimeListviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBoxSessionTime, @NonNull ImageView sessionTimeLinkIcon,
      @NonNull TextView textViewSessionTimeLapTime,
      @NonNull TextView textViewSessionTimeStart,
      @NonNull TextView textViewSessionTimeTotalTime) {
    this.rootView = rootView;
    this.checkBoxSessionTime = checkBoxSessionTime;
    this.sessionTimeLinkIcon = sessionTimeLinkIcon;
    this.textViewSessionTimeLapTime = textViewSessionTimeLapTime;
    this.textViewSessionTimeStart = textViewSessionTimeStart;
    this.textViewSessionTimeTotalTime = textViewSessionTimeTotalTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionTimeListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionTimeListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout parameter creation here. Attachment is done by addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.session_time_listview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionTimeListviewItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This lookup runs first, so if the CheckBox is absent the exception names
      // checkBox_session_time, whichever other children are also missing.
      id = R.id.checkBox_session_time;
      CheckBox checkBoxSessionTime = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSessionTime == null) {
        break missingId;
      }

      id = R.id.session_time_link_icon;
      ImageView sessionTimeLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeLinkIcon == null) {
        break missingId;
      }

      id = R.id.textView_session_time_lap_time;
      TextView textViewSessionTimeLapTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessionTimeLapTime == null) {
        break missingId;
      }

      id = R.id.textView_session_time_start;
      TextView textViewSessionTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessionTimeStart == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the constructor below means all five views were found
      // under rootView rather than at the root itself, since findChildViewById skips the view it
      // is given.
      id = R.id.textView_session_time_total_time;
      TextView textViewSessionTimeTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessionTimeTotalTime == null) {
        break missingId;
      }

      return new SessionTimeListviewItemBinding((ConstraintLayout) rootView, checkBoxSessionTime,
          sessionTimeLinkIcon, textViewSessionTimeLapTime, textViewSessionTimeStart,
          textViewSessionTimeTotalTime);
    }
    // getResourceName converts the failing int id back to a readable package:type/entry name, for
    // example telbetor.powertuner:id/textView_session_time_start.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
