/*
 * Binds the FAQ detail layout, exposing a list view and a footer text view under a
 * ConstraintLayout root. The inflate overloads inflate the layout and hand the root to bind. bind
 * looks up the list first and then the footer, and builds the binding only when both exist.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentFaqDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView faqDetailListView;

  /**
   * Non-null like every other field, because bind refuses to build a binding when the footer is
   * missing.
   */
  @NonNull
  public final TextView footerTextView;

  private FragmentFaqDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView faqDetailListView, @NonNull TextView footerTextView) {
    this.rootView = rootView;
    this.faqDetailListView = faqDetailListView;
    this.footerTextView = footerTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params.
   */
  @NonNull
  public static FragmentFaqDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaqDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_faq_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaqDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Since the list is looked up first, a layout missing both views reports the list's id.
    missingId: {
      id = R.id.faqDetailListView;
      ListView faqDetailListView = ViewBindings.findChildViewById(rootView, id);
      if (faqDetailListView == null) {
        break missingId;
      }

      id = R.id.footerTextView;
      TextView footerTextView = ViewBindings.findChildViewById(rootView, id);
      if (footerTextView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentFaqDetailBinding((ConstraintLayout) rootView, faqDetailListView,
          footerTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
