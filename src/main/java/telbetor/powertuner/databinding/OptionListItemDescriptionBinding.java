/*
 * Binds R.layout.option_list_item_description, a FrameLayout holding a single description
 * TextView. Both inflate overloads end in bind. bind looks that text view up among the root's
 * descendants and returns a binding holding it with the root, or throws a NullPointerException
 * naming the ID when it is absent.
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

public final class OptionListItemDescriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textViewDescription;

  private OptionListItemDescriptionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textViewDescription) {
    this.rootView = rootView;
    this.textViewDescription = textViewDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionListItemDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionListItemDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the FrameLayout root rather than parent, and bind is written
    // to receive that root.
    View root = inflater.inflate(R.layout.option_list_item_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionListItemDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one child there is only one possible failure, so id is always textViewDescription
      // when the error path runs.
      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, R.id.textViewDescription);
      if (textViewDescription == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new OptionListItemDescriptionBinding((FrameLayout) rootView, textViewDescription);
    }
    // getResourceName supplies the entry name used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
