/*
 * Binds the fragment_setting_list layout. inflate builds the tree, and bind finds a list view, a
 * search view, a toolbar and a text view by id, holding them in final fields. bind checks the
 * views in a fixed order and throws at the first one that is missing, so every field of a returned
 * binding refers to a view that was found.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentSettingListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView listViewSettingData;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar settinglistToolBar;

  /**
   * Required like the others: bind fails if the layout lacks it, even though it is a separate
   * message view next to the list.
   */
  @NonNull
  public final TextView textViewUnsupported;

  /**
   * Private; instances come only from bind once every lookup has succeeded.
   */
  private FragmentSettingListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView listViewSettingData, @NonNull SearchView searchView,
      @NonNull Toolbar settinglistToolBar, @NonNull TextView textViewUnsupported) {
    this.rootView = rootView;
    this.listViewSettingData = listViewSettingData;
    this.searchView = searchView;
    this.settinglistToolBar = settinglistToolBar;
    this.textViewUnsupported = textViewUnsupported;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root receives no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the new root, not the parent, is what reaches bind. The
    // parent only contributes layout parameters.
    View root = inflater.inflate(R.layout.fragment_setting_list, parent, false);
    if (attachToParent) {
      // Attaching is done here, before bind, and only when the caller asks for it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each search, so a break leaves it pointing at the first view that was not
    // found. For example, if the toolbar is missing, id is R.id.settinglist_tool_bar, and the text
    // view is never looked up.
    missingId: {
      id = R.id.listView_setting_data;
      ListView listViewSettingData = ViewBindings.findChildViewById(rootView, id);
      if (listViewSettingData == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.settinglist_tool_bar;
      Toolbar settinglistToolBar = ViewBindings.findChildViewById(rootView, id);
      if (settinglistToolBar == null) {
        break missingId;
      }

      id = R.id.textViewUnsupported;
      TextView textViewUnsupported = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnsupported == null) {
        break missingId;
      }

      // Assumes the root element is a FrameLayout; another root type causes a ClassCastException.
      return new FragmentSettingListBinding((FrameLayout) rootView, listViewSettingData, searchView,
          settinglistToolBar, textViewUnsupported);
    }
    // getResourceName yields a readable name such as telbetor.powertuner:id/textViewUnsupported
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
