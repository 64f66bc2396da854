/*
 * Binds the views of the fragment_e_c_u_password_change2 layout, two buttons and two text views,
 * to typed fields. Each inflate overload inflates the layout without attaching it and then calls
 * bind. bind resolves the four required ids in order and throws with the name of the first one
 * missing. The root is cast to ScrollView and exposed through getRoot.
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

import telbetor.powertuner.R;

public final class FragmentECUPasswordChange2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonFinish;

  @NonNull
  public final Button buttonSendMail;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewWarning;

  private FragmentECUPasswordChange2Binding(@NonNull ScrollView rootView,
      @NonNull Button buttonFinish, @NonNull Button buttonSendMail,
      @NonNull TextView textViewMessage, @NonNull TextView textViewWarning) {
    this.rootView = rootView;
    this.buttonFinish = buttonFinish;
    this.buttonSendMail = buttonSendMail;
    this.textViewMessage = textViewMessage;
    this.textViewWarning = textViewWarning;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentECUPasswordChange2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECUPasswordChange2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root itself, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.fragment_e_c_u_password_change2, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECUPasswordChange2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so a break leaves it set to the first view not found;
    // if buttonSendMail is absent, buttonFinish has passed and id holds R.id.buttonSendMail.
    missingId: {
      id = R.id.buttonFinish;
      Button buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      id = R.id.buttonSendMail;
      Button buttonSendMail = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendMail == null) {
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

      // Requires the layout root to be a ScrollView, or the cast throws ClassCastException.
      return new FragmentECUPasswordChange2Binding((ScrollView) rootView, buttonFinish,
          buttonSendMail, textViewMessage, textViewWarning);
    }
    // Converts the id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
