/*
 * Holds the LinearLayout root of R.layout.fragment_unitsetting together with its single required
 * ListViewEx child. Both inflate overloads end in bind, and bind can also take a view that was
 * inflated elsewhere. bind looks the child up once and stores it, or throws if it is absent.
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

import telbetor.powertuner.R;
import telbetor.powertuner.adapter.ListViewEx;

public final class FragmentUnitsettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListViewEx listViewUnits;

  private FragmentUnitsettingBinding(@NonNull LinearLayout rootView,
      @NonNull ListViewEx listViewUnits) {
    this.rootView = rootView;
    this.listViewUnits = listViewUnits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitsettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitsettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than parent,
    // which is the view bind must receive. Attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_unitsetting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitsettingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup skip the constructor and fall through to the error
    // path, with id holding the missing view's resource ID.
    missingId: {
      ListViewEx listViewUnits = ViewBindings.findChildViewById(rootView, R.id.listView_units);
      if (listViewUnits == null) {
        id = R.id.listView_units;
        break missingId;
      }
      return new FragmentUnitsettingBinding((LinearLayout) rootView, listViewUnits);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
