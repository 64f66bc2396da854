/*
 * Binds the fragment_term_of_use layout: two buttons, a footer container and a content text view,
 * all found by id. inflate creates the tree and passes its root to bind. bind either returns a
 * binding with all four views or throws, naming the first id it could not find.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

public final class FragmentTermOfUseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button agree;

  @NonNull
  public final Button disagree;

  /**
   * The footer is a LinearLayout found by id; it is separate from the root, which is also a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final TextView textViewContent;

  /**
   * Private; only bind constructs a binding, and only after all four views are found.
   */
  private FragmentTermOfUseBinding(@NonNull LinearLayout rootView, @NonNull Button agree,
      @NonNull Button disagree, @NonNull LinearLayout footer, @NonNull TextView textViewContent) {
    this.rootView = rootView;
    this.agree = agree;
    this.disagree = disagree;
    this.footer = footer;
    this.textViewContent = textViewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTermOfUseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTermOfUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself, so bind receives the new root rather than the parent.
    // The parent, if any, only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_term_of_use, parent, false);
    if (attachToParent) {
      // Adds the root to the parent before binding, and only on request.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTermOfUseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup records its id first. If agree is found but disagree is not, for example, id
    // holds R.id.disagree when the block is left.
    missingId: {
      id = R.id.agree;
      Button agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.disagree;
      Button disagree = ViewBindings.findChildViewById(rootView, id);
      if (disagree == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.textViewContent;
      TextView textViewContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewContent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type raises
      // ClassCastException.
      return new FragmentTermOfUseBinding((LinearLayout) rootView, agree, disagree, footer,
          textViewContent);
    }
    // Turns the id number into a name such as telbetor.powertuner:id/footer for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
