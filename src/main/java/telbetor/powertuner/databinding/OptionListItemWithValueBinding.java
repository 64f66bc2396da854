/*
 * Wraps the option_list_item_with_value layout, which pairs a title TextView and a value TextView
 * inside a FrameLayout root. Callers either inflate it, optionally into a parent, or hand an
 * existing root to bind. Both paths end in the same checked lookup.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class OptionListItemWithValueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewValue;

  private OptionListItemWithValueBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textViewTitle, @NonNull TextView textViewValue) {
    this.rootView = rootView;
    this.textViewTitle = textViewTitle;
    this.textViewValue = textViewValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionListItemWithValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false, so the returned root is
    // detached and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionListItemWithValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_list_item_with_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionListItemWithValueBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only when the title was found. The id variable is overwritten here so that a
      // failure below reports textViewValue rather than the title.
      id = R.id.textViewValue;
      TextView textViewValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewValue == null) {
        break missingId;
      }

      return new OptionListItemWithValueBinding((FrameLayout) rootView, textViewTitle,
          textViewValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
