/*
 * Binds the edit_list_item layout, a LinearLayout root, to an EditText and a TextView. Inflation
 * and lookup are split so that bind can also wrap a root created elsewhere. inflate creates the
 * tree and delegates to bind, which throws with the absent view's name if either child cannot be
 * found.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class EditListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTextValue;

  @NonNull
  public final TextView textViewEditTitle;

  private EditListItemBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editTextValue, @NonNull TextView textViewEditTitle) {
    this.rootView = rootView;
    this.editTextValue = editTextValue;
    this.textViewEditTitle = textViewEditTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false; attaching is done only by addView when attachToParent
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.edit_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ids editText_value and textView_edit_title map to the camel-case fields; an
      // absent view is reported by its resource name, not its field name.
      id = R.id.editText_value;
      EditText editTextValue = ViewBindings.findChildViewById(rootView, id);
      if (editTextValue == null) {
        break missingId;
      }

      id = R.id.textView_edit_title;
      TextView textViewEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewEditTitle == null) {
        break missingId;
      }

      return new EditListItemBinding((LinearLayout) rootView, editTextValue, textViewEditTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
