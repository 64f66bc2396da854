/*
 * Binds the activity_report_session_list layout: a ConstraintLayout root with an app bar, a left
 * action menu, a fragment container for the report session list and a screen title. inflate builds
 * the hierarchy and delegates to bind, which performs four lookups in a fixed order and returns a
 * binding only when all succeed, so its fields are never null.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import telbetor.powertuner.R;

public final class ActivityReportSessionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout constraintLayoutToolbar;

  @NonNull
  public final ActionMenuView menuLeft;

  @NonNull
  public final FragmentContainerView reportSessionList;

  @NonNull
  public final TextView textViewScreenTitle;

  private ActivityReportSessionListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout constraintLayoutToolbar, @NonNull ActionMenuView menuLeft,
      @NonNull FragmentContainerView reportSessionList, @NonNull TextView textViewScreenTitle) {
    this.rootView = rootView;
    this.constraintLayoutToolbar = constraintLayoutToolbar;
    this.menuLeft = menuLeft;
    this.reportSessionList = reportSessionList;
    this.textViewScreenTitle = textViewScreenTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached hierarchy; nothing is attached until the caller adds getRoot() to a parent.
   */
  @NonNull
  public static ActivityReportSessionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportSessionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the new root instead of parent, which is what
    // bind expects; attaching, if requested, follows through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_report_session_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportSessionListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared failure path: any null lookup breaks out with id left at
    // the missing view. Example: a layout without report_session_list passes the first two checks
    // and throws naming report_session_list, and textViewScreenTitle is not checked.
    missingId: {
      id = R.id.constraintLayoutToolbar;
      AppBarLayout constraintLayoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutToolbar == null) {
        break missingId;
      }

      id = R.id.menuLeft;
      ActionMenuView menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }

      id = R.id.report_session_list;
      FragmentContainerView reportSessionList = ViewBindings.findChildViewById(rootView, id);
      if (reportSessionList == null) {
        break missingId;
      }

      id = R.id.textViewScreenTitle;
      TextView textViewScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewScreenTitle == null) {
        break missingId;
      }

      return new ActivityReportSessionListBinding((ConstraintLayout) rootView,
          constraintLayoutToolbar, menuLeft, reportSessionList, textViewScreenTitle);
    }
    // Converts the integer ID into its package:type/entry resource name so the exception message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
