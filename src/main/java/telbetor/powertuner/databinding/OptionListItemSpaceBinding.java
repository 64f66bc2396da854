/*
 * Binds R.layout.option_list_item_space, a FrameLayout with no children that the binding needs to
 * reach. inflate inflates the layout detached, optionally adds it to parent, and passes it to
 * bind. bind performs only a null check and a cast, so getRoot is the binding's only access to the
 * layout.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import telbetor.powertuner.R;

public final class OptionListItemSpaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private OptionListItemSpaceBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionListItemSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionListItemSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the FrameLayout itself, which bind needs,
    // rather than parent.
    View root = inflater.inflate(R.layout.option_list_item_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionListItemSpaceBinding bind(@NonNull View rootView) {
    // Since no child lookups occur, this null check is the only guard. A null root gives a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout; any other view type throws ClassCastException at this cast.
    return new OptionListItemSpaceBinding((FrameLayout) rootView);
  }
}
