/*
 * Binds the activity_time_button_tutorial layout: a ConstraintLayout root with an app bar, a left
 * action menu, a screen title and a fragment container for the time button tutorial. Inflation
 * always ends in bind, which looks the four views up in a fixed order and either builds the
 * binding with all of them non-null or throws for the first absent one.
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

public final class ActivityTimeButtonTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout constraintLayoutToolbar;

  @NonNull
  public final ActionMenuView menuLeft;

  @NonNull
  public final TextView textViewScreenTitle;

  @NonNull
  public final FragmentContainerView timeButtonTutorial;

  /**
   * Private: instances exist only through bind, after all four lookups have succeeded.
   */
  private ActivityTimeButtonTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout constraintLayoutToolbar, @NonNull ActionMenuView menuLeft,
      @NonNull TextView textViewScreenTitle,
      @NonNull FragmentContainerView timeButtonTutorial) {
    this.rootView = rootView;
    this.constraintLayoutToolbar = constraintLayoutToolbar;
    this.menuLeft = menuLeft;
    this.textViewScreenTitle = textViewScreenTitle;
    this.timeButtonTutorial = timeButtonTutorial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attaching, which leaves the root
   * without a parent.
   */
  @NonNull
  public static ActivityTimeButtonTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeButtonTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because it would then return parent, while bind must
    // receive the inflated root. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_time_button_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is constraintLayoutToolbar, menuLeft, textViewScreenTitle, time_button_tutorial,
   * so a layout missing only the last passes three checks before throwing with
   * time_button_tutorial in the message.
   */
  @NonNull
  public static ActivityTimeButtonTutorialBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.textViewScreenTitle;
      TextView textViewScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewScreenTitle == null) {
        break missingId;
      }

      id = R.id.time_button_tutorial;
      FragmentContainerView timeButtonTutorial = ViewBindings.findChildViewById(rootView, id);
      if (timeButtonTutorial == null) {
        break missingId;
      }

      return new ActivityTimeButtonTutorialBinding((ConstraintLayout) rootView,
          constraintLayoutToolbar, menuLeft, textViewScreenTitle, timeButtonTutorial);
    }
    // id still holds the failed lookup's ID, because a break leaves it as last assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
