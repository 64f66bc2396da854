/*
 * Wraps the session_time_listview_item_day layout: a background View, a CheckBox, two ImageViews,
 * a Space and a TextView inside a ConstraintLayout root. bind looks up the six children in field
 * order, stopping at the first one missing and reporting its id. When all six are present it
 * builds the instance through the private constructor. inflate only creates the tree and, when
 * asked, adds it to the parent before delegating to bind.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class SessionTimeListviewItemDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup, and callers get only
   * View methods without casting.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final CheckBox checkBoxSessionTimeDay;

  @NonNull
  public final ImageView imageViewTransitionIcon;

  /**
   * A Space draws nothing, yet bind still fails if the layout no longer has list_margin.
   */
  @NonNull
  public final Space listMargin;

  @NonNull
  public final ImageView sessionTimeLinkIcon;

  @NonNull
  public final TextView textViewSessionTimeDay;

  private SessionTimeListviewItemDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundView, @NonNull CheckBox checkBoxSessionTimeDay,
      @NonNull ImageView imageViewTransitionIcon, @NonNull Space listMargin,
      @NonNull ImageView sessionTimeLinkIcon, @NonNull TextView textViewSessionTimeDay) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.checkBoxSessionTimeDay = checkBoxSessionTimeDay;
    this.imageViewTransitionIcon = imageViewTransitionIcon;
    this.listMargin = listMargin;
    this.sessionTimeLinkIcon = sessionTimeLinkIcon;
    this.textViewSessionTimeDay = textViewSessionTimeDay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SessionTimeListviewItemDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent for its layout attributes, so the caller
    // must add it to a container and supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SessionTimeListviewItemDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.session_time_listview_item_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SessionTimeListviewItemDayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.checkBox_session_time_day;
      CheckBox checkBoxSessionTimeDay = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSessionTimeDay == null) {
        break missingId;
      }

      // ReportListviewItemBinding also uses this id. Lookups are scoped to this rootView, so the
      // two layouts do not interfere.
      id = R.id.imageViewTransitionIcon;
      ImageView imageViewTransitionIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransitionIcon == null) {
        break missingId;
      }

      id = R.id.list_margin;
      Space listMargin = ViewBindings.findChildViewById(rootView, id);
      if (listMargin == null) {
        break missingId;
      }

      id = R.id.session_time_link_icon;
      ImageView sessionTimeLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeLinkIcon == null) {
        break missingId;
      }

      id = R.id.textView_session_time_day;
      TextView textViewSessionTimeDay = ViewBindings.findChildViewById(rootView, id);
      if (textViewSessionTimeDay == null) {
        break missingId;
      }

      return new SessionTimeListviewItemDayBinding((ConstraintLayout) rootView, backgroundView,
          checkBoxSessionTimeDay, imageViewTransitionIcon, listMargin, sessionTimeLinkIcon,
          textViewSessionTimeDay);
    }
    // Reached only through a break. For example, when just list_margin is absent the message is
    // "Missing required view with ID: telbetor.powertuner:id/list_margin".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
