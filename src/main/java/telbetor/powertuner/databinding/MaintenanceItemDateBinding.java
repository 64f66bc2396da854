/*
 * Binds R.layout.maintenance_item_date, a LinearLayout row holding two ImageViews and two
 * TextViews. Callers inflate it through either inflate overload, or pass an already-inflated row
 * to bind. Every route ends in bind, which looks up the four children in order: arrow, icon, date,
 * then title. It returns a binding only when all four exist. The first absent child ends the
 * lookup with a NullPointerException naming its resource ID.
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

public final class MaintenanceItemDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewMaintenanceTitle;

  private MaintenanceItemDateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewArrow, @NonNull ImageView imageViewIcon,
      @NonNull TextView textViewDate, @NonNull TextView textViewMaintenanceTitle) {
    this.rootView = rootView;
    this.imageViewArrow = imageViewArrow;
    this.imageViewIcon = imageViewIcon;
    this.textViewDate = textViewDate;
    this.textViewMaintenanceTitle = textViewMaintenanceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceItemDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent. The row is neither attached nor given container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaintenanceItemDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row's root rather than parent. parent
    // is still used to create layout params for the root.
    View root = inflater.inflate(R.layout.maintenance_item_date, parent, false);
    if (attachToParent) {
      // Manual attach, reached only when attachToParent is true. parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaintenanceItemDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The assignment to id comes before each lookup, so a break always leaves id naming the view
      // that was not found.
      id = R.id.imageViewArrow;
      ImageView imageViewArrow = ViewBindings.findChildViewById(rootView, R.id.imageViewArrow);
      if (imageViewArrow == null) {
        break missingId;
      }

      // imageView_icon and imageViewArrow use the same ID names as in maintenance_item_trip. Each
      // class searches only within the root it is given, so the two layouts do not interfere.
      id = R.id.imageView_icon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, R.id.imageView_icon);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.textView_date;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, R.id.textView_date);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textView_maintenance_title;
      TextView textViewMaintenanceTitle = ViewBindings.findChildViewById(rootView, R.id.textView_maintenance_title);
      if (textViewMaintenanceTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new MaintenanceItemDateBinding((LinearLayout) rootView, imageViewArrow, imageViewIcon,
          textViewDate, textViewMaintenanceTitle);
    }
    // Builds the message from the resource name of the failing ID, for example the entry
    // textView_date if that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
