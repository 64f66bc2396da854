/*
 * Feeds a ListView with the expanded nodes of a mapping-tips tree, leaving out the root through
 * the same position + 1 indexing. Parent nodes are drawn as single-text title rows with a label
 * background and an expand/collapse icon. Leaf nodes are drawn as two-text rows showing the name
 * and the decorated contents. The layout helper is kept in the row view's tag for reuse, and
 * level-based colour and padding are turned off so that all rows look the same at every depth.
 */
package telbetor.powertuner.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.content.res.AppCompatResources
import telbetor.powertuner.R
import telbetor.powertuner.model.MappingTipsData

class MappingTipsListAdapter(private val context: Context, private val rootTreeNode: MappingTipsData) : BaseAdapter() {

    private val defaultView by lazy {
        DynamicLayoutView(context).createView()
    }

    override fun getCount(): Int {
        return rootTreeNode.numberOfExpandedChildren
    }

    override fun getItem(position: Int): MappingTipsData? {
        return rootTreeNode.getTreeNodeObject(position + 1)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val item = getItem(position) ?: return defaultView

        // A convertView whose tag is not this helper type is not reused.
        val reuseLayout = convertView?.tag as? DynamicText2LayoutView
        val view = if (reuseLayout == null)
                     // The level is always 1 here, and the last argument is true only for leaf
                     // nodes.
                     DynamicText2LayoutView(context, 1, !item.hasChild)
                   else
                     DynamicText2LayoutView(reuseLayout, 1, !item.hasChild)
        val view1 =
            if (item.hasChild) {
                val v = view.createView(item.itemContents)
                // Title rows hide the second text view; sizes come from dimension resources as
                // pixels, so COMPLEX_UNIT_PX keeps them from being scaled a second time.
                view.textView2?.visibility = View.GONE
                view.textView?.setBackgroundResource(R.color.label_background)
                val fontSize = context.resources.getDimension(R.dimen.mapping_tips_title_text_size)
                view.textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                v
            } else {
                val v = view.createView(item.itemName, item.getDecoratedContentsText())
                view.backColor = Color.TRANSPARENT
                view.setDefaualtPadding(8)

                val drawableId = R.drawable.mapping_tips_text_style
                val drawable = AppCompatResources.getDrawable(context, drawableId)
                view.textView2?.background = drawable

                val fontSize1 = context.resources.getDimension(R.dimen.mapping_tips_name_text_size)
                val fontSize2 = context.resources.getDimension(R.dimen.mapping_tips_contents_text_size)
                view.textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize1)
                view.textView2?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize2)
                v
            }

        // レベルによる背景色とパディングの変更を無効化
        view.enableChangeBackColorByLevel = false
        // Both flags are set after createView on every row, including recycled ones.
        view.enablePaddingByLevel = false

        // A null view gets no tag, and the icon step below then does nothing.
        if (view1 != null) {
            view1.tag = view
        }

        (view1?.tag as? DynamicText2LayoutView)?.expandedIconStatus =
                if (item.hasChild) {
                    if (item.isExpanded) DynamicTextLayoutView.ExpandedIconStatus.Expand
                    else DynamicTextLayoutView.ExpandedIconStatus.Collapse
                } else DynamicTextLayoutView.ExpandedIconStatus.None

        return view1
    }

    /**
     * Only parent rows can be clicked as list items, for expanding or collapsing.
     */
    override fun isEnabled(position: Int): Boolean {
        val item = getItem(position) ?: return super.isEnabled(position)
        return item.hasChild
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L
    }
}
