/*
 * Holds typed references to the six child views of a session-time row whose root is a
 * ConstraintLayout, so list code can fill the row without repeated lookups. Both inflate overloads
 * end in bind, the only caller of the private constructor. bind looks the ids up in a fixed order
 * and stops at the first one absent from the tree, throwing with that id's resource name, so a
 * returned binding always has every field set.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Session time list row backed by
 * {@code R.layout.session_time_listview_item_dc}.
 */
public final class SessionTimeListviewItemDcBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; bind casts the root to ConstraintLayout before construction,
     * so the type always holds.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View backgroundView;

    @NonNull
    public final CheckBox checkBoxSessionTimeDc;

    @NonNull
    public final ImageView imageViewTransitionIcon;

    @NonNull
    public final Space listMargin;

    @NonNull
    public final ImageView sessionTimeLinkIcon;

    @NonNull
    public final TextView textViewSessionTimeDc;

    /**
     * Reached only from bind, after each argument has been checked against null.
     */
    private SessionTimeListviewItemDcBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull View backgroundView,
            @NonNull CheckBox checkBoxSessionTimeDc,
            @NonNull ImageView imageViewTransitionIcon,
            @NonNull Space listMargin,
            @NonNull ImageView sessionTimeLinkIcon,
            @NonNull TextView textViewSessionTimeDc
    ) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.checkBoxSessionTimeDc = checkBoxSessionTimeDc;
        this.imageViewTransitionIcon = imageViewTransitionIcon;
        this.listMargin = listMargin;
        this.sessionTimeLinkIcon = sessionTimeLinkIcon;
        this.textViewSessionTimeDc = textViewSessionTimeDc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SessionTimeListviewItemDcBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters from the layout file have no container to
        // apply to, and the row is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SessionTimeListviewItemDcBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is always false so inflate returns the row itself rather than the parent;
        // the parent still supplies layout parameters, and attaching is left to the addView below.
        View root = inflater.inflate(R.layout.session_time_listview_item_dc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SessionTimeListviewItemDcBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, after a break, it still holds the id that was not
        // found.
        int id;
        missingId: {
            id = R.id.background_view;
            View backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.checkBox_session_time_dc;
            CheckBox checkBoxSessionTimeDc = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxSessionTimeDc == null) {
                break missingId;
            }

            id = R.id.imageViewTransitionIcon;
            ImageView imageViewTransitionIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageViewTransitionIcon == null) {
                break missingId;
            }

            id = R.id.list_margin;
            Space listMargin = ViewBindings.findChildViewById(rootView, id);
            if (listMargin == null) {
                break missingId;
            }

            id = R.id.session_time_link_icon;
            ImageView sessionTimeLinkIcon = ViewBindings.findChildViewById(rootView, id);
            if (sessionTimeLinkIcon == null) {
                break missingId;
            }

            id = R.id.textView_session_time_dc;
            TextView textViewSessionTimeDc = ViewBindings.findChildViewById(rootView, id);
            if (textViewSessionTimeDc == null) {
                break missingId;
            }

            // The cast needs the root to be a ConstraintLayout; another root type fails here with
            // ClassCastException instead of the missing-view error.
            return new SessionTimeListviewItemDcBinding(
                    (ConstraintLayout) rootView,
                    backgroundView,
                    checkBoxSessionTimeDc,
                    imageViewTransitionIcon,
                    listMargin,
                    sessionTimeLinkIcon,
                    textViewSessionTimeDc
            );
        }
        // Example: if list_margin is absent, the first four finds succeed, id holds
        // R.id.list_margin, and the message names it in getResourceName's package:id/list_margin
        // form.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
