/*
 * Binds the activity_mapping_tips layout, whose ConstraintLayout root holds an app bar, a list
 * view, a left action menu and a screen title. Callers either inflate through the overloads, which
 * always end in bind, or bind an existing hierarchy; the binding then exposes each view as a
 * non-null final field.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import telbetor.powertuner.R;

public final class ActivityMappingTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout constraintLayoutToolbar;

  @NonNull
  public final ListView mappingTipsListView;

  @NonNull
  public final ActionMenuView menuLeft;

  @NonNull
  public final TextView textViewScreenTitle;

  private ActivityMappingTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout constraintLayoutToolbar, @NonNull ListView mappingTipsListView,
      @NonNull ActionMenuView menuLeft, @NonNull TextView textViewScreenTitle) {
    this.rootView = rootView;
    this.constraintLayoutToolbar = constraintLayoutToolbar;
    this.mappingTipsListView = mappingTipsListView;
    this.menuLeft = menuLeft;
    this.textViewScreenTitle = textViewScreenTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: with no parent, the root gets no parent-derived layout parameters.
   */
  @NonNull
  public static ActivityMappingTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMappingTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root, which bind needs; passing
    // parent still lets it build matching layout parameters.
    View root = inflater.inflate(R.layout.activity_mapping_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup is assigned to its declared view type, so a view found under the right ID but of
   * another class fails with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityMappingTipsBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks to the throw after the block; with four checks in order, a layout
    // lacking both mappingTipsListView and menuLeft reports mappingTipsListView.
    missingId: {
      id = R.id.constraintLayoutToolbar;
      AppBarLayout constraintLayoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutToolbar == null) {
        break missingId;
      }

      id = R.id.mappingTipsListView;
      ListView mappingTipsListView = ViewBindings.findChildViewById(rootView, id);
      if (mappingTipsListView == null) {
        break missingId;
      }

      id = R.id.menuLeft;
      ActionMenuView menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }

      id = R.id.textViewScreenTitle;
      TextView textViewScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewScreenTitle == null) {
        break missingId;
      }

      return new ActivityMappingTipsBinding((ConstraintLayout) rootView, constraintLayoutToolbar,
          mappingTipsListView, menuLeft, textViewScreenTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
