/*
 * Binds the fragment_e_c_u_password layout, whose only required child is a ListViewEx, to a typed
 * field. Both inflate overloads inflate detached and then call bind. bind looks up that one child
 * and throws with its resource name if it is absent. The root is cast to FrameLayout and exposed
 * through getRoot.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.adapter.ListViewEx;

public final class FragmentECUPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ListViewEx from the app's adapter package, found by the listview_options id.
   */
  @NonNull
  public final ListViewEx listviewOptions;

  private FragmentECUPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull ListViewEx listviewOptions) {
    this.rootView = rootView;
    this.listviewOptions = listviewOptions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentECUPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentECUPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated root, not the parent, is what lets bind cast it to FrameLayout.
    View root = inflater.inflate(R.layout.fragment_e_c_u_password, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentECUPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.listview_options;
      ListViewEx listviewOptions = ViewBindings.findChildViewById(rootView, id);
      if (listviewOptions == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentECUPasswordBinding((FrameLayout) rootView, listviewOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
