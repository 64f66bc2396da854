package telbetor.powertuner.model

import org.json.JSONArray
import org.json.JSONObject

import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.JSONDef
import telbetor.powertuner.General.JsonParser

/**
 * Builds the FAQ trees from the structure asset (ids, levels and nesting only) and the texts of a
 * FAQLanguageReader. One tree per category, in the file's order:
 *
 *   category  FAQData(category id, title)                          depth 0
 *     instruction  FAQData(0, instruction name), isInstruction     depth 1, always children[0]
 *       contents   FAQData(0, instruction contents), isInstruction depth 2
 *     items        FAQData(level, id, strId, text)                 depth = level, nested by "children"
 *
 * A "jumpN" entry is no node: it becomes a NextActionItem(N, id) of the item whose children hold
 * it. Item texts are looked up by category id, level and strId in the language reader.
 */
class FAQStructureReader {

    var version: Int = 0
        private set

    var faqDataList: List<FAQData> = listOf()
        private set

    /**
     * A missing or unreadable file, or any malformed category, gives false and an empty list; the
     * list is only replaced once every category was built.
     */
    fun readFromJsonFile(fileName: String, languageReader: FAQLanguageReader): Boolean {
        try {
            val root = JsonParser.readFromAssets(AppContext.getInstance().applicationContext, fileName)
            if (root == null) {
                faqDataList = listOf()
                return false
            }
            val readVersion = root.optInt(JSONDef.JSON_KEY_FAQ_VERSION, 0)

            val categories = root.getJSONArray(JSONDef.JSON_KEY_FAQ_CATEGORY_ARRAY)
            val list = mutableListOf<FAQData>()
            for (i in 0 until categories.length()) {
                list.add(buildCategory(categories.getJSONObject(i), languageReader))
            }

            version = readVersion
            faqDataList = list.toList()
            return true
        } catch (e: Exception) {
            faqDataList = listOf()
            return false
        }
    }

    private fun buildCategory(category: JSONObject, languageReader: FAQLanguageReader): FAQData {
        val categoryId = category.getInt(JSONDef.JSON_KEY_FAQ_CATEGORY_ID)
        val language = languageReader.languageMap[categoryId]
        val itemTexts = language?.getItemMap()

        val categoryNode = FAQData(categoryId, language?.title)

        // The instruction and its contents come first: FAQDataManager.convertLanguage reads them
        // as children[0] and children[0].children[0].
        val instructionNode = FAQData(0, language?.name)
        instructionNode.isInstruction = true
        categoryNode.add(instructionNode)
        val contentsNode = FAQData(0, language?.contents)
        contentsNode.isInstruction = true
        instructionNode.add(contentsNode)

        val items = category.optJSONArray(JSONDef.JSON_KEY_FAQ_ITEM_ARRAY)
        if (items != null) {
            addItems(categoryNode, items) { level, strId -> itemTexts?.get(level)?.get(strId) }
        }
        return categoryNode
    }

    private fun addItems(parent: FAQData, items: JSONArray, textOf: (String, String) -> String?) {
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val node = FAQData(
                item.get(JSONDef.JSON_KEY_FAQ_ITEM_LEVEL).toString(),
                item.get(JSONDef.JSON_KEY_FAQ_ITEM_ID).toString(),
                item.opt(JSONDef.JSON_KEY_FAQ_ITEM_STRID)?.toString() ?: "0"
            )

            if (node.isNextActionNode) {
                parent.add(FAQData.NextActionItem(node.itemLevel, node.itemId))
                continue
            }

            // Same keys as FAQDataManager.setItemsText uses on a language change.
            node.itemText = textOf(node.itemLevel.toString(), node.itemStrId.toString())
            parent.add(node)

            val children = item.optJSONArray(JSONDef.JSON_KEY_FAQ_ITEM_CHILDREN_ARRAY)
            if (children != null) {
                addItems(node, children, textOf)
            }

            // Initial state from the file; expand() only acts once the children are in place.
            if (item.optInt(JSONDef.JSON_KEY_FAQ_ITEM_EXPAND, 0) == 1) {
                node.expand()
            }
        }
    }
}
