/*
 * Binds a two-TextView line with a LinearLayout root: bind finds both views by id, checking title
 * before value, and either returns a binding holding them or throws naming the first missing id.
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
 * Title/value line backed by {@code R.layout.text_list_items}.
 */
public final class TextListItemsBinding implements ViewBinding {
    /**
     * Its type matches the cast in bind, so getRoot can return LinearLayout without a further
     * check.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textViewTextTitle;

    @NonNull
    public final TextView textViewTextValue;

    private TextListItemsBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView textViewTextTitle,
            @NonNull TextView textViewTextValue
    ) {
        this.rootView = rootView;
        this.textViewTextTitle = textViewTextTitle;
        this.textViewTextValue = textViewTextValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextListItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextListItemsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The row is inflated against the parent but never attached by inflate itself; only the
        // addView branch attaches it, and that branch dereferences parent.
        View root = inflater.inflate(R.layout.text_list_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextListItemsBinding bind(@NonNull View rootView) {
        // Retains the last id tried, which is the one reported if the block is left early.
        int id;
        missingId: {
            id = R.id.textView_text_title;
            TextView textViewTextTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewTextTitle == null) {
                break missingId;
            }

            // Only reached when the title view exists; if both are missing the error names
            // textView_text_title, not the value view.
            id = R.id.textView_text_value;
            TextView textViewTextValue = ViewBindings.findChildViewById(rootView, id);
            if (textViewTextValue == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails this cast even when both children were
            // found.
            return new TextListItemsBinding(
                    (LinearLayout) rootView,
                    textViewTextTitle,
                    textViewTextValue
            );
        }
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
