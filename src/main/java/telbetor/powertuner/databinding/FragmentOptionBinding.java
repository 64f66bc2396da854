/*
 * Binds the fragment_option layout, whose root is a FrameLayout, to its single required
 * descendant, a ListViewEx found under ID listview_option. The inflate overloads build the tree
 * and pass its root to bind, which either constructs the binding or throws naming the missing ID.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.adapter.ListViewEx;

public final class FragmentOptionBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ListViewEx listviewOption;

    private FragmentOptionBinding(@NonNull FrameLayout rootView,
            @NonNull ListViewEx listviewOption) {
        this.rootView = rootView;
        this.listviewOption = listviewOption;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is left false so the returned view is the layout's own root; with attachToParent
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOptionBinding bind(@NonNull View rootView) {
        // The required view is looked up; if missing, it is reported by its ID.
        int id;
        missingId: {
            id = R.id.listview_option;
            ListViewEx listviewOption = ViewBindings.findChildViewById(rootView, id);
            if (listviewOption == null) {
                break missingId;
            }

            // The FrameLayout cast happens only after the lookup succeeds, so a root of another
            // class fails with ClassCastException rather than with the missing-view message.
            return new FragmentOptionBinding((FrameLayout) rootView, listviewOption);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
