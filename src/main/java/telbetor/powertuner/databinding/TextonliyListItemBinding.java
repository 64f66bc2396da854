/*
 * Wraps a one-line row: bind locates a single TextView under a LinearLayout root and returns a
 * binding that holds both, or throws if the TextView's id is absent.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Plain text row backed by {@code R.layout.textonliy_list_item}.
 */
public final class TextonliyListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Row label.
     */
    @NonNull
    public final TextView textViewItemName;

    /**
     * Private so that every instance passes through bind's null check first.
     */
    private TextonliyListItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView textViewItemName
    ) {
        this.rootView = rootView;
        this.textViewItemName = textViewItemName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextonliyListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no container layout parameters are applied and the row is
        // left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextonliyListItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot stays false so the return value is the row root that bind expects, not the
        // parent.
        View root = inflater.inflate(R.layout.textonliy_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextonliyListItemBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, the block either returns or breaks with id equal to
        // R.id.textView_item_name.
        missingId: {
            id = R.id.textView_item_name;
            TextView textViewItemName = ViewBindings.findChildViewById(rootView, id);
            if (textViewItemName == null) {
                break missingId;
            }

            return new TextonliyListItemBinding(
                    (LinearLayout) rootView,
                    textViewItemName
            );
        }
        // getResourceName turns the numeric id into the package:id/textView_item_name form used in
        // the message.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
