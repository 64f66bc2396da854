/*
 * Binds the fragment_report_detail layout, rooted in a LinearLayout, to thirteen required
 * descendants: two layouts, a NestedScrollView, one EditText, two ListViewEx, three RecyclerViews
 * and four TextViews. bind checks their IDs in a fixed order, stops at the first absent one and
 * throws with its resource name; otherwise it builds the binding through the private constructor.
 * Both inflate overloads end in bind, and getRoot returns the exact view bind received.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.adapter.ListViewEx;

public final class FragmentReportDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Named like its class, after its layout ID. Inside bind, once a local of the same name is
     * declared, a plain ConstraintLayout in an expression refers to that local, not to the class.
     */
    @NonNull
    public final ConstraintLayout ConstraintLayout;

    /**
     * This LinearLayout is a descendant found by ID, separate from the root LinearLayout; the
     * lookup skips the root, so it cannot return the root even if the root carried this ID.
     */
    @NonNull
    public final LinearLayout LinearLayout;

    @NonNull
    public final EditText editTextReportNoteValue;

    /**
     * Despite the shared listView prefix, only listViewDate and listViewTime are ListViewEx;
     * listViewFileName, listViewSetup and listViewTrack are RecyclerViews, so each must be driven
     * through its declared type, for example a RecyclerView adapter for the latter three.
     */
    @NonNull
    public final ListViewEx listViewDate;

    @NonNull
    public final RecyclerView listViewFileName;

    @NonNull
    public final RecyclerView listViewSetup;

    @NonNull
    public final ListViewEx listViewTime;

    @NonNull
    public final RecyclerView listViewTrack;

    /**
     * Found among the descendants like the others; no scroll position or state is set here.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView textViewBikeSetuplabel;

    @NonNull
    public final TextView textViewNoteTitle;

    @NonNull
    public final TextView textViewNotelabel;

    @NonNull
    public final TextView textViewTracklabel;

    /**
     * bind passes its arguments positionally in this order; same-typed neighbours, such as the
     * three RecyclerViews or the four TextViews, can be swapped without a compile error.
     */
    private FragmentReportDetailBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout ConstraintLayout,
            @NonNull LinearLayout LinearLayout,
            @NonNull EditText editTextReportNoteValue, @NonNull ListViewEx listViewDate,
            @NonNull RecyclerView listViewFileName, @NonNull RecyclerView listViewSetup,
            @NonNull ListViewEx listViewTime, @NonNull RecyclerView listViewTrack,
            @NonNull NestedScrollView scrollView, @NonNull TextView textViewBikeSetuplabel,
            @NonNull TextView textViewNoteTitle, @NonNull TextView textViewNotelabel,
            @NonNull TextView textViewTracklabel) {
        this.rootView = rootView;
        this.ConstraintLayout = ConstraintLayout;
        this.LinearLayout = LinearLayout;
        this.editTextReportNoteValue = editTextReportNoteValue;
        this.listViewDate = listViewDate;
        this.listViewFileName = listViewFileName;
        this.listViewSetup = listViewSetup;
        this.listViewTime = listViewTime;
        this.listViewTrack = listViewTrack;
        this.scrollView = scrollView;
        this.textViewBikeSetuplabel = textViewBikeSetuplabel;
        this.textViewNoteTitle = textViewNoteTitle;
        this.textViewNotelabel = textViewNotelabel;
        this.textViewTracklabel = textViewTracklabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the returned view as the layout root that bind casts. When
        // attachToParent is true, parent must be non-null, and the root is added before bind runs,
        // so it stays attached even if bind then throws.
        View root = inflater.inflate(R.layout.fragment_report_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentReportDetailBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            // Lookups run in the string order of the IDs, upper-case names first, so a layout
            // missing both ConstraintLayout and scrollView reports ConstraintLayout.
            id = R.id.ConstraintLayout;
            ConstraintLayout ConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (ConstraintLayout == null) {
                break missingId;
            }

            id = R.id.LinearLayout;
            LinearLayout LinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout == null) {
                break missingId;
            }

            id = R.id.editText_report_note_value;
            EditText editTextReportNoteValue = ViewBindings.findChildViewById(rootView, id);
            if (editTextReportNoteValue == null) {
                break missingId;
            }

            id = R.id.listView_date;
            ListViewEx listViewDate = ViewBindings.findChildViewById(rootView, id);
            if (listViewDate == null) {
                break missingId;
            }

            id = R.id.listView_fileName;
            RecyclerView listViewFileName = ViewBindings.findChildViewById(rootView, id);
            if (listViewFileName == null) {
                break missingId;
            }

            id = R.id.listView_setup;
            RecyclerView listViewSetup = ViewBindings.findChildViewById(rootView, id);
            if (listViewSetup == null) {
                break missingId;
            }

            id = R.id.listView_time;
            ListViewEx listViewTime = ViewBindings.findChildViewById(rootView, id);
            if (listViewTime == null) {
                break missingId;
            }

            id = R.id.listView_track;
            RecyclerView listViewTrack = ViewBindings.findChildViewById(rootView, id);
            if (listViewTrack == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.textView_bike_setuplabel;
            TextView textViewBikeSetuplabel = ViewBindings.findChildViewById(rootView, id);
            if (textViewBikeSetuplabel == null) {
                break missingId;
            }

            id = R.id.textView_note_title;
            TextView textViewNoteTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewNoteTitle == null) {
                break missingId;
            }

            id = R.id.textView_notelabel;
            TextView textViewNotelabel = ViewBindings.findChildViewById(rootView, id);
            if (textViewNotelabel == null) {
                break missingId;
            }

            id = R.id.textView_tracklabel;
            TextView textViewTracklabel = ViewBindings.findChildViewById(rootView, id);
            if (textViewTracklabel == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here; in this cast, LinearLayout is read as a
            // type, so the same-named local declared above does not interfere.
            return new FragmentReportDetailBinding((LinearLayout) rootView, ConstraintLayout,
                    LinearLayout, editTextReportNoteValue, listViewDate, listViewFileName,
                    listViewSetup, listViewTime, listViewTrack, scrollView,
                    textViewBikeSetuplabel, textViewNoteTitle, textViewNotelabel,
                    textViewTracklabel);
        }
        // id still names the lookup that failed, for example listView_track when only that view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        // The unchecked NullPointerException means callers never get a binding with empty fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
