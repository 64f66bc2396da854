/*
 * Feeds a ListView with the currently expanded nodes of an FAQ tree, leaving out the root node
 * itself. Each row is either a plain text layout or, for nodes that have a next action, a text
 * layout with buttons. The layout helper is kept in the row view's tag, so a recycled convertView
 * can hand it back and the icon and blink steps can find it. A button click expands its target
 * node and collapses the other top-level branches, reports the click to the listener, then scrolls
 * the list to the target and marks that row to blink.
 */
package telbetor.powertuner.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import telbetor.powertuner.model.FAQData

class FAQListAdapter(private val context: Context, private val rootTreeNode: FAQData) :
    BaseAdapter() {

    /**
     * Gets the node whose button was pressed and the node that button leads to; nextData is null
     * when the lookup by group and button id finds nothing.
     */
    interface ButtonClickEventListener {
        fun onButtonClickEvent(faqData: FAQData?, nextData: FAQData?)
    }

    /**
     * Fallback row for positions where the tree lookup returns null; it is built once, on first
     * use, and shared.
     */
    private val defaultView by lazy {
        DynamicLayoutView(context).createView()
    }

    var buttonClickEventListener: ButtonClickEventListener? = null
    /**
     * Node whose row flashes when it is drawn; onScrollToItem sets it and notifyDataSetChanged
     * clears it.
     */
    var blinkItemNode: FAQData? = null

    override fun getCount(): Int {
        return rootTreeNode.numberOfExpandedChildren
    }

    override fun getItem(position: Int): FAQData? {
        // Tree index 0 is the root, so list position 0 maps to tree index 1; for example, position
        // 2 reads tree index 3.
        return rootTreeNode.getTreeNodeObject(position + 1)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position)?.itemId?.toLong() ?: -1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val item = getItem(position) ?: return defaultView

        // A tag that is not a DynamicTextLayoutView, or a missing convertView, means a new layout
        // is built from the context.
        val reuseLayout = convertView?.tag as? DynamicTextLayoutView

        return createItemView(parent, reuseLayout, item)?.also {
            setExpandedIcon(it, item)
            setBinkOfView(it, item)
        }
    }

    /**
     * 表示のセットアップ処理を実施
     *
     * @param parent 親リスト
     * @param faqData 表示ノード
     */
    private fun createItemView(
        parent: ViewGroup?,
        reuseLayout: DynamicTextLayoutView?,
        faqData: FAQData
    ): View? {

        // 次アクションありのノードか？
        return if (faqData.hasNextAction) {

            // 新規作成ならコンテキストで、リユースならレイアウトに対してボタン付きレイアウトを作成
            val view = if (reuseLayout == null) {
                DynamicTextWithButtonLayoutView(context, faqData.itemLevel, faqData.itemNextId)
            } else {
                DynamicTextWithButtonLayoutView(reuseLayout, faqData.itemLevel, faqData.itemNextId)
            }

            // 次アクションに紐づくボタンの配置情報を取得し、画面作成
            val buttonMap = rootTreeNode.findObjectFromNextActionItem(faqData.itemNextId)
            // Only a non-null result gets the helper as its tag; setExpandedIcon and setBinkOfView
            // read it back from there.
            val view1 = view.createView(faqData.itemText, buttonMap)
            if (view1 != null) {
                view1.tag = view
            }

            // ボタンのイベント処理を設定
            for (buttonGroupId in view.buttonMap.keys) {
                val buttonGroup = view.buttonMap[buttonGroupId] ?: continue
                for (buttonId in buttonGroup.keys) {
                    val buttonData = buttonGroup[buttonId] ?: continue

                    // 遷移先のノードを展開
                    buttonData.listener += { onClickItemForExpand(buttonMap[buttonGroupId]?.get(buttonId)) }

                    // イベント発報
                    buttonData.listener += {
                        onButtonClickEvent(faqData, buttonMap[buttonGroupId]?.get(buttonId))
                    }

                    // 遷移先の解説へスクロール
                    buttonData.listener += {
                        onScrollToItem(parent, buttonMap[buttonGroupId]?.get(buttonId))
                    }
                }
            }

            // 表示処理
            view1
        } else {
            val view = if (reuseLayout == null) {
                DynamicTextLayoutView(context, faqData.itemLevel)
            } else {
                DynamicTextLayoutView(reuseLayout, faqData.itemLevel)
            }
            val view1 = view.createView(faqData.itemText)

            // インストラクションタイプなら、階層表示しない
            if (faqData.isInstruction) {
                view.enablePaddingByLevel = false
            }

            if (view1 == null) view1 else {
                view1.tag = view
                view1
            }
        }
    }

    /**
     * 展開/折りたたみアイコンを設定
     * ノードの状態に応じたアイコンをセットする
     *
     * @param view レイアウトView
     * @param node FAQノード
     */
    private fun setExpandedIcon(view: View?, node: FAQData) {

        // Viewの取得
        // テキストのみの場合は DynamicTextLayoutView タイプ
        // テキスト＋ボタンの場合は DynamicTextWithButtonLayoutView タイプ
        val layoutView = view?.tag as? DynamicTextLayoutView

        // アイコンのセット
        layoutView?.expandedIconStatus =
            if (node.hasChild) {
                // Nodes without children always get no icon, whatever their expanded flag says.
                if (node.isExpanded)
                    DynamicTextLayoutView.ExpandedIconStatus.Expand
                else
                    DynamicTextLayoutView.ExpandedIconStatus.Collapse
            } else {
                DynamicTextLayoutView.ExpandedIconStatus.None
            }
    }

    /**
     * 点滅処理
     */
    private fun setBinkOfView(view: View?, node: FAQData) {
        // The match uses FAQData equality, and only the matching row gets the red background and a
        // blink of 500.
        if (node == blinkItemNode) {
            val layoutView = (view?.tag as? DynamicLayoutView)
            layoutView?.backColor = Color.rgb(255, 64, 64)
            layoutView?.startBlink(500)
        }
    }

    /**
     * クリックしたエントリをExpand/Collapse
     *
     * @param item FAQノード
     */
    private fun onClickItemForExpand(item: FAQData?) {
        if (item != null) {
            // Other branches are collapsed before the single notifyDataSetChanged, so the list
            // count is worked out again only once.
            rootTreeNode.expand(item)
            item.expand()

            // 他の展開状態のものを強制的にCollapse
            collapseOthers(item)

            notifyDataSetChanged()
        }
    }

    /**
     * 展開/折りたたみノード以外のノードを折りたたみする
     *
     * @param node 展開/折りたたみノード
     */
    private fun collapseOthers(node: FAQData?) {
        if (node != null) {
            // Element 1 of the id path from the root is compared with the itemId of each direct
            // child of the root, and every child with a different id has collapseAll called on it.
            val id = node.getIdListFromRoot()[1] as Int
            for (child in rootTreeNode.children) {
                if (child.itemId != id) {
                    child.collapseAll()
                }
            }
        }
    }

    private fun onButtonClickEvent(item: FAQData?, nextItem: FAQData?) {
        buttonClickEventListener?.onButtonClickEvent(item, nextItem)
    }

    private fun onScrollToItem(parent: ViewGroup?, nextItem: FAQData?) {
        val listView = parent as? ListView
        if (listView != null && nextItem != null) {
            // Linear search over the visible rows. If the target is hidden inside a collapsed
            // branch, nothing is scrolled and no blink mark is set.
            for (pos in 0 until count) {
                if (getItem(pos) == nextItem) {
                    // If notifyDataSetChanged runs again after this, the mark is lost before the
                    // row can blink.
                    blinkItemNode = nextItem
                    listView.smoothScrollToPositionFromTop(pos, 0)
                    break
                }
            }
        }
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Any data change drops the blink mark, so a row flashes at most until the next change.
        blinkItemNode = null
    }

    /**
     * Only rows for nodes with children respond as list items.
     */
    override fun isEnabled(position: Int): Boolean {
        val item = getItem(position) ?: return super.isEnabled(position)
        return item.hasChild
    }
}
