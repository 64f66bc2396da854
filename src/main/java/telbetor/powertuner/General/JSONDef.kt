/*
 * Defines the JSON key names the app uses to read three kinds of documents: notifications, mapping
 * tips and FAQ. Each group has its own prefix. Several literals repeat across groups, such as
 * "title", "id", "contents", "name" and "version", so the constant to use depends on which
 * document is being read, not on the string.
 */
package telbetor.powertuner.General

class JSONDef {
    companion object {
        const val JSON_KEY_NOTIFICATION_ARRAY = "notifications"
        const val JSON_KEY_NOTIFICATION_TITLE = "title"
        const val JSON_KEY_NOTIFICATION_MESSAGE = "message"
        const val JSON_KEY_NOTIFICATION_NUMBER = "number"
        /**
         * min, max, equal and value below are further key names in the notification group, next to
         * this key.
         */
        const val JSON_KEY_NOTIFICATION_VERSION_INFO = "target_app_version"
        const val JSON_KEY_NOTIFICATION_VERSION_MIN = "min"
        const val JSON_KEY_NOTIFICATION_VERSION_MAX = "max"
        const val JSON_KEY_NOTIFICATION_VERSION_EQUAL = "equal"
        const val JSON_KEY_NOTIFICATION_VERSION_VALUE = "value"

        /**
         * Same literal as JSON_KEY_FAQ_VERSION; the two differ only by the document they are used
         * with.
         */
        const val JSON_KEY_MAPPING_TIPS_VERSION = "version"
        const val JSON_KEY_MAPPING_TIPS_OVERVIEW = "overview"
        const val JSON_KEY_MAPPING_TIPS_CATEGORY_ARRAY = "categories"
        const val JSON_KEY_MAPPING_TIPS_CATEGORY_ID = "id"
        const val JSON_KEY_MAPPING_TIPS_NAME = "name"
        const val JSON_KEY_MAPPING_TIPS_TITLE = "title"
        const val JSON_KEY_MAPPING_TIPS_CONTENT = "contents"
        const val JSON_KEY_MAPPING_TIPS_CONTENT_DECORATION = "contents_decoration"
        const val JSON_KEY_MAPPING_TIPS_SPECIFIED = "specified"
        const val JSON_KEY_MAPPING_TIPS_POINT = "point"
        const val JSON_KEY_MAPPING_TIPS_START = "start"
        const val JSON_KEY_MAPPING_TIPS_END = "end"

        /**
         * Key names kept separate from the group above; like it, they belong to mapping tips.
         */
        const val JSON_KEY_MAPPING_TIPS_COLOR = "color"
        const val JSON_KEY_MAPPING_TIPS_BOLD = "bold"

        const val JSON_KEY_FAQ_VERSION = "version"
        const val JSON_KEY_FAQ_TITLE = "title"
        const val JSON_KEY_FAQ_CATEGORY_ARRAY = "categories"
        const val JSON_KEY_FAQ_CATEGORY_ID = "id"
        const val JSON_KEY_FAQ_ITEM_ARRAY = "items"
        /**
         * Same literal as JSON_KEY_FAQ_CATEGORY_ID; the two keys belong to category objects and
         * item objects in the FAQ.
         */
        const val JSON_KEY_FAQ_ITEM_ID = "id"
        const val JSON_KEY_FAQ_ITEM_STRID = "strId"
        const val JSON_KEY_FAQ_ITEM_LEVEL = "level"
        const val JSON_KEY_FAQ_ITEM_EXPAND = "expand"
        const val JSON_KEY_FAQ_ITEM_CHILDREN_ARRAY = "children"
        const val JSON_KEY_FAQ_INSTRUCTION = "instruction"
        const val JSON_KEY_FAQ_INSTRUCTION_NAME = "name"
        const val JSON_KEY_FAQ_INSTRUCTION_CONTENT = "contents"
    }
}
