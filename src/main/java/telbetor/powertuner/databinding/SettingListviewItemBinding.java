/*
 * Holds typed references to the six child views of a settings row whose root is a LinearLayout.
 * Callers get an instance from either inflate overload or from bind on a row they inflated
 * themselves, and every path runs the same lookup in bind. A row lacking any of the six ids yields
 * no binding but a NullPointerException naming the first missing id.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Settings list row backed by {@code R.layout.setting_listview_item}: a
 * transition indicator, the filename/creation date, and two map texts.
 */
public final class SettingListviewItemBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout, which is the type bind casts the root to.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageViewTransitionIcon;

    @NonNull
    public final FrameLayout nameFrame;

    @NonNull
    public final TextView textViewCreateDate;

    @NonNull
    public final TextView textViewFilename;

    @NonNull
    public final TextView textViewMap1;

    @NonNull
    public final TextView textViewMap2;

    private SettingListviewItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView imageViewTransitionIcon,
            @NonNull FrameLayout nameFrame,
            @NonNull TextView textViewCreateDate,
            @NonNull TextView textViewFilename,
            @NonNull TextView textViewMap1,
            @NonNull TextView textViewMap2
    ) {
        this.rootView = rootView;
        this.imageViewTransitionIcon = imageViewTransitionIcon;
        this.nameFrame = nameFrame;
        this.textViewCreateDate = textViewCreateDate;
        this.textViewFilename = textViewFilename;
        this.textViewMap1 = textViewMap1;
        this.textViewMap2 = textViewMap2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingListviewItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent lets inflate build layout parameters for that container, while
        // attachToRoot false keeps the returned view as the row root that bind needs.
        View root = inflater.inflate(R.layout.setting_listview_item, parent, false);
        // Example: inflate(inflater, list, true) appends the row as list's last child and returns
        // a binding whose getRoot is that row; with false the caller must add it later.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingListviewItemBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup so the throw below can name it.
        int id;
        // Lookups run in declaration order and the first miss ends the block; if both
        // textView_map1 and textView_map2 are absent, only textView_map1 is reported.
        missingId: {
            id = R.id.imageViewTransitionIcon;
            ImageView imageViewTransitionIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageViewTransitionIcon == null) {
                break missingId;
            }

            id = R.id.name_frame;
            FrameLayout nameFrame = ViewBindings.findChildViewById(rootView, id);
            if (nameFrame == null) {
                break missingId;
            }

            id = R.id.textView_create_date;
            TextView textViewCreateDate = ViewBindings.findChildViewById(rootView, id);
            if (textViewCreateDate == null) {
                break missingId;
            }

            id = R.id.textView_filename;
            TextView textViewFilename = ViewBindings.findChildViewById(rootView, id);
            if (textViewFilename == null) {
                break missingId;
            }

            id = R.id.textView_map1;
            TextView textViewMap1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewMap1 == null) {
                break missingId;
            }

            id = R.id.textView_map2;
            TextView textViewMap2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewMap2 == null) {
                break missingId;
            }

            // Reached only once all six views were found, so no field of the new binding is null.
            return new SettingListviewItemBinding(
                    (LinearLayout) rootView,
                    imageViewTransitionIcon,
                    nameFrame,
                    textViewCreateDate,
                    textViewFilename,
                    textViewMap1,
                    textViewMap2
            );
        }
        // The resource name carries the package and entry, for example ending in id/name_frame
        // when the frame is missing.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
