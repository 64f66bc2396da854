/*
 * Gives typed access to the views in the fragment_mapping_edit_xxx layout, which has a
 * LinearLayoutCompat root: a label layout, a ConstraintLayout, a seek bar, a
 * MappingSeekbarBackground and a switch. inflate builds the tree and passes it to bind. bind looks
 * up the five IDs in a fixed order, creates the binding only when every one is found, and
 * otherwise throws with the first missing ID.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.View.custom.MappingSeekbarBackground;

public final class FragmentMappingEditXxxBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout linearLayoutLabels;

  @NonNull
  public final ConstraintLayout seekbarLayout;

  @NonNull
  public final AppCompatSeekBar seekbarXXX;

  @NonNull
  public final MappingSeekbarBackground seekbarXXXBackground;

  @NonNull
  public final SwitchCompat switchXXXAttachment;

  /**
   * Private, so an instance exists only after bind has found all five views. Each parameter has a
   * distinct type here, so a wrong argument order in bind would not compile.
   */
  private FragmentMappingEditXxxBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout linearLayoutLabels, @NonNull ConstraintLayout seekbarLayout,
      @NonNull AppCompatSeekBar seekbarXXX,
      @NonNull MappingSeekbarBackground seekbarXXXBackground,
      @NonNull SwitchCompat switchXXXAttachment) {
    this.rootView = rootView;
    this.linearLayoutLabels = linearLayoutLabels;
    this.seekbarLayout = seekbarLayout;
    this.seekbarXXX = seekbarXXX;
    this.seekbarXXXBackground = seekbarXXXBackground;
    this.switchXXXAttachment = switchXXXAttachment;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the root typed as LinearLayoutCompat, matching the cast in bind, so callers need no
    // cast of their own.
    return rootView;
  }

  @NonNull
  public static FragmentMappingEditXxxBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's XML layout attributes produce no
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMappingEditXxxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The manual addView below keeps the returned binding
    // tied to the layout root, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mapping_edit_xxx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMappingEditXxxBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      // Only descendants of rootView are searched, so a match on rootView's own ID never satisfies
      // this lookup.
      id = R.id.linearLayoutLabels;
      LinearLayout linearLayoutLabels = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLabels == null) {
        break missingId;
      }

      id = R.id.seekbarLayout;
      ConstraintLayout seekbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLayout == null) {
        break missingId;
      }

      id = R.id.seekbarXXX;
      AppCompatSeekBar seekbarXXX = ViewBindings.findChildViewById(rootView, id);
      if (seekbarXXX == null) {
        break missingId;
      }

      id = R.id.seekbarXXXBackground;
      MappingSeekbarBackground seekbarXXXBackground = ViewBindings.findChildViewById(rootView, id);
      if (seekbarXXXBackground == null) {
        break missingId;
      }

      id = R.id.switchXXXAttachment;
      SwitchCompat switchXXXAttachment = ViewBindings.findChildViewById(rootView, id);
      if (switchXXXAttachment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated or passed-in root is not a
      // LinearLayoutCompat.
      return new FragmentMappingEditXxxBinding((LinearLayoutCompat) rootView, linearLayoutLabels,
          seekbarLayout, seekbarXXX, seekbarXXXBackground, switchXXXAttachment);
    }
    // If the layout lacks switchXXXAttachment, the four earlier lookups succeed, id is left at
    // R.id.switchXXXAttachment, and its full resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so callers that want to catch this
    // case must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
