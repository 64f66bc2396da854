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

import telbetor.powertuner.R;

/**
 * Holds the views of R.layout.activity_app_option. An instance exists only when the back menu,
 * title and navigation host were all found under the root.
 */
public final class ActivityAppOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionMenuView menuLeft;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final TextView textViewScreenTitle;

  private ActivityAppOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionMenuView menuLeft, @NonNull FragmentContainerView navHostFragment,
      @NonNull TextView textViewScreenTitle) {
    this.rootView = rootView;
    this.menuLeft = menuLeft;
    this.navHostFragment = navHostFragment;
    this.textViewScreenTitle = textViewScreenTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, not parent. Parent still
    // resolves the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_app_option, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppOptionBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried, so the exception names the view that was not found. Lookups run
    // in field order, and the first missing one wins.
    missingId: {
      id = R.id.menuLeft;
      ActionMenuView menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.textViewScreenTitle;
      TextView textViewScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewScreenTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityAppOptionBinding((ConstraintLayout) rootView, menuLeft, navHostFragment,
          textViewScreenTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
