/*
 * Binds R.layout.option_list_item_open_in_new, a ConstraintLayout row with a Guideline, an
 * ImageView and a title TextView. inflate inflates the row detached from parent, attaches it only
 * when requested, and delegates to bind. bind resolves the guideline, image and title in that
 * order, and only when all three are found does it return a binding exposing them as public
 * fields. An absent view stops bind with a NullPointerException naming the first one missing.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class OptionListItemOpenInNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageViewOpenInNew;

  @NonNull
  public final TextView textViewTitle;

  private OptionListItemOpenInNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView imageViewOpenInNew,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imageViewOpenInNew = imageViewOpenInNew;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionListItemOpenInNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionListItemOpenInNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so it returns the row's own root. That row root is what
    // bind receives.
    View root = inflater.inflate(R.layout.option_list_item_open_in_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionListItemOpenInNewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The Guideline is a required child too: a layout that drops it fails here even though the
      // image and title exist.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageViewOpenInNew;
      ImageView imageViewOpenInNew = ViewBindings.findChildViewById(rootView, R.id.imageViewOpenInNew);
      if (imageViewOpenInNew == null) {
        break missingId;
      }

      // textViewTitle is the same ID name as in option_list_item_check_box, but each lookup runs
      // only within the root passed to this method.
      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, R.id.textViewTitle);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached once all three children are non-null. The layout root must be a ConstraintLayout
      // for the cast to succeed.
      return new OptionListItemOpenInNewBinding((ConstraintLayout) rootView, guideline,
          imageViewOpenInNew, textViewTitle);
    }
    // id names the view whose lookup failed; its resource name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
