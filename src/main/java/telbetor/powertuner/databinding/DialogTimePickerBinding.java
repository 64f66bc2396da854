/*
 * Binds the dialog_time_picker layout, a LinearLayout root, to two Buttons, two NumberPickers and
 * a TextView. Callers use inflate to build and bind the views in one step, or bind to wrap a root
 * they inflated themselves. In both cases bind looks up all five children in order and fails with
 * a NullPointerException naming the first absent one.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class DialogTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSet;

  @NonNull
  public final NumberPicker numberPickerHour;

  @NonNull
  public final NumberPicker numberPickerMin;

  @NonNull
  public final TextView textView8;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private DialogTimePickerBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonSet, @NonNull NumberPicker numberPickerHour,
      @NonNull NumberPicker numberPickerMin, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonSet = buttonSet;
    this.numberPickerHour = numberPickerHour;
    this.numberPickerMin = numberPickerMin;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false keeps parent-derived layout parameters while
    // leaving the attach decision to the flag below.
    View root = inflater.inflate(R.layout.dialog_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so the code after the block can report which view was
    // absent without tracking it separately.
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_set;
      Button buttonSet = ViewBindings.findChildViewById(rootView, id);
      if (buttonSet == null) {
        break missingId;
      }

      // For example, if numberPicker_hour is absent, both Buttons pass, the break fires here and
      // the message reports the numberPicker_hour resource name.
      id = R.id.numberPicker_hour;
      NumberPicker numberPickerHour = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerHour == null) {
        break missingId;
      }

      id = R.id.numberPicker_min;
      NumberPicker numberPickerMin = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMin == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      return new DialogTimePickerBinding((LinearLayout) rootView, buttonCancel, buttonSet,
          numberPickerHour, numberPickerMin, textView8);
    }
    // The resource name has package:id/entry form, so the message reads as the prefix followed by
    // that full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
