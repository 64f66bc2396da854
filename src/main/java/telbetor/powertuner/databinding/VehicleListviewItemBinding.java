/*
 * Holds an icon and three TextViews from a vehicle row whose root is a LinearLayout. bind checks
 * the four ids in order and either builds the binding or throws a NullPointerException naming the
 * first id that is missing; both inflate overloads end there. Fields are public and final, so
 * callers read the views directly but cannot swap them after construction.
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
 * Vehicle list row backed by {@code R.layout.vehicle_listview_item}.
 */
public final class VehicleListviewItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewTransitionIcon;

    @NonNull
    public final TextView textViewCreateDate;

    @NonNull
    public final TextView textViewEvent;

    @NonNull
    public final TextView textViewFilename;

    /**
     * Private: only bind, after checking all four views against null, creates instances.
     */
    private VehicleListviewItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView imageViewTransitionIcon,
            @NonNull TextView textViewCreateDate,
            @NonNull TextView textViewEvent,
            @NonNull TextView textViewFilename
    ) {
        this.rootView = rootView;
        this.imageViewTransitionIcon = imageViewTransitionIcon;
        this.textViewCreateDate = textViewCreateDate;
        this.textViewEvent = textViewEvent;
        this.textViewFilename = textViewFilename;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VehicleListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no container layout parameters and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VehicleListviewItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Kept unattached during inflation so the returned view is the row itself; the
        // attachToParent branch then adds it as the parent's last child.
        View root = inflater.inflate(R.layout.vehicle_listview_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VehicleListviewItemBinding bind(@NonNull View rootView) {
        // Set just before each lookup so a break leaves it on the id that failed.
        int id;
        missingId: {
            id = R.id.imageViewTransitionIcon;
            ImageView imageViewTransitionIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageViewTransitionIcon == null) {
                break missingId;
            }

            id = R.id.textView_create_date;
            TextView textViewCreateDate = ViewBindings.findChildViewById(rootView, id);
            if (textViewCreateDate == null) {
                break missingId;
            }

            // Example: a row with icon and date but no textView_event breaks here and never looks
            // up textView_filename.
            id = R.id.textView_event;
            TextView textViewEvent = ViewBindings.findChildViewById(rootView, id);
            if (textViewEvent == null) {
                break missingId;
            }

            id = R.id.textView_filename;
            TextView textViewFilename = ViewBindings.findChildViewById(rootView, id);
            if (textViewFilename == null) {
                break missingId;
            }

            // The cast assumes a LinearLayout root; the four child views were all found before it
            // runs.
            return new VehicleListviewItemBinding(
                    (LinearLayout) rootView,
                    imageViewTransitionIcon,
                    textViewCreateDate,
                    textViewEvent,
                    textViewFilename
            );
        }
        // getResourceName gives the package-qualified id, such as one ending in id/textView_event.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
