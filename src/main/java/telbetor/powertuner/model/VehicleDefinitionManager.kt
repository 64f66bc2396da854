/*
 * Loads vehicle definitions from the "vehicle_definitions.json" asset into one lazily created
 * object and answers lookups keyed by model name and yearForId. Creating the object runs
 * loadDefinitionFile once. That step parses the file with Gson, sets each year entry's id, finds
 * the YZ450F/2018 default entry, and appends an "Unsupported" model if the file has none. Every
 * later getter reads the same in-memory models array. Each getter stops at the first model whose
 * name matches, so a later model with the same name is never searched.
 */
package telbetor.powertuner.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.R

/**
 * The constructor is private, so the companion's instance is the only way to get a definition set.
 */
class VehicleDefinitionManager private constructor() {
    companion object {
        /**
         * The first access triggers the file load and parse. Kotlin's default lazy is
         * synchronized, so concurrent first callers share one load, and an initializer that throws
         * is retried on the next access.
         */
        val instance: VehicleDefinitionManager by lazy { VehicleDefinitionManager() }

        /**
         * Maps a raw model name to a localized label through AppUtil.getString. Null or an
         * unlisted name yields "". MODEL_NAME_UNSUPPORTED yields the support-error message rather
         * than a model label.
         */
        fun convertVehicleModelNameForDisplay(modelName: String?): String {
            if (modelName == null) {
                return ""
            }
            return when (modelName) {
                MODEL_NAME_YZ250F -> {
                    AppUtil.getString(R.string.exhaust_model_param_yz250f)
                }
                MODEL_NAME_YZ450F -> {
                    AppUtil.getString(R.string.exhaust_model_param_yz450f)
                }
                MODEL_NAME_WR250F -> {
                    AppUtil.getString(R.string.exhaust_model_param_wr250f)
                }
                MODEL_NAME_WR450F -> {
                    AppUtil.getString(R.string.exhaust_model_param_wr450f)
                }
                MODEL_NAME_WR450F_GYTR_KIT -> {
                    AppUtil.getString(R.string.exhaust_model_param_wr450fgytr)
                }
                MODEL_NAME_YZ250FX -> {
                    AppUtil.getString(R.string.exhaust_model_param_yz250fx)
                }
                MODEL_NAME_YZ450FX -> {
                    AppUtil.getString(R.string.exhaust_model_param_yz450fx)
                }
                MODEL_NAME_WR250F_GYTR_KIT -> {
                    AppUtil.getString(R.string.exhaust_model_param_wr250fgytr)
                }
                MODEL_NAME_UNSUPPORTED -> {
                    AppUtil.getString(R.string.default_dlg_model_support_error)
                }
                else -> ""
            }
        }

        /**
         * These must equal the modelName strings in the JSON, because every lookup below compares
         * names exactly.
         */
        const val MODEL_NAME_YZ250F = "YZ250F"
        const val MODEL_NAME_YZ450F = "YZ450F"
        const val MODEL_NAME_WR250F = "WR250F"
        const val MODEL_NAME_WR450F = "WR450F"
        const val MODEL_NAME_WR450F_GYTR_KIT = "WR450F GYTR kit"
        const val MODEL_NAME_YZ250FX = "YZ250FX"
        const val MODEL_NAME_YZ450FX = "YZ450FX"
        const val MODEL_NAME_WR250F_GYTR_KIT = "WR250F GYTR kit"
        const val MODEL_NAME_UNSUPPORTED = "Unsupported"

        /**
         * These follow the id format built in loadDefinitionFile, modelName + "_" + yearForId. For
         * example, "YZ250FX_2025 AUS" is model "YZ250FX" with yearForId "2025 AUS".
         */
        const val MODEL_YEAR_YZ250F_2019 = "YZ250F_2019"
        const val MODEL_YEAR_YZ250F_2021 = "YZ250F_2021"
        const val MODEL_YEAR_YZ250F_2024 = "YZ250F_2024"
        const val MODEL_YEAR_YZ250F_2025 = "YZ250F_2025"
        const val MODEL_YEAR_YZ250FX_2020 = "YZ250FX_2020"
        const val MODEL_YEAR_YZ250FX_2022 = "YZ250FX_2022"
        const val MODEL_YEAR_YZ250FX_2025_AUS = "YZ250FX_2025 AUS"
        const val MODEL_YEAR_YZ250FX_2025_JPN_IDN = "YZ250FX_2025 JPN/IDN"
        const val MODEL_YEAR_YZ250FX_2025_USA_CAN = "YZ250FX_2025 USA/CAN"
        const val MODEL_YEAR_YZ250F_2026 = "YZ250F_2026"
        const val MODEL_YEAR_YZ250FX_2026_AUS = "YZ250FX_2026 AUS"
        const val MODEL_YEAR_YZ250FX_2026_JPN_IDN = "YZ250FX_2026 JPN/IDN"
        const val MODEL_YEAR_YZ250FX_2026_USA_CAN = "YZ250FX_2026 USA/CAN"

        const val MODEL_YEAR_YZ450F_2018 = "YZ450F_2018"
        const val MODEL_YEAR_YZ450F_2023 = "YZ450F_2023"
        const val MODEL_YEAR_YZ450F_2025 = "YZ450F_2025"
        const val MODEL_YEAR_YZ450F_2026 = "YZ450F_2026"
        const val MODEL_YEAR_YZ450FX_2019 = "YZ450FX_2019"
        const val MODEL_YEAR_YZ450FX_2021 = "YZ450FX_2021"
        const val MODEL_YEAR_YZ450FX_2024 = "YZ450FX_2024"
        const val MODEL_YEAR_YZ450FX_2025_JPN = "YZ450FX_2025 JPN"
        const val MODEL_YEAR_YZ450FX_2025_USA_CAN_AUS = "YZ450FX_2025 USA/CAN/AUS"
        const val MODEL_YEAR_YZ450FX_2026_JPN = "YZ450FX_2026 JPN"
        const val MODEL_YEAR_YZ450FX_2026_USA_CAN_AUS = "YZ450FX_2026 USA/CAN/AUS"

        const val MODEL_YEAR_WR250F_2020 = "WR250F_2020"
        const val MODEL_YEAR_WR250F_2025_AUS_EUR = "WR250F_2025 AUS/EUR"
        const val MODEL_YEAR_WR250F_2025_USA_CAN = "WR250F_2025 USA/CAN"
        const val MODEL_YEAR_WR250F_2026_AUS_EUR = "WR250F_2026 AUS/EUR"
        const val MODEL_YEAR_WR250F_2026_USA_CAN = "WR250F_2026 USA/CAN"

        const val MODEL_YEAR_WR450F_2019 = "WR450F_2019"
        const val MODEL_YEAR_WR450F_2021 = "WR450F_2021"
        const val MODEL_YEAR_WR450F_2024_AUS_EUR = "WR450F_2024 AUS/EUR"
        const val MODEL_YEAR_WR450F_2024_US = "WR450F_2024 US"
        const val MODEL_YEAR_WR450F_2026_AUS_EUR = "WR450F_2026 AUS/EUR"
        const val MODEL_YEAR_WR450F_2026_US = "WR450F_2026 US"

        const val MODEL_YEAR_WR450F_GYTR_KIT_2019 = "WR450F GYTR kit_2019"
        const val MODEL_YEAR_WR450F_GYTR_KIT_2024 = "WR450F GYTR kit_2024"
        const val MODEL_YEAR_WR450F_GYTR_KIT_2026 = "WR450F GYTR kit_2026"
        const val MODEL_YEAR_WR250F_GYTR_KIT_2020 = "WR250F GYTR kit_2020"
        const val MODEL_YEAR_WR250F_GYTR_KIT_2025 = "WR250F GYTR kit_2025"
        const val MODEL_YEAR_WR250F_GYTR_KIT_2026 = "WR250F GYTR kit_2026"

        /**
         * Loading throws unless the JSON has a model named DEFAULT_MODEL_NAME with a year whose
         * yearForId equals DEFAULT_YEAR.
         */
        const val DEFAULT_YEAR = "2018"
        const val DEFAULT_MODEL_NAME = "YZ450F"

        /**
         * getModelNameWithYear splits on a literal "_" rather than this constant, so the two must
         * stay equal.
         */
        const val ID_DELIMITER = "_"
    }

    /**
     * Assigned in loadDefinitionFile before any other use. Its models array is replaced, not
     * mutated, when the Unsupported model is appended.
     */
    private lateinit var vehicleDefinition: VehicleDefinition
    /**
     * Null only while loading is in progress; loadDefinitionFile throws if it is still null at the
     * end.
     */
    private var defaultVehicleYearDefinition: VehicleYearDef? = null

    /**
     * Runs file I/O and parsing inside the constructor, so the first access to instance can throw
     * RuntimeException.
     */
    init {
        loadDefinitionFile()
    }

    /**
     * Root of the JSON. models is var so that loadDefinitionFile can replace it with a longer
     * array.
     */
    data class VehicleDefinition(
        val version: Int,
        var models: Array<VehicleModelDef>
    )

    /**
     * Gson reads the JSON values "0" to "3" into these constants through the SerializedName
     * annotations.
     */
    enum class VehicleType {
        @SerializedName("0")
        TYPE_UNSUPPORTED,
        @SerializedName("1")
        TYPE_01H,
        @SerializedName("2")
        TYPE_07J,
        @SerializedName("3")
        TYPE_09Y
    }

    /**
     * Groups the year/region variants under one model name, in file order.
     */
    data class VehicleModelDef(
        val modelName: String,
        val years: Array<VehicleYearDef>
    )

    /**
     * One selectable year/region variant. The id field is overwritten during loading from
     * modelName and yearForId, whatever the JSON held. Because this is a data class with Array
     * fields, equals compares those arrays by identity.
     */
    data class VehicleYearDef(
        var id: String,
        val modelNumber: Int,
        val type: VehicleType,
        val yearForId: String,
        val yearForDisplay: String,
        val ecuModels: Array<String>,
        val maxRPM: Int,
        val supportFIIG: Boolean,
        val supportLC: Boolean,
        val supportECULock: Boolean,
        val fiMin: Int,
        val fiMax: Int,
        val fiDefault: Int,
        val fiFactor: Float,
        val fiOffset: Int,
        val fiUploadOffset: Int,
        val fiDownloadOffset: Int,
        val igMin: Int,
        val igMax: Int,
        val igDefault: Int,
        val igFactor: Float,
        val igOffset: Int,
        val easySettingMin: Int,
        val easySettingMax: Int,
        val easySettingDefault: Int,
        val easySettingFactor: Float,
        val easySettingOffset: Int,
        val tcMin: Int,
        val tcMax: Int,
        val tcDefault: Int,
        val tcFactor: Float,
        val tcOffset: Int,
        val lcMin: Int,
        val lcMax: Int,
        val lcDefault: Int,
        val lcFactor: Float,
        val lcOffset: Int,
        val lcValueThatMeansOff: Int,
        val xxxMin: Int,
        val xxxMax: Int,
        val xxxDefault: Int,
        val xxxFactor: Float,
        val xxxOffset: Int,
        val xxxUseFlagDefault: Boolean
    ) {
        /**
         * True only for TYPE_07J and TYPE_09Y; TYPE_UNSUPPORTED and TYPE_01H give false.
         */
        fun is07JandLater(): Boolean {
            return type == VehicleType.TYPE_07J || type == VehicleType.TYPE_09Y
        }

        fun getModelNameWithYear(): String {
            // Takes the text before the first "_" of id. For example, "WR450F GYTR kit_2019"
            // yields "WR450F GYTR kit" plus yearForDisplay. The Unsupported id has no "_", so the
            // result is "Unsupported " with an empty year after the space.
            val splitArray = id.split("_")
            val modelName = splitArray[0]
            return "%s %s".format(modelName, yearForDisplay)
        }
    }

    private fun loadDefinitionFile() {
        try {
            // The asset is read through the application context, so AppContext must be set up
            // before the first access to instance.
            val inputStream: InputStream = AppContext.instance.applicationContext.assets.open("vehicle_definitions.json")
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            // use closes the reader, and through it the asset stream, even if reading fails.
            val inputString = bufferedReader.use { it.readText() }
            // The parsed object is assigned inside the try, so any read or parse failure is
            // rethrown below as the same RuntimeException.
            val instance = Gson().fromJson(inputString, VehicleDefinition::class.java)
            vehicleDefinition = instance
        } catch (e: Exception) {
            //Failed to load json file.
            throw RuntimeException("Failed to load vehicle definition file!")
        }

        // Builds each id as modelName + "_" + yearForId, or the bare modelName when yearForId is
        // empty. For example, "YZ450F" with "2018" becomes "YZ450F_2018", matching
        // MODEL_YEAR_YZ450F_2018.
        vehicleDefinition.models.forEach { modelDef ->
            modelDef.years.forEach { yearDef ->
                var id = ""
                if (yearDef.yearForId.isNotEmpty()) {
                    id = modelDef.modelName + ID_DELIMITER + yearDef.yearForId
                } else {
                    id = modelDef.modelName
                }
                yearDef.id = id
            }
        }
        // There is no break, so if several entries match DEFAULT_MODEL_NAME and DEFAULT_YEAR, the
        // last one wins.
        for (m in vehicleDefinition.models) {
            if (m.modelName == DEFAULT_MODEL_NAME) {
                for (y in m.years) {
                    if (y.yearForId == DEFAULT_YEAR) {
                        defaultVehicleYearDefinition = y
                    }
                }
            }
        }

        // The literal "Unsupported" here equals MODEL_NAME_UNSUPPORTED, so a JSON entry with that
        // name suppresses the built-in fallback.
        var hasUnsupportedDef = false
        for(def in vehicleDefinition.models) {
            if (def.modelName == "Unsupported") {
                hasUnsupportedDef = true
            }
        }
        if (!hasUnsupportedDef) {
            // The fallback is built after the id loop has run, so its id is set directly. It has
            // an empty yearForId and yearForDisplay and a type of TYPE_UNSUPPORTED.
            val unsupportedModelDef = VehicleModelDef(
                modelName = "Unsupported",
                years = arrayOf(
                    VehicleYearDef(
                        id = "Unsupported",
                        modelNumber = 0,
                        type = VehicleType.TYPE_UNSUPPORTED,
                        yearForId = "",
                        yearForDisplay  = "",
                        ecuModels = arrayOf(),
                        maxRPM = 0,
                        supportFIIG = false,
                        supportLC = false,
                        supportECULock = false,
                        fiMin = 0,
                        fiMax = 14,
                        fiDefault = 7,
                        fiFactor = 1.0f,
                        fiOffset = -7,
                        fiUploadOffset = 0,
                        fiDownloadOffset = 0,
                        igMin = 0,
                        igMax = 13,
                        igDefault = 9,
                        igFactor = 1.0f,
                        igOffset = -9,
                        easySettingMin = 4,
                        easySettingMax = 10,
                        easySettingDefault = 7,
                        easySettingFactor = 1.0f,
                        easySettingOffset = -3,
                        tcMin = 7,
                        tcMax = 9,
                        tcDefault = 7,
                        tcFactor = 1.0f,
                        tcOffset = -7,
                        lcMin = 60,
                        lcMax = 140,
                        lcDefault = 0,//(off)
                        lcFactor = 100.0f,
                        lcOffset = 0,
                        lcValueThatMeansOff = 0,
                        xxxMin = 0,
                        xxxMax = 6,
                        xxxDefault = 0,
                        xxxFactor = 1.0f,
                        xxxOffset = 0,
                        xxxUseFlagDefault = false
                    )
                )
            )
            // plus returns a new array with the fallback at the end, so "Unsupported" is listed
            // last by the name getters.
            vehicleDefinition.models = vehicleDefinition.models.plus(unsupportedModelDef)
        }

        // This check comes after the fallback is appended, so a missing default still aborts
        // construction.
        if (defaultVehicleYearDefinition == null) {
            //Failed to load json file.
            throw RuntimeException("Failed to load vehicle definition file!")
        }
    }

    /**
     * Returns null when the name or the year is absent. Only the first model with a matching name
     * is searched, because of the break below.
     */
    fun getVehicleYearDefinition(modelName: String, yearForId: String): VehicleYearDef? {
        for (modelDef in vehicleDefinition.models) {
            if (modelDef.modelName != modelName) {
                continue
            }
            for (yearDef in modelDef.years) {
                if (yearDef.yearForId == yearForId) {
                    return yearDef
                }
            }
            break
        }
        return null
    }

    /**
     * Returns raw names in file order, including any appended "Unsupported".
     */
    fun getVehicleModelNames(): Array<String> {
        val modelNames = arrayListOf<String>()
        vehicleDefinition.models.forEach { vehicleModels ->
            modelNames.add(vehicleModels.modelName)
        }
        return modelNames.toTypedArray()
    }

    /**
     * Same order as getVehicleModelNames, so a display index maps back to a raw name. Names not
     * handled by convertVehicleModelNameForDisplay appear as "".
     */
    fun getVehicleModelNamesForDisplay(): Array<String> {
        val modelNames = arrayListOf<String>()
        vehicleDefinition.models.forEach { vehicleModels ->
            modelNames.add(convertVehicleModelNameForDisplay(vehicleModels.modelName))
        }
        return modelNames.toTypedArray()
    }

    /**
     * Includes empty yearForId values, so the Unsupported model yields [""]. Returns an empty
     * array for an unknown model.
     */
    fun getVehicleYearsForId(modelName: String): Array<String> {
        val modelYears = arrayListOf<String>()
        for (vehicleModels in vehicleDefinition.models) {
            if (vehicleModels.modelName != modelName) {
                continue
            }
            vehicleModels.years.forEach { vehicleYears ->
                modelYears.add(vehicleYears.yearForId)
            }
            break
        }
        return modelYears.toTypedArray()
    }

    /**
     * Skips empty display years, so this array can be shorter than getVehicleYearsForId for the
     * same model and its indices then do not line up.
     */
    fun getVehicleYearsForDisplay(modelName: String): Array<String> {
        val modelYears = arrayListOf<String>()
        for (vehicleModels in vehicleDefinition.models) {
            if (vehicleModels.modelName != modelName) {
                continue
            }
            vehicleModels.years.forEach { vehicleYears ->
                if (vehicleYears.yearForDisplay.isNotEmpty()) {
                    modelYears.add(vehicleYears.yearForDisplay)
                }
            }
            break
        }
        return modelYears.toTypedArray()
    }

    /**
     * Returns null when there is no match, which is distinct from "", the yearForDisplay of the
     * Unsupported entry.
     */
    fun convertYearForDisplay(modelName: String, yearForId: String): String? {
        for (vehicleModels in vehicleDefinition.models) {
            if (vehicleModels.modelName != modelName) {
                continue
            }
            for (vehicleYears in vehicleModels.years) {
                if (vehicleYears.yearForId == yearForId) {
                    return vehicleYears.yearForDisplay
                }
            }
            break
        }
        return null
    }

    /**
     * The !! cannot fail once construction has finished, because loadDefinitionFile throws
     * whenever this field stays null.
     */
    fun getDefaultVehicleDefinition(): VehicleYearDef {
        return defaultVehicleYearDefinition!!
    }

    /**
     * Returns -1 when the model or year is not found; the Unsupported fallback itself returns 0.
     */
    fun getModelNumber(modelName: String, yearForId: String): Int {
        for (vehicleModels in vehicleDefinition.models) {
            if (vehicleModels.modelName != modelName) {
                continue
            }
            for (vehicleYears in vehicleModels.years) {
                if (vehicleYears.yearForId == yearForId) {
                    return vehicleYears.modelNumber
                }
            }
            break
        }
        return -1
    }

    /**
     * Relies on the loader having ensured that an "Unsupported" model exists. The years[0] access
     * needs that model to have at least one year entry, which the built-in fallback has.
     */
    fun getUnsupportedVehicleDefinition(): VehicleYearDef {
        var targetModel: VehicleModelDef? = null
        for(model in vehicleDefinition.models) {
            if (model.modelName == "Unsupported") {
                targetModel = model
                break
            }
        }
        return targetModel!!.years[0]
    }
}
