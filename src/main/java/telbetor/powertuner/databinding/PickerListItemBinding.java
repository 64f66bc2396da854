/*
 * Wraps the picker_list_item layout, exposing its title and value TextViews beside the
 * LinearLayout root. The field names are the underscore ids textView_picker_title and
 * textView_picker_value in camel case. bind looks them up in that order and throws on the first
 * one absent.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class PickerListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewPickerTitle;

  @NonNull
  public final TextView textViewPickerValue;

  private PickerListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewPickerTitle, @NonNull TextView textViewPickerValue) {
    this.rootView = rootView;
    this.textViewPickerTitle = textViewPickerTitle;
    this.textViewPickerValue = textViewPickerValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout parameters for the root from
    // the parent's type without adding it. addView below does the attaching only when asked.
    View root = inflater.inflate(R.layout.picker_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.textView_picker_title;
      TextView textViewPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPickerTitle == null) {
        break missingId;
      }

      id = R.id.textView_picker_value;
      TextView textViewPickerValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewPickerValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a root of another type throws
      // ClassCastException even when both TextViews were found.
      return new PickerListItemBinding((LinearLayout) rootView, textViewPickerTitle,
          textViewPickerValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
