/*
 * Models a mutable tree whose nodes each hold a child list, a depth and an expanded flag, and maps
 * the currently visible part to flat row positions. Assigning parent is the one path that moves a
 * node between child lists and recomputes depth through the subtree, and add, remove and clear all
 * go through it. numberOfExpandedChildren counts visible descendants, and
 * internalGetTreeNodeObject uses those counts to turn a row number into a node. getMapOfHierarchy
 * groups a node and all its descendants by depth.
 */
package telbetor.powertuner.General

/**
 * ツリー構造を持つリストの項目を表す
 * 子項目は複数階層に重なっていても、展開中であれば位置を指定して取り出せる
 */
open class TreeNode(itemText: String? = null) {
    var itemText: String? = itemText

    open val children: List<TreeNode> get() = childNodeList.toList()
    private val childNodeList = mutableListOf<TreeNode>()
    var hierarchy = 0
        /**
         * Each child's assignment runs this same setter, so the new depth cascades through the
         * whole subtree, e.g. root 0 gives child 1 and grandchild 2.
         */
        protected set(value) {
            childNodeList.forEach { treeNode -> treeNode.hierarchy = value + 1 }
            field = value
        }
    var isExpanded = false
        protected set
    var parent: TreeNode? = null
        /**
         * Leaving the old parent's list before joining the new one keeps a node in at most one
         * child list, and a null parent resets the depth to 0.
         */
        protected set(value) {
            field?.childNodeList?.remove(this)
            value?.childNodeList?.add(this)
            hierarchy = value?.hierarchy?.plus(1) ?: 0
            field = value
        }

    val hasChild get() =  childNodeList.isNotEmpty()

    val numberOfChildren get() = childNodeList.size

    /**
     * Example: an expanded root with children A and B, where A is expanded with two children,
     * counts 2 + 2 = 4 visible rows, while a collapsed node counts 0.
     */
    val numberOfExpandedChildren: Int get() = when {
        !isExpanded -> 0
        else -> numberOfChildren + childNodeList.sumOf { it.numberOfExpandedChildren }
    }
    open fun add(text: String): TreeNode = TreeNode(text).also { add(it) }

    fun add(node: TreeNode): TreeNode {
        node.parent = this
        return node
    }

    fun remove(node: TreeNode) {
        when (node) {
            in childNodeList -> {
                node.parent = null
                // The flag is cleared once the last child leaves, so an empty node is never left
                // expanded.
                if (numberOfChildren == 0) { isExpanded = false }
            }
        }
    }

    fun clear() {
        // This iterates the copy from children, because each parent reset removes an entry from
        // childNodeList and the live list would otherwise change during iteration.
        children.forEach { treeNode -> treeNode.parent = null }
        isExpanded = false
    }

    fun expand() {
        when {
            hasChild && !isExpanded -> isExpanded = true
        }
    }

    fun collapse() {
        when {
            hasChild && isExpanded -> isExpanded = false
        }
    }

    fun collapseAll() {
        when {
            hasChild -> {
                collapse()
                childNodeList.forEach { treeNode -> treeNode.collapseAll() }
            }
        }
    }

    open fun getTreeNodeObject(position: Int) = internalGetTreeNodeObject<TreeNode>(position)

    protected fun <T: TreeNode> internalGetTreeNodeObject(position: Int): T? {
        when {
            (position >= 0) && (position <= numberOfExpandedChildren) -> when {
                position == 0 -> return this as? T
                else -> {
                    var pos = position
                    childNodeList.forEach { treeNode ->
                        pos--
                        val ret = treeNode.internalGetTreeNodeObject<T>(pos)
                        when {
                            ret != null-> return ret
                            else -> pos -= treeNode.numberOfExpandedChildren
                        }
                    }
                    return null
                }
            }
            else -> return null
        }
    }

    open fun getMapOfHierarchy(): Map<Int, List<TreeNode>> = internalGetMapOfHierarchy<TreeNode>()

    protected fun <T: TreeNode> internalGetMapOfHierarchy(map: MutableMap<Int, MutableList<T>>? = null): MutableMap<Int, MutableList<T>> {
        // Children fill the shared map before this node adds itself, so each depth list is in
        // post-order, and collapsed subtrees are included too.
        var tempMap = map ?: mutableMapOf<Int, MutableList<T>>()
        childNodeList.forEach { treeNode ->
            tempMap = treeNode.internalGetMapOfHierarchy<T>(tempMap)
        }
        val v = this as? T ?: return tempMap.toSortedMap()
        when {
            v.hierarchy in tempMap.keys -> tempMap[v.hierarchy]?.add(v)
            else -> tempMap[v.hierarchy] = mutableListOf(v)
        }
        return tempMap.toSortedMap()
    }
}
