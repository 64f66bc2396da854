/*
 * Binds the fragment_triptime layout: a restart button, two editable fields, a switch and five
 * text views, all found by id under a FrameLayout root. inflate produces the tree and passes its
 * root to bind. bind checks the views in a fixed order and throws at the first one that is
 * missing. A returned binding therefore always holds all nine views, and callers never need null
 * checks on its fields.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentTriptimeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonTripRestart;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final EditText editTextNotes;

  @NonNull
  public final SwitchCompat switchNotice;

  /**
   * Fields textView70 through textView74 take their names directly from the layout ids, which have
   * no descriptive names.
   */
  @NonNull
  public final TextView textView70;

  @NonNull
  public final TextView textView72;

  @NonNull
  public final TextView textView73;

  @NonNull
  public final TextView textView74;

  @NonNull
  public final TextView textViewTime;

  /**
   * Private; only bind creates a binding, after all nine views have been found.
   */
  private FragmentTriptimeBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonTripRestart, @NonNull EditText editTextName,
      @NonNull EditText editTextNotes, @NonNull SwitchCompat switchNotice,
      @NonNull TextView textView70, @NonNull TextView textView72, @NonNull TextView textView73,
      @NonNull TextView textView74, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.buttonTripRestart = buttonTripRestart;
    this.editTextName = editTextName;
    this.editTextNotes = editTextNotes;
    this.switchNotice = switchNotice;
    this.textView70 = textView70;
    this.textView72 = textView72;
    this.textView73 = textView73;
    this.textView74 = textView74;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTriptimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTriptimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. That way bind always gets the new root instead of the
    // parent, which the inflater would return if it attached. A given parent is used only for
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_triptime, parent, false);
    if (attachToParent) {
      // Attaching happens by hand, before binding, when the caller asks for it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTriptimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before the search, so a break leaves id on the first view that was
    // not found. Later views are skipped.
    missingId: {
      id = R.id.button_trip_restart;
      Button buttonTripRestart = ViewBindings.findChildViewById(rootView, id);
      if (buttonTripRestart == null) {
        break missingId;
      }

      id = R.id.editTextName;
      EditText editTextName = ViewBindings.findChildViewById(rootView, id);
      if (editTextName == null) {
        break missingId;
      }

      id = R.id.editTextNotes;
      EditText editTextNotes = ViewBindings.findChildViewById(rootView, id);
      if (editTextNotes == null) {
        break missingId;
      }

      id = R.id.switchNotice;
      SwitchCompat switchNotice = ViewBindings.findChildViewById(rootView, id);
      if (switchNotice == null) {
        break missingId;
      }

      // The text view ids are not contiguous: textView70, 72, 73 and 74 are required, and there is
      // no textView71 lookup.
      id = R.id.textView70;
      TextView textView70 = ViewBindings.findChildViewById(rootView, id);
      if (textView70 == null) {
        break missingId;
      }

      id = R.id.textView72;
      TextView textView72 = ViewBindings.findChildViewById(rootView, id);
      if (textView72 == null) {
        break missingId;
      }

      id = R.id.textView73;
      TextView textView73 = ViewBindings.findChildViewById(rootView, id);
      if (textView73 == null) {
        break missingId;
      }

      id = R.id.textView74;
      TextView textView74 = ViewBindings.findChildViewById(rootView, id);
      if (textView74 == null) {
        break missingId;
      }

      // Last check. If this passes, all nine lookups have succeeded and the binding is built.
      id = R.id.textView_time;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; otherwise ClassCastException is thrown.
      return new FragmentTriptimeBinding((FrameLayout) rootView, buttonTripRestart, editTextName,
          editTextNotes, switchNotice, textView70, textView72, textView73, textView74, textViewTime);
    }
    // getResourceName produces a readable id such as telbetor.powertuner:id/textView_time for the
    // error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
