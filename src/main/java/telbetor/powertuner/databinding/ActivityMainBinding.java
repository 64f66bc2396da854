/*
 * Holds the LinearLayout root of the activity_main layout and ten views inside it, so callers
 * reach each view through a field instead of repeated lookups. The inflate overloads create the
 * hierarchy and pass its root to bind, and callers with an already inflated root can call bind
 * directly. bind looks the ten views up by ID in a fixed order and builds the binding only when
 * all are found; otherwise it throws, naming the first missing ID.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import telbetor.powertuner.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout extraBottomPadding;

  @NonNull
  public final ImageView imageViewArrowDropDown;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final ActionMenuView menuLeft;

  @NonNull
  public final ActionMenuView menuRight;

  @NonNull
  public final Space spaceManuLeft;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView textViewMachineName;

  @NonNull
  public final TextView textViewScreenTitle;

  @NonNull
  public final View viewMachineTouchArea;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so each field is set once
   * and is non-null for the life of the binding.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout extraBottomPadding, @NonNull ImageView imageViewArrowDropDown,
      @NonNull FrameLayout mainContainer, @NonNull ActionMenuView menuLeft,
      @NonNull ActionMenuView menuRight, @NonNull Space spaceManuLeft, @NonNull TabLayout tabs,
      @NonNull TextView textViewMachineName, @NonNull TextView textViewScreenTitle,
      @NonNull View viewMachineTouchArea) {
    this.rootView = rootView;
    this.extraBottomPadding = extraBottomPadding;
    this.imageViewArrowDropDown = imageViewArrowDropDown;
    this.mainContainer = mainContainer;
    this.menuLeft = menuLeft;
    this.menuRight = menuRight;
    this.spaceManuLeft = spaceManuLeft;
    this.tabs = tabs;
    this.textViewMachineName = textViewMachineName;
    this.textViewScreenTitle = textViewScreenTitle;
    this.viewMachineTouchArea = viewMachineTouchArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the returned root is detached and gets no layout parameters from
   * a container; the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because LayoutInflater would otherwise return parent rather
    // than the new root; passing parent still lets it supply the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout or the cast at the return throws ClassCastException; the
   * lookups search only its descendants, not rootView itself.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id lives outside this labeled block, so after a break it still holds the ID that just
    // failed; for example, if main_container is absent, the first two lookups succeed and the
    // exception names main_container.
    missingId: {
      id = R.id.extra_bottom_padding;
      FrameLayout extraBottomPadding = ViewBindings.findChildViewById(rootView, id);
      if (extraBottomPadding == null) {
        break missingId;
      }

      id = R.id.imageViewArrowDropDown;
      ImageView imageViewArrowDropDown = ViewBindings.findChildViewById(rootView, id);
      if (imageViewArrowDropDown == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.menuLeft;
      ActionMenuView menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }

      id = R.id.menuRight;
      ActionMenuView menuRight = ViewBindings.findChildViewById(rootView, id);
      if (menuRight == null) {
        break missingId;
      }

      id = R.id.spaceManuLeft;
      Space spaceManuLeft = ViewBindings.findChildViewById(rootView, id);
      if (spaceManuLeft == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textViewMachineName;
      TextView textViewMachineName = ViewBindings.findChildViewById(rootView, id);
      if (textViewMachineName == null) {
        break missingId;
      }

      id = R.id.textViewScreenTitle;
      TextView textViewScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewScreenTitle == null) {
        break missingId;
      }

      id = R.id.viewMachineTouchArea;
      View viewMachineTouchArea = ViewBindings.findChildViewById(rootView, id);
      if (viewMachineTouchArea == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, extraBottomPadding,
          imageViewArrowDropDown, mainContainer, menuLeft, menuRight, spaceManuLeft, tabs,
          textViewMachineName, textViewScreenTitle, viewMachineTouchArea);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
