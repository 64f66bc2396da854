/*
 * Renders one tutorial page from the course flag and position in its arguments. The page is looked
 * up in one of TutorialFragment's two page lists, and its title, text and image are filled in,
 * with text or image hidden when its id is -1. Each link in the page text is rewrapped so that a
 * click still opens the URL and also logs a link-selection event under the parent
 * TutorialFragment's screen.
 */
package telbetor.powertuner.View

import android.os.Bundle
import android.text.SpannableString
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseFragment

class TutorialChildFragment : BaseFragment() {

    private var isButtonCourseTutorial = false
    private var position = 0

    /**
     * Both branches return the same title string.
     */
    override fun getTitle(): String {
        return if (isButtonCourseTutorial)
            getString(R.string.screen_title_connection_machine)
        else getString(R.string.screen_title_connection_machine)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.tutorial_page, container, false)

        // requireArguments() throws when no Bundle was set. An empty Bundle from the no-argument
        // newInstance yields false and 0, which selects the first page of tutorialPages.
        requireArguments().let {
            isButtonCourseTutorial = it.getBoolean(IS_BUTTON_COURSE)
            position = it.getInt(POSITION)
        }

        val pages = if (isButtonCourseTutorial) {
            TutorialFragment.tutorialPagesButtonTime
        } else {
            TutorialFragment.tutorialPages
        }
        // The position must lie within the chosen list, or this indexing throws.
        val page = pages[position]

        val titleView = rootView.findViewById<TextView>(R.id.tutorial_title)
        val imageView = rootView.findViewById<ImageView>(R.id.tutorial_image)
        val textScrollView = rootView.findViewById<ScrollView>(R.id.scrollViewTutorialText)
        val textView = rootView.findViewById<TextView>(R.id.tutorial_text)

        titleView.text = getString(page.titleID)
        // -1 marks a page with no text, and the whole scroll container is hidden.
        if (page.textID == -1) {
            textScrollView.visibility = View.GONE
        } else {
            textView.text = getString(page.textID)
        }
        if (page.imageID == -1) {
            imageView.visibility = View.GONE
        } else {
            imageView.setImageResource(page.imageID)
        }

        // Collects every URLSpan over the full text and replaces each one at the same start and
        // end, with flags 0. The replacement keeps the original URL.
        val s = SpannableString.valueOf(textView.text)
        val urls = s.getSpans(0, s.length, URLSpan::class.java)
        for (span in urls) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            s.setSpan(
                object : URLSpan(span.url) {
                    override fun onClick(widget: View) {
                        AppUtil.logD(TAG, "link clicked: $url")
                        // The default URL handling runs first. The event is logged only when the
                        // parent fragment is a TutorialFragment, and the clicked URL is its single
                        // parameter.
                        super.onClick(widget)

                        (parentFragment as? TutorialFragment)?.let {
                            // Treasure Data Event tracking
                            TreasurePowerTuner.addEvent(
                                TreasureQuery(
                                    it.treasureScreen,
                                    TreasureEvent.select_link,
                                    *arrayOf(url)
                                )
                            )
                        }
                    }
                },
                start,
                end,
                0
            )
        }

        return rootView
    }

    companion object {
        private const val IS_BUTTON_COURSE = "isButtonCourse"
        private const val POSITION = "position"

        /**
         * Attaches an empty Bundle so that requireArguments() succeeds and the defaults apply: the
         * normal course at position 0.
         */
        fun newInstance(): TutorialChildFragment {
            val fragment = TutorialChildFragment()

            val args = Bundle()
            fragment.arguments = args

            return fragment
        }

        @JvmStatic
        fun newInstance(isButtonCourse: Boolean, position: Int): TutorialChildFragment {
            val fragment = TutorialChildFragment()

            val args = Bundle()
            args.putBoolean(IS_BUTTON_COURSE, isButtonCourse)
            args.putInt(POSITION, position)
            fragment.arguments = args

            return fragment
        }
    }

}
