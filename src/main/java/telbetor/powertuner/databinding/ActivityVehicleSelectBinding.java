/*
 * Binds the activity_vehicle_select layout, whose root is a LinearLayout, to typed references for
 * a frame container, two action menus and a title TextView. Both inflate methods end in bind, and
 * bind can also be handed a root that is already inflated. bind resolves every child once and
 * throws, naming the first absent view, rather than return a partial binding.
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

public final class ActivityVehicleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout VehicleContainer;

  @NonNull
  public final ActionMenuView menuLeft;

  @NonNull
  public final ActionMenuView menuRight;

  @NonNull
  public final TextView textViewScreenTitle;

  /**
   * Private, so instances come only from bind, after each view has been found non-null.
   */
  private ActivityVehicleSelectBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout VehicleContainer, @NonNull ActionMenuView menuLeft,
      @NonNull ActionMenuView menuRight, @NonNull TextView textViewScreenTitle) {
    this.rootView = rootView;
    this.VehicleContainer = VehicleContainer;
    this.menuLeft = menuLeft;
    this.menuRight = menuRight;
    this.textViewScreenTitle = textViewScreenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so parent only supplies layout
    // parameters; attaching happens below, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_vehicle_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out leaves id naming the missing
    // view; lookups run in field order and the first miss wins.
    missingId: {
      id = R.id.Vehicle_container;
      FrameLayout VehicleContainer = ViewBindings.findChildViewById(rootView, id);
      if (VehicleContainer == null) {
        break missingId;
      }

      id = R.id.menuLeft;
      ActionMenuView menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }

      id = R.id.menuRight;
      ActionMenuView menuRight = ViewBindings.findChildViewById(rootView, id);
      if (menuRight == null) {
        break missingId;
      }

      id = R.id.textViewScreenTitle;
      TextView textViewScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewScreenTitle == null) {
        break missingId;
      }

      return new ActivityVehicleSelectBinding((LinearLayout) rootView, VehicleContainer, menuLeft,
          menuRight, textViewScreenTitle);
    }
    // If menuRight were absent, id would still hold R.id.menuRight and the message would end with
    // its package:id/menuRight resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
