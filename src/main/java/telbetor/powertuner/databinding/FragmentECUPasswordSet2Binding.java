/*
 * Gives typed access to the views of the second ECU password-setting layout: the included
 * connected-vehicle block, a timeout progress bar and a message text view. Both inflate overloads
 * feed the inflated root into bind. bind finds the three views in turn and builds the binding only
 * when all of them exist. The fields are final, so a binding keeps the same views for its whole
 * life.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentECUPasswordSet2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Kept as the include's own binding, so its children are reached through this field.
   */
  @NonNull
  public final ViewConnectedVehicleBinding includeConnectedVehicle;

  @NonNull
  public final ProgressBar progressBarTimeout;

  @NonNull
  public final TextView textViewMessage;

  private FragmentECUPasswordSet2Binding(@NonNull ScrollView rootView,
      @NonNull ViewConnectedVehicleBinding includeConnectedVehicle,
      @NonNull ProgressBar progressBarTimeout, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.includeConnectedVehicle = includeConnectedVehicle;
    this.progressBarTimeout = progressBarTimeout;
    this.textViewMessage = textViewMessage;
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
  public static FragmentECUPasswordSet2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECUPasswordSet2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but without attaching; attaching is done below only
    // when asked, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_e_c_u_password_set2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECUPasswordSet2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.include_connected_vehicle;
      View includeConnectedVehicle = ViewBindings.findChildViewById(rootView, id);
      if (includeConnectedVehicle == null) {
        break missingId;
      }
      // The include is the first lookup here, so a missing include is reported before a missing
      // progress bar or message.
      ViewConnectedVehicleBinding binding_includeConnectedVehicle = ViewConnectedVehicleBinding.bind(includeConnectedVehicle);

      id = R.id.progressBarTimeout;
      ProgressBar progressBarTimeout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTimeout == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The cast requires a ScrollView root; any other root type throws ClassCastException.
      return new FragmentECUPasswordSet2Binding((ScrollView) rootView,
          binding_includeConnectedVehicle, progressBarTimeout, textViewMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
