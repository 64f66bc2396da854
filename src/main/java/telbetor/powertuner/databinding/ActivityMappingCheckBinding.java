/*
 * Binds the activity_mapping_check layout: its LinearLayout root plus a container, a left action
 * menu and a title text view. The inflate overloads inflate the layout and pass the root to bind,
 * which looks the three children up in order and either constructs the binding or throws for the
 * first one missing.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class ActivityMappingCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final ActionMenuView menuLeft;

  @NonNull
  public final TextView textViewScreenTitle;

  private ActivityMappingCheckBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout mainContainer, @NonNull ActionMenuView menuLeft,
      @NonNull TextView textViewScreenTitle) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.menuLeft = menuLeft;
    this.textViewScreenTitle = textViewScreenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMappingCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent is non-null whenever attachToParent is true. The inflater is never asked
   * to attach, since it would then return parent instead of the inflated root.
   */
  @NonNull
  public static ActivityMappingCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mapping_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The three lookups run main_container, menuLeft, textViewScreenTitle; if menuLeft is missing,
   * the exception names menuLeft and textViewScreenTitle is never searched. rootView itself must
   * be a LinearLayout for the final cast.
   */
  @NonNull
  public static ActivityMappingCheckBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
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

      return new ActivityMappingCheckBinding((LinearLayout) rootView, mainContainer, menuLeft,
          textViewScreenTitle);
    }
    // id still holds the ID of the failed lookup here, and getResourceName converts it to its
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
