/*
 * Binds the fragment_tutorial layout. inflate builds the tree and hands its root to bind. bind
 * looks up a TutorialIndicatorView, an inner LinearLayout and a ViewPager2 by id, and keeps them
 * in final fields. The three lookups run in a fixed order, and the first one that fails stops
 * binding with an exception naming the missing id.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import telbetor.powertuner.General.TutorialIndicatorView;
import telbetor.powertuner.R;

public final class FragmentTutorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own TutorialIndicatorView class, so the inflated layout must use that class
   * under this id.
   */
  @NonNull
  public final TutorialIndicatorView tutorialIndicatorView;

  /**
   * The inner tutorial_layout container, found by id; it is distinct from rootView.
   */
  @NonNull
  public final LinearLayout tutorialLayout;

  @NonNull
  public final ViewPager2 viewpagerTutorial;

  /**
   * Private; bind is the only caller, once all lookups have passed.
   */
  private FragmentTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull TutorialIndicatorView tutorialIndicatorView, @NonNull LinearLayout tutorialLayout,
      @NonNull ViewPager2 viewpagerTutorial) {
    this.rootView = rootView;
    this.tutorialIndicatorView = tutorialIndicatorView;
    this.tutorialLayout = tutorialLayout;
    this.viewpagerTutorial = viewpagerTutorial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so bind sees the new root and not the parent. The parent, if
    // given, only provides layout parameters.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      // Explicit attach, done before bind and only when requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each search, so a break carries the id of the first missing view to the
    // error below.
    missingId: {
      id = R.id.tutorial_indicator_view;
      TutorialIndicatorView tutorialIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialIndicatorView == null) {
        break missingId;
      }

      id = R.id.tutorial_layout;
      LinearLayout tutorialLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }

      id = R.id.viewpager_tutorial;
      ViewPager2 viewpagerTutorial = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerTutorial == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; another root type fails here with
      // ClassCastException.
      return new FragmentTutorialBinding((LinearLayout) rootView, tutorialIndicatorView,
          tutorialLayout, viewpagerTutorial);
    }
    // Gives a readable id name such as telbetor.powertuner:id/viewpager_tutorial for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
