/*
 * Shows a tree of mapping tips as a list. The tree comes from the shared AppData holder, which
 * gets a new MappingTipsDataManager when it has none. On create, the whole tree is collapsed, then
 * only its root is expanded, so the list opens at the first level. Tapping an item that has
 * children toggles it after 200 ms and refreshes the adapter. The page view and each expansion are
 * logged through TreasurePowerTuner, and resume runs the base import.
 */
package telbetor.powertuner.View

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.adapter.MappingTipsListAdapter
import telbetor.powertuner.databinding.ActivityMappingTipsBinding
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.MappingTipsData
import telbetor.powertuner.model.MappingTipsDataManager

class MappingTipsActivity : BaseActivity() {
    private lateinit var binding: ActivityMappingTipsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Later visits reuse the same manager instance.
        if (AppData.MappingTipsDataManager == null) {
            AppData.MappingTipsDataManager = MappingTipsDataManager()
        }

        binding = ActivityMappingTipsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setScreenAppearance()

        // 画面上は展開済みのツリーを一度全て閉じてから表示する
        val data = AppData.MappingTipsDataManager.getData()
        // displayTips then re-expands the root, so the screen opens with the root open and all
        // children closed.
        data?.collapseAll()
        displayTips(data)

        // Logged once per onCreate, not on each resume.
        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.mapping_tips, TreasureEvent.show_page))
    }

    /**********************************************************************************************************
     * Methods used for life cycle
     **********************************************************************************************************/
    override fun onResume() {
        super.onResume()

        // When the base import completes, it calls importFilesFinished below.
        importFiles()
    }

    override fun importFilesFinished() {
        // 連続して通らないようにクリア
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    /**********************************************************************************************************
     * Methods for screen appearance
     **********************************************************************************************************/
    private fun setScreenAppearance() {
        // メニュー
        binding.textViewScreenTitle.text = AppUtil.getString(R.string.screen_title_mapping_tips)
        val inflater = menuInflater
        inflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)
        // Only the back item is consumed; other items return false and fall through to default
        // handling.
        binding.menuLeft.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menuMainBack) {
                finish()
                return@setOnMenuItemClickListener true
            }

            return@setOnMenuItemClickListener false
        }
    }

    /**
     * ツリー表示
     */
    private fun displayTips(tipsData: MappingTipsData?) {
        // With no data, the list gets no adapter and no click listener.
        if (tipsData == null) {
            return
        }

        // ルート要素は常時表示
        tipsData.expand()

        // ツリー構造を構築
        val listView = binding.mappingTipsListView
        // The adapter reads the node objects directly, so changing a node's state and then calling
        // notifyDataSetChanged is what changes the rows.
        listView.adapter = MappingTipsListAdapter(this, tipsData)

        // クリック
        listView.setOnItemClickListener { parent, _, position, _ ->
            val tipsData = parent.getItemAtPosition(position)

            (tipsData as? MappingTipsData)?.apply {
                // Leaf items do nothing when tapped.
                if (this.hasChild) {
                    // Each tap posts its own toggle, and the node state is read only when the
                    // toggle runs, so two taps within 200 ms expand and then collapse the node.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!this.isExpanded) {
                            this.expand()
                            // The item text is passed as an extra argument only when it is not
                            // null; otherwise the event has none.
                            TreasurePowerTuner.addEvent(
                                TreasureQuery(
                                    TreasureScreen.mapping_tips,
                                    TreasureEvent.select,
                                    *listOfNotNull(this.itemText).toTypedArray()
                                )
                            )
                        } else if (this.isExpanded) {
                            // Collapsing is not logged.
                            this.collapse()
                        }
                        (listView.adapter as MappingTipsListAdapter).notifyDataSetChanged()
                    }, 200)
                }
            }
        }
    }
}
