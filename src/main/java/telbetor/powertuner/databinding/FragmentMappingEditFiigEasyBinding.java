/*
 * Gives typed access to the views in the fragment_mapping_edit_fiig_easy layout, which has a
 * ScrollView root: three label layouts, a seek bar, a MappingSeekbarBackground and a top Space.
 * inflate builds the tree and passes it to bind. bind checks the six IDs in a fixed order and
 * creates the binding only once all of them are found; otherwise it throws with the first missing
 * ID.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.View.custom.MappingSeekbarBackground;

public final class FragmentMappingEditFiigEasyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout linearLayoutLabels;

  @NonNull
  public final LinearLayout linearLayoutTopNumberLabels;

  @NonNull
  public final LinearLayout linearLayoutTopTextLabel;

  @NonNull
  public final AppCompatSeekBar seekbarEasy;

  @NonNull
  public final MappingSeekbarBackground seekbarEasyBackground;

  @NonNull
  public final Space spaceTop;

  /**
   * Private and called only by bind. The three LinearLayout parameters share a type, so swapping
   * them in the call would compile but bind the wrong views.
   */
  private FragmentMappingEditFiigEasyBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout linearLayoutLabels, @NonNull LinearLayout linearLayoutTopNumberLabels,
      @NonNull LinearLayout linearLayoutTopTextLabel, @NonNull AppCompatSeekBar seekbarEasy,
      @NonNull MappingSeekbarBackground seekbarEasyBackground, @NonNull Space spaceTop) {
    this.rootView = rootView;
    this.linearLayoutLabels = linearLayoutLabels;
    this.linearLayoutTopNumberLabels = linearLayoutTopNumberLabels;
    this.linearLayoutTopTextLabel = linearLayoutTopTextLabel;
    this.seekbarEasy = seekbarEasy;
    this.seekbarEasyBackground = seekbarEasyBackground;
    this.spaceTop = spaceTop;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMappingEditFiigEasyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent attaches nothing and leaves the root's XML layout attributes without matching
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMappingEditFiigEasyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens by hand below, so the binding always wraps the layout root and never the
    // parent. A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_mapping_edit_fiig_easy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMappingEditFiigEasyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      id = R.id.linearLayoutLabels;
      LinearLayout linearLayoutLabels = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLabels == null) {
        break missingId;
      }

      id = R.id.linearLayoutTopNumberLabels;
      LinearLayout linearLayoutTopNumberLabels = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTopNumberLabels == null) {
        break missingId;
      }

      id = R.id.linearLayoutTopTextLabel;
      LinearLayout linearLayoutTopTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTopTextLabel == null) {
        break missingId;
      }

      id = R.id.seekbarEasy;
      AppCompatSeekBar seekbarEasy = ViewBindings.findChildViewById(rootView, id);
      if (seekbarEasy == null) {
        break missingId;
      }

      id = R.id.seekbarEasyBackground;
      // The custom view is looked up by ID like the platform widgets. Any view of another class
      // under this ID fails the assignment with ClassCastException.
      MappingSeekbarBackground seekbarEasyBackground = ViewBindings.findChildViewById(rootView, id);
      if (seekbarEasyBackground == null) {
        break missingId;
      }

      id = R.id.spaceTop;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root view fails here.
      return new FragmentMappingEditFiigEasyBinding((ScrollView) rootView, linearLayoutLabels,
          linearLayoutTopNumberLabels, linearLayoutTopTextLabel, seekbarEasy, seekbarEasyBackground,
          spaceTop);
    }
    // For example, if only spaceTop is absent, every earlier lookup succeeds, id ends as
    // R.id.spaceTop, and the message names it in package:id/spaceTop form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
