/*
 * Gives typed access to the views of the final ECU password-setting layout: a finish button, a
 * send-mail button, a message and a warning text. The inflate overloads inflate this layout and
 * pass the root to bind. bind looks up the four views in order, and only when all are present does
 * it call the private constructor. All fields are final and non-null after construction.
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

public final class FragmentECUPasswordSet3Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Unlike the earlier password layouts, this binding has no connected-vehicle include, so bind
   * looks up only plain views.
   */
  @NonNull
  public final Button buttonFinish;

  @NonNull
  public final Button buttonSendMail;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewWarning;

  /**
   * Private, so the only way to get an instance is through bind or inflate, which guarantees every
   * argument was found.
   */
  private FragmentECUPasswordSet3Binding(@NonNull ScrollView rootView,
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

  /**
   * Inflates with no parent, so no container layout params are applied to the root.
   */
  @NonNull
  public static FragmentECUPasswordSet3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECUPasswordSet3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is attached below when attachToParent is
    // true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_e_c_u_password_set3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECUPasswordSet3Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The two buttons are looked up first, so if a button and a text view are both missing, the
      // button's id is the one reported.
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

      // The cast requires a ScrollView root; any other root type throws ClassCastException.
      return new FragmentECUPasswordSet3Binding((ScrollView) rootView, buttonFinish, buttonSendMail,
          textViewMessage, textViewWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
