/*
 * Binds the function-button layout, exposing its single ListViewEx under a FrameLayout root. The
 * inflate overloads inflate the layout and pass the root to bind. bind finds the list and builds
 * the binding, or throws a NullPointerException naming the id when the list is absent.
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

public final class FragmentFunctionButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the project's ListViewEx, so the layout must declare that class for this id, not a
   * plain ListView.
   */
  @NonNull
  public final ListViewEx listviewFunctionButton;

  private FragmentFunctionButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ListViewEx listviewFunctionButton) {
    this.rootView = rootView;
    this.listviewFunctionButton = listviewFunctionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params.
   */
  @NonNull
  public static FragmentFunctionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFunctionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below when requested and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_function_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFunctionButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.listview_function_button;
      ListViewEx listviewFunctionButton = ViewBindings.findChildViewById(rootView, id);
      if (listviewFunctionButton == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws ClassCastException.
      return new FragmentFunctionButtonBinding((FrameLayout) rootView, listviewFunctionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
