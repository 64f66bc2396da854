/*
 * Gives typed access to the fragment_mapping_edit_tc layout's two label layouts, its seek bar and
 * a MappingSeekbarBackground, all under a ScrollView root. Both inflate overloads end in bind.
 * bind checks the four IDs in order and throws with the first one that is absent, so every
 * instance holds all four views.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.View.custom.MappingSeekbarBackground;

public final class FragmentMappingEditTcBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout linearLayoutStepNameLabels;

  @NonNull
  public final LinearLayout linearLayoutStepUseLabels;

  @NonNull
  public final AppCompatSeekBar seekbarTC;

  @NonNull
  public final MappingSeekbarBackground seekbarTCBackground;

  /**
   * Private and supplied only by bind. The two LinearLayout parameters share a type, so their
   * order here must match the call in bind.
   */
  private FragmentMappingEditTcBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout linearLayoutStepNameLabels,
      @NonNull LinearLayout linearLayoutStepUseLabels, @NonNull AppCompatSeekBar seekbarTC,
      @NonNull MappingSeekbarBackground seekbarTCBackground) {
    this.rootView = rootView;
    this.linearLayoutStepNameLabels = linearLayoutStepNameLabels;
    this.linearLayoutStepUseLabels = linearLayoutStepUseLabels;
    this.seekbarTC = seekbarTC;
    this.seekbarTCBackground = seekbarTCBackground;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMappingEditTcBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the caller adds getRoot() to a container
    // itself. The root's XML layout attributes then get no matching params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMappingEditTcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params without attaching the view.
    // A true attachToParent with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_mapping_edit_tc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMappingEditTcBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      id = R.id.linearLayoutStepNameLabels;
      LinearLayout linearLayoutStepNameLabels = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutStepNameLabels == null) {
        break missingId;
      }

      id = R.id.linearLayoutStepUseLabels;
      LinearLayout linearLayoutStepUseLabels = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutStepUseLabels == null) {
        break missingId;
      }

      id = R.id.seekbarTC;
      // A view under seekbarTC that is not an AppCompatSeekBar fails this assignment with
      // ClassCastException, not the missing-view path.
      AppCompatSeekBar seekbarTC = ViewBindings.findChildViewById(rootView, id);
      if (seekbarTC == null) {
        break missingId;
      }

      id = R.id.seekbarTCBackground;
      MappingSeekbarBackground seekbarTCBackground = ViewBindings.findChildViewById(rootView, id);
      if (seekbarTCBackground == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views. The ScrollView cast fails if the root
      // is any other kind of view.
      return new FragmentMappingEditTcBinding((ScrollView) rootView, linearLayoutStepNameLabels,
          linearLayoutStepUseLabels, seekbarTC, seekbarTCBackground);
    }
    // For example, with seekbarTC absent, id is R.id.seekbarTC when the block is left, so the
    // message names seekbarTC and seekbarTCBackground is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
