/*
 * Binds the views of the fragment_e_c_u_password_change1 layout to typed fields: a change button,
 * three Material text inputs for the current, new and confirmed password, two error layouts,
 * several text views and a nested connected-vehicle binding. Callers go through an inflate
 * overload or call bind on a root they already have. bind checks each required id in declaration
 * order and stops at the first one that is missing. It builds the binding only after all ten
 * children resolve, which guarantees every field is non-null. The included connected-vehicle view
 * is wrapped in its own ViewConnectedVehicleBinding.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import telbetor.powertuner.R;

public final class FragmentECUPasswordChange1Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonChange;

  @NonNull
  public final TextInputEditText editTextCurrentPassword;

  @NonNull
  public final TextInputEditText editTextNewPassword;

  @NonNull
  public final TextInputEditText editTextNewPasswordConfirm;

  /**
   * A nested binding for the included layout; its children are reached through this object.
   */
  @NonNull
  public final ViewConnectedVehicleBinding includeConnectedVehicle;

  /**
   * The two error layouts are LinearLayout containers found by id, so callers work with them as
   * whole views.
   */
  @NonNull
  public final LinearLayout layoutPasswordError1;

  @NonNull
  public final LinearLayout layoutPasswordError2;

  @NonNull
  public final TextView textPasswordRequirements;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewWarning;

  /**
   * Private, so instances exist only after bind has found every argument.
   */
  private FragmentECUPasswordChange1Binding(@NonNull ScrollView rootView,
      @NonNull Button buttonChange, @NonNull TextInputEditText editTextCurrentPassword,
      @NonNull TextInputEditText editTextNewPassword,
      @NonNull TextInputEditText editTextNewPasswordConfirm,
      @NonNull ViewConnectedVehicleBinding includeConnectedVehicle,
      @NonNull LinearLayout layoutPasswordError1, @NonNull LinearLayout layoutPasswordError2,
      @NonNull TextView textPasswordRequirements, @NonNull TextView textViewMessage,
      @NonNull TextView textViewWarning) {
    this.rootView = rootView;
    this.buttonChange = buttonChange;
    this.editTextCurrentPassword = editTextCurrentPassword;
    this.editTextNewPassword = editTextNewPassword;
    this.editTextNewPasswordConfirm = editTextNewPasswordConfirm;
    this.includeConnectedVehicle = includeConnectedVehicle;
    this.layoutPasswordError1 = layoutPasswordError1;
    this.layoutPasswordError2 = layoutPasswordError2;
    this.textPasswordRequirements = textPasswordRequirements;
    this.textViewMessage = textViewMessage;
    this.textViewWarning = textViewWarning;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentECUPasswordChange1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECUPasswordChange1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the method gets the layout root, then attached by hand below if
    // requested.
    View root = inflater.inflate(R.layout.fragment_e_c_u_password_change1, parent, false);
    if (attachToParent) {
      // A null parent here throws a NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECUPasswordChange1Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in this order: button_change, the three password inputs, the include, the two
    // error layouts, then three text views. The first that returns null ends the block with id set
    // to it; for example, a missing editTextNewPasswordConfirm means button_change,
    // editTextCurrentPassword and editTextNewPassword were found and nothing later was checked.
    missingId: {
      id = R.id.button_change;
      Button buttonChange = ViewBindings.findChildViewById(rootView, id);
      if (buttonChange == null) {
        break missingId;
      }

      id = R.id.editTextCurrentPassword;
      TextInputEditText editTextCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextCurrentPassword == null) {
        break missingId;
      }

      id = R.id.editTextNewPassword;
      TextInputEditText editTextNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextNewPassword == null) {
        break missingId;
      }

      id = R.id.editTextNewPasswordConfirm;
      TextInputEditText editTextNewPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editTextNewPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.include_connected_vehicle;
      View includeConnectedVehicle = ViewBindings.findChildViewById(rootView, id);
      if (includeConnectedVehicle == null) {
        break missingId;
      }
      // The nested bind validates the included layout's own children, so a failure there surfaces
      // before layoutPasswordError1 is looked up.
      ViewConnectedVehicleBinding binding_includeConnectedVehicle = ViewConnectedVehicleBinding.bind(includeConnectedVehicle);

      id = R.id.layoutPasswordError1;
      LinearLayout layoutPasswordError1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordError1 == null) {
        break missingId;
      }

      id = R.id.layoutPasswordError2;
      LinearLayout layoutPasswordError2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordError2 == null) {
        break missingId;
      }

      id = R.id.textPasswordRequirements;
      TextView textPasswordRequirements = ViewBindings.findChildViewById(rootView, id);
      if (textPasswordRequirements == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewWarning;
      TextView textViewWarning = ViewBindings.findChildViewById(rootView, id);
      if (textViewWarning == null) {
        break missingId;
      }

      // The root must be a ScrollView, or the cast throws ClassCastException.
      return new FragmentECUPasswordChange1Binding((ScrollView) rootView, buttonChange,
          editTextCurrentPassword, editTextNewPassword, editTextNewPasswordConfirm,
          binding_includeConnectedVehicle, layoutPasswordError1, layoutPasswordError2,
          textPasswordRequirements, textViewMessage, textViewWarning);
    }
    // Only reached through a break; the id is turned into a resource name so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
