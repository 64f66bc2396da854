/*
 * Builds a tree of FAQ entries on top of TreeNode, where each node carries a level, a numeric id
 * and a string id parsed from text, and may hold jump targets given as level and id pairs. Nodes
 * made through add are one level deeper than their parent. Jump targets are resolved back to nodes
 * through the map from getMapOfHierarchy, and expand calls expand on every ancestor of a node
 * except the topmost one.
 */
package telbetor.powertuner.model

import kotlin.collections.Map
import telbetor.powertuner.General.TreeNode

class FAQData: TreeNode {
    companion object {
        /**
         * Level text is an optional jump prefix plus exactly one digit: "jump3" marks a jump node
         * at level 3, "2" gives level 2, and "12" does not match, so the level falls back to 0.
         */
        const val REGEX_TARGET_TEXT = "^(jump)?(\\d)$"
        const val NEXT_ACTION_SYMBOL = "jump"
    }

    var itemLevel: Int = 0
        private set
    var itemId: Int = 0
        private set
    var itemStrId: Int = 0
        private set
    var isNextActionNode: Boolean = false
        private set
    var isInstruction: Boolean = false

    private val nextActionItemList = mutableListOf<NextActionItem>()

    constructor(id: Int, text: String? = null) : this(text) {
        itemId = id
    }
    constructor(level: String, id: String, strId: String, text: String? = null): this(text) {
        val m = Regex(REGEX_TARGET_TEXT).find(level)
        if (m?.groups?.get(1)?.value == NEXT_ACTION_SYMBOL) {
            isNextActionNode = true
        }

        itemLevel = m?.groups?.get(2)?.value?.toInt() ?: 0
        // Ids that are not plain integers become 0 instead of throwing.
        this.itemId = id.toIntOrNull() ?: 0
        this.itemStrId = strId.toIntOrNull() ?: 0
    }
    constructor(text: String? = null) : super(text)

    override val children: List<FAQData> get() {
        return super.children.map { it as FAQData }
    }

    val itemNextId: List<NextActionItem>
        get() = nextActionItemList.toList()

    fun getIdListFromRoot(): List<Int> {
        var node: FAQData? = this
        val idList: MutableList<Int> = mutableListOf()

        while (node != null) {
            // Inserting at the front orders the ids from the topmost FAQData ancestor down to this
            // node; the walk stops at the first parent that is not a FAQData.
            idList.add(0, node.itemId)
            node = node.parent as? FAQData
        }

        return idList.toList()
    }

    override fun add(text: String): FAQData {
        val node = FAQData(text)
        node.itemLevel = itemLevel + 1
        add(node)

        return node
    }

    fun add(item: NextActionItem) {
        nextActionItemList.add(item)
    }

    val hasNextAction: Boolean
        get() = nextActionItemList.isNotEmpty()

    override fun getTreeNodeObject(position: Int): FAQData {
        @Suppress("UNCHECKED_CAST")
        return internalGetTreeNodeObject<FAQData>(position) as FAQData
    }

    override fun getMapOfHierarchy(): Map<Int, List<FAQData>> {
        @Suppress("UNCHECKED_CAST")
        return internalGetMapOfHierarchy<FAQData>()
    }

    /**
     * 指定されたNextActionItemListの要素からFAQDataを逆引きするためのMapを返す
     * @param itemList 逆引きするNextAction情報のリスト
     * @return 指定された情報を抜き取った{(nextAction)level, {(nextAction)id, FAQData}}を返す
     */
    fun findObjectFromNextActionItem(itemList: List<NextActionItem>): Map<Int, Map<Int, FAQData?>> {
        // Items whose level is absent from the hierarchy are skipped, an id with no matching node
        // is stored as null, and repeated level and id pairs overwrite the same entry.
        val map = getMapOfHierarchy()
        val treeObjectMap = mutableMapOf<Int, MutableMap<Int, FAQData?>>()

        itemList.forEach {
            val objectList = map[it.level] ?: return@forEach

            if (!treeObjectMap.contains(it.level)) {
                treeObjectMap[it.level] = mutableMapOf()
            }

            treeObjectMap[it.level]?.set(it.id, objectList.firstOrNull { obj -> obj.itemId == it.id })
        }

        return treeObjectMap.toMap()
    }

    fun expand(faqData: FAQData) {
        var parent = faqData.parent

        while (parent?.parent != null) {
            parent.expand()
            parent = parent.parent
        }
    }
    data class NextActionItem(val level: Int, val id: Int)
}
