/*
 * Binds the views of the fragment_download_lap_time layout, including a nested header binding, to
 * typed fields that callers can use directly. Both inflate overloads end in bind, which walks the
 * required ids in order and stops at the first one it cannot find. The header child is wrapped in
 * its own SessionTimeListHeaderBinding, so its inner views are reached through that object. The
 * linearLayout field and the root are the same view.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentDownloadLapTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat checkBoxAutoSave;

  @NonNull
  public final Toolbar downloadLapTimeToolBar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView sessionTimeDeleteIcon;

  /**
   * Holds the nested binding for the included header, not the header's raw View.
   */
  @NonNull
  public final SessionTimeListHeaderBinding sessionTimeListHeader;

  @NonNull
  public final ListView sessionTimeListview;

  private FragmentDownloadLapTimeBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat checkBoxAutoSave, @NonNull Toolbar downloadLapTimeToolBar,
      @NonNull LinearLayout linearLayout, @NonNull ImageView sessionTimeDeleteIcon,
      @NonNull SessionTimeListHeaderBinding sessionTimeListHeader,
      @NonNull ListView sessionTimeListview) {
    this.rootView = rootView;
    this.checkBoxAutoSave = checkBoxAutoSave;
    this.downloadLapTimeToolBar = downloadLapTimeToolBar;
    this.linearLayout = linearLayout;
    this.sessionTimeDeleteIcon = sessionTimeDeleteIcon;
    this.sessionTimeListHeader = sessionTimeListHeader;
    this.sessionTimeListview = sessionTimeListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadLapTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadLapTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_download_lap_time, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadLapTimeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The id variable always holds the id looked up last, so on a break it names the missing view
    // for the exception message.
    missingId: {
      id = R.id.checkBoxAutoSave;
      SwitchCompat checkBoxAutoSave = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAutoSave == null) {
        break missingId;
      }

      id = R.id.download_lap_time_tool_bar;
      Toolbar downloadLapTimeToolBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadLapTimeToolBar == null) {
        break missingId;
      }

      // The root itself fills the linearLayout field. The cast runs before the remaining lookups,
      // so a root that is not a LinearLayout throws ClassCastException before the later ids are
      // checked.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.session_time_delete_icon;
      ImageView sessionTimeDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeDeleteIcon == null) {
        break missingId;
      }

      id = R.id.session_time_list_header;
      View sessionTimeListHeader = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeListHeader == null) {
        break missingId;
      }
      // The included view is handed to SessionTimeListHeaderBinding.bind, which checks its own
      // children, so any failure from that call comes from inside the header.
      SessionTimeListHeaderBinding binding_sessionTimeListHeader = SessionTimeListHeaderBinding.bind(sessionTimeListHeader);

      id = R.id.session_time_listview;
      ListView sessionTimeListview = ViewBindings.findChildViewById(rootView, id);
      if (sessionTimeListview == null) {
        break missingId;
      }

      // rootView and linearLayout refer to the same object here.
      return new FragmentDownloadLapTimeBinding((LinearLayout) rootView, checkBoxAutoSave,
          downloadLapTimeToolBar, linearLayout, sessionTimeDeleteIcon,
          binding_sessionTimeListHeader, sessionTimeListview);
    }
    // Reached only through a break; the resource name of the absent id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
