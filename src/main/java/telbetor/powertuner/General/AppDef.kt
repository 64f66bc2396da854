/*
 * Holds the app's shared constants in one companion object: CCU and server base addresses with
 * endpoint paths, timeouts and update periods, file names and extensions, date patterns, config
 * and preference keys with their defaults, and value limits for laps, passwords and mapping data.
 * Every member is a const val, so its value is copied into each place that reads it at compile
 * time, and a change takes effect only where that code is rebuilt. Nothing here keeps state or
 * runs. The groups connect only through strings and ranges that other code combines, such as a
 * base address joined to an endpoint path.
 */
package telbetor.powertuner.General

/**
 * Has no instance members; every value is read through the companion as AppDef.NAME.
 */
class AppDef {
    companion object {
        //-----------------------------------------------------------------------
        // 定数
        //-----------------------------------------------------------------------
        // -- スプラッシュ --
        const val SPLASH_TIME: Int = 1000

        // -- 通信関連 --
        const val ADDRESS_CCU: String = "http://192.168.0.1:8080"
        /**
         * Same host as ADDRESS_CCU but with no explicit port, so an HTTP client uses the scheme's
         * default port, 80.
         */
        const val ADDRESS_CCU_TEST: String = "http://192.168.0.1"
        /**
         * Unlike the CCU bases, this address and the one below end with a slash, so a path
         * appended to them should not begin with one.
         */
        const val ADDRESS_WEATHER_API: String = "https://api-dev.vendor-connect.example/weather/forecast/"
        const val ADDRESS_YMC_SERVER: String = "https://diag.vendor-apps.example/diag/"

        const val CCU_TIMEOUT_GET: Int = 5000
        const val CCU_TIMEOUT_POST: Int = 6000
        /**
         * Setting the ECU password gets the longest wait, 11000, against 5000 for gets and tests
         * and 6000 for other posts.
         */
        const val CCU_TIMEOUT_SET_ECU_PASSWORD: Int = 11000
        const val CCU_TIMEOUT_TEST: Int = 5000

        /**
         * Both codes are negative, while a real HTTP status is a positive three-digit number, so
         * the sign alone separates a local connection failure or app timeout from any server
         * reply.
         */
        const val RESPONSE_CODE_CONNECTION_ERROR: Int = -1
        const val RESPONSE_CODE_APP_TIMEOUT: Int = -2

        /**
         * Every CCU path starts and ends with a slash, while ADDRESS_CCU ends with its port
         * number, so ADDRESS_CCU + CCU_URL_KEY puts exactly one slash between port and path and
         * leaves a trailing one.
         */
        const val CCU_URL_KEY: String = "/key/"
        const val CCU_URL_XXX_SETTING: String = "/eps/settings/"
        const val CCU_URL_ECU_DATA: String = "/ecu/data/"
        const val CCU_URL_ECU_MONITOR: String = "/ecu/monitor/"
        const val CCU_URL_ECU_SWITCH: String = "/ecu/switch/"
        const val CCU_URL_ECU_MODEL: String = "/ecu/model/"
        const val CCU_URL_ECU_PASS: String = "/ecu/pass/"
        const val CCU_URL_ECU_SETTING: String = "/ecu/settings/"
        const val CCU_URL_ECU_FUEL: String = "/ecu/fuel/"
        const val CCU_URL_ECU_LOCK: String = "/ecu/lock/"

        const val CCU_URL_LAP: String = "/ecu/lap/"

        const val CCU_URL_INFO: String = "/info/"

        // -- Communication --
        // MonitorActivityの後方画面(CCU関連画面) に表示するViewのUpdateCycle
        const val UpdateStartOffsetmTime: Long = 250  // 画面表示から画面のUPdateStart(1回動作分の余裕)

        /**
         * A 50 ms cycle means 20 updates a second; the first starts 250 ms after the screen
         * appears.
         */
        const val UpdateCyclemTime: Long = 50 //0.05s

        // SW ステータス取得方法 種類
        const val MONITOR_GET_SW_STATUS_01H: Int = 0
        /**
         * The three ways of reading switch status differ only by these codes 0, 1 and 2, so each
         * must stay unique.
         */
        const val MONITOR_GET_SW_STATUS_07J_MAP: Int = 1
        const val MONITOR_GET_SW_STATUS_07J_TIME: Int = 2

        // マップ書き込み後SWステータス更新方法
        const val MACHINE_OPTION_POST_SW_STATUS_MAP = 0
        /**
         * These two reuse the values 0 and 1 of the status-read codes above, so the two groups
         * must not share one field.
         */
        const val MACHINE_OPTION_POST_SW_STATUS_TIME = 1

        // 0.05秒間隔
        const val MonitorViewUpdateCyclemTime: Int = 50


        // 0.25秒後から0.25秒間隔
        const val MaintenanceViewUpdateCyclemTime: Int = 250

        //ファンクションボタンを読み取る始まり
        const val FunctionButtonReadDelay: Long = 0 // 初回
        /**
         * The first read comes right away at 0, then one every 5000: reads fall at 0, 5000, 10000
         * and so on.
         */
        const val FunctionButtonReadPeriod: Long = 5000 // 後続

        // -- データベース関連 --
        const val DB_FILE_PREFIX: String = "POWERTUNER_DB"

        // document
        const val FILE_DIR_HISTORY_DATA: String = "History"
        const val FILE_EXT_TXT: String = ".txt"
        const val FILE_EXT_MAPPING: String = ".yptsjsn"
        const val FILE_EXT_HISTORY_DATA: String = ".yptljsn"
        /**
         * Same text as FILE_EXT_HISTORY_DATA, so history and lap files cannot be told apart by
         * extension alone.
         */
        const val FILE_EXT_LAP_DATA: String = ".yptljsn"
        const val FILE_EXT_RACELOG: String = ".yptlxml"

        // 圧縮ファイル
        const val FILE_EXT_MAPPING_GZIP: String = ".yptsjsnz"
        /**
         * Each compressed extension is its plain one with a z added: .yptsjsn becomes .yptsjsnz
         * and .yptlxml becomes .yptlxmlz.
         */
        const val FILE_EXT_RACELOG_GZIP: String = ".yptlxmlz"

        // -- ファイル関連 --
        const val COURSE_ID_FORMAT: String = "yyyyMMddHHmmssSSS"

        /**
         * Pattern letters follow Java date formatting: MM month, mm minute, HH 24-hour clock, SSS
         * milliseconds. COURSE_ID_FORMAT gives 17 digits, this one 8 and the next 14, all fixed
         * width, so sorting the strings as text also sorts them by time.
         */
        const val LAP_DATE_FORMAT: String = "yyyyMMdd"
        const val LAP_DATETIME_FORMAT: String = "yyyyMMddHHmmss"


        const val MONITOR_WEATHER_MINUTES_FACTOR: Int = 60
        const val MONITOR_WEATHER_SECONDS_FORMAT: String = "ss"
        const val MONITOR_WEATHER_MINUTES_FORMAT: String = "mm"

        /**
         * 273.15 is the difference between kelvin and degrees Celsius.
         */
        const val MONITOR_WEATHER_TEMP_FACTOR: Float = 273.15f
        /**
         * Derived as 60 * 60 = 3600, so it follows any change to MONITOR_WEATHER_MINUTES_FACTOR.
         */
        const val MONITOR_WEATHER_HOUR_FACTOR: Int = MONITOR_WEATHER_MINUTES_FACTOR * 60
        const val MONITOR_WEATHER_FORECAST_THRESHOLD: Int = 30

        // ラップID再採番の閾値
        const val LAP_ID_FIX_THRESHOLD: Int = 50000

        // Lap Time(ms) 10進数
        const val LAP_TIME_DECIMAL_PART: Int = 10

        // 天気情報
        const val MONITOR_GPS_ACCURACY: Int = 50
        const val MONITOR_GPS_INTERVAL: Long = 1000

        /**
         * 15 * 60 * 1000 = 900000 ms; the update and view lags are equal but separate, so changing
         * one leaves the other alone.
         */
        const val MONITOR_WEATHER_UPDATE_TIME_LAG: Int = 15 * 60 * 1000 // [ms] 15min
        const val MONITOR_WEATHER_VIEW_TIME_LAG: Int = 15 * 60 * 1000 // [ms] 15min
        /**
         * Evaluates to 10000, the same as the weather read timeout below.
         */
        const val MONITOR_WEATHER_UPDATE_DISTANCE: Int = 10 * 1000
        const val MonitorWeatherCommReadTimeout: Int = 10 * 1000

        const val FILE_EXT_RD: String = "yptuxml"

        // デバイスの言語設定を取得するためのキー
        const val ANDROID_INDONESIAN_LANGUAGE_CODE = "in"

        // App Config
        const val APP_CONFIG_FILE_VERSION: String = "2"
        // App Config ファイル
        const val FILENAME_APP_CONFIG: String = "AppConfigData.yptaxml"

        // App Config Lang  (Lang)
        const val FILE_PARAM_APP_CONFIG_LANG_ENGLISH: String = "en"
        const val FILE_PARAM_APP_CONFIG_LANG_JAPANESE: String = "ja"
        const val FILE_PARAM_APP_CONFIG_LANG_SPANISH: String = "es"
        /**
         * The config stores Indonesian as id, but Java's Locale on Android reports Indonesian with
         * the legacy code in, held in ANDROID_INDONESIAN_LANGUAGE_CODE, so code moving a language
         * between the device locale and the config has to map one to the other.
         */
        const val FILE_PARAM_APP_CONFIG_LANG_INDONESIAN: String = "id"
        const val FILE_PARAM_APP_CONFIG_LANG_FRENCH: String = "fr"
        const val FILE_PARAM_APP_CONFIG_LANG_ITALIAN: String = "it"
        const val FILE_PARAM_APP_CONFIG_LANG_GERMAN: String = "de"
        /**
         * Unlike the other language values, this is not a two-letter language code.
         */
        const val FILE_PARAM_APP_CONFIG_LANG_LOCAL: String = "local"

        // App Config Speed (Unit)
        const val FILE_PARAM_UNIT_SPEED_KMPH = "km/h"
        const val FILE_PARAM_UNIT_SPEED_MPH = "MPH"

        // App Config Temperature (Unit)
        const val FILE_PARAM_TEMP_C = "℃"
        /**
         * The Celsius value is the single character ℃, not a degree sign followed by C; compare
         * against these constants rather than retyped text.
         */
        const val FILE_PARAM_TEMP_F = "ºF"

        // App Config Capacity (Unit)
        const val FILE_PARAM_UNIT_CAPACITY_CC = "cc"
        const val FILE_PARAM_UNIT_CAPACITY_US_GAL = "US GAL"
        const val FILE_PARAM_UNIT_CAPACITY_UK_GAL = "UK GAL"

        // App Config Boolean (User Tracking ON_OFF)

        // for Android
        const val FILE_PARAM_BOOLEAN_TRUE: Int = 1
        /**
         * The same flag has three encodings: Int 1 and 0 here, the strings ON and OFF, and the
         * strings true and false; only this pair is numeric.
         */
        const val FILE_PARAM_BOOLEAN_FALSE: Int = 0
        // for Compatibility
        const val FILE_PARAM_BOOLEAN_TRUE_OLD: String = "ON"
        const val FILE_PARAM_BOOLEAN_FALSE_OLD: String = "OFF"
        // for IOS
        const val FILE_PARAM_BOOLEAN_TRUE_IOS: String = "true"
        const val FILE_PARAM_BOOLEAN_FALSE_IOS: String = "false"

        const val MAINTENANCE_COMM_OFFSET_TIME: Int = 100

        // LAP ID関連
        const val LAP_ID_MIN: Int = 1
        /**
         * 65535 is the largest unsigned 16-bit value and LAP_TIME_MAX 32767 the largest signed
         * 16-bit one; IDs start at 1 while times may be 0.
         */
        const val LAP_ID_MAX: Int = 65535
        const val LAP_TIME_MIN: Int = 0
        const val LAP_TIME_MAX: Int = 32767

        // LAP START FLAG
        const val LAP_START_FLAG_MIN: Int = 0
        /**
         * The start flag allows only 0 and 1.
         */
        const val LAP_START_FLAG_MAX: Int = 1

        // LAP TYPE
        const val LAP_TYPE_BUTTON: Int = 0

        // -- History Data関連 --
        const val JSON_LAP_TIME_ID: String = "id" // 昇順　lap-timeＩD数値
        /**
         * Field names of the lap-time JSON; renaming one changes the JSON text read and written,
         * so data saved under the old name no longer matches.
         */
        const val JSON_LAP_TIME_LAPS: String = "laps"
        const val JSON_LAP_TIME_TIME: String = "time"
        const val JSON_LAP_TIME_DATE: String = "date"
        const val JSON_LAP_TIME_START_FLAG: String = "startFlag"
        const val JSON_LAP_TIME_VERSION: String = "version"
        const val JSON_LAP_TIME_DELETE_FLAG: String = "deleteFlag"

        /**
         * Holds the same text as JSON_LAP_TIME_DATE, so both names read and write a key named
         * date.
         */
        const val JSON_LAP_TIME_LAPS_DATE: String = "date"

        // -- XML関連 --
        const val XML_DRIVING_DATA_XML_ATTRIBUTE_LOCAL_ID: String = "localID"

        // 車種番号
        const val MODEL_NUMBER_INVALID: Int = -1
        /**
         * MODEL_NUMBER_INVALID is -1, outside the positive model numbers 1 and 10, so it cannot be
         * mistaken for a model.
         */
        const val MODEL_NUMBER_01H: Int = 1
        const val MODEL_NUMBER_07J: Int = 10

        // --- アプリケーション設定ファイル関連用キー値 ---
// ファイルキー
        const val FILE_KEY_APP_CONFIG: String = "AppConfig"

        // パラメータキー
        const val FILE_KEY_APP_CONFIG_VERSION: String = "version"
        const val FILE_KEY_APP_CONFIG_COMM_RD: String = "CommRd"
        const val FILE_KEY_APP_CONFIG_LANGUAGE: String = "Language"
        const val FILE_KEY_APP_CONFIG_USER_TRACKING: String = "UserTracking"
        const val FILE_KEY_APP_CONFIG_AUTO_BACKUP: String = "AutoBackup"

        // - Address
        const val FILE_KEY_APP_CONFIG_ADDRESS: String = "Address"
        const val FILE_KEY_APP_CONFIG_ADDRESS_CCU: String = "CCU"
        const val FILE_KEY_APP_CONFIG_ADDRESS_RD: String = "Rd"

        // - Unit
        const val FILE_KEY_APP_CONFIG_UNIT: String = "Unit"
        const val FILE_KEY_APP_CONFIG_UNIT_SPEED: String = "Speed"
        const val FILE_KEY_APP_CONFIG_UNIT_CAPACITY: String = "Capacity"
        const val FILE_KEY_APP_CONFIG_UNIT_TEMPERATURE: String = "Temperature"

        // パラメータキー（IG）
        const val IG_UNSUPPORTED: Int = 1
        /**
         * The range 28 to 228 inclusive gives 201 values for 07J, while 01H's 0 to 13 gives 14; FI
         * below reuses the 07J bounds but allows 0 to 14 for 01H, which is 15 values.
         */
        const val IG_MIN_07J: Int = 28
        const val IG_MAX_07J: Int = 228

        const val IG_MIN_01H: Int = 0
        const val IG_MAX_01H: Int = 13

        // パラメータキー（FI）
        const val FI_UNSUPPORTED: Int = 1
        const val FI_MIN_07J: Int = 28
        const val FI_MAX_07J: Int = 228

        const val FI_MIN_01H: Int = 0
        const val FI_MAX_01H: Int = 14

        // パラメータキー（LC）
        const val LC_UNSUPPORTED: Int = 160

        // パラメータキー（Capacity）
        const val MACHINE_OPTION_FUEL_VALUE_MIN: Int = 90
        /**
         * 90 to 110 inclusive is 21 values, 100 plus or minus 10.
         */
        const val MACHINE_OPTION_FUEL_VALUE_MAX: Int = 110

        // --- Firebase関連 ---
// RemoteConfig取得のタイムアウト
        const val REMOTE_CONFIG_FETCH_TIMEOUT: Int = 10

        // Firebase RemoteConfigKey(レコメンドバージョンの情報を取得する鍵）
        const val REMOTE_CONFIG_KEY_RECOMMENDED_VERSION: String = "recommended_version_android"

        // Firebase RemoteConfigKey(通知情報を取得する鍵）
        const val REMOTE_CONFIG_KEY_NOTIFICATION: String = "notifications_android"

        // バージョン変更チェックでのRemoteConfigの再読み込み待ち時間
        const val REMOTE_CONFIG_FETCH_TIMEOUT_FORCE: Long = 12000

        // Firebase Analytics(通知数)
        const val PREFERENCE_KEY_NOTIFICATION_NUMBER: String = "NotificationNumber"

        // Firebase Analytics(リコメンドバージョン)
        const val PREFERENCE_KEY_VERSION_RECOMMENDED: String = "VersionRecommended"

        // Firebase RemoteConfigKey(リクワイアードバージョンの情報を取得する鍵）
        const val REMOTE_CONFIG_KEY_REQUIRED_VERSION: String = "forced_version_android"

        // DEBUG用
        const val USE_PASSWORD_ENCRYPTION: Boolean = true

        //-----------------------------------------------------------------------
        // 定数(RacelogData)
        //-----------------------------------------------------------------------
        const val MAX_LENGTH_RACELOG_NAME = 127
        /**
         * Notes allow up to 1023, against 127 for the name, track and bike fields; at most 300
         * race logs are counted.
         */
        const val MAX_LENGTH_RACELOG_NOTES = 1023
        const val MAX_LENGTH_RACELOG_TRACK_INFO = 127
        const val MAX_LENGTH_RACELOG_BIKE_INFO = 127
        const val MAX_COUNT_RACELOG_DATA = 300

        //-----------------------------------------------------------------------
        // 定数(VehicleData)
        //-----------------------------------------------------------------------
        const val MAX_LENGTH_VEHICLE_NAME = 127
        const val MAX_COUNT_VEHICLE = 10
        const val MAX_COUNT_COURSE = 100

        //-----------------------------------------------------------------------
        // 定数(Maintenance)
        //-----------------------------------------------------------------------
        const val MAX_LENGTH_MAINT_DETAIL_NAME = 127
        const val MAX_LENGTH_MAINT_DETAIL_NOTES = 255
        const val MAX_LENGTH_MAINT_TRIPTIME_NAME = 127
        const val MAX_LENGTH_MAINT_TRIPTIME_NOTES = 255

        //-----------------------------------------------------------------------
        // 定数(AppConfig)
        //-----------------------------------------------------------------------
        // データフォルダ
        const val FILE_DIR_BUTTON_LOGGING : String = "ButtonLogging"

        // マッピングデータ
        const val MAX_LENGTH_MAPPING_NAME: Int = 127
        const val MAX_LENGTH_MAPPING_NOTE: Int = 255
        const val MAX_COUNT_MAPPING_DATA: Int = 100

        //-----------------------------------------------------------------------
        // 定数(SharedPreferences)
        //-----------------------------------------------------------------------
        const val PREFERENCE_KEY_EULA_VERSION = "EULAVersion"
        const val PREFERENCE_KEY_TUTORIAL_VERSION = "TutorialVersion"
        const val PREFERENCE_KEY_TREASUREDATA_ENCRYPTION_KEY = "TreasureDataEncryptionKey"


        const val PREFERENCE_KEY_AUTO_BACKUP_START_FLAG = "AutoBackupStartFlag"
        const val PREFERENCE_KEY_LAST_UPDATE_TIMESTAMP_FOR_BACKUP = "LastUpdateTimestampForBackup"
        const val PREFERENCE_KEY_LAST_RESTORE_TIMESTAMP = "LastRestoreTimestamp"


        /**
         * Both version defaults are 0, below CURRENT_EULA_VERSION 2 and CURRENT_TUTORIAL_VERSION 1
         * defined further down.
         */
        const val PREFERENCE_VALUE_EULA_VERSION_DEFAULT = 0
        const val PREFERENCE_VALUE_TUTORIAL_VERSION_DEFAULT = 0
        const val PREFERENCE_VALUE_NOTIFICATION_NUMBER_DEFAULT = 0
        const val PREFERENCE_VALUE_VERSION_RECOMMENDED_DEFAULT = ""

        const val PREFERENCE_VALUE_AUTO_BACKUP_START_FLAG_DEFAULT = false
        const val PREFERENCE_VALUE_LAST_UPDATE_TIMESTAMP_FOR_BACKUP_DEFAULT: Long = 0
        /**
         * The restore default is -1, below any non-negative timestamp, so no stored restore time
         * equals it; the backup update default is 0 instead.
         */
        const val PREFERENCE_VALUE_LAST_RESTORE_TIMESTAMP_DEFAULT: Long = -1


        //-----------------------------------------------------------------------
        // 定数(Backup & Restore)
        //-----------------------------------------------------------------------
        const val FILE_NAME_MACHINE_CONFIG = "MachineConfig.yptmxml"
        /**
         * Each bundle key's text is its own constant name, so keys stay unique as long as the
         * names do.
         */
        const val BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED: String =
            "BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED"
        const val BUNDLE_KEY_SSID: String = "BUNDLE_KEY_SSID"
        const val BUNDLE_KEY_PASSWORD: String = "BUNDLE_KEY_PASSWORD"
        /**
         * 500L * 1024L * 1024L = 524288000; the L suffixes make the whole product Long from its
         * first factor.
         */
        const val STORAGE_FREE_SIZE_THRESHOLD: Long = 500L * 1024L * 1024L
        /**
         * 24 * 60 * 60 = 86400, the seconds in a day; dividing a Unix time in seconds by it gives
         * a whole-day index that groups times by UTC day.
         */
        const val UNIX_TIME_DAY_GROUP_FACTOR: Long = 24 * 60 * 60L

        //-----------------------------------------------------------------------
        // 定数(eula)
        //-----------------------------------------------------------------------
        const val CURRENT_EULA_VERSION: Int = 2
        const val FILE_NAME_EULA_MESSAGE: String = "EULA_POWER TUNER_"

        //-----------------------------------------------------------------------
        // 定数(Tutorial)
        //-----------------------------------------------------------------------
        const val CURRENT_TUTORIAL_VERSION: Int = 1
        const val TUTORIAL_URL: String = "https://content-eu.vendor-connect.example/contents/app/redirect_tutorial.html"

        //-----------------------------------------------------------------------
        // 定数(LapAutoDownload)
        //-----------------------------------------------------------------------
        const val LapAutoDownloadCycleTime: Long = 5 * 1000
        /**
         * Both evaluate to 5 * 1000 = 5000, so the offset equals the cycle.
         */
        const val LapAutoDownloadOffsetTime: Long = 5 * 1000

        //-----------------------------------------------------------------------
        // 定数(ECU password)
        //-----------------------------------------------------------------------
        const val ECU_PASSWORD_LENGTH_MIN: Int = 8
        /**
         * A password is 8 to 20 long and needs at least 2 character types.
         */
        const val ECU_PASSWORD_LENGTH_MAX: Int = 20
        const val ECU_PASSWORD_CHARACTER_TYPE_COUNT_MIN: Int = 2
        /**
         * Each range runs from its start code to its end code inclusive, the end being the last
         * character itself: all from 0x21 '!' to 0x7A 'z', uppercase 0x41 'A' to 0x5A 'Z',
         * lowercase 0x61 'a' to 0x7A 'z', digits 0x30 '0' to 0x39 '9'. Because the full range ends
         * at z, the codes 0x7B to 0x7E fall outside it.
         */
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_ALL_START: Int = 0x21
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_ALPHABET_UPPERCASE_START: Int = 0x41
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_ALPHABET_LOWERCASE_START: Int = 0x61
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_NUMBER_START: Int = 0x30
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_ALL_END: Int = 0x7A
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_ALPHABET_UPPERCASE_END: Int = 0x5A
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_ALPHABET_LOWERCASE_END: Int = 0x7A
        const val ECU_PASSWORD_USABLE_CHARACTER_ASCII_NUMBER_END: Int = 0x39


        //-----------------------------------------------------------------------
        // 定数(Mapping data)
        //-----------------------------------------------------------------------
        const val MAPPING_FIIG_X_AXIS_MIN: Int = 0
        const val MAPPING_FIIG_X_AXIS_RESOLUTION: Int = 5
        const val MAPPING_FIIG_Y_AXIS_MIN: Int = 0
        /**
         * Y runs 0 to 100 in steps of 5, so (100 - 0) / 5 + 1 = 21 grid points; X has a start and
         * step but no maximum here.
         */
        const val MAPPING_FIIG_Y_AXIS_MAX: Int = 100
        const val MAPPING_FIIG_Y_AXIS_RESOLUTION: Int = 5
        const val MAPPING_FIIG_VALUE_MAX: Int = 10
        const val MAPPING_LC_RESOLUTION: Int = 5


        //-----------------------------------------------------------------------
        // 定数(Monitor data)
        //-----------------------------------------------------------------------
        const val MONITOR_DISTANCE_KM_FACTOR: Int = 1000

        /**
         * Battery thresholds 0, 25, 50 and 75 are 25 apart, giving four bands from 0 upward.
         */
        const val MONITOR_BATT_LEVEL1: Int = 0
        const val MONITOR_BATT_LEVEL2: Int = 25
        const val MONITOR_BATT_LEVEL3: Int = 50
        const val MONITOR_BATT_LEVEL4: Int = 75

        const val THROTTLE_FACTOR: Float = 1.2722646f
        const val MONITOR_THROTTLE_LEVEL1: Double = 8.9
        const val MONITOR_THROTTLE_LEVEL2: Int = 25
        const val MONITOR_THROTTLE_LEVEL3: Int = 50
        const val MONITOR_THROTTLE_LEVEL4: Int = 75

        const val MONITOR_DATA_VALIDATED_PERIOD: Long = 5000 // ms
        const val MONITOR_CUSHION_DISPLAY_PERIOD: Long = 3000 // ms

        //-----------------------------------------------------------------------
        // 定数(ECU Monitor data)
        //-----------------------------------------------------------------------
        const val MONITOR_ANIMATION_DURATION: Long = 300
        const val MAP_EDIT_VIEW_FLIP_DURATION: Int = 150

        //-----------------------------------------------------------------------
        // 定数(FAQ)
        //-----------------------------------------------------------------------
        const val FILE_NAME_FAQ_STRING = "FAQ_string.json"
        const val FILE_NAME_FAQ_STRUCTURE = "FAQ_structure.json"
        const val FILE_NAME_FAQ_STATE = "FAQState.yptfjsn"
        const val FAQ_STATE_VERSION = 1

        //-----------------------------------------------------------------------
        // 定数(ButtonFileExporter)
        //-----------------------------------------------------------------------
        const val FILE_NAME_BUTTON_LOGGING_CONFIG = "ButtonLoggingConfig.yptbjsn"
        const val JSON_BUTTON_LOGGING_CONFIG_ID = "id"
        const val JSON_BUTTON_LOGGING_CONFIG_NAME = "name"
        const val JSON_BUTTON_LOGGING_CONFIG_COURSES = "courses"
        const val JSON_BUTTON_LOGGING_CONFIG_VERSION = "version"

        const val MAPPING_TIPS_HIGHLIGHT_BOLD_DEFAULT = true
        //-----------------------------------------------------------------------
        // 定数(Vehicle definitions)
        //-----------------------------------------------------------------------
        const val FILE_NAME_VEHICLE_DEFINITIONS = "vehicle_definitions.json"

        //-----------------------------------------------------------------------
        // 定数(Mapping tips)
        //-----------------------------------------------------------------------
        const val FILE_NAME_MAPPING_TIPS = "Tips_string.json"

        //-----------------------------------------------------------------------
        // 定数(ECU & Vehicle definitions)
        //-----------------------------------------------------------------------
        const val FILE_NAME_ECU_PASSWORD_REQUIREMENTS = "ECU_PASSWORD_REQUIREMENTS_string.json"
    }
}
