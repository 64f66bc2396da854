/*
 * Holds an icon view and a TextView from an indicator row with a LinearLayout root. bind looks up
 * the icon first and the text second; the first id not found ends the lookup and is named in a
 * NullPointerException, otherwise both views and the cast root go to the private constructor.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Text row with an indicator icon backed by
 * {@code R.layout.textonliy_list_item_with_indicator}.
 */
public final class TextonliyListItemWithIndicatorBinding implements ViewBinding {
    /**
     * Set once from bind's cast; getRoot returns it unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewTransitionIcon;

    @NonNull
    public final TextView textViewItemName;

    private TextonliyListItemWithIndicatorBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView imageViewTransitionIcon,
            @NonNull TextView textViewItemName
    ) {
        this.rootView = rootView;
        this.imageViewTransitionIcon = imageViewTransitionIcon;
        this.textViewItemName = textViewItemName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextonliyListItemWithIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextonliyListItemWithIndicatorBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only shapes layout parameters here; attaching happens in the branch below so
        // inflate returns the row itself.
        View root = inflater.inflate(R.layout.textonliy_list_item_with_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextonliyListItemWithIndicatorBinding bind(@NonNull View rootView) {
        // Tracks the lookup in progress for the error message.
        int id;
        missingId: {
            id = R.id.imageViewTransitionIcon;
            ImageView imageViewTransitionIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageViewTransitionIcon == null) {
                break missingId;
            }

            // Runs only after the icon was found; a row missing both reports
            // imageViewTransitionIcon.
            id = R.id.textView_item_name;
            TextView textViewItemName = ViewBindings.findChildViewById(rootView, id);
            if (textViewItemName == null) {
                break missingId;
            }

            // Every argument here has passed its null check, matching the @NonNull fields.
            return new TextonliyListItemWithIndicatorBinding(
                    (LinearLayout) rootView,
                    imageViewTransitionIcon,
                    textViewItemName
            );
        }
        // The message gives the missing view's full resource name, such as one ending in
        // id/textView_item_name.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
