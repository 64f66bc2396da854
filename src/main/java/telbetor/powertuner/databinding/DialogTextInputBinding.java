/*
 * Binds the dialog_text_input layout, a ConstraintLayout root, to an EditText and a message
 * TextView. inflate creates the views and passes the root to bind, which finds both children and
 * throws on the first that is absent. The returned binding exposes the root through getRoot and
 * the children as final fields.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class DialogTextInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextInput;

  @NonNull
  public final TextView textViewMessage;

  private DialogTextInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editTextInput, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.editTextInput = editTextInput;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextInputBinding bind(@NonNull View rootView) {
    int id;
    // The EditText is checked before the TextView, so if both are absent the message names
    // editTextInput.
    missingId: {
      id = R.id.editTextInput;
      EditText editTextInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextInput == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The ConstraintLayout cast is unchecked; a layout whose root is another type fails here
      // with ClassCastException.
      return new DialogTextInputBinding((ConstraintLayout) rootView, editTextInput, textViewMessage);
    }
    // Runs only after a break; getResourceName turns the int id into a readable package:id/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
