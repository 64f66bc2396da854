/*
 * Binds the fragment_mapping_edit_fiig layout to typed view references so callers can reach its
 * views without repeated id lookups. Callers either call inflate, which builds the view tree and
 * then hands it to bind, or call bind directly on a tree they already have. bind looks up every
 * required child by id, binds the included easyLayout through its own binding class, and passes
 * all results to the private constructor. The constructor only stores them. If any lookup finds
 * nothing, bind throws before an instance exists, so a returned binding never holds a null view.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Every field is final and set once in the constructor, so one instance stays tied to one inflated
 * tree. Inflate or bind again to get references into a different tree.
 */
public final class FragmentMappingEditFiigBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot. It is typed as ConstraintLayout because bind casts
     * the root to that type before constructing.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each of the seven LinearLayout and ConstraintLayout fields declared from here through
     * MapTitle is a container found by its id under the root. A tree is rejected if any of them is
     * missing.
     */
    @NonNull
    public final LinearLayout FIMap;

    @NonNull
    public final ConstraintLayout FIMapCenter;

    @NonNull
    public final LinearLayout IGMap;

    @NonNull
    public final ConstraintLayout IGMapCenter;

    @NonNull
    public final LinearLayout LinearLayoutIGXAxisLabels;

    @NonNull
    public final LinearLayout LinearLayoutXAxisLabels;

    @NonNull
    public final LinearLayout MapTitle;

    /**
     * Typed as AppCompatImageView, so the view found under this id must be that class or a
     * subclass. Otherwise the assignment in bind fails with a ClassCastException rather than the
     * missing-view exception.
     */
    @NonNull
    public final AppCompatImageView buttonChangeEditMode;

    /**
     * Unlike the other fields, this holds a nested binding for the included view, not the view
     * itself. Its views are reached through easyLayout's own fields, and easyLayout.getRoot()
     * gives the included root.
     */
    @NonNull
    public final FragmentMappingEditFiigEasyBinding easyLayout;

    /**
     * There are six plain text views here: textView12, textView4, textView5, textView53,
     * textView54 and textView7. They are bound only to their ids; nothing in this class gives them
     * any role beyond being required.
     */
    @NonNull
    public final TextView textView12;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView53;

    @NonNull
    public final TextView textView54;

    @NonNull
    public final TextView textView7;

    /**
     * There are sixteen Fi cell fields, numbered 0 to 15. They are declared in text order, 0, 1,
     * 10 to 15, then 2 to 9, not numeric order. Index by the number in the name, never by position
     * in the declaration.
     */
    @NonNull
    public final TextView textViewFiCell0;

    @NonNull
    public final TextView textViewFiCell1;

    @NonNull
    public final TextView textViewFiCell10;

    @NonNull
    public final TextView textViewFiCell11;

    @NonNull
    public final TextView textViewFiCell12;

    @NonNull
    public final TextView textViewFiCell13;

    @NonNull
    public final TextView textViewFiCell14;

    @NonNull
    public final TextView textViewFiCell15;

    @NonNull
    public final TextView textViewFiCell2;

    @NonNull
    public final TextView textViewFiCell3;

    @NonNull
    public final TextView textViewFiCell4;

    @NonNull
    public final TextView textViewFiCell5;

    @NonNull
    public final TextView textViewFiCell6;

    @NonNull
    public final TextView textViewFiCell7;

    @NonNull
    public final TextView textViewFiCell8;

    @NonNull
    public final TextView textViewFiCell9;

    /**
     * There are four Fi Rpm fields, numbered 0 to 3, and all are required by bind.
     */
    @NonNull
    public final TextView textViewFiRpm0;

    @NonNull
    public final TextView textViewFiRpm1;

    @NonNull
    public final TextView textViewFiRpm2;

    @NonNull
    public final TextView textViewFiRpm3;

    /**
     * There are four Fi Th fields, numbered 0 to 3. They follow the same pattern as the Rpm group
     * above.
     */
    @NonNull
    public final TextView textViewFiTh0;

    @NonNull
    public final TextView textViewFiTh1;

    @NonNull
    public final TextView textViewFiTh2;

    @NonNull
    public final TextView textViewFiTh3;

    /**
     * There are sixteen Ig cell fields, numbered 0 to 15, declared in the same text order as the
     * Fi cells: 0, 1, 10 to 15, then 2 to 9.
     */
    @NonNull
    public final TextView textViewIgCell0;

    @NonNull
    public final TextView textViewIgCell1;

    @NonNull
    public final TextView textViewIgCell10;

    @NonNull
    public final TextView textViewIgCell11;

    @NonNull
    public final TextView textViewIgCell12;

    @NonNull
    public final TextView textViewIgCell13;

    @NonNull
    public final TextView textViewIgCell14;

    @NonNull
    public final TextView textViewIgCell15;

    @NonNull
    public final TextView textViewIgCell2;

    @NonNull
    public final TextView textViewIgCell3;

    @NonNull
    public final TextView textViewIgCell4;

    @NonNull
    public final TextView textViewIgCell5;

    @NonNull
    public final TextView textViewIgCell6;

    @NonNull
    public final TextView textViewIgCell7;

    @NonNull
    public final TextView textViewIgCell8;

    @NonNull
    public final TextView textViewIgCell9;

    /**
     * There are four Ig Rpm fields, numbered 0 to 3, and all are required.
     */
    @NonNull
    public final TextView textViewIgRpm0;

    @NonNull
    public final TextView textViewIgRpm1;

    @NonNull
    public final TextView textViewIgRpm2;

    @NonNull
    public final TextView textViewIgRpm3;

    /**
     * There are four Ig Th fields, numbered 0 to 3, and all are required.
     */
    @NonNull
    public final TextView textViewIgTh0;

    @NonNull
    public final TextView textViewIgTh1;

    @NonNull
    public final TextView textViewIgTh2;

    @NonNull
    public final TextView textViewIgTh3;

    /**
     * This is the last field looked up by bind. A missing flipper is only reported after every
     * earlier id has been found.
     */
    @NonNull
    public final ViewFlipper viewFlipperFIIG;

    /**
     * The constructor is private so that the only way to get an instance is through bind, which
     * has already checked every argument for null. Adding a view means changing the field list,
     * this parameter list, the assignments and the argument list in bind together, in the same
     * order.
     */
    private FragmentMappingEditFiigBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout FIMap, @NonNull ConstraintLayout FIMapCenter,
            @NonNull LinearLayout IGMap, @NonNull ConstraintLayout IGMapCenter,
            @NonNull LinearLayout LinearLayoutIGXAxisLabels,
            @NonNull LinearLayout LinearLayoutXAxisLabels, @NonNull LinearLayout MapTitle,
            @NonNull AppCompatImageView buttonChangeEditMode,
            @NonNull FragmentMappingEditFiigEasyBinding easyLayout, @NonNull TextView textView12,
            @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView53,
            @NonNull TextView textView54, @NonNull TextView textView7,
            @NonNull TextView textViewFiCell0, @NonNull TextView textViewFiCell1,
            @NonNull TextView textViewFiCell10, @NonNull TextView textViewFiCell11,
            @NonNull TextView textViewFiCell12, @NonNull TextView textViewFiCell13,
            @NonNull TextView textViewFiCell14, @NonNull TextView textViewFiCell15,
            @NonNull TextView textViewFiCell2, @NonNull TextView textViewFiCell3,
            @NonNull TextView textViewFiCell4, @NonNull TextView textViewFiCell5,
            @NonNull TextView textViewFiCell6, @NonNull TextView textViewFiCell7,
            @NonNull TextView textViewFiCell8, @NonNull TextView textViewFiCell9,
            @NonNull TextView textViewFiRpm0, @NonNull TextView textViewFiRpm1,
            @NonNull TextView textViewFiRpm2, @NonNull TextView textViewFiRpm3,
            @NonNull TextView textViewFiTh0, @NonNull TextView textViewFiTh1,
            @NonNull TextView textViewFiTh2, @NonNull TextView textViewFiTh3,
            @NonNull TextView textViewIgCell0, @NonNull TextView textViewIgCell1,
            @NonNull TextView textViewIgCell10, @NonNull TextView textViewIgCell11,
            @NonNull TextView textViewIgCell12, @NonNull TextView textViewIgCell13,
            @NonNull TextView textViewIgCell14, @NonNull TextView textViewIgCell15,
            @NonNull TextView textViewIgCell2, @NonNull TextView textViewIgCell3,
            @NonNull TextView textViewIgCell4, @NonNull TextView textViewIgCell5,
            @NonNull TextView textViewIgCell6, @NonNull TextView textViewIgCell7,
            @NonNull TextView textViewIgCell8, @NonNull TextView textViewIgCell9,
            @NonNull TextView textViewIgRpm0, @NonNull TextView textViewIgRpm1,
            @NonNull TextView textViewIgRpm2, @NonNull TextView textViewIgRpm3,
            @NonNull TextView textViewIgTh0, @NonNull TextView textViewIgTh1,
            @NonNull TextView textViewIgTh2, @NonNull TextView textViewIgTh3,
            @NonNull ViewFlipper viewFlipperFIIG) {
        // The assignments copy each parameter to the field of the same name. No lookup or check
        // happens here, because bind has already done both.
        this.rootView = rootView;
        this.FIMap = FIMap;
        this.FIMapCenter = FIMapCenter;
        this.IGMap = IGMap;
        this.IGMapCenter = IGMapCenter;
        this.LinearLayoutIGXAxisLabels = LinearLayoutIGXAxisLabels;
        this.LinearLayoutXAxisLabels = LinearLayoutXAxisLabels;
        this.MapTitle = MapTitle;
        this.buttonChangeEditMode = buttonChangeEditMode;
        this.easyLayout = easyLayout;
        this.textView12 = textView12;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView53 = textView53;
        this.textView54 = textView54;
        this.textView7 = textView7;
        this.textViewFiCell0 = textViewFiCell0;
        this.textViewFiCell1 = textViewFiCell1;
        this.textViewFiCell10 = textViewFiCell10;
        this.textViewFiCell11 = textViewFiCell11;
        this.textViewFiCell12 = textViewFiCell12;
        this.textViewFiCell13 = textViewFiCell13;
        this.textViewFiCell14 = textViewFiCell14;
        this.textViewFiCell15 = textViewFiCell15;
        this.textViewFiCell2 = textViewFiCell2;
        this.textViewFiCell3 = textViewFiCell3;
        this.textViewFiCell4 = textViewFiCell4;
        this.textViewFiCell5 = textViewFiCell5;
        this.textViewFiCell6 = textViewFiCell6;
        this.textViewFiCell7 = textViewFiCell7;
        this.textViewFiCell8 = textViewFiCell8;
        this.textViewFiCell9 = textViewFiCell9;
        this.textViewFiRpm0 = textViewFiRpm0;
        this.textViewFiRpm1 = textViewFiRpm1;
        this.textViewFiRpm2 = textViewFiRpm2;
        this.textViewFiRpm3 = textViewFiRpm3;
        this.textViewFiTh0 = textViewFiTh0;
        this.textViewFiTh1 = textViewFiTh1;
        this.textViewFiTh2 = textViewFiTh2;
        this.textViewFiTh3 = textViewFiTh3;
        this.textViewIgCell0 = textViewIgCell0;
        this.textViewIgCell1 = textViewIgCell1;
        this.textViewIgCell10 = textViewIgCell10;
        this.textViewIgCell11 = textViewIgCell11;
        this.textViewIgCell12 = textViewIgCell12;
        this.textViewIgCell13 = textViewIgCell13;
        this.textViewIgCell14 = textViewIgCell14;
        this.textViewIgCell15 = textViewIgCell15;
        this.textViewIgCell2 = textViewIgCell2;
        this.textViewIgCell3 = textViewIgCell3;
        this.textViewIgCell4 = textViewIgCell4;
        this.textViewIgCell5 = textViewIgCell5;
        this.textViewIgCell6 = textViewIgCell6;
        this.textViewIgCell7 = textViewIgCell7;
        this.textViewIgCell8 = textViewIgCell8;
        this.textViewIgCell9 = textViewIgCell9;
        this.textViewIgRpm0 = textViewIgRpm0;
        this.textViewIgRpm1 = textViewIgRpm1;
        this.textViewIgRpm2 = textViewIgRpm2;
        this.textViewIgRpm3 = textViewIgRpm3;
        this.textViewIgTh0 = textViewIgTh0;
        this.textViewIgTh1 = textViewIgTh1;
        this.textViewIgTh2 = textViewIgTh2;
        this.textViewIgTh3 = textViewIgTh3;
        this.viewFlipperFIIG = viewFlipperFIIG;
    }

    /**
     * Returns the ConstraintLayout that bind received and cast. For bindings made by inflate, this
     * is the inflated view that callers place on screen, not the parent passed in.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attach. The inflater then has no parent from which to build
     * layout params, so the root's layout attributes are not applied until it is added somewhere.
     * Use the three-argument form when the container is known.
     */
    @NonNull
    public static FragmentMappingEditFiigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Giving a parent lets the inflater build matching layout params for the root even when
     * attachToParent is false. When attachToParent is true, parent must be non-null, because it is
     * dereferenced for addView.
     */
    @NonNull
    public static FragmentMappingEditFiigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is false on every path. The inflater then returns the inflated root
        // itself, which bind needs, instead of the parent it would return if it attached the view
        // itself.
        View root = inflater.inflate(R.layout.fragment_mapping_edit_fiig, parent, false);
        // Attaching after inflation gives the same end state as inflating with attach set to true,
        // while keeping the root in hand for bind. The view is added as the parent's last child.
        if (attachToParent) {
            parent.addView(root);
        }
        // Missing views are reported by bind as a NullPointerException. If that happens with
        // attachToParent true, the root has already been added to the parent.
        return bind(root);
    }

    /**
     * Accepts any view, but it must be a ConstraintLayout that contains every required id below
     * it. Checks run in the order written, and the first missing id stops the method. Example: if
     * FIMap and FIMapCenter exist but IGMap does not, id holds IGMap's id at the break and the
     * exception names IGMap.
     */
    @NonNull
    public static FragmentMappingEditFiigBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that its last value survives the break. After a
        // break, id is the identifier of the view that was not found.
        int id;
        // The labeled block acts as a single exit for failure. Each null check breaks straight to
        // the error code after the block, and success leaves by the return at the end, so the code
        // after the block runs only on a failed lookup.
        missingId: {
            id = R.id.FIMap;
            // ViewBindings.findChildViewById searches below rootView and returns null when nothing
            // has this id. It does not check rootView itself, so an id placed on the root would
            // count as missing.
            LinearLayout FIMap = ViewBindings.findChildViewById(rootView, id);
            if (FIMap == null) {
                break missingId;
            }

            id = R.id.FIMapCenter;
            ConstraintLayout FIMapCenter = ViewBindings.findChildViewById(rootView, id);
            if (FIMapCenter == null) {
                break missingId;
            }

            id = R.id.IGMap;
            LinearLayout IGMap = ViewBindings.findChildViewById(rootView, id);
            if (IGMap == null) {
                break missingId;
            }

            id = R.id.IGMapCenter;
            ConstraintLayout IGMapCenter = ViewBindings.findChildViewById(rootView, id);
            if (IGMapCenter == null) {
                break missingId;
            }

            id = R.id.LinearLayoutIGXAxisLabels;
            LinearLayout LinearLayoutIGXAxisLabels = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutIGXAxisLabels == null) {
                break missingId;
            }

            id = R.id.LinearLayoutXAxisLabels;
            LinearLayout LinearLayoutXAxisLabels = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayoutXAxisLabels == null) {
                break missingId;
            }

            id = R.id.MapTitle;
            LinearLayout MapTitle = ViewBindings.findChildViewById(rootView, id);
            if (MapTitle == null) {
                break missingId;
            }

            id = R.id.buttonChangeEditMode;
            AppCompatImageView buttonChangeEditMode = ViewBindings.findChildViewById(rootView, id);
            if (buttonChangeEditMode == null) {
                break missingId;
            }

            id = R.id.easyLayout;
            // Looked up as a plain View, because the included layout's root type is handled by
            // FragmentMappingEditFiigEasyBinding, not here.
            View easyLayout = ViewBindings.findChildViewById(rootView, id);
            if (easyLayout == null) {
                break missingId;
            }
            // The nested bind runs as soon as the include is found and before the remaining
            // lookups. If the included layout lacks one of its own views, that binding's exception
            // surfaces first, and the text views below are never checked.
            FragmentMappingEditFiigEasyBinding binding_easyLayout = FragmentMappingEditFiigEasyBinding.bind(easyLayout);

            id = R.id.textView12;
            TextView textView12 = ViewBindings.findChildViewById(rootView, id);
            if (textView12 == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.textView53;
            TextView textView53 = ViewBindings.findChildViewById(rootView, id);
            if (textView53 == null) {
                break missingId;
            }

            id = R.id.textView54;
            TextView textView54 = ViewBindings.findChildViewById(rootView, id);
            if (textView54 == null) {
                break missingId;
            }

            id = R.id.textView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, id);
            if (textView7 == null) {
                break missingId;
            }

            // The lookup order here, 0, 1, 10 to 15, then 2 to 9, matches the field order. So when
            // several cells are missing, the one reported is the first in this text order, not the
            // lowest number.
            id = R.id.textView_fi_cell0;
            TextView textViewFiCell0 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell0 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell1;
            TextView textViewFiCell1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell1 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell10;
            TextView textViewFiCell10 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell10 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell11;
            TextView textViewFiCell11 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell11 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell12;
            TextView textViewFiCell12 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell12 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell13;
            TextView textViewFiCell13 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell13 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell14;
            TextView textViewFiCell14 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell14 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell15;
            TextView textViewFiCell15 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell15 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell2;
            TextView textViewFiCell2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell2 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell3;
            TextView textViewFiCell3 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell3 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell4;
            TextView textViewFiCell4 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell4 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell5;
            TextView textViewFiCell5 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell5 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell6;
            TextView textViewFiCell6 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell6 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell7;
            TextView textViewFiCell7 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell7 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell8;
            TextView textViewFiCell8 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell8 == null) {
                break missingId;
            }

            id = R.id.textView_fi_cell9;
            TextView textViewFiCell9 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiCell9 == null) {
                break missingId;
            }

            // The Rpm and Th lookups for Fi come after all sixteen Fi cells and before any Ig
            // lookup. A tree missing both an Fi label and an Ig cell therefore reports the Fi
            // label.
            id = R.id.textView_fi_rpm0;
            TextView textViewFiRpm0 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiRpm0 == null) {
                break missingId;
            }

            id = R.id.textView_fi_rpm1;
            TextView textViewFiRpm1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiRpm1 == null) {
                break missingId;
            }

            id = R.id.textView_fi_rpm2;
            TextView textViewFiRpm2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiRpm2 == null) {
                break missingId;
            }

            id = R.id.textView_fi_rpm3;
            TextView textViewFiRpm3 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiRpm3 == null) {
                break missingId;
            }

            id = R.id.textView_fi_th0;
            TextView textViewFiTh0 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiTh0 == null) {
                break missingId;
            }

            id = R.id.textView_fi_th1;
            TextView textViewFiTh1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiTh1 == null) {
                break missingId;
            }

            id = R.id.textView_fi_th2;
            TextView textViewFiTh2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiTh2 == null) {
                break missingId;
            }

            id = R.id.textView_fi_th3;
            TextView textViewFiTh3 = ViewBindings.findChildViewById(rootView, id);
            if (textViewFiTh3 == null) {
                break missingId;
            }

            // The Ig group repeats the Fi pattern: sixteen cells in text order, then four Rpm and
            // four Th views. Every one of them is required.
            id = R.id.textView_ig_cell0;
            TextView textViewIgCell0 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell0 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell1;
            TextView textViewIgCell1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell1 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell10;
            TextView textViewIgCell10 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell10 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell11;
            TextView textViewIgCell11 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell11 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell12;
            TextView textViewIgCell12 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell12 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell13;
            TextView textViewIgCell13 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell13 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell14;
            TextView textViewIgCell14 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell14 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell15;
            TextView textViewIgCell15 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell15 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell2;
            TextView textViewIgCell2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell2 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell3;
            TextView textViewIgCell3 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell3 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell4;
            TextView textViewIgCell4 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell4 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell5;
            TextView textViewIgCell5 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell5 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell6;
            TextView textViewIgCell6 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell6 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell7;
            TextView textViewIgCell7 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell7 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell8;
            TextView textViewIgCell8 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell8 == null) {
                break missingId;
            }

            id = R.id.textView_ig_cell9;
            TextView textViewIgCell9 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgCell9 == null) {
                break missingId;
            }

            id = R.id.textView_ig_rpm0;
            TextView textViewIgRpm0 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgRpm0 == null) {
                break missingId;
            }

            id = R.id.textView_ig_rpm1;
            TextView textViewIgRpm1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgRpm1 == null) {
                break missingId;
            }

            id = R.id.textView_ig_rpm2;
            TextView textViewIgRpm2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgRpm2 == null) {
                break missingId;
            }

            id = R.id.textView_ig_rpm3;
            TextView textViewIgRpm3 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgRpm3 == null) {
                break missingId;
            }

            id = R.id.textView_ig_th0;
            TextView textViewIgTh0 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgTh0 == null) {
                break missingId;
            }

            id = R.id.textView_ig_th1;
            TextView textViewIgTh1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgTh1 == null) {
                break missingId;
            }

            id = R.id.textView_ig_th2;
            TextView textViewIgTh2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgTh2 == null) {
                break missingId;
            }

            id = R.id.textView_ig_th3;
            TextView textViewIgTh3 = ViewBindings.findChildViewById(rootView, id);
            if (textViewIgTh3 == null) {
                break missingId;
            }

            // This is the final required lookup. Passing it means every id has been resolved.
            id = R.id.viewFlipperFIIG;
            ViewFlipper viewFlipperFIIG = ViewBindings.findChildViewById(rootView, id);
            if (viewFlipperFIIG == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only after every lookup succeeds. A root of
            // another type that has all the ids fails here with a ClassCastException, while a root
            // missing an id fails earlier with the missing-view exception.
            return new FragmentMappingEditFiigBinding((ConstraintLayout) rootView, FIMap,
                    FIMapCenter, IGMap, IGMapCenter, LinearLayoutIGXAxisLabels,
                    LinearLayoutXAxisLabels, MapTitle, buttonChangeEditMode, binding_easyLayout,
                    textView12, textView4, textView5, textView53, textView54, textView7,
                    textViewFiCell0, textViewFiCell1, textViewFiCell10, textViewFiCell11,
                    textViewFiCell12, textViewFiCell13, textViewFiCell14, textViewFiCell15,
                    textViewFiCell2, textViewFiCell3, textViewFiCell4, textViewFiCell5,
                    textViewFiCell6, textViewFiCell7, textViewFiCell8, textViewFiCell9,
                    textViewFiRpm0, textViewFiRpm1, textViewFiRpm2, textViewFiRpm3, textViewFiTh0,
                    textViewFiTh1, textViewFiTh2, textViewFiTh3, textViewIgCell0, textViewIgCell1,
                    textViewIgCell10, textViewIgCell11, textViewIgCell12, textViewIgCell13,
                    textViewIgCell14, textViewIgCell15, textViewIgCell2, textViewIgCell3,
                    textViewIgCell4, textViewIgCell5, textViewIgCell6, textViewIgCell7,
                    textViewIgCell8, textViewIgCell9, textViewIgRpm0, textViewIgRpm1,
                    textViewIgRpm2, textViewIgRpm3, textViewIgTh0, textViewIgTh1, textViewIgTh2,
                    textViewIgTh3, viewFlipperFIIG);
        }
        // Reached only through a break, because the block ends in a return. getResourceName turns
        // the numeric id into its full resource name so the message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than returning null, so callers never see a
        // partial binding. The message is the fixed prefix followed by the resource name found
        // above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
