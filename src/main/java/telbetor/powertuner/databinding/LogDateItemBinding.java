/*
 * Binds R.layout.log_date_item, a LinearLayout holding a title TextView and a value TextView.
 * inflate produces the root detached, attaches it only on request, and passes it to bind. bind
 * resolves the two text views and keeps them with the root, or throws a NullPointerException
 * naming the first one it cannot find.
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

public final class LogDateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewTextTitle;

  @NonNull
  public final TextView textViewTextValue;

  private LogDateItemBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewTextTitle,
      @NonNull TextView textViewTextValue) {
    this.rootView = rootView;
    this.textViewTextTitle = textViewTextTitle;
    this.textViewTextValue = textViewTextValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogDateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has no container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item's own root, which bind needs. With true it
    // would return parent.
    View root = inflater.inflate(R.layout.log_date_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogDateItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the view currently being looked up. It is what the error path reports if the
      // following null check breaks out.
      id = R.id.textView_text_title;
      TextView textViewTextTitle = ViewBindings.findChildViewById(rootView, R.id.textView_text_title);
      if (textViewTextTitle == null) {
        break missingId;
      }

      id = R.id.textView_text_value;
      TextView textViewTextValue = ViewBindings.findChildViewById(rootView, R.id.textView_text_value);
      if (textViewTextValue == null) {
        break missingId;
      }

      // The binding is only built after both lookups succeed. The cast assumes the layout's root
      // is a LinearLayout.
      return new LogDateItemBinding((LinearLayout) rootView, textViewTextTitle, textViewTextValue);
    }
    // getResourceName yields the full package:type/entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
