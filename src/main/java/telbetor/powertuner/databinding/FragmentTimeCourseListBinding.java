/*
 * Binds the fragment_time_course_list layout. inflate creates the tree, and bind finds its list
 * view and toolbar by id. Both views are required. A binding is returned only when both exist, and
 * otherwise the name of the first missing id is thrown.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentTimeCourseListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listViewCourseList;

  @NonNull
  public final Toolbar timeCourseToolBar;

  /**
   * Private; bind is the sole caller.
   */
  private FragmentTimeCourseListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listViewCourseList, @NonNull Toolbar timeCourseToolBar) {
    this.rootView = rootView;
    this.listViewCourseList = listViewCourseList;
    this.timeCourseToolBar = timeCourseToolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeCourseListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeCourseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the root itself reaches bind. A non-null parent still shapes the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_time_course_list, parent, false);
    if (attachToParent) {
      // Attaching is explicit and happens before bind, only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeCourseListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id holds the current lookup's id, so a break reports exactly which of the two views was
    // missing. The list view is checked first.
    missingId: {
      id = R.id.listView_course_list;
      ListView listViewCourseList = ViewBindings.findChildViewById(rootView, id);
      if (listViewCourseList == null) {
        break missingId;
      }

      id = R.id.time_course_tool_bar;
      Toolbar timeCourseToolBar = ViewBindings.findChildViewById(rootView, id);
      if (timeCourseToolBar == null) {
        break missingId;
      }

      // Assumes a LinearLayout root; a different root type fails with ClassCastException.
      return new FragmentTimeCourseListBinding((LinearLayout) rootView, listViewCourseList,
          timeCourseToolBar);
    }
    // Gives a readable name such as telbetor.powertuner:id/time_course_tool_bar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
