/*
 * Binds the fragment_repair_date layout, rooted in a FrameLayout, to two EditTexts and four
 * TextViews found by ID beneath it. bind looks them up in a fixed order, then either builds the
 * binding through the private constructor or throws, naming the first absent ID. Both inflate
 * overloads end in bind.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Holds references only; reading or writing the EditText contents is left to the owning code.
 */
public final class FragmentRepairDateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EditText editTextNotes;

    @NonNull
    public final EditText editTextRepairName;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView69;

    @NonNull
    public final TextView textView74;

    @NonNull
    public final TextView textViewRepairDate;

    /**
     * bind passes its arguments positionally in this order; the three plain TextViews share a
     * type, so swapping two of them compiles yet binds the wrong view.
     */
    private FragmentRepairDateBinding(@NonNull FrameLayout rootView,
            @NonNull EditText editTextNotes, @NonNull EditText editTextRepairName,
            @NonNull TextView textView, @NonNull TextView textView69, @NonNull TextView textView74,
            @NonNull TextView textViewRepairDate) {
        this.rootView = rootView;
        this.editTextNotes = editTextNotes;
        this.editTextRepairName = editTextRepairName;
        this.textView = textView;
        this.textView69 = textView69;
        this.textView74 = textView74;
        this.textViewRepairDate = textViewRepairDate;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRepairDateBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the layout_ attributes on the root are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRepairDateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's root itself, which bind needs;
        // attaching follows by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_repair_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRepairDateBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.editTextNotes;
            EditText editTextNotes = ViewBindings.findChildViewById(rootView, id);
            if (editTextNotes == null) {
                break missingId;
            }

            // Field names drop underscores and capitalize the following letter, so
            // editText_repair_name becomes editTextRepairName. textView74 here resolves only
            // within this layout's root, even though another binding uses the same ID.
            id = R.id.editText_repair_name;
            EditText editTextRepairName = ViewBindings.findChildViewById(rootView, id);
            if (editTextRepairName == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView69;
            TextView textView69 = ViewBindings.findChildViewById(rootView, id);
            if (textView69 == null) {
                break missingId;
            }

            id = R.id.textView74;
            TextView textView74 = ViewBindings.findChildViewById(rootView, id);
            if (textView74 == null) {
                break missingId;
            }

            id = R.id.textView_repair_date;
            TextView textViewRepairDate = ViewBindings.findChildViewById(rootView, id);
            if (textViewRepairDate == null) {
                break missingId;
            }

            return new FragmentRepairDateBinding((FrameLayout) rootView, editTextNotes,
                    editTextRepairName, textView, textView69, textView74, textViewRepairDate);
        }
        // If editTextNotes is missing, id still holds R.id.editTextNotes, and the message ends
        // with that entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
