/*
 * Shows a swipeable tutorial in a ViewPager2, with a page indicator kept in step with the selected
 * page. The tutorialType argument picks the log screen, the page count and whether the button-time
 * page set is used; the general tutorial and the how-to-connect variant share the same pages and
 * differ only in log screen. The adapter reads pageCount from the outer fragment for its item
 * count and builds one TutorialChildFragment per position. Page views and page switches are logged
 * through TreasurePowerTuner.
 */
package telbetor.powertuner.View;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import telbetor.powertuner.General.TutorialIndicatorView;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;

public class TutorialFragment extends BaseFragment {

    /**
     * Marks a page with no image or no text, such as the first general page and every button-time
     * page.
     */
    public static final int NO_CONTENT = -1;

    public static final String TAG_TUTORIAL_TYPE = "TAG_TUTORIAL_TYPE";
    public enum tutorialType{
        tutorial,
        howToConnect,
        timeButtonTutorial,
    }

    public static TutorialFragment newInstance(tutorialType _type) {
        TutorialFragment f = new TutorialFragment();

        Bundle arg = new Bundle();
        // The enum goes into the arguments as a Serializable and is read back with getSerializable
        // in onCreateView.
        arg.putSerializable(TAG_TUTORIAL_TYPE,_type);
        f.setArguments(arg);

        return f;
    }

    private Boolean isButtonCourseTutorial = false;
    private int pageCount = 0;

    TutorialIndicatorView indicatorView;

    /**
     * Stays null until onCreateView runs, so getTreasureScreen returns null before then.
     */
    TreasureScreen treasureScreen;

    static class TutorialPage {
        TutorialPage(int title_id, int image_id, int text_id) {
            titleID = title_id;
            imageID = image_id;
            textID = text_id;
        }
        int titleID;
        int imageID;
        int textID;
    }

    /**
     * Six pages for the general and how-to-connect tutorials; each entry holds title, image and
     * text resource IDs.
     */
    public static final TutorialPage[] tutorialPages = {
            new TutorialPage(R.string.tutorial_title1, R.drawable.tutorial_1, NO_CONTENT),
            new TutorialPage(R.string.tutorial_title2, R.drawable.tutorial_2, R.string.tutorial_text2),
            new TutorialPage(R.string.tutorial_title3, R.drawable.tutorial_3, R.string.tutorial_text3),
            new TutorialPage(R.string.tutorial_title4, R.drawable.tutorial_4, R.string.tutorial_text4),
            new TutorialPage(R.string.tutorial_title5, R.drawable.tutorial_5, R.string.tutorial_text5),
            new TutorialPage(R.string.tutorial_title6, R.drawable.tutorial_6, R.string.tutorial_text6)
    };

    /**
     * Three text-only pages for the button-time tutorial.
     */
    public static final TutorialPage[] tutorialPagesButtonTime = {
        new TutorialPage(R.string.button_time_tutorial_title1,NO_CONTENT,R.string.button_time_tutorial_text1),
        new TutorialPage(R.string.button_time_tutorial_title2,NO_CONTENT,R.string.button_time_tutorial_text2),
        new TutorialPage(R.string.button_time_tutorial_title3,NO_CONTENT,R.string.button_time_tutorial_text3)
    };

    @Override
    public  String  getTitle(){
        if(this.isButtonCourseTutorial){
            return getString(R.string.screen_title_connection_machine);
        }else{
            return getString(R.string.screen_title_connection_machine);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflateView = inflater.inflate(R.layout.fragment_tutorial, container, false);

        tutorialType type = tutorialType.tutorial;

        if(getArguments()!=null) {
            tutorialType  _type;
            // From API 33 the typed getSerializable overload is used; older versions cast the
            // untyped result. A missing or null value falls back to the general tutorial.
            if (Build.VERSION.SDK_INT >= 33) {
                _type = getArguments().
                        getSerializable(TAG_TUTORIAL_TYPE,
                                tutorialType.class);
            } else {
                _type = (tutorialType)getArguments().
                                getSerializable(TAG_TUTORIAL_TYPE);
            }
            type = (_type != null) ? _type : tutorialType.tutorial;
        }

        treasureScreen = TreasureScreen.connect_tutorial;
        // These defaults also cover the default branch, so any other type shows the general six
        // pages.
        pageCount = tutorialPages.length;
        isButtonCourseTutorial = false;

        // 指定されたタイプに応じて変数値を設定
        switch(type){
            case tutorial:
                treasureScreen = TreasureScreen.connect_tutorial;
                pageCount = tutorialPages.length;
                isButtonCourseTutorial = false;
                break;
            case howToConnect:
                treasureScreen = TreasureScreen.options_connect_tutorial;
                pageCount = tutorialPages.length;
                isButtonCourseTutorial = false;
                break;
            case timeButtonTutorial:
                treasureScreen = TreasureScreen.time_button_tutorial;
                pageCount = tutorialPagesButtonTime.length;
                isButtonCourseTutorial = true;
                break;
            default:
                break;
        }

        indicatorView = inflateView.findViewById(R.id.tutorial_indicator_view);
        indicatorView.setPageCount(pageCount);
        indicatorView.setCurrentPage(0);
        indicatorView.setWillNotDraw(false);

        ViewPager2 pager = (ViewPager2)inflateView.findViewById(R.id.viewpager_tutorial);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this,isButtonCourseTutorial);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 画面遷移Log送信
                TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery(treasureScreen, TreasureEvent.switch_page, position + 1));
                // The indicator is redrawn by hand because only its current page value changes
                // here.
                indicatorView.setCurrentPage(position);
                indicatorView.invalidate();
            }
        });

        // Because the callback is registered before the adapter is set, page changes are tracked
        // from the first page shown.
        pager.setAdapter(adapter);
        // 画面遷移Log送信
        TreasureQuery query = new TreasureQuery(treasureScreen, TreasureEvent.show_page);
        TreasurePowerTuner.INSTANCE.addEvent(query);

        return inflateView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    class TutorialPagerAdapter extends FragmentStateAdapter {
        /**
         * Tells each child page which page set to show.
         */
        private boolean isButtonCourse;

        public TutorialPagerAdapter(Fragment fg,boolean _isButtonCourse) {
            super(fg);
            isButtonCourse = _isButtonCourse;
        }

        @Override
        public Fragment createFragment(int position) {
            // Child pages get only the course flag and position, and take their content from the
            // matching static array.
            return TutorialChildFragment.newInstance(isButtonCourse,position);
        }

        @Override
        public int getItemCount() {
            // Reads the outer fragment's pageCount, so the count must be set before the adapter is
            // attached.
            return pageCount;
        }
    }

    public TreasureScreen getTreasureScreen(){
        return treasureScreen;
    }

}
