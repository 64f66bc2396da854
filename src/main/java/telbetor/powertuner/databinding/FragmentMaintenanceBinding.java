/*
 * Binds the maintenance layout, exposing four ListViewEx lists, a ScrollView and a diagnosis label
 * under a LinearLayout root. Both inflate overloads inflate the layout and pass the root to bind.
 * bind finds the six views in a fixed order and calls the private constructor only when all of
 * them are present. Every field is final, so the binding keeps referring to the views it was built
 * from.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.adapter.ListViewEx;

public final class FragmentMaintenanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListViewEx listViewDate;

  @NonNull
  public final ListViewEx listViewDiag;

  @NonNull
  public final ListViewEx listViewTotaltriptime;

  @NonNull
  public final ListViewEx listViewTriptime;

  /**
   * The ScrollView is a child found by id, separate from the LinearLayout root that getRoot
   * returns.
   */
  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView textViewDiaglabel;

  /**
   * Private, so instances only come from bind, which guarantees that all six arguments were found.
   */
  private FragmentMaintenanceBinding(@NonNull LinearLayout rootView,
      @NonNull ListViewEx listViewDate, @NonNull ListViewEx listViewDiag,
      @NonNull ListViewEx listViewTotaltriptime, @NonNull ListViewEx listViewTriptime,
      @NonNull ScrollView scrollView2, @NonNull TextView textViewDiaglabel) {
    this.rootView = rootView;
    this.listViewDate = listViewDate;
    this.listViewDiag = listViewDiag;
    this.listViewTotaltriptime = listViewTotaltriptime;
    this.listViewTriptime = listViewTriptime;
    this.scrollView2 = scrollView2;
    this.textViewDiaglabel = textViewDiaglabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params.
   */
  @NonNull
  public static FragmentMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but without attaching; attaching happens below when
    // requested, and with attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups stop at the first missing view. For example, if both listView_triptime and
    // textView_diaglabel are absent, the exception names listView_triptime, because it comes
    // earlier in the order.
    missingId: {
      id = R.id.listView_date;
      ListViewEx listViewDate = ViewBindings.findChildViewById(rootView, id);
      if (listViewDate == null) {
        break missingId;
      }

      id = R.id.listView_diag;
      ListViewEx listViewDiag = ViewBindings.findChildViewById(rootView, id);
      if (listViewDiag == null) {
        break missingId;
      }

      // The two triptime lists have separate ids, so each resolves to its own ListViewEx.
      id = R.id.listView_totaltriptime;
      ListViewEx listViewTotaltriptime = ViewBindings.findChildViewById(rootView, id);
      if (listViewTotaltriptime == null) {
        break missingId;
      }

      id = R.id.listView_triptime;
      ListViewEx listViewTriptime = ViewBindings.findChildViewById(rootView, id);
      if (listViewTriptime == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.textView_diaglabel;
      TextView textViewDiaglabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiaglabel == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException
      // instead of the missing-view exception.
      return new FragmentMaintenanceBinding((LinearLayout) rootView, listViewDate, listViewDiag,
          listViewTotaltriptime, listViewTriptime, scrollView2, textViewDiaglabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
