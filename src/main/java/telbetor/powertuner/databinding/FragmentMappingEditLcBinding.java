/*
 * Gives typed access to three views in the fragment_mapping_edit_lc layout, which has a ScrollView
 * root: a LinearLayoutCompat row, a title TextView and a value TextView. inflate builds the tree.
 * bind checks each ID in order and creates the binding only when all three are found.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentMappingEditLcBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayoutCompat linearLayoutLCRow;

  @NonNull
  public final TextView textViewLCTitle;

  @NonNull
  public final TextView textViewLCValue;

  /**
   * Private, and reached only after every lookup in bind returned non-null. The two TextView
   * parameters share a type, so their order must match the call in bind.
   */
  private FragmentMappingEditLcBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayoutCompat linearLayoutLCRow, @NonNull TextView textViewLCTitle,
      @NonNull TextView textViewLCValue) {
    this.rootView = rootView;
    this.linearLayoutLCRow = linearLayoutLCRow;
    this.textViewLCTitle = textViewLCTitle;
    this.textViewLCValue = textViewLCValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMappingEditLcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMappingEditLcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to shape the root's layout params. Attaching happens below, so the
    // return value is always this layout's root.
    View root = inflater.inflate(R.layout.fragment_mapping_edit_lc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMappingEditLcBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      id = R.id.linearLayoutLCRow;
      LinearLayoutCompat linearLayoutLCRow = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLCRow == null) {
        break missingId;
      }

      id = R.id.textViewLCTitle;
      TextView textViewLCTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewLCTitle == null) {
        break missingId;
      }

      id = R.id.textViewLCValue;
      TextView textViewLCValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewLCValue == null) {
        break missingId;
      }

      return new FragmentMappingEditLcBinding((ScrollView) rootView, linearLayoutLCRow,
          textViewLCTitle, textViewLCValue);
    }
    // If linearLayoutLCRow is missing, the block is left at the first check and the title and
    // value views are never looked up, so the message names only linearLayoutLCRow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
