/*
 * Binds one page of a tutorial layout whose root is a ConstraintLayout, giving typed access to a
 * ScrollView, an ImageView and two TextViews. bind looks the four ids up in a fixed order, and a
 * page lacking any of them produces a NullPointerException naming the first absent id instead of a
 * binding. Both inflate overloads route through bind, so the same check applies however the page
 * is created.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;

/**
 * Tutorial page backed by {@code R.layout.tutorial_page}.
 */
public final class TutorialPageBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot as the ConstraintLayout bind cast it to.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ScrollView scrollViewTutorialText;

    @NonNull
    public final ImageView tutorialImage;

    @NonNull
    public final TextView tutorialText;

    @NonNull
    public final TextView tutorialTitle;

    private TutorialPageBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ScrollView scrollViewTutorialText,
            @NonNull ImageView tutorialImage,
            @NonNull TextView tutorialText,
            @NonNull TextView tutorialTitle
    ) {
        this.rootView = rootView;
        this.scrollViewTutorialText = scrollViewTutorialText;
        this.tutorialImage = tutorialImage;
        this.tutorialText = tutorialText;
        this.tutorialTitle = tutorialTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TutorialPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller decides where the page goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TutorialPageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot false makes inflate return the page root, which bind must receive; the
        // parent, if given, only supplies layout parameters.
        View root = inflater.inflate(R.layout.tutorial_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TutorialPageBinding bind(@NonNull View rootView) {
        int id;
        // Lookups search below the root, so a view nested inside another child, such as inside the
        // ScrollView, is still found.
        missingId: {
            id = R.id.scrollViewTutorialText;
            ScrollView scrollViewTutorialText = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewTutorialText == null) {
                break missingId;
            }

            // Reached only after the ScrollView was found; this order fixes which id is reported
            // when several are missing.
            id = R.id.tutorial_image;
            ImageView tutorialImage = ViewBindings.findChildViewById(rootView, id);
            if (tutorialImage == null) {
                break missingId;
            }

            id = R.id.tutorial_text;
            TextView tutorialText = ViewBindings.findChildViewById(rootView, id);
            if (tutorialText == null) {
                break missingId;
            }

            id = R.id.tutorial_title;
            TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
            if (tutorialTitle == null) {
                break missingId;
            }

            return new TutorialPageBinding(
                    (ConstraintLayout) rootView,
                    scrollViewTutorialText,
                    tutorialImage,
                    tutorialText,
                    tutorialTitle
            );
        }
        // For example, a page with the image but no tutorial_text breaks at the third lookup and
        // the message names tutorial_text.
        String missingName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingName);
    }
}
