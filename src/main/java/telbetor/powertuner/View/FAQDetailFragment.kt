/*
 * Shows one FAQ category as a tree list whose items expand and collapse on tap. The category comes
 * from the shared selection in AppData.FAQDataManager. newInstance copies selectedIndex into the
 * arguments, and onCreateView writes it back. onViewCreated then expands the category and builds
 * the FAQListAdapter. Each expand or collapse is saved through writeExpandStateFile, and a failed
 * save is reported to the host. The host must implement FAQDetailEventListener, or onAttach
 * throws.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.adapter.FAQListAdapter
import telbetor.powertuner.databinding.FragmentFaqDetailBinding
import telbetor.powertuner.event.FAQTabPageEvent
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.FAQData

class FAQDetailFragment : BaseFragment(), AdapterView.OnItemClickListener, FAQListAdapter.ButtonClickEventListener {

    companion object {
        private const val BUNDLE_KEY_FAQ_CATEGORY_INDEX = "BUNDLE_KEY_FAQ_CATEGORY_INDEX"
        /**
         * The arguments bundle is attached only inside this let, so without a manager value
         * onCreateView has no index to restore.
         */
        fun newInstance() = FAQDetailFragment().apply {
            val bundle = Bundle()
            AppData.FAQDataManager?.let {
                bundle.putInt(BUNDLE_KEY_FAQ_CATEGORY_INDEX, it.selectedIndex)
                arguments = bundle
            }
        }
    }

    /**
     * Set in onAttach and cleared in onDetach, so events raised outside that window are dropped by
     * the safe calls.
     */
    private  var faqDetailEventListener: FAQDetailEventListener? = null
    lateinit var binding: FragmentFaqDetailBinding

    interface FAQDetailEventListener {
        fun onFAQDetailEvent(event: FAQTabPageEvent)
    }

    override fun getTitle(): String {
        return AppData.FAQDataManager.selectedData?.itemText ?: ""
    }

    /**
     * Collapses the category before saving, so the next visit starts closed, then asks the host to
     * show the category list.
     */
    override fun onBack() {
        super.onBack()
        AppData.FAQDataManager.selectedData?.collapse()
        writeExpandStateFile()
        faqDetailEventListener?.onFAQDetailEvent(FAQTabPageEvent.GotoList)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFaqDetailBinding.inflate(inflater, container, false)
        AppUtil.setViewSaveEnabled(binding.root, false, true)
        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.faq_detail, TreasureEvent.show_page))
        AppData.CurrentFAQTabFragment = this
        // Puts the index saved by newInstance back into the shared manager, so selectedData in
        // onViewCreated is this fragment's category again.
        arguments?.let { args ->
            AppData.FAQDataManager?.selectedIndex = args.getInt(BUNDLE_KEY_FAQ_CATEGORY_INDEX)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppData.FAQDataManager.selectedData?.let { faqData ->
            faqData.expand()
            writeExpandStateFile()
            displayFooter(faqData)
            binding.faqDetailListView.let { listView ->
                FAQListAdapter(requireContext(), faqData).also {
                    listView.adapter = it
                    it.buttonClickEventListener = this
                }
                listView.onItemClickListener = this
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = parent?.getItemAtPosition(position)
        if (item is FAQData) {
            if (item.hasChild) {
                // Runs 200 ms later on the main thread, and the item's state is read when the
                // block runs, not at the tap.
                Handler(Looper.getMainLooper()).postDelayed({
                    // Read before the sibling collapse, because collapseAll also closes this item.
                    // Tapping an open level-1 item closes all siblings and then the item itself.
                    // Tapping a closed one closes the siblings and opens it, so one level-1 branch
                    // stays open at a time.
                    val isExpanded = item.isExpanded
                    if (item.itemLevel == 1) {
                        item.parent?.let { parent ->
                            parent.children.forEach {
                                it.collapseAll()
                            }
                        }
                    }
                    if (!isExpanded) {
                        item.expand()
                        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.faq_detail, TreasureEvent.select, item.getIdListFromRoot()))
                    } else {
                        if (isExpanded) {
                            item.collapse()
                        }
                    }

                    // The adapter refresh runs while the save is pending, so the list redraws with
                    // the new state.
                    writeExpandStateFile {
                        (binding.faqDetailListView.adapter as? FAQListAdapter)?.let {
                            it.notifyDataSetChanged()
                        }
                    }
                }, 200)
            }
        }
    }

    /**
     * Logs a jump event with the source's id path from the root plus the destination's id. Nothing
     * is sent if either item is null.
     */
    override fun onButtonClickEvent(faqData: FAQData?, destinationData: FAQData?) {
        faqData?.let { source ->
            destinationData?.let {
                // TD Eventの送信
                val idList = mutableListOf<Any>().apply {
                    addAll(source.getIdListFromRoot())
                    add(it.itemId)
                }
                TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.faq_detail, TreasureEvent.jump, idList))
            }
        }
    }

    /**
     * Starts the save, runs func while it is pending, and blocks the calling thread until the
     * Boolean result is known. true refreshes backup data, and false reports
     * FailedToWriteExpandStateFile.
     */
    private fun writeExpandStateFile(func: (() -> Unit)? = null) {
        val result = runBlocking {
            val writing = async { AppData.FAQDataManager.writeExpandStateToJsonFile("FAQState.yptfjsn") }
            func?.invoke()
            writing.await()
        }
        if (result) {
            AppUtil.updateDataForBackup()
        } else {
            faqDetailEventListener?.onFAQDetailEvent(FAQTabPageEvent.FailedToWriteExpandStateFile)
        }
    }

    private fun displayFooter(faqData: FAQData?) {
        // The footer is shown only when the lookup returns a map whose key 1 holds a map with a
        // non-null entry under key 0. It is never hidden here.
        faqData?.findObjectFromNextActionItem(listOf(FAQData.NextActionItem(1, 0)))?.let {
            @Suppress("UNCHECKED_CAST")
            (it[1] as (Map<Int, FAQData?>?))?.let { first ->
                first[0]?.let {
                    binding.footerTextView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host context does not implement the listener.
        if (context is FAQDetailEventListener) {
            faqDetailEventListener = context
        } else {
            throw UnsupportedOperationException("${this::class.java.name} : Listener is not Implementation.")
        }
    }

    override fun onDetach() {
        super.onDetach()
        faqDetailEventListener = null
    }
}
