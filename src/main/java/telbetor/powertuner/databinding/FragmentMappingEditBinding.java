/*
 * Gives typed access to the views in the fragment_mapping_edit layout: the name field, five note
 * fields and their titles, a toolbar, an auto-save switch, tabs, a pager and a list, so callers
 * need no casts. Both inflate overloads build the view tree and pass it to bind. bind finds each
 * child by ID and passes all of them to the private constructor in one call. A binding therefore
 * exists only when every child was found, and each final field keeps the same view for the
 * binding's life.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import telbetor.powertuner.R;
import telbetor.powertuner.adapter.ListViewEx;

public final class FragmentMappingEditBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as LinearLayout, the same
   * type bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListViewEx dateList;

  @NonNull
  public final EditText editTextMapNameValue;

  @NonNull
  public final EditText editTextMapNote1Value;

  @NonNull
  public final EditText editTextMapNote2Value;

  @NonNull
  public final EditText editTextMapNote3Value;

  @NonNull
  public final EditText editTextMapNote4Value;

  @NonNull
  public final EditText editTextMapNote5Value;

  @NonNull
  public final Toolbar mapselectToolBar;

  @NonNull
  public final SwitchCompat switchAutoSave;

  @NonNull
  public final TabLayout tabLayoutMapping;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textViewMapNameTitle;

  @NonNull
  public final TextView textViewMapNote1Title;

  @NonNull
  public final TextView textViewMapNote2Title;

  @NonNull
  public final TextView textViewMapNote3Title;

  @NonNull
  public final TextView textViewMapNote4Title;

  @NonNull
  public final TextView textViewMapNote5Title;

  @NonNull
  public final ViewPager2 viewPagerMapping;

  /**
   * Private, so bind is the only way to build a binding. Several neighbouring parameters share a
   * type, so a swapped argument in bind would still compile but put the wrong views in the fields.
   */
  private FragmentMappingEditBinding(@NonNull LinearLayout rootView, @NonNull ListViewEx dateList,
      @NonNull EditText editTextMapNameValue, @NonNull EditText editTextMapNote1Value,
      @NonNull EditText editTextMapNote2Value, @NonNull EditText editTextMapNote3Value,
      @NonNull EditText editTextMapNote4Value, @NonNull EditText editTextMapNote5Value,
      @NonNull Toolbar mapselectToolBar, @NonNull SwitchCompat switchAutoSave,
      @NonNull TabLayout tabLayoutMapping, @NonNull TextView textView3,
      @NonNull TextView textViewMapNameTitle, @NonNull TextView textViewMapNote1Title,
      @NonNull TextView textViewMapNote2Title, @NonNull TextView textViewMapNote3Title,
      @NonNull TextView textViewMapNote4Title, @NonNull TextView textViewMapNote5Title,
      @NonNull ViewPager2 viewPagerMapping) {
    this.rootView = rootView;
    this.dateList = dateList;
    this.editTextMapNameValue = editTextMapNameValue;
    this.editTextMapNote1Value = editTextMapNote1Value;
    this.editTextMapNote2Value = editTextMapNote2Value;
    this.editTextMapNote3Value = editTextMapNote3Value;
    this.editTextMapNote4Value = editTextMapNote4Value;
    this.editTextMapNote5Value = editTextMapNote5Value;
    this.mapselectToolBar = mapselectToolBar;
    this.switchAutoSave = switchAutoSave;
    this.tabLayoutMapping = tabLayoutMapping;
    this.textView3 = textView3;
    this.textViewMapNameTitle = textViewMapNameTitle;
    this.textViewMapNote1Title = textViewMapNote1Title;
    this.textViewMapNote2Title = textViewMapNote2Title;
    this.textViewMapNote3Title = textViewMapNote3Title;
    this.textViewMapNote4Title = textViewMapNote4Title;
    this.textViewMapNote5Title = textViewMapNote5Title;
    this.viewPagerMapping = viewPagerMapping;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMappingEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater turns none of the root's layout_ XML attributes into layout
    // params, and nothing is attached; callers that need those params use the three-argument
    // overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMappingEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attachment is
    // left false here and done below, so the result is always the layout's own root and never the
    // parent.
    View root = inflater.inflate(R.layout.fragment_mapping_edit, parent, false);
    if (attachToParent) {
      // Setting attachToParent to true requires a non-null parent; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMappingEditBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    // id is declared outside the labelled block so that after any break it still holds the ID
    // whose lookup failed. The normal path returns from inside the block and never reaches the
    // lines after it.
    missingId: {
      id = R.id.date_list;
      // findChildViewById searches the views below rootView, not rootView itself. The result is
      // assigned to the declared type, so a view of another class under this ID fails with
      // ClassCastException instead of taking the missing-view path.
      ListViewEx dateList = ViewBindings.findChildViewById(rootView, id);
      if (dateList == null) {
        break missingId;
      }

      id = R.id.editText_map_name_value;
      EditText editTextMapNameValue = ViewBindings.findChildViewById(rootView, id);
      if (editTextMapNameValue == null) {
        break missingId;
      }

      id = R.id.editText_map_note1_value;
      EditText editTextMapNote1Value = ViewBindings.findChildViewById(rootView, id);
      if (editTextMapNote1Value == null) {
        break missingId;
      }

      id = R.id.editText_map_note2_value;
      EditText editTextMapNote2Value = ViewBindings.findChildViewById(rootView, id);
      if (editTextMapNote2Value == null) {
        break missingId;
      }

      id = R.id.editText_map_note3_value;
      EditText editTextMapNote3Value = ViewBindings.findChildViewById(rootView, id);
      if (editTextMapNote3Value == null) {
        break missingId;
      }

      id = R.id.editText_map_note4_value;
      EditText editTextMapNote4Value = ViewBindings.findChildViewById(rootView, id);
      if (editTextMapNote4Value == null) {
        break missingId;
      }

      id = R.id.editText_map_note5_value;
      EditText editTextMapNote5Value = ViewBindings.findChildViewById(rootView, id);
      if (editTextMapNote5Value == null) {
        break missingId;
      }

      id = R.id.mapselect_tool_bar;
      Toolbar mapselectToolBar = ViewBindings.findChildViewById(rootView, id);
      if (mapselectToolBar == null) {
        break missingId;
      }

      id = R.id.switchAutoSave;
      SwitchCompat switchAutoSave = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoSave == null) {
        break missingId;
      }

      id = R.id.tabLayoutMapping;
      TabLayout tabLayoutMapping = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutMapping == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView_map_name_title;
      TextView textViewMapNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapNameTitle == null) {
        break missingId;
      }

      id = R.id.textView_map_note1_title;
      TextView textViewMapNote1Title = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapNote1Title == null) {
        break missingId;
      }

      id = R.id.textView_map_note2_title;
      TextView textViewMapNote2Title = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapNote2Title == null) {
        break missingId;
      }

      id = R.id.textView_map_note3_title;
      TextView textViewMapNote3Title = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapNote3Title == null) {
        break missingId;
      }

      id = R.id.textView_map_note4_title;
      TextView textViewMapNote4Title = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapNote4Title == null) {
        break missingId;
      }

      id = R.id.textView_map_note5_title;
      TextView textViewMapNote5Title = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapNote5Title == null) {
        break missingId;
      }

      id = R.id.viewPagerMapping;
      ViewPager2 viewPagerMapping = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMapping == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, for example when
      // bind is handed a view from another layout.
      return new FragmentMappingEditBinding((LinearLayout) rootView, dateList, editTextMapNameValue,
          editTextMapNote1Value, editTextMapNote2Value, editTextMapNote3Value,
          editTextMapNote4Value, editTextMapNote5Value, mapselectToolBar, switchAutoSave,
          tabLayoutMapping, textView3, textViewMapNameTitle, textViewMapNote1Title,
          textViewMapNote2Title, textViewMapNote3Title, textViewMapNote4Title, textViewMapNote5Title,
          viewPagerMapping);
    }
    // If date_list is found but editText_map_name_value is not, id still holds
    // R.id.editText_map_name_value here, and getResourceName expands it to the
    // package:id/editText_map_name_value form. An ID these resources do not know makes this call
    // throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named because later IDs are never checked; supplying that
    // view can expose the next missing one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
