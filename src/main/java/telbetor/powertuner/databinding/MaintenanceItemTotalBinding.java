/*
 * Binds R.layout.maintenance_item_total, a LinearLayout with a label TextView and a total-time
 * TextView. The inflate overloads inflate the row detached, attach it only when asked, and pass
 * the root to bind. bind resolves both text views by ID and returns a binding that exposes them as
 * public fields next to getRoot. If either is missing, the NullPointerException names the first
 * absent one.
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

public final class MaintenanceItemTotalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewTotalRunTimeLabel;

  @NonNull
  public final TextView textViewTotaltime;

  private MaintenanceItemTotalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewTotalRunTimeLabel, @NonNull TextView textViewTotaltime) {
    this.rootView = rootView;
    this.textViewTotalRunTimeLabel = textViewTotalRunTimeLabel;
    this.textViewTotaltime = textViewTotaltime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceItemTotalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaintenanceItemTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root, which is what bind must be given.
    // Attaching, if any, happens below.
    View root = inflater.inflate(R.layout.maintenance_item_total, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaintenanceItemTotalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The label is checked first. If it and textView_totaltime are both absent, the message
      // names textView_total_run_time_label.
      id = R.id.textView_total_run_time_label;
      TextView textViewTotalRunTimeLabel = ViewBindings.findChildViewById(rootView, R.id.textView_total_run_time_label);
      if (textViewTotalRunTimeLabel == null) {
        break missingId;
      }

      id = R.id.textView_totaltime;
      TextView textViewTotaltime = ViewBindings.findChildViewById(rootView, R.id.textView_totaltime);
      if (textViewTotaltime == null) {
        break missingId;
      }

      // Both children are known to be non-null here. The cast requires the layout root to be a
      // LinearLayout.
      return new MaintenanceItemTotalBinding((LinearLayout) rootView, textViewTotalRunTimeLabel,
          textViewTotaltime);
    }
    // Reached only after a break, when id holds the ID of the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
