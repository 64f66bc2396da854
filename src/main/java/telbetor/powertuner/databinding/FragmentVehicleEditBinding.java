/*
 * Wraps R.layout.fragment_vehicle_edit, whose root is a FrameLayout, and keeps direct references
 * to seven of its views: an EditText, a Guideline and five TextViews. Both inflate overloads
 * inflate the layout detached and then delegate to bind. bind resolves every child by ID in a
 * fixed order and builds the binding only when all seven are found. A missing view stops
 * construction with a NullPointerException naming that view, so callers can rely on every public
 * field being set.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentVehicleEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText editTextMachine;

  @NonNull
  public final Guideline guidelineVerticalValueStart;

  @NonNull
  public final TextView textView75;

  @NonNull
  public final TextView textView76;

  @NonNull
  public final TextView textView80;

  @NonNull
  public final TextView textViewModel;

  @NonNull
  public final TextView textViewModelYear;

  private FragmentVehicleEditBinding(@NonNull FrameLayout rootView,
      @NonNull EditText editTextMachine, @NonNull Guideline guidelineVerticalValueStart,
      @NonNull TextView textView75, @NonNull TextView textView76, @NonNull TextView textView80,
      @NonNull TextView textViewModel, @NonNull TextView textViewModelYear) {
    this.rootView = rootView;
    this.editTextMachine = editTextMachine;
    this.guidelineVerticalValueStart = guidelineVerticalValueStart;
    this.textView75 = textView75;
    this.textView76 = textView76;
    this.textView80 = textView80;
    this.textViewModel = textViewModel;
    this.textViewModelYear = textViewModelYear;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehicleEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied. Use the three-argument overload when the view will be
    // placed in a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehicleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true, because the inflater would otherwise
    // return parent instead of the layout root, and bind needs the root. parent is still passed so
    // the root receives matching layout params.
    View root = inflater.inflate(R.layout.fragment_vehicle_edit, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehicleEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that whichever break is taken, it already names the view
      // that failed. The checks stop at the first miss: if both editTextMachine and textView80 are
      // absent, only editTextMachine is reported.
      id = R.id.editTextMachine;
      EditText editTextMachine = ViewBindings.findChildViewById(rootView, R.id.editTextMachine);
      if (editTextMachine == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalValueStart;
      Guideline guidelineVerticalValueStart = ViewBindings.findChildViewById(rootView, R.id.guidelineVerticalValueStart);
      if (guidelineVerticalValueStart == null) {
        break missingId;
      }

      id = R.id.textView75;
      TextView textView75 = ViewBindings.findChildViewById(rootView, R.id.textView75);
      if (textView75 == null) {
        break missingId;
      }

      id = R.id.textView76;
      TextView textView76 = ViewBindings.findChildViewById(rootView, R.id.textView76);
      if (textView76 == null) {
        break missingId;
      }

      id = R.id.textView80;
      TextView textView80 = ViewBindings.findChildViewById(rootView, R.id.textView80);
      if (textView80 == null) {
        break missingId;
      }

      id = R.id.textViewModel;
      TextView textViewModel = ViewBindings.findChildViewById(rootView, R.id.textViewModel);
      if (textViewModel == null) {
        break missingId;
      }

      id = R.id.textViewModelYear;
      TextView textViewModelYear = ViewBindings.findChildViewById(rootView, R.id.textViewModelYear);
      if (textViewModelYear == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentVehicleEditBinding((FrameLayout) rootView, editTextMachine,
          guidelineVerticalValueStart, textView75, textView76, textView80, textViewModel,
          textViewModelYear);
    }
    // Reached only through a break. The resource name of the last ID assigned is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
