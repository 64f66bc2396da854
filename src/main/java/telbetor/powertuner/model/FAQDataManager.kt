/*
 * Holds the FAQ tree built from a structure file and a string file, switches its text to another
 * language, and saves and restores which nodes are expanded. In the constructor the language
 * reader loads strings for the app language, and the structure reader builds the category list
 * from those strings; that list becomes faqDataList. A language change rewrites itemText in place
 * on the existing nodes instead of rebuilding them. Expand state goes to and comes from a JSON
 * file under vehicleFolderPath, which must be set before either call. A missing file or a file
 * with another version falls back to resetExpandState.
 */
package telbetor.powertuner.model

import kotlin.collections.Map
import java.io.File

import org.json.JSONArray
import org.json.JSONObject

import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.AppUtil.Companion.toBoolean
import telbetor.powertuner.General.AppUtil.Companion.toInt
import telbetor.powertuner.General.FileManager
import telbetor.powertuner.General.JsonParser

class FAQDataManager {
    private val faqLanguageReader = FAQLanguageReader()
    private val faqStructureReader = FAQStructureReader()
    var languageCodeSetting: String
        private set
    /**
     * Values equal to the current index, or at least the list size, are ignored. A negative value
     * is stored, and selectedData then returns null through getOrNull.
     */
    var selectedIndex: Int = 0
        get() = field
        set(value) {
            if (value == field) return
            if (value >= faqDataList.size) return
            field = value
        }
    val selectedData: FAQData?
        get() = faqDataList.getOrNull(this.selectedIndex)
    /**
     * Assigned in init, so it is ready once construction finishes.
     */
    lateinit var faqDataList: List<FAQData>
        private set
    var vehicleFolderPath: String? = null
    /**
     * Set to true only by a failed readExpandStateFromJsonFile and cleared at the start of each
     * read.
     */
    var expandStatusReadError = false

    init {
        languageCodeSetting = AppUtil.appLanguageCode
        faqLanguageReader.readFromJsonFile(fileName = "FAQ_string.json", langCode= languageCodeSetting)
        faqStructureReader.readFromJsonFile("FAQ_structure.json", faqLanguageReader)
        faqDataList = faqStructureReader.faqDataList
    }

    /**
     * If the code is already active, returns true without work. If the string file cannot be read
     * for that code, returns false and leaves the node text and languageCodeSetting unchanged.
     */
    fun convertLanguage(langCode: String): Boolean {
        if (langCode  == languageCodeSetting) {
            return true
        }

        if (!faqLanguageReader.readFromJsonFile("FAQ_string.json", langCode)) {
            return false
        }

        // For the category with itemId 3, entry 3 supplies the title for the category node, the
        // name for its first child and the contents for that child's first child. Deeper nodes get
        // their text from setItemsText.
        faqDataList.forEach {faqData ->
            val categoryDataAsHeader = faqLanguageReader.languageMap[faqData.itemId]
            val categoryDataAsBody = faqLanguageReader.languageMap[faqData.itemId]
            val itemMap = categoryDataAsBody?.getItemMap()
            faqData.itemText = categoryDataAsHeader?.title
            faqData.children.getOrNull(0)?.itemText = categoryDataAsHeader?.name
            faqData.children.getOrNull(0)?.children?.getOrNull(0)?.itemText =
                categoryDataAsBody?.contents
            setItemsText(faqData, itemMap)
        }
        // The code is recorded only after every category has been updated.
        languageCodeSetting = langCode
        return true
    }

    //リストの再帰処理
    private fun setItemsText(
        faqData: FAQData,
        itemMap: Map<String, Map<String, String>>?
    ) {
        // Looks up text by level and then by itemStrId, both as strings, so level 2 with itemStrId
        // 5 reads itemMap["2"]["5"]. On a miss, that node and its whole subtree keep their old
        // text, and the loop moves to the next sibling.
        faqData.children.forEach { item ->
            val id = itemMap?.get(item.itemLevel.toString())?.get(item.itemStrId.toString())
            if (id == null) return@forEach
            item.itemText = id
            if (item.hasChild) {
                setItemsText(item, itemMap)
            }
        }
    }

    /**
     * Writes version 1 as categories, each with an id and items grouped per level, where each
     * child holds an id and an expand flag. Returns false if the folder is null or the write
     * fails, and any exception is swallowed.
     */
    fun writeExpandStateToJsonFile (fileName: String): Boolean {
        try {
            if (this.vehicleFolderPath == null) throw Exception()

            val json = JSONObject()
            json.put("version", 1)
            faqDataList.forEach {faqData ->
                val category = JSONObject()
                // Keys are levels, and the reader looks nodes up again with the same keys.
                val levelMap = faqData.getMapOfHierarchy()
                category.put("id", faqData.itemId)

                levelMap.forEach {
                    val level = JSONObject()
                    level.put("level", it.key)

                    for (nestItem in it.value) {
                        val nestItemObj = JSONObject()
                        nestItemObj.put("id", nestItem.itemId)
                        // Stored as an integer and turned back with toBoolean on read.
                        nestItemObj.put("expand", nestItem.isExpanded.toInt())

                        if (!level.has("children")) {
                            val list = JSONArray().put(nestItemObj)
                            level.accumulate("children", list)
                        } else {
                            level.accumulate("children", nestItemObj)
                        }
                    }

                    if (!category.has("items")) {
                        val list = JSONArray().put(level)
                        category.accumulate("items", list)
                    } else {
                        category.accumulate("items", level)
                    }
                }

                if (!json.has("categories")) {
                    val list = JSONArray().put(category)
                    json.accumulate("categories", list)
                } else {
                    json.accumulate("categories", category)
                }
            }

            // The target path is the folder, then the platform separator, then fileName.
            val ret = FileManager().writeJSON(
                path = this.vehicleFolderPath + File.separator + fileName,
                data = json
            )

            if (!ret) throw Exception()
            return true

        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Returns true after a full restore, a missing file or a version other than 1 (the last two
     * reset to defaults). Returns false and sets expandStatusReadError when the folder is null,
     * the file cannot be parsed or a key is missing.
     */
    fun readExpandStateFromJsonFile (fileName: String): Boolean {
        data class StateData(
            val id: Int,
            val expand: Boolean
        )

        data class ItemData(
            val level: Int,
            val items: MutableList<StateData> = mutableListOf<StateData>()
        )

        try {
            expandStatusReadError = false
            if (this.vehicleFolderPath == null) throw Exception()

            val path = this.vehicleFolderPath + File.separator + fileName

            if (!FileManager().FileExist(path)) {
                resetExpandState()
                return true
            }

            val readData = JsonParser.read(path) ?: throw Exception()

            if (readData.getInt("version") != 1) {
                //復旧不能、リセット
                resetExpandState()
                return true
            }

            val categories = readData.getJSONArray("categories")
            /**
             * The whole file is parsed before any node is touched, so a malformed entry fails the
             * call before any expand state changes.
             */
            val expandStateMap = mutableMapOf<Int, List<ItemData>>()
            for (i in 0..< categories.length()) {
                val category = categories.getJSONObject(i)
                val categoryId = category.getInt("id")
                val items = category.getJSONArray("items")
                val itemList = mutableListOf<ItemData>()

                for (j in 0..< items.length()) {
                    val item = items.getJSONObject(j)
                    val level = item.getInt("level")
                    val children = item.getJSONArray("children")
                    val stateList = mutableListOf<StateData>()

                    for (k in 0..< children.length()) {
                        val child = children.getJSONObject(k)
                        val id = child.getInt("id")
                        val expand = child.getInt("expand").toBoolean()
                        stateList.add(StateData(id, expand))
                    }
                    itemList.add(ItemData(level, stateList))
                }
                // When category ids repeat, the later entry replaces the earlier one.
                expandStateMap[categoryId] = itemList
            }

            /**
             * Categories not in faqDataList and nodes whose level and id are not found are
             * skipped. Nodes not listed in the file keep their current state.
             */
            expandStateMap.forEach{map ->
                val faqData = faqDataList.firstOrNull { it.itemId == map.key }
                    ?: return@forEach
                val restoredMap = faqData.getMapOfHierarchy()
                for (item in map.value) {
                    for (state in item.items) {
                        val faqItem = restoredMap[item.level]?.firstOrNull { it.itemId == state.id }
                        if (faqItem == null) continue
                        if (state.expand) {
                            faqItem.expand()
                        } else {
                            faqItem.collapse()
                        }
                    }
                }
            }

            return true

        } catch (e: Exception) {
            this.expandStatusReadError = true
            return false
        }
    }

    /**
     * Collapses each category, then expands only the node found at level 1 with id 0.
     */
    fun resetExpandState() {
        faqDataList.forEach {faqData ->
            // 収縮
            faqData.collapseAll()
            // 最初の項目だけ展開する
            val itemsToExpand = faqData.findObjectFromNextActionItem(
                listOf(
                    FAQData.NextActionItem(
                        level = 1,
                        id = 0
                    )
                )
            )
            (itemsToExpand[1] as Map<Int, FAQData>?)?.get(0)?.expand()
        }

        // Saves through AppData.FAQDataManager under a fixed name, whatever file name the caller
        // passed to the read. The Boolean result is ignored.
        AppData.FAQDataManager.writeExpandStateToJsonFile("FAQState.yptfjsn")
    }
}
