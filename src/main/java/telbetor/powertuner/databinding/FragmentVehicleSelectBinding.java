/*
 * Binds R.layout.fragment_vehicle_select, whose LinearLayout root must contain a ListView and a
 * Toolbar. inflate inflates the layout without attaching it, optionally adds it to parent, and
 * hands the root to bind. bind finds both children and returns a binding holding them alongside
 * the root. Callers reach the root through getRoot and the two children through the public fields.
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

public final class FragmentVehicleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listViewVehicle;

  @NonNull
  public final Toolbar vehiclelistToolBar;

  private FragmentVehicleSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listViewVehicle, @NonNull Toolbar vehiclelistToolBar) {
    this.rootView = rootView;
    this.listViewVehicle = listViewVehicle;
    this.vehiclelistToolBar = vehiclelistToolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that this call returns the layout root itself. Passing
    // parent still lets the root get layout params suited to that container.
    View root = inflater.inflate(R.layout.fragment_vehicle_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is looked up before the toolbar. If both are missing, the exception names
      // listView_vehicle, because the first failed check breaks out before the second runs.
      id = R.id.listView_vehicle;
      ListView listViewVehicle = ViewBindings.findChildViewById(rootView, R.id.listView_vehicle);
      if (listViewVehicle == null) {
        break missingId;
      }

      id = R.id.vehiclelist_tool_bar;
      Toolbar vehiclelistToolBar = ViewBindings.findChildViewById(rootView, R.id.vehiclelist_tool_bar);
      if (vehiclelistToolBar == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed; bind does not check the type
      // first.
      return new FragmentVehicleSelectBinding((LinearLayout) rootView, listViewVehicle,
          vehiclelistToolBar);
    }
    // Converts the failing ID to its resource name so the NullPointerException message identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
