/*
 * Gives typed access to the views of the ECU password-delete layout: the delete button, the
 * password field, the included connected-vehicle block and the message text. Both inflate
 * overloads end in bind, which finds each view under the root and passes them to the private
 * constructor. A binding is only ever built once every lookup has succeeded. All fields are final,
 * so a binding keeps the views it was created with for its whole life.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import telbetor.powertuner.R;

public final class FragmentECUPasswordDeleteBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final TextInputEditText editTextPassword;

  /**
   * Holds the included layout as its own binding instead of a bare View, so the include's child
   * views are reached through this field.
   */
  @NonNull
  public final ViewConnectedVehicleBinding includeConnectedVehicle;

  @NonNull
  public final TextView textViewMessage;

  private FragmentECUPasswordDeleteBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonDelete, @NonNull TextInputEditText editTextPassword,
      @NonNull ViewConnectedVehicleBinding includeConnectedVehicle,
      @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.editTextPassword = editTextPassword;
    this.includeConnectedVehicle = includeConnectedVehicle;
    this.textViewMessage = textViewMessage;
  }

  /**
   * Returns the same ScrollView the binding was built on, which is what a caller adds to the
   * screen.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; use the
   * three-argument form when those matter.
   */
  @NonNull
  public static FragmentECUPasswordDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECUPasswordDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attaching is done
    // by hand below, so the view is attached at most once.
    View root = inflater.inflate(R.layout.fragment_e_c_u_password_delete, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECUPasswordDeleteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.button_delete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      TextInputEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.include_connected_vehicle;
      View includeConnectedVehicle = ViewBindings.findChildViewById(rootView, id);
      if (includeConnectedVehicle == null) {
        break missingId;
      }
      // The include is bound as soon as it is found, before the textViewMessage lookup runs.
      ViewConnectedVehicleBinding binding_includeConnectedVehicle = ViewConnectedVehicleBinding.bind(includeConnectedVehicle);

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentECUPasswordDeleteBinding((ScrollView) rootView, buttonDelete,
          editTextPassword, binding_includeConnectedVehicle, textViewMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
