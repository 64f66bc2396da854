/*
 * Loads FAQ text for one language from a JSON asset into category records keyed by category id.
 * readFromJsonFile takes each localized string from the key named by langCode, then publishes the
 * result through languageMap and version, which only this class can set. getItemMap regroups one
 * category's items by level into a map from strId to text.
 */
package telbetor.powertuner.model

import kotlin.collections.Map
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.JsonParser

class FAQLanguageReader {
        data class ItemData(
            val level: String,
            val itemStrId: String,
            val itemText: String
        )

        data class CategoryData(
            val id: Int,
            val title: String,
            val name: String,
            val contents: String,
            val items: List<ItemData>
        ) {
            /**
             * Builds a two-level map of level to strId to text. For example, items (A,x,"1"),
             * (A,y,"2") and (B,x,"3") give {A={x=1, y=2}, B={x=3}}. A repeated strId within one
             * level keeps the text of the later item.
             */
            fun getItemMap(): Map<String, Map<String, String>> {
                val map = mutableMapOf<String, MutableMap<String, String>>()
                for(item in items) {
                    if (!map.containsKey(item.level)) {
                        map[item.level] = mutableMapOf()
                    }
                    map[item.level]?.put(item.itemStrId, item.itemText)
                }
                return map.toMap()
            }
        }

        /**
         * The version is stored before the categories are parsed. A later parse failure therefore
         * leaves the new version next to an empty languageMap.
         */
        var version: Int = 0
            private set
        var languageMap: Map<Int, CategoryData> = mapOf()
            private set

        /**
         * Returns true only when every category and item parsed. A missing key, including a
         * missing langCode entry, throws inside the try block and gives false.
         */
        fun readFromJsonFile(fileName: String, langCode: String): Boolean {
            val map = mutableMapOf<Int, CategoryData>()
            try {
                // A null read returns false, yet the finally block still sets languageMap to an
                // empty map while version keeps its old value.
                val json = JsonParser.readFromAssets(AppContext.getInstance().applicationContext, fileName) ?: return false
                version = json.getInt("version")

                val categories = json.getJSONArray("categories")
                for (i in 0 until categories.length()) {
                    val category = categories.getJSONObject(i)
                    val categoryId = category.getInt("id")
                    val categoryTitle = category.getJSONObject("title").getString(langCode)
                    val instruction = category.getJSONObject("instruction")
                    val instructionName = instruction.getJSONObject("name").getString(langCode)
                    val instructionContents = instruction.getJSONObject("contents").getString(langCode)

                    val items = category.getJSONArray("items")
                    val languageItems = mutableListOf<ItemData>()
                    for (j in 0 until items.length()) {
                        val item = items.getJSONObject(j)
                        val itemLevel = item.getString("level")
                        val itemStrId = item.getString("strId")
                        val itemText = item.getString(langCode)
                        languageItems.add(ItemData(itemLevel, itemStrId, itemText))
                    }

                    val data = CategoryData(categoryId, categoryTitle, instructionName, instructionContents, languageItems)
                    // Categories that share an id overwrite each other, so the last one in the
                    // array wins.
                    map[data.id] = data
                }
            } catch (e: Exception) {
                // a failed read leaves no partial categories behind
                map.clear()
                return false
            } finally {
                // This runs on every exit path, so each call replaces languageMap, even when it
                // returns false.
                languageMap = map.toMap()
            }
            return true
        }
}
