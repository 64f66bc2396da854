/*
 * Binds R.layout.option_list_item_check_box, a LinearLayout row with a CheckBox and a title
 * TextView. inflate inflates the row detached, optionally attaches it, and hands the root to bind.
 * bind finds the check box first and then the title, and returns a binding exposing both. A
 * NullPointerException naming the first missing view is thrown if either is absent.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class OptionListItemCheckBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxValue;

  @NonNull
  public final TextView textViewTitle;

  private OptionListItemCheckBoxBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxValue, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.checkboxValue = checkboxValue;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionListItemCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so layout params from a container are not applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionListItemCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the row root, which bind requires. With
    // true it would return parent.
    View root = inflater.inflate(R.layout.option_list_item_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionListItemCheckBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The check box is looked up before the title, so it is the one reported when both are
      // missing.
      id = R.id.checkboxValue;
      CheckBox checkboxValue = ViewBindings.findChildViewById(rootView, R.id.checkboxValue);
      if (checkboxValue == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, R.id.textViewTitle);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast here throws ClassCastException for any other
      // type.
      return new OptionListItemCheckBoxBinding((LinearLayout) rootView, checkboxValue,
          textViewTitle);
    }
    // id holds the ID whose lookup broke out of the block; its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
