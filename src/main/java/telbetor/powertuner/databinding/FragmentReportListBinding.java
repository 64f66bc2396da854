/*
 * Binds the fragment_report_list layout. inflate builds the view tree and passes its root to bind.
 * bind looks up a list view, a toolbar and a search view by id and keeps them in final fields. A
 * binding is returned only when every required view is found; otherwise bind throws, naming the
 * first id that is missing.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentReportListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView listViewReportData;

  @NonNull
  public final Toolbar reportlistToolBar;

  @NonNull
  public final SearchView searchView;

  /**
   * Private, so the static factories below are the only way to build a binding, and each one goes
   * through bind's lookups.
   */
  private FragmentReportListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView listViewReportData, @NonNull Toolbar reportlistToolBar,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.listViewReportData = listViewReportData;
    this.reportlistToolBar = reportlistToolBar;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. A non-null parent still lets the inflater build layout
    // parameters from it. Attaching is done separately below, so bind receives the inflated root
    // and not the parent that inflate would return if attach were true.
    View root = inflater.inflate(R.layout.fragment_report_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the one view that was
    // not found. Reaching the return means all three were found.
    missingId: {
      id = R.id.listView_report_data;
      ListView listViewReportData = ViewBindings.findChildViewById(rootView, id);
      if (listViewReportData == null) {
        break missingId;
      }

      id = R.id.reportlist_tool_bar;
      Toolbar reportlistToolBar = ViewBindings.findChildViewById(rootView, id);
      if (reportlistToolBar == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new FragmentReportListBinding((FrameLayout) rootView, listViewReportData,
          reportlistToolBar, searchView);
    }
    // Turns the numeric id into its package:type/name form, such as
    // telbetor.powertuner:id/searchView, so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
