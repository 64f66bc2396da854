/*
 * Loads mapping tips from Tips_string.json in the app language at construction and can reload them
 * for another language on request.
 */
package telbetor.powertuner.model

import telbetor.powertuner.General.AppUtil

class MappingTipsDataManager {
    var mappingTipsData: MappingTipsData?
        private set
    private val tipsReader: TipsReader = TipsReader()
    var languageCodeSetting: String = AppUtil.appLanguageCode
        private set

    init {
        tipsReader.readFromJsonFile("Tips_string.json", languageCodeSetting)
        mappingTipsData = tipsReader.mappingTipsData
    }

    fun getData(): MappingTipsData? {
        return mappingTipsData
    }

    /**
     * Returns true when the code already matches or the reload succeeds; a failed reload keeps the
     * previous tips and language.
     */
    fun convertLanguage(langCode: String): Boolean {
        // アプリの言語と異なる言語が指定されたら読み込み直し
        if(langCode == languageCodeSetting) return true

        if(tipsReader.readFromJsonFile("Tips_string.json", langCode)) {
            mappingTipsData = tipsReader.mappingTipsData
            languageCodeSetting = langCode
            return true
        }
        return false

    }

}
