/*
 * Wraps the session_time_list_header layout, whose ConstraintLayout root holds a header View,
 * three TextViews and three Space views. bind looks up seven children in a fixed order and throws
 * on the first absent one. The eighth field, sessionTimeListLap, is not looked up; it is the root
 * itself. inflate creates the tree from the layout and funnels into bind, and the private
 * constructor makes bind the only way to obtain an instance.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class SessionTimeListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View sessionTimeHeader;

  @NonNull
  public final TextView sessionTimeHeaderLapTimeDc;

  @NonNull
  public final TextView sessionTimeHeaderLapTimeLap;

  @NonNull
  public final TextView sessionTimeHeaderTotalTime;

  /**
   * Refers to the same object as rootView and getRoot, so changes made through any of these
   * references affect the same layout.
   */
  @NonNull
  public final ConstraintLayout sessionTimeListLap;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final Space space3;

  private SessionTimeListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View sessionTimeHeader, @NonNull TextView sessionTimeHeaderLapTimeDc,
      @NonNull TextView sessionTimeHeaderLapTimeLap,
      @NonNull TextView sessionTimeHeaderTotalTime,
      @NonNull ConstraintLayout sessionTimeListLap, @NonNull Space space1, @NonNull Space space2,
      @NonNull Space space3) {
    this.rootView = rootView;
    this.sessionTimeHeader = sessionTimeHeader;
    this.sessionTimeHeaderLapTimeDc = sessionTimeHeaderLapTimeDc;
    this.sessionTimeHeaderLapTimeLap = sessionTimeHeaderLapTimeLap;
    this.sessionTimeHeaderTotalTime = sessionTimeHeaderTotalTime;
    this.sessionTimeListLap = sessionTimeListLap;
    this.space1 = space1;
    this.space2 = space2;
    this.space3 = space3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionTimeListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to resolve its layout attributes against, so the
    // caller that adds it supplies the layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionTimeListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.session_time_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionTimeListHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.session_time_header;
      View sessionTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeHeader == null) {
        break missingId;
      }

      id = R.id.session_time_header_lap_time_dc;
      TextView sessionTimeHeaderLapTimeDc = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeHeaderLapTimeDc == null) {
        break missingId;
      }

      id = R.id.session_time_header_lap_time_lap;
      TextView sessionTimeHeaderLapTimeLap = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeHeaderLapTimeLap == null) {
        break missingId;
      }

      id = R.id.session_time_header_total_time;
      TextView sessionTimeHeaderTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeHeaderTotalTime == null) {
        break missingId;
      }

      // There is no lookup here. findChildViewById searches only below rootView, so it could not
      // return the root, and the root is cast directly instead. This step cannot trigger the
      // missing-view exception.
      ConstraintLayout sessionTimeListLap = (ConstraintLayout) rootView;

      // The three Space lookups come last, so a missing space is reported only when all four
      // earlier views exist. For example, with space1 and space3 both absent the message names
      // space1.
      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.space3;
      Space space3 = ViewBindings.findChildViewById(rootView, id);
      if (space3 == null) {
        break missingId;
      }

      return new SessionTimeListHeaderBinding((ConstraintLayout) rootView, sessionTimeHeader,
          sessionTimeHeaderLapTimeDc, sessionTimeHeaderLapTimeLap, sessionTimeHeaderTotalTime,
          sessionTimeListLap, space1, space2, space3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
