/*
 * Displays the end-user license text, loaded from an asset file chosen by the app's language code
 * and rendered as HTML with clickable links, and logs a page-view event each time its view is
 * built. A boolean argument set through newInstance decides whether the agree/disagree footer is
 * shown. Clicks on those buttons are forwarded to the host activity, which must implement
 * EventListener or onAttach throws.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.FileManager;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.databinding.FragmentTermOfUseBinding;

public class TermOfUseFragment extends BaseFragment {
    @Override public String getTitle() { return getString(R.string.screen_title_option_eula); }

    private static final String BUNDLE_KEY_IS_SHOW_BUTTON = "BUNDLE_KEY_IS_SHOW_BUTTON";

    private FragmentTermOfUseBinding binding;

    public enum AppOptionEULAEvent {
        Agree, Disagree
    }

    public interface EventListener {
        void onAppOptionEULAEvent(AppOptionEULAEvent eventType);
    }

    private EventListener mListener;

    /**
     * Use this factory so the button flag survives re-creation through the arguments bundle.
     */
    public static TermOfUseFragment newInstance(boolean isShowButton) {
        TermOfUseFragment fragment = new TermOfUseFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_KEY_IS_SHOW_BUTTON, isShowButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTermOfUseBinding.inflate(inflater, container, false);

        TreasureQuery query = new TreasureQuery(TreasureScreen.options_eula , TreasureEvent.show_page );
        TreasurePowerTuner.INSTANCE.addEvent(query);

        // Without arguments the footer stays hidden.
        boolean showButton = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            showButton = bundle.getBoolean(BUNDLE_KEY_IS_SHOW_BUTTON, false);
        }

        // 同意しますボタンの表示
        if (showButton) {
            binding.footer.setVisibility(View.VISIBLE);
            binding.agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is set in onAttach and cleared in onDetach, so it is non-null only
                    // while the fragment is attached.
                    mListener.onAppOptionEULAEvent(AppOptionEULAEvent.Agree);
                }
            });
            binding.disagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAppOptionEULAEvent(AppOptionEULAEvent.Disagree);
                }
            });
        } else {
            binding.footer.setVisibility(View.GONE);
        }

        // 契約文面のセット
        initContent();

        return binding.getRoot();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof EventListener) {
            mListener = (EventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement TermOfUseFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to the detached activity.
        mListener = null;
    }

    /**
     * 契約文面を初期化する
     */
    private void initContent() {
        FileManager fileManager = new FileManager();
        // For a language code of en, the asset read is EULA_POWER TUNER_en.txt, with the space
        // included.
        String text = fileManager.readAssetsText(requireContext() ,"EULA_POWER TUNER_" + AppUtil.Companion.getAppLanguageCode() + ".txt");

        // HTML parsing folds plain newlines into spaces, so they are turned into line breaks
        // first.
        text = text.replace("\n", "<br>");
        Spanned spanned;
        spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT);

        binding.textViewContent.setText(spanned);
        binding.textViewContent.setLinksClickable(true);
        // Without LinkMovementMethod, anchors in the text would render but not respond to taps.
        binding.textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
