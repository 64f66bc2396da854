/*
 * Records app events to Treasure Data through an SDK instance that is created lazily. addEvent and
 * uploadEvent each return early unless tracking is allowed, then initialise on first use.
 * initializeApi stores the instance in treasureData, which the nested Api reads. An encryption key
 * kept in default shared preferences is reused across launches and created on the first run.
 * Records go to one fixed database and table, and SDK errors are only logged.
 */
package telbetor.powertuner.General.treasuredata

import androidx.preference.PreferenceManager
import com.treasuredata.android.TDCallback
import com.treasuredata.android.TreasureData
import java.security.SecureRandom
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.model.AppConfigDataManager

object TreasurePowerTuner {
    private const val API_KEY = "YOUR_TREASURE_DATA_API_KEY"
    private const val DATABASE_NAME = "test_global_app_log"
    private const val TABLE_NAME = "powertuner_log"
    private const val SCREEN_KEY = "screen"
    private const val EVENT_KEY = "event"
    private const val PARAMETER_KEY = "parameter"
    private const val ENCRYPTION_LENGTH = 10
    internal const val TAG = "TreasurePowerTuner"

    private var treasureData: TreasureData? = null
    val isInitializedSdk: Boolean
        get() = (treasureData != null)
    private val api = Api()

    /**
     * This is read from preferences on every call, so a changed EULA version or tracking setting
     * applies at the next event. Both operands are evaluated, because and does not short-circuit.
     */
    val enableTracking: Boolean
        get() {
            val context = AppContext.instance.applicationContext
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            val accessPreference = pref.getInt("EULAVersion", 0)
            return (accessPreference >= 2) and AppConfigDataManager.getInstance().userTracking
        }

    private fun initializeApi() {
        val context = AppContext.instance.applicationContext
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        var encryptionKey = pref.getString("TreasureDataEncryptionKey", null)

        // The key is generated only when none is stored, so every later initialisation reuses the
        // same one.
        if (encryptionKey == null) {
            encryptionKey = createRandomKey()
            pref.edit().putString("TreasureDataEncryptionKey", encryptionKey).apply()
        }

        TreasureData.initializeApiEndpoint("https://tokyo.in.treasuredata.com")
        TreasureData.initializeEncryptionKey(encryptionKey)
        TreasureData.disableLogging()

        // A failing SDK setup is caught here, which leaves treasureData null, so the next addEvent
        // or uploadEvent attempts initialisation again.
        val result = runCatching {
            TreasureData.initializeSharedInstance(context, API_KEY)
        }

        if (result.isFailure && result.exceptionOrNull() != null) {
            AppUtil.logE(TAG, "TreasureData Initialize Error", result.exceptionOrNull())
        }

        treasureData = result.getOrNull()
        // These auto-append options are applied only when an instance was actually obtained.
        treasureData?.apply {
            enableAutoAppendUniqId()
        }
        treasureData?.apply {
            enableAutoAppendAppInformation()
        }
        treasureData?.apply {
            enableAutoAppendModelInformation()
        }
        treasureData?.apply {
            enableAutoAppendLocaleInformation()
        }
    }

    fun addEvent(treasureQuery: TreasureQuery) {
        when {
            !enableTracking -> return
        }

        if (!isInitializedSdk) {
            initializeApi()
        }

        api.addEvent(treasureQuery.screen, treasureQuery.event, treasureQuery.getOutParameters())
        AppUtil.logD(
            "TreasureData",
            "addEvent: ${treasureQuery.screen}, ${treasureQuery.event}, ${treasureQuery.parameters}"
        )
    }

    fun uploadEvent() {
        when {
            !enableTracking -> return
        }

        if (!isInitializedSdk) {
            initializeApi()
        }

        api.uploadEvent()
    }

    /**
     * Each of the ENCRYPTION_LENGTH characters is drawn with SecureRandom from a 62-symbol
     * alphabet of digits and upper- and lowercase letters.
     */
    private fun createRandomKey(): String {
        val source = ('0'..'9') + ('A'..'Z') + ('a'..'z')
        val random = SecureRandom()

        return (0 until ENCRYPTION_LENGTH).map {
            source[random.nextInt(source.size)]
        }.joinToString("")
    }

    private class Api {
        fun addEvent(screen: String, event: String, parameter: Any?) {
            // This reads the enclosing object's instance. When it is null, the failure is logged
            // and the event is dropped.
            val sdk = runCatching {
                requireNotNull(treasureData)
            }
            if (sdk.isFailure) { AppUtil.logE(TAG, "Not Initialized TreasureData SDK.") }

            val data = sdk.getOrNull() ?: return

            // For a null parameter, requireNotNull throws and getOrElse builds the map without the
            // parameter key, so no null value is ever stored.
            val map = runCatching {
                requireNotNull(parameter)
                mutableMapOf<String, Any>(
                    SCREEN_KEY to screen,
                    EVENT_KEY to event,
                    PARAMETER_KEY to parameter
                )
            }.getOrElse {
                mutableMapOf<String, Any>(SCREEN_KEY to screen, EVENT_KEY to event)
            }

            // The record is handed to the SDK, and the callback only reports failures.
            data.addEventWithCallback(
                DATABASE_NAME, TABLE_NAME, map,
                object : TDCallback {
                    override fun onSuccess() { }

                    override fun onError(s: String, e: Exception?) {
                        AppUtil.logE(TAG, "Add Error: $s", e)
                    }
                }
            )
        }

        fun uploadEvent() {
            val sdk = runCatching {
                requireNotNull(treasureData)
            }
            if (sdk.isFailure) { AppUtil.logE(TAG, "Not Initialized TreasureData SDK.") }

            val data = sdk.getOrNull() ?: return

            // This sends whatever events the SDK has queued, and success needs no follow-up.
            data.uploadEventsWithCallback(object : TDCallback {
                override fun onSuccess() { }

                override fun onError(s: String, e: Exception?) {
                    AppUtil.logE(TAG, "Upload Error: $s", e)
                }
            })
        }
    }
}
