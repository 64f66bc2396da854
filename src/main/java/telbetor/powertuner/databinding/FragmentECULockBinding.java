/*
 * Binds the views of the fragment_e_c_u_lock layout to typed fields: a lock button, a checkbox, a
 * Material password field, a status image, two text views and a nested connected-vehicle binding.
 * Callers inflate through an inflate overload or call bind on an existing root. bind looks up each
 * required id in a fixed order and, if all are present, builds the binding with the root cast to
 * ScrollView. The included connected-vehicle view is wrapped in its own
 * ViewConnectedVehicleBinding, so callers reach its children through that field.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import telbetor.powertuner.R;

public final class FragmentECULockBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonLock;

  @NonNull
  public final CheckBox checkBoxAutoInput;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final ImageView imageViewLockStatus;

  /**
   * Holds a nested binding, so the included layout's children are reached through it rather than
   * from this root.
   */
  @NonNull
  public final ViewConnectedVehicleBinding includeConnectedVehicle;

  @NonNull
  public final TextView textViewLockInstruction;

  @NonNull
  public final TextView textViewLockStatus;

  private FragmentECULockBinding(@NonNull ScrollView rootView, @NonNull Button buttonLock,
      @NonNull CheckBox checkBoxAutoInput, @NonNull TextInputEditText editTextPassword,
      @NonNull ImageView imageViewLockStatus,
      @NonNull ViewConnectedVehicleBinding includeConnectedVehicle,
      @NonNull TextView textViewLockInstruction, @NonNull TextView textViewLockStatus) {
    this.rootView = rootView;
    this.buttonLock = buttonLock;
    this.checkBoxAutoInput = checkBoxAutoInput;
    this.editTextPassword = editTextPassword;
    this.imageViewLockStatus = imageViewLockStatus;
    this.includeConnectedVehicle = includeConnectedVehicle;
    this.textViewLockInstruction = textViewLockInstruction;
    this.textViewLockStatus = textViewLockStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentECULockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECULockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the inflated root comes back directly, and attaches it by hand only
    // when asked.
    View root = inflater.inflate(R.layout.fragment_e_c_u_lock, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECULockBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The ids are checked one by one; the first null result breaks out with id still holding that
    // view's id, and nothing after it is looked up.
    missingId: {
      id = R.id.buttonLock;
      Button buttonLock = ViewBindings.findChildViewById(rootView, id);
      if (buttonLock == null) {
        break missingId;
      }

      id = R.id.checkBoxAutoInput;
      CheckBox checkBoxAutoInput = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAutoInput == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      TextInputEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.imageViewLockStatus;
      ImageView imageViewLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLockStatus == null) {
        break missingId;
      }

      id = R.id.include_connected_vehicle;
      View includeConnectedVehicle = ViewBindings.findChildViewById(rootView, id);
      if (includeConnectedVehicle == null) {
        break missingId;
      }
      // Binding the included view here means a missing child inside the included layout fails in
      // ViewConnectedVehicleBinding.bind, before textViewLockInstruction is looked up.
      ViewConnectedVehicleBinding binding_includeConnectedVehicle = ViewConnectedVehicleBinding.bind(includeConnectedVehicle);

      id = R.id.textViewLockInstruction;
      TextView textViewLockInstruction = ViewBindings.findChildViewById(rootView, id);
      if (textViewLockInstruction == null) {
        break missingId;
      }

      id = R.id.textViewLockStatus;
      TextView textViewLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewLockStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView.
      return new FragmentECULockBinding((ScrollView) rootView, buttonLock, checkBoxAutoInput,
          editTextPassword, imageViewLockStatus, binding_includeConnectedVehicle,
          textViewLockInstruction, textViewLockStatus);
    }
    // Turns the failing id into a resource name so the error shows a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
