/*
 * Binds a connected-vehicle panel with a LinearLayout root to a Space and two TextViews. bind
 * resolves the three ids in order, Space first, and throws a NullPointerException naming the first
 * one not found; otherwise it passes all three and the cast root to the private constructor, and
 * getRoot hands back that root.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Connected-vehicle panel backed by
 * {@code R.layout.view_connected_vehicle}: a spacer and a label/value pair.
 */
public final class ViewConnectedVehicleBinding implements ViewBinding {
    /**
     * The LinearLayout type here is what getRoot returns and what bind casts to.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Space spaceConnectedVehicle;

    @NonNull
    public final TextView textViewConnectedVehicleLabel;

    @NonNull
    public final TextView textViewConnectedVehicleValue;

    private ViewConnectedVehicleBinding(
            @NonNull LinearLayout rootView,
            @NonNull Space spaceConnectedVehicle,
            @NonNull TextView textViewConnectedVehicleLabel,
            @NonNull TextView textViewConnectedVehicleValue
    ) {
        this.rootView = rootView;
        this.spaceConnectedVehicle = spaceConnectedVehicle;
        this.textViewConnectedVehicleLabel = textViewConnectedVehicleLabel;
        this.textViewConnectedVehicleValue = textViewConnectedVehicleValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewConnectedVehicleBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the panel detached and without container layout parameters; the caller attaches
        // it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewConnectedVehicleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attachToRoot false gives the panel layout parameters for that
        // container while inflate still returns the panel itself for bind.
        View root = inflater.inflate(R.layout.view_connected_vehicle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewConnectedVehicleBinding bind(@NonNull View rootView) {
        // Records the id being sought so the error after the block can name it.
        int id;
        missingId: {
            id = R.id.spaceConnectedVehicle;
            Space spaceConnectedVehicle = ViewBindings.findChildViewById(rootView, id);
            if (spaceConnectedVehicle == null) {
                break missingId;
            }

            // Reached only if the Space exists; a panel missing both the Space and the label
            // reports spaceConnectedVehicle.
            id = R.id.textViewConnectedVehicleLabel;
            TextView textViewConnectedVehicleLabel = ViewBindings.findChildViewById(rootView, id);
            if (textViewConnectedVehicleLabel == null) {
                break missingId;
            }

            id = R.id.textViewConnectedVehicleValue;
            TextView textViewConnectedVehicleValue = ViewBindings.findChildViewById(rootView, id);
            if (textViewConnectedVehicleValue == null) {
                break missingId;
            }

            // All three lookups succeeded; a root of another type would fail this cast with
            // ClassCastException.
            return new ViewConnectedVehicleBinding(
                    (LinearLayout) rootView,
                    spaceConnectedVehicle,
                    textViewConnectedVehicleLabel,
                    textViewConnectedVehicleValue
            );
        }
        // Example: a panel without textViewConnectedVehicleValue passes two lookups and the
        // message ends in id/textViewConnectedVehicleValue.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
