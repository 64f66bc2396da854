/*
 * Wraps the view tree of the fragment_mapping_fiig_detail layout so callers reach its widgets
 * through typed final fields instead of repeated ID lookups. Either inflate overload builds the
 * tree and hands its root to bind. bind finds each required descendant by ID, then either
 * constructs the binding or throws, naming the first view it could not find. The private
 * constructor runs only from bind, so an instance exists only once all 34 descendants have been
 * found. getRoot returns the same root view that bind received.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.Graph.GLViewEx;
import telbetor.powertuner.R;

/**
 * Every field is final and set once, so a binding stays tied to the one view tree it was built
 * from; a second tree needs a second inflate or bind call.
 */
public final class FragmentMappingFiigDetailBinding implements ViewBinding {
    /**
     * The view handed to bind, narrowed to LinearLayout there; it is kept private so callers reach
     * it through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Capitalized to mirror its layout ID exactly; it is always a descendant of the root, never
     * the root itself, because the lookup in bind searches only the root's children.
     */
    @NonNull
    public final LinearLayout LinearLayoutXAxisLabels;

    /**
     * The four Buttons are only located here; no listeners or state are attached, so the owning
     * code must wire them after binding.
     */
    @NonNull
    public final Button buttonDown;

    @NonNull
    public final Button buttonRadioThreshold;

    @NonNull
    public final Button buttonRadioValue;

    @NonNull
    public final Button buttonUp;

    /**
     * Sixteen TextViews, cell0 through cell15. Fields and constructor parameters follow the string
     * order of their IDs, so cell10 to cell15 sit between cell1 and cell2, and the digit in each
     * name, not its position, tells which view it holds.
     */
    @NonNull
    public final TextView cell0;

    @NonNull
    public final TextView cell1;

    @NonNull
    public final TextView cell10;

    @NonNull
    public final TextView cell11;

    @NonNull
    public final TextView cell12;

    @NonNull
    public final TextView cell13;

    @NonNull
    public final TextView cell14;

    @NonNull
    public final TextView cell15;

    @NonNull
    public final TextView cell2;

    @NonNull
    public final TextView cell3;

    @NonNull
    public final TextView cell4;

    @NonNull
    public final TextView cell5;

    @NonNull
    public final TextView cell6;

    @NonNull
    public final TextView cell7;

    @NonNull
    public final TextView cell8;

    @NonNull
    public final TextView cell9;

    @NonNull
    public final FrameLayout frameLayoutMap;

    /**
     * Declared as GLViewEx; if the view found under this ID has another class, the assignment in
     * bind fails with ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final GLViewEx glview;

    @NonNull
    public final ConstraintLayout mapCenter;

    /**
     * Four TextViews, rpm0 to rpm3, found under IDs rpm_0 to rpm_3; the underscore in each ID is
     * dropped from the field name.
     */
    @NonNull
    public final TextView rpm0;

    @NonNull
    public final TextView rpm1;

    @NonNull
    public final TextView rpm2;

    @NonNull
    public final TextView rpm3;

    /**
     * Named after their layout IDs; another binding also uses textView74, and each binding
     * resolves it only within its own root.
     */
    @NonNull
    public final TextView textView74;

    @NonNull
    public final TextView textView79;

    /**
     * Four TextViews, th0 to th3, found under IDs th_0 to th_3.
     */
    @NonNull
    public final TextView th0;

    @NonNull
    public final TextView th1;

    @NonNull
    public final TextView th2;

    @NonNull
    public final TextView th3;

    /**
     * Private, so bind is the only way in; the constructor just stores each argument and relies on
     * bind having already rejected null lookups.
     */
    private FragmentMappingFiigDetailBinding(@NonNull LinearLayout rootView,
                                             @NonNull LinearLayout LinearLayoutXAxisLabels, @NonNull Button buttonDown,
                                             @NonNull Button buttonRadioThreshold, @NonNull Button buttonRadioValue,
                                             @NonNull Button buttonUp, @NonNull TextView cell0, @NonNull TextView cell1,
                                             @NonNull TextView cell10, @NonNull TextView cell11, @NonNull TextView cell12,
                                             @NonNull TextView cell13, @NonNull TextView cell14, @NonNull TextView cell15,
                                             @NonNull TextView cell2, @NonNull TextView cell3, @NonNull TextView cell4,
                                             @NonNull TextView cell5, @NonNull TextView cell6, @NonNull TextView cell7,
                                             @NonNull TextView cell8, @NonNull TextView cell9,
                                             @NonNull FrameLayout frameLayoutMap, @NonNull GLViewEx glview,
                                             @NonNull ConstraintLayout mapCenter, @NonNull TextView rpm0,
                                             @NonNull TextView rpm1, @NonNull TextView rpm2, @NonNull TextView rpm3,
                                             @NonNull TextView textView74, @NonNull TextView textView79,
                                             @NonNull TextView th0, @NonNull TextView th1, @NonNull TextView th2,
                                             @NonNull TextView th3) {
        // Assignment is positional: the argument order in bind must match this parameter list, and
        // swapping two TextView arguments, such as cell_2 and cell_10, still compiles but binds
        // the wrong widget.
        this.rootView = rootView;
        this.LinearLayoutXAxisLabels = LinearLayoutXAxisLabels;
        this.buttonDown = buttonDown;
        this.buttonRadioThreshold = buttonRadioThreshold;
        this.buttonRadioValue = buttonRadioValue;
        this.buttonUp = buttonUp;
        this.cell0 = cell0;
        this.cell1 = cell1;
        this.cell10 = cell10;
        this.cell11 = cell11;
        this.cell12 = cell12;
        this.cell13 = cell13;
        this.cell14 = cell14;
        this.cell15 = cell15;
        this.cell2 = cell2;
        this.cell3 = cell3;
        this.cell4 = cell4;
        this.cell5 = cell5;
        this.cell6 = cell6;
        this.cell7 = cell7;
        this.cell8 = cell8;
        this.cell9 = cell9;
        this.frameLayoutMap = frameLayoutMap;
        this.glview = glview;
        this.mapCenter = mapCenter;
        this.rpm0 = rpm0;
        this.rpm1 = rpm1;
        this.rpm2 = rpm2;
        this.rpm3 = rpm3;
        this.textView74 = textView74;
        this.textView79 = textView79;
        this.th0 = th0;
        this.th1 = th1;
        this.th2 = th2;
        this.th3 = th3;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, the class bind cast the root to.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root's layout_ attributes have nothing to resolve against and are
     * not applied; use the three-argument form when the parent is known.
     */
    @NonNull
    public static FragmentMappingFiigDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMappingFiigDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root receives layout params suited to it. Attaching is
        // left false so that inflate returns the layout's own root rather than the parent, and
        // that root is what bind must receive.
        View root = inflater.inflate(R.layout.fragment_mapping_fiig_detail, parent, false);
        // Adding the view by hand after inflating keeps the returned root correct; attachToParent
        // true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing view makes bind throw here, after the root may already have been added to
        // parent, and the root then stays attached.
        return bind(root);
    }

    /**
     * Requires rootView to be a LinearLayout that holds every required descendant. A root of
     * another class passes all lookups but fails at the final cast. A root that is not a ViewGroup
     * has no children to search, so the very first lookup fails.
     */
    @NonNull
    public static FragmentMappingFiigDetailBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Each failed lookup breaks out of this labeled block, skipping construction and falling
        // through to the throw below; a full pass leaves by the return inside it.
        missingId: {
            // id is reassigned before every lookup so that, at any break, it holds the ID of the
            // view just found missing.
            id = R.id.LinearLayoutXAxisLabels;
            // findChildViewById asks each direct child of rootView in turn and returns the first
            // match. The root's own ID is therefore never matched, and if two descendants share an
            // ID, the one under the earlier child wins.
            LinearLayout LinearLayoutXAxisLabels = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutXAxisLabels == null) {
                break missingId;
            }

            id = R.id.button_down;
            Button buttonDown = ViewBindings.findChildViewById(rootView, id);
            if (buttonDown == null) {
                break missingId;
            }

            id = R.id.button_radio_threshold;
            Button buttonRadioThreshold = ViewBindings.findChildViewById(rootView, id);
            if (buttonRadioThreshold == null) {
                break missingId;
            }

            id = R.id.button_radio_value;
            Button buttonRadioValue = ViewBindings.findChildViewById(rootView, id);
            if (buttonRadioValue == null) {
                break missingId;
            }

            id = R.id.button_up;
            Button buttonUp = ViewBindings.findChildViewById(rootView, id);
            if (buttonUp == null) {
                break missingId;
            }

            id = R.id.cell_0;
            TextView cell_0 = ViewBindings.findChildViewById(rootView, id);
            if (cell_0 == null) {
                break missingId;
            }

            id = R.id.cell_1;
            TextView cell_1 = ViewBindings.findChildViewById(rootView, id);
            if (cell_1 == null) {
                break missingId;
            }

            // IDs are checked in string order, so cell_10 comes before cell_2: with both absent,
            // the exception names cell_10.
            id = R.id.cell_10;
            TextView cell_10 = ViewBindings.findChildViewById(rootView, id);
            if (cell_10 == null) {
                break missingId;
            }

            id = R.id.cell_11;
            TextView cell_11 = ViewBindings.findChildViewById(rootView, id);
            if (cell_11 == null) {
                break missingId;
            }

            id = R.id.cell_12;
            TextView cell_12 = ViewBindings.findChildViewById(rootView, id);
            if (cell_12 == null) {
                break missingId;
            }

            id = R.id.cell_13;
            TextView cell_13 = ViewBindings.findChildViewById(rootView, id);
            if (cell_13 == null) {
                break missingId;
            }

            id = R.id.cell_14;
            TextView cell_14 = ViewBindings.findChildViewById(rootView, id);
            if (cell_14 == null) {
                break missingId;
            }

            id = R.id.cell_15;
            TextView cell_15 = ViewBindings.findChildViewById(rootView, id);
            if (cell_15 == null) {
                break missingId;
            }

            id = R.id.cell_2;
            TextView cell_2 = ViewBindings.findChildViewById(rootView, id);
            if (cell_2 == null) {
                break missingId;
            }

            id = R.id.cell_3;
            TextView cell_3 = ViewBindings.findChildViewById(rootView, id);
            if (cell_3 == null) {
                break missingId;
            }

            id = R.id.cell_4;
            TextView cell_4 = ViewBindings.findChildViewById(rootView, id);
            if (cell_4 == null) {
                break missingId;
            }

            id = R.id.cell_5;
            TextView cell_5 = ViewBindings.findChildViewById(rootView, id);
            if (cell_5 == null) {
                break missingId;
            }

            id = R.id.cell_6;
            TextView cell_6 = ViewBindings.findChildViewById(rootView, id);
            if (cell_6 == null) {
                break missingId;
            }

            id = R.id.cell_7;
            TextView cell_7 = ViewBindings.findChildViewById(rootView, id);
            if (cell_7 == null) {
                break missingId;
            }

            id = R.id.cell_8;
            TextView cell_8 = ViewBindings.findChildViewById(rootView, id);
            if (cell_8 == null) {
                break missingId;
            }

            id = R.id.cell_9;
            TextView cell_9 = ViewBindings.findChildViewById(rootView, id);
            if (cell_9 == null) {
                break missingId;
            }

            id = R.id.frameLayoutMap;
            FrameLayout frameLayoutMap = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutMap == null) {
                break missingId;
            }

            id = R.id.glview;
            GLViewEx glview = ViewBindings.findChildViewById(rootView, id);
            if (glview == null) {
                break missingId;
            }

            id = R.id.mapCenter;
            ConstraintLayout mapCenter = ViewBindings.findChildViewById(rootView, id);
            if (mapCenter == null) {
                break missingId;
            }

            id = R.id.rpm_0;
            TextView rpm_0 = ViewBindings.findChildViewById(rootView, id);
            if (rpm_0 == null) {
                break missingId;
            }

            id = R.id.rpm_1;
            TextView rpm_1 = ViewBindings.findChildViewById(rootView, id);
            if (rpm_1 == null) {
                break missingId;
            }

            id = R.id.rpm_2;
            TextView rpm_2 = ViewBindings.findChildViewById(rootView, id);
            if (rpm_2 == null) {
                break missingId;
            }

            id = R.id.rpm_3;
            TextView rpm_3 = ViewBindings.findChildViewById(rootView, id);
            if (rpm_3 == null) {
                break missingId;
            }

            id = R.id.textView74;
            TextView textView74 = ViewBindings.findChildViewById(rootView, id);
            if (textView74 == null) {
                break missingId;
            }

            id = R.id.textView79;
            TextView textView79 = ViewBindings.findChildViewById(rootView, id);
            if (textView79 == null) {
                break missingId;
            }

            id = R.id.th_0;
            TextView th_0 = ViewBindings.findChildViewById(rootView, id);
            if (th_0 == null) {
                break missingId;
            }

            id = R.id.th_1;
            TextView th_1 = ViewBindings.findChildViewById(rootView, id);
            if (th_1 == null) {
                break missingId;
            }

            id = R.id.th_2;
            TextView th_2 = ViewBindings.findChildViewById(rootView, id);
            if (th_2 == null) {
                break missingId;
            }

            id = R.id.th_3;
            TextView th_3 = ViewBindings.findChildViewById(rootView, id);
            if (th_3 == null) {
                break missingId;
            }

            // Reached only when all 34 lookups returned views; the root is cast here, after every
            // lookup has run.
            return new FragmentMappingFiigDetailBinding((LinearLayout) rootView,
                    LinearLayoutXAxisLabels, buttonDown, buttonRadioThreshold, buttonRadioValue,
                    buttonUp, cell_0, cell_1, cell_10, cell_11, cell_12, cell_13, cell_14,
                    cell_15, cell_2, cell_3, cell_4, cell_5, cell_6, cell_7, cell_8, cell_9,
                    frameLayoutMap, glview, mapCenter, rpm_0, rpm_1, rpm_2, rpm_3, textView74,
                    textView79, th_0, th_1, th_2, th_3);
        }
        // getResourceName gives the full package:type/entry form, so a missing button_up is
        // reported as package:id/button_up.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never hold a partly filled binding; the
        // exception is unchecked, so a caller that cannot guarantee the layout must catch it
        // itself.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
