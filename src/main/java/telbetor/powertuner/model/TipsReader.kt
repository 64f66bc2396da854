/*
 * Reads a JSON asset of mapping tips into a MappingTipsData tree for one language code.
 * readFromJsonFile clears the previous result, reads the root and its version, then for each
 * category builds a title entry and appends overview, point and specified entries through
 * buildItems. The tree is published only after every category parses; any exception leaves
 * mappingTipsData null and returns false.
 */
package telbetor.powertuner.model

import android.graphics.Color
import androidx.core.content.ContextCompat
import org.json.JSONObject
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.JsonParser
import telbetor.powertuner.R
import telbetor.powertuner.model.MappingTipsData.Decoration

class TipsReader {

    var version = 0
        private set
    var mappingTipsData: MappingTipsData? = null
        private set

    fun readFromJsonFile(fileName: String, langCode: String): Boolean {
        try {
            mappingTipsData = null

            // ファイルの読み込み
            val root = JsonParser.readFromAssets(
                AppContext.instance.applicationContext,
                fileName
            ) ?: return true    // ファイルが無くても読み込み済みとして戻り値はtrue

            // Built in a local so that a failure partway through never exposes partial data
            // through the property.
            val mappingTipsData = MappingTipsData()
            // Version is assigned before the categories parse, so it keeps the new value even when
            // the method later returns false.
            version = root.getInt("version")

            // カテゴリリストの読み込み
            val categories = root.getJSONArray("categories")
            for (idx in 0 until categories.length()) {
                // カテゴリ情報の作成
                val category = categories.getJSONObject(idx)
                // カテゴリ情報（カテゴリ名を表示する）
                val categoryData = buildItems(category.getJSONObject("title"), langCode, true)
                // 概要
                categoryData.add(buildItems(category.getJSONObject("overview"), langCode))
                // 着眼点
                categoryData.add(buildItems(category.getJSONObject("point"), langCode))
                // 着目部
                categoryData.add(buildItems(category.getJSONObject("specified"), langCode))

                // カテゴリ情報をリストに格納
                mappingTipsData.add(categoryData)
            }
            this.mappingTipsData = mappingTipsData
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Name and contents are required for langCode; a missing one becomes IllegalArgumentException,
     * which readFromJsonFile catches and turns into false.
     */
    fun buildItems(itemObj: JSONObject, langCode: String, nameTagExclude: Boolean = false): MappingTipsData {
        val name = try {
            itemObj.getJSONObject("name").getString(langCode)
        } catch (e: Exception) {
            throw IllegalArgumentException()
        }
        val contents = try {
            itemObj.getJSONObject("contents").getString(langCode)
        } catch (e: Exception) {
            throw IllegalArgumentException()
        }
        val decorationList = mutableListOf<Decoration>()
        // 装飾情報は任意のため、読み込めなかった時点までの分を使用する
        try {
            // An error inside the array stops the loop but keeps earlier entries, e.g. if the
            // third decoration lacks "end", the first two are still used.
            val decorations = itemObj.getJSONObject("contents_decoration").getJSONArray(langCode)
            for (idx in 0 until decorations.length()) {
                val decoration = decorations.getJSONObject(idx)
                val start = decoration.getInt("start")
                val end = decoration.getInt("end")
                // The resource color is the default; a "color" string replaces it, and bold is
                // true unless given.
                var color = ContextCompat.getColor(AppContext.instance.applicationContext, R.color.text_mapping_tips_highlight_default)
                if (decoration.has("color")) {
                    color = Color.parseColor(decoration.getString("color"))
                }
                val bold = if (decoration.has("bold")) {
                    decoration.getBoolean("bold")
                } else {
                    true
                }
                decorationList.add(Decoration(start, end, color, bold))
            }
        } catch (ignore: Exception) {}

        // With nameTagExclude the name is still read and required, but the stored name is empty.
        return if (nameTagExclude) MappingTipsData("", contents, decorationList.toTypedArray())
            else MappingTipsData(name, contents, decorationList.toTypedArray())
    }
}
