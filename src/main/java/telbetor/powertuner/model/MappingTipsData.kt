/*
 * Tree of mapping tips on top of TreeNode, each node holding a title, body text, and colour or
 * bold ranges for the body. The display text joins title and body, while getDecoratedContentsText
 * builds a styled copy of the body alone. Children added by text have no name, body or
 * decorations.
 */
package telbetor.powertuner.model

import kotlin.collections.Map
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import telbetor.powertuner.General.TreeNode

class MappingTipsData: TreeNode {

    var itemName: String = ""
        private set
    var itemContents: String = ""
        private set
    private var itemContentsDecorations: Array<Decoration> = arrayOf()

    constructor(name:String, contents:String, contentsDecorations:Array<Decoration>): this(null) {
        itemName = name
        itemContents = contents
        // With a blank name the display text is just the body; otherwise the name forms the first
        // line above it.
        itemText = if(name.isNotBlank()) "$name\n$contents" else contents
        itemContentsDecorations = contentsDecorations
    }
    constructor(text: String? = null) : super(text)

    override val children: List<MappingTipsData> get() {
        return super.children.map { it as MappingTipsData }
    }

    override fun add(text: String): MappingTipsData {
        val node = MappingTipsData(text)
        add(node)

        return node
    }

    override fun getTreeNodeObject(position: Int): MappingTipsData {
        @Suppress("UNCHECKED_CAST")
        return internalGetTreeNodeObject<MappingTipsData>(position) as MappingTipsData
    }

    override fun getMapOfHierarchy(): Map<Int, List<MappingTipsData>> {
        @Suppress("UNCHECKED_CAST")
        return internalGetMapOfHierarchy<MappingTipsData>()
    }

    /**
     * 本文にDecorationを適用したSpannableText
     */
    fun getDecoratedContentsText(): SpannableString {
        val spannable = SpannableString(itemContents)
        // An exception from setSpan, such as for a range past the end of the text, is caught so
        // the remaining decorations are still applied.
        itemContentsDecorations.forEach {deco ->

            try {
                val start = deco.start
                // Decoration ends are inclusive, so end is raised by one for setSpan: start 0 and
                // end 4 style the first five characters.
                val end = deco.end + 1

                if(deco.bold) spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(deco.color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            catch (e: Exception) {}
        }

        return spannable
    }

    data class Decoration(val start: Int, val end : Int, val color: Int, val bold: Boolean)
}
