/*
 * Binds the fragment_report_session_time_list layout. inflate creates the tree and hands its root
 * to bind. bind finds three text views, an included header and a list view by id. The header is
 * wrapped in its own SessionTimeListHeaderBinding, so callers reach its children through that
 * object rather than directly. Lookups run in a fixed order, and the first view that is missing
 * stops binding with an exception naming its id.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentReportSessionTimeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sessionTimeBestLapTitle;

  @NonNull
  public final TextView sessionTimeBestLapValue;

  @NonNull
  public final TextView sessionTimeCourseName;

  /**
   * The included header row, held as its own binding rather than as a plain View.
   */
  @NonNull
  public final SessionTimeListHeaderBinding sessionTimeListHeader;

  @NonNull
  public final ListView sessionTimeListview;

  /**
   * Private; only bind creates instances, after every lookup has succeeded.
   */
  private FragmentReportSessionTimeListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sessionTimeBestLapTitle, @NonNull TextView sessionTimeBestLapValue,
      @NonNull TextView sessionTimeCourseName,
      @NonNull SessionTimeListHeaderBinding sessionTimeListHeader,
      @NonNull ListView sessionTimeListview) {
    this.rootView = rootView;
    this.sessionTimeBestLapTitle = sessionTimeBestLapTitle;
    this.sessionTimeBestLapValue = sessionTimeBestLapValue;
    this.sessionTimeCourseName = sessionTimeCourseName;
    this.sessionTimeListHeader = sessionTimeListHeader;
    this.sessionTimeListview = sessionTimeListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportSessionTimeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportSessionTimeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, even when attachToParent is true. This way the value passed to
    // bind is the new root, not the parent; the parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_report_session_time_list, parent, false);
    if (attachToParent) {
      // Attaching happens only on request, and it happens before bind runs. Once bind runs, the
      // root is already in the parent's hierarchy.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportSessionTimeListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each search, so breaking out carries the id of the first view that was
    // not found to the error below.
    missingId: {
      id = R.id.session_time_best_lap_title;
      TextView sessionTimeBestLapTitle = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeBestLapTitle == null) {
        break missingId;
      }

      id = R.id.session_time_best_lap_value;
      TextView sessionTimeBestLapValue = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeBestLapValue == null) {
        break missingId;
      }

      id = R.id.session_time_course_name;
      TextView sessionTimeCourseName = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeCourseName == null) {
        break missingId;
      }

      id = R.id.session_time_list_header;
      // The header is looked up as a plain View because it is an included layout. Its own children
      // are resolved by the nested bind on the next line.
      View sessionTimeListHeader = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeListHeader == null) {
        break missingId;
      }
      // This nested bind runs before the list view is checked. A failure inside the header
      // therefore surfaces first, even if the list view is also missing.
      SessionTimeListHeaderBinding binding_sessionTimeListHeader = SessionTimeListHeaderBinding.bind(sessionTimeListHeader);

      id = R.id.session_time_listview;
      ListView sessionTimeListview = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeListview == null) {
        break missingId;
      }

      // Casting assumes the layout's root element is a LinearLayout; a different root type throws
      // ClassCastException here.
      return new FragmentReportSessionTimeListBinding((LinearLayout) rootView,
          sessionTimeBestLapTitle, sessionTimeBestLapValue, sessionTimeCourseName,
          binding_sessionTimeListHeader, sessionTimeListview);
    }
    // getResourceName gives the readable id name for the message, for example
    // telbetor.powertuner:id/session_time_listview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
