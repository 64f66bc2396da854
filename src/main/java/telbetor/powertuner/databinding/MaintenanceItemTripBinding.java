/*
 * Binds R.layout.maintenance_item_trip, a LinearLayout row holding two ImageViews and two
 * TextViews. Both inflate overloads funnel into bind, which looks up arrow, icon, trip title and
 * trip time in that order. bind returns a binding holding all four together with the root. Because
 * lookup stops at the first failure, a layout missing several views reports only the earliest one
 * in that order.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class MaintenanceItemTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final TextView textViewTripTitle;

  @NonNull
  public final TextView textViewTriptime;

  private MaintenanceItemTripBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewArrow, @NonNull ImageView imageViewIcon,
      @NonNull TextView textViewTripTitle, @NonNull TextView textViewTriptime) {
    this.rootView = rootView;
    this.imageViewArrow = imageViewArrow;
    this.imageViewIcon = imageViewIcon;
    this.textViewTripTitle = textViewTripTitle;
    this.textViewTriptime = textViewTriptime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceItemTripBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach; the root is returned without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaintenanceItemTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the returned view is the row itself rather than
    // parent. That row is the view bind expects.
    View root = inflater.inflate(R.layout.maintenance_item_trip, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so a true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaintenanceItemTripBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id assignment precedes its lookup, so a break leaves id naming the view that failed.
      id = R.id.imageViewArrow;
      ImageView imageViewArrow = ViewBindings.findChildViewById(rootView, R.id.imageViewArrow);
      if (imageViewArrow == null) {
        break missingId;
      }

      id = R.id.imageView_icon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, R.id.imageView_icon);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.textView_trip_title;
      TextView textViewTripTitle = ViewBindings.findChildViewById(rootView, R.id.textView_trip_title);
      if (textViewTripTitle == null) {
        break missingId;
      }

      id = R.id.textView_triptime;
      TextView textViewTriptime = ViewBindings.findChildViewById(rootView, R.id.textView_triptime);
      if (textViewTriptime == null) {
        break missingId;
      }

      // The constructor runs only after every lookup succeeded. It requires the root to be a
      // LinearLayout, or the cast throws ClassCastException.
      return new MaintenanceItemTripBinding((LinearLayout) rootView, imageViewArrow, imageViewIcon,
          textViewTripTitle, textViewTriptime);
    }
    // Turns the failing numeric ID into its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
