/*
 * Gives typed access to the views of the first ECU password-setting layout: a set button, a
 * password field and its confirmation field, the included connected-vehicle block, two error
 * layouts and three text views. Either inflate overload inflates the layout and hands the root to
 * bind. bind looks up all nine views in a fixed order and builds the binding only when none is
 * missing. Every field is final and non-null once construction succeeds, so callers can read them
 * without null checks.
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

public final class FragmentECUPasswordSet1Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonSet;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextInputEditText editTextPasswordConfirm;

  /**
   * Typed as the include's own binding, so the included views are reached through it rather than
   * through this class.
   */
  @NonNull
  public final ViewConnectedVehicleBinding includeConnectedVehicle;

  /**
   * Each error layout is a separate view with its own id, so each can be looked up and changed on
   * its own.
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
   * Private, so a binding can only come from bind, and bind only calls this after every lookup has
   * returned a view.
   */
  private FragmentECUPasswordSet1Binding(@NonNull ScrollView rootView, @NonNull Button buttonSet,
      @NonNull TextInputEditText editTextPassword,
      @NonNull TextInputEditText editTextPasswordConfirm,
      @NonNull ViewConnectedVehicleBinding includeConnectedVehicle,
      @NonNull LinearLayout layoutPasswordError1, @NonNull LinearLayout layoutPasswordError2,
      @NonNull TextView textPasswordRequirements, @NonNull TextView textViewMessage,
      @NonNull TextView textViewWarning) {
    this.rootView = rootView;
    this.buttonSet = buttonSet;
    this.editTextPassword = editTextPassword;
    this.editTextPasswordConfirm = editTextPasswordConfirm;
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

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentECUPasswordSet1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECUPasswordSet1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachToParent is honoured by the addView call
    // below instead, so the view is attached at most once.
    View root = inflater.inflate(R.layout.fragment_e_c_u_password_set1, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECUPasswordSet1Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run in a fixed order and stop at the first null. For example, if editTextPassword
    // and textViewWarning are both absent, the exception names editTextPassword, because the block
    // is left before textViewWarning is reached.
    missingId: {
      id = R.id.button_set;
      Button buttonSet = ViewBindings.findChildViewById(rootView, id);
      if (buttonSet == null) {
        break missingId;
      }

      id = R.id.editTextPassword;
      TextInputEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.editTextPasswordConfirm;
      // Looked up by its own id, separate from editTextPassword, so the two fields can never
      // resolve to the same view.
      TextInputEditText editTextPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editTextPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.include_connected_vehicle;
      View includeConnectedVehicle = ViewBindings.findChildViewById(rootView, id);
      if (includeConnectedVehicle == null) {
        break missingId;
      }
      // The include is bound right after it is found, before the error layouts and text views are
      // looked up.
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

      // The cast requires the root to be a ScrollView; a root of any other type throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentECUPasswordSet1Binding((ScrollView) rootView, buttonSet, editTextPassword,
          editTextPasswordConfirm, binding_includeConnectedVehicle, layoutPasswordError1,
          layoutPasswordError2, textPasswordRequirements, textViewMessage, textViewWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
