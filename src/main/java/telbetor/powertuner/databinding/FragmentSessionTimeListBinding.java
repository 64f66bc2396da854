/*
 * Binds the fragment_session_time_list layout. inflate creates the tree and passes its root to
 * bind. bind resolves seven required views by id: two text views, an editable course name, a
 * delete icon, an included header, a list view and a toolbar. The header becomes a nested
 * SessionTimeListHeaderBinding. Lookups run in a fixed order. The first view that is missing
 * aborts binding with an exception naming its id, so no partly filled binding is ever returned.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentSessionTimeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sessionTimeBestLapTitle;

  @NonNull
  public final TextView sessionTimeBestLapValue;

  /**
   * Unlike the report variant of this screen, the course name here is an EditText, so it can be
   * edited in place.
   */
  @NonNull
  public final EditText sessionTimeCourseName;

  @NonNull
  public final ImageView sessionTimeDeleteIcon;

  /**
   * The header row comes from an included layout and is exposed through its own binding.
   */
  @NonNull
  public final SessionTimeListHeaderBinding sessionTimeListHeader;

  @NonNull
  public final ListView sessionTimeListview;

  @NonNull
  public final Toolbar sessionTimeToolBar;

  /**
   * Private; bind is the only caller, and it calls only after all seven lookups succeed.
   */
  private FragmentSessionTimeListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sessionTimeBestLapTitle, @NonNull TextView sessionTimeBestLapValue,
      @NonNull EditText sessionTimeCourseName, @NonNull ImageView sessionTimeDeleteIcon,
      @NonNull SessionTimeListHeaderBinding sessionTimeListHeader,
      @NonNull ListView sessionTimeListview, @NonNull Toolbar sessionTimeToolBar) {
    this.rootView = rootView;
    this.sessionTimeBestLapTitle = sessionTimeBestLapTitle;
    this.sessionTimeBestLapValue = sessionTimeBestLapValue;
    this.sessionTimeCourseName = sessionTimeCourseName;
    this.sessionTimeDeleteIcon = sessionTimeDeleteIcon;
    this.sessionTimeListHeader = sessionTimeListHeader;
    this.sessionTimeListview = sessionTimeListview;
    this.sessionTimeToolBar = sessionTimeToolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSessionTimeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so no container layout parameters are applied
    // to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSessionTimeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false. The returned view is then the new root, which bind needs, instead of
    // the parent. A given parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_session_time_list, parent, false);
    if (attachToParent) {
      // Done by hand when requested, before binding, so the root is already a child of the parent
      // when bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionTimeListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes its id first. On a break, id is the first view not found, and views later
    // in the order are never looked up.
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
      EditText sessionTimeCourseName = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeCourseName == null) {
        break missingId;
      }

      id = R.id.session_time_delete_icon;
      ImageView sessionTimeDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeDeleteIcon == null) {
        break missingId;
      }

      id = R.id.session_time_list_header;
      // Found as a plain View because it is the root of an included layout. The next line binds
      // the views inside it.
      View sessionTimeListHeader = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeListHeader == null) {
        break missingId;
      }
      // Runs before the list view and toolbar are checked. An error from the header's own bind is
      // therefore raised ahead of theirs.
      SessionTimeListHeaderBinding binding_sessionTimeListHeader = SessionTimeListHeaderBinding.bind(sessionTimeListHeader);

      id = R.id.session_time_listview;
      ListView sessionTimeListview = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeListview == null) {
        break missingId;
      }

      id = R.id.session_time_tool_bar;
      Toolbar sessionTimeToolBar = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeToolBar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise a ClassCastException
      // is thrown.
      return new FragmentSessionTimeListBinding((LinearLayout) rootView, sessionTimeBestLapTitle,
          sessionTimeBestLapValue, sessionTimeCourseName, sessionTimeDeleteIcon,
          binding_sessionTimeListHeader, sessionTimeListview, sessionTimeToolBar);
    }
    // Converts the id to its readable name, such as telbetor.powertuner:id/session_time_tool_bar,
    // for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
