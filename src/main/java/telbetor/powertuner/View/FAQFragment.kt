/*
 * Lists the FAQ categories from AppData.FAQDataManager as arrow rows. A tapped row sets the
 * manager's selectedIndex and sends GotoDetail to the host, which must implement FAQEventListener
 * or onAttach throws. On view creation, any pending expand-state read error is reported once and
 * the expand state is reset.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.adapter.OptionListAdapter
import telbetor.powertuner.databinding.FragmentFaqBinding
import telbetor.powertuner.event.FAQTabPageEvent
import telbetor.powertuner.model.AppData

class FAQFragment : BaseFragment(), AdapterView.OnItemClickListener {

    companion object {
        fun newInstance() = FAQFragment()
    }

    private lateinit var binding: FragmentFaqBinding
    private  var faqEventListener: FAQEventListener? = null

    interface FAQEventListener {
        fun onFAQEvent(event: FAQTabPageEvent)
    }

    override fun getTitle(): String {
        return getString(R.string.screen_title_faq)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFaqBinding.inflate(inflater, container, false)
        AppUtil.setViewSaveEnabled(binding.root, false, true)
        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.faq_list, TreasureEvent.show_page))
        AppData.CurrentFAQTabFragment = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error is reported, the state reset and the flag cleared, so the message appears once
        // per error and not on every return to this list.
        if (AppData.FAQDataManager.expandStatusReadError) {
            faqEventListener?.onFAQEvent(FAQTabPageEvent.FailedToReadExpandStateFile)
            AppData.FAQDataManager.let {
                it.resetExpandState()
                it.expandStatusReadError = false
            }
        }
        // Rows follow faqDataList order, so a row's position is also its index in the list. Null
        // texts become empty labels.
        AppData.FAQDataManager.faqDataList.let { faqDataList ->
            val listItems = Array(faqDataList.size) { index ->
                OptionListAdapter.ListItem(OptionListAdapter.ItemType.WithArrow, faqDataList[index].itemText ?: "", "", null, false)
            }
            binding.faqListView.adapter = OptionListAdapter(requireContext(), listItems, null)
            binding.faqListView.onItemClickListener = this
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The selectedIndex set here is the value FAQDetailFragment.newInstance saves into its
        // arguments.
        AppData.FAQDataManager.selectedIndex = position
        val selectedData = AppData.FAQDataManager.selectedData
        // listOfNotNull drops a missing item id, so the event is then sent with no ids instead of
        // a null one.
        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.faq_list, TreasureEvent.select, *listOfNotNull(selectedData?.itemId).toTypedArray()))
        faqEventListener?.onFAQEvent(FAQTabPageEvent.GotoDetail)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host context does not implement the listener.
        if (context is FAQEventListener) {
            faqEventListener = context
        } else {
            throw UnsupportedOperationException("${this::class.java.name} : Listener is not Implementation.")
        }
    }

    override fun onDetach() {
        super.onDetach()
        faqEventListener = null
    }
}
