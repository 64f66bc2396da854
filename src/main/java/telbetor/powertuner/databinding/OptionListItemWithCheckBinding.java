/*
 * Wraps the option_list_item_with_check layout, exposing a SwitchCompat and a title TextView
 * beside the FrameLayout root. inflate creates the views and delegates to bind. bind looks up each
 * child by id, fails on the first absent one, and otherwise packs all of them into a new instance.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class OptionListItemWithCheckBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat switchValue;

  @NonNull
  public final TextView textViewTitle;

  private OptionListItemWithCheckBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchCompat switchValue, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.switchValue = switchValue;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionListItemWithCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionListItemWithCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView rather than by the inflater, so passing true with a
    // null parent throws NullPointerException at the addView call.
    View root = inflater.inflate(R.layout.option_list_item_with_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionListItemWithCheckBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.switchValue;
      // findChildViewById searches below rootView, not rootView itself, so the switch must be a
      // descendant of the root. An id carried only by the root would count as missing.
      SwitchCompat switchValue = ViewBindings.findChildViewById(rootView, id);
      if (switchValue == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new OptionListItemWithCheckBinding((FrameLayout) rootView, switchValue, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
