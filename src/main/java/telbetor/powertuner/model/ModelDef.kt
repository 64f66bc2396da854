/*
 * Holds a fixed table of vehicle models, one constant per model and year range, each pairing a
 * model number, name, year labels and year keys with an rpm limit, feature flags and min, max,
 * default, factor and offset settings for fi, ig, easy, tc, lc and xxx. Entries pass every value
 * by position, so each entry's values must follow the constructor's parameter order exactly.
 * getModelDef resolves a model name and year key to one constant, falling back to UNSUPPORTED.
 * getDisplayName turns a model name into localized text through AppUtil.getString, and
 * getDefaultModel returns YZ450F.
 */
package telbetor.powertuner.model

import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.R

// プロジェクトで使用するデバイスのマップ構成を格納するクラス
enum class ModelDef (
    val modelNumber : VehicleDataManager.ModelNumber,//model番号
    val modelName: String,                           //モデル名
    val yearList: Array<String>,                     //モデル年式表記の文字列配列（人が見てわかるための文字列）
    val yearDataList: Array<String>,                 //モデル年式を表す年配列（プログラム判断に使うための配列）
    val maxRPM: Int,                                 //rpmの最大値
    val modelType : ModelType,
    val hasFIIG : Boolean,
    val hasLC: Boolean,            //LCが使えるかどうか
    val fiMin: Int,
    val fiMax: Int,
    val fiDefault: Int,
    val fiFactor: Float,
    val fiOffset : Int,
    val fiUploadOffset: Int,       //fi計数のアップロード用オフセット値
    val fiDownloadOffset: Int,     //fi計数のダウンロード用オフセット値
    val igMin: Int,
    val igMax: Int,
    val igDefault: Int,
    val igFactor: Float,
    val igOffset : Int,
    val easyMin: Int,
    val easyMax: Int,
    val easyDefault: Int,
    val easyOffset : Int,
    val easyFactor: Int,
    val tcMin: Int,                //トラクションコントロール値の最小値
    val tcMax: Int,
    val tcDefault: Int,
    val tcFactor: Int,
    val tcOffset: Int,             //ダウンロード表記からプログラム内での表記へ変換するためのオフセット値
    val lcOff: Int,                //LCオフを表す値
    val lcMin: Int,
    val lcMax: Int,
    val lcDefault: Int,
    val lcFactor: Int,
    val lcOffset : Int,
    val xxxMin: Int,
    val xxxMax: Int,
    val xxxDefault: Int,
    val xxxFactor: Int,
    val xxxOffset : Int,
    val xxxUseDefault: Boolean
)
{
    //enum list
    YZ250F(
        VehicleDataManager.ModelNumber.YZ250F_2019,//model番号
        "YZ250F",//アプリ側の定義
        arrayOf("2019 - 2020","2021 - 2023"),
        arrayOf("2019","2021"),
        150, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 140, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

    /**
     * Same settings as YZ250F except maxRPM 120 and lcMax 110; getDefaultModel returns this entry.
     */
    YZ450F(
        VehicleDataManager.ModelNumber.YZ450F_2018,//model番号
        "YZ450F",//アプリ側の定義
        arrayOf("2018 - 2022"),
        arrayOf("2018"),
        120, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 110, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

    /**
     * Every setting equals YZ250F; the year label carries a region but the key is plain "2020".
     */
    WR250F(
        VehicleDataManager.ModelNumber.WR250F_2020,//model番号
        "WR250F",//アプリ側の定義
        arrayOf("2020 - 2024 AUS/EUR"),
        arrayOf("2020"),
        150, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 140, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

    /**
     * modelName contains spaces ("WR250F GYTR kit") and differs from the constant name, so lookups
     * must pass the spaced string.
     */
    WR250F_GYTR_kit(
        VehicleDataManager.ModelNumber.WR250FGYTR_2020,//model番号
        "WR250F GYTR kit",//アプリ側の定義
        arrayOf("2020 - 2024"),
        arrayOf("2020"),
        150, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 140, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),


    /**
     * Unlike the other 01H entries, fi runs 4 to 14 rather than 0 to 14, fiUploadOffset is -4 and
     * fiDownloadOffset is 4, and igMax is 11 rather than 13.
     */
    WR450F(
        VehicleDataManager.ModelNumber.WR450F_2019,//model番号
        "WR450F",//アプリ側の定義
        arrayOf("2019 - 2020 AUS/EUR"),
        arrayOf("2019"),
        120, ModelType.MODEL_01H,true, false,
        4,14, 7, 1.0F, -7, -4, 4, 0,
        11, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 110, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

    /**
     * Keeps the full 0 to 14 fi range with zero upload and download offsets, unlike WR450F of the
     * same year key.
     */
    WR450F_GYTR_kit(
        VehicleDataManager.ModelNumber.WR450FGYTR_2019,//model番号
        "WR450F GYTR kit",//アプリ側の定義
        arrayOf("2019 - 2023"),
        arrayOf("2019"),
        120, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 110, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

    /**
     * Year keys are only the first year of each label, so getModelDef("YZ250FX", "2021") finds no
     * match here and returns UNSUPPORTED.
     */
    YZ250FX(
        VehicleDataManager.ModelNumber.YZ250FX_2020,//model番号
        "YZ250FX",//アプリ側の定義
        arrayOf("2020 - 2021","2022 - 2024"),
        arrayOf("2020","2022"),
        150, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 140, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

    /**
     * Same settings as YZ450F; the two keys "2019" and "2021" line up by index with the two
     * labels.
     */
    YZ450FX(
        VehicleDataManager.ModelNumber.YZ450FX_2019,//model番号
        "YZ450FX",//アプリ側の定義
        arrayOf("2019 - 2020","2021 - 2023"),
         arrayOf("2019","2021"),
        120, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 110, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

     /**
      * Shares modelName "WR450F" with the WR450F entry; getModelDef tells them apart only by the
      * key "2021" versus "2019".
      */
     WR450F_2021(
        VehicleDataManager.ModelNumber.WR450F_2021,//model番号
        "WR450F",//アプリ側の定義
        arrayOf("2021 - 2023 AUS/EUR"),
        arrayOf("2021"),
        120, ModelType.MODEL_01H,true, false,
        0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 110, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    ),

    /**
     * In the 07J entries the fi line holds seven values and igMin opens the next line, unlike
     * eight in the 01H entries, yet the total matches. fi and ig run from 28 to 228, 100 either
     * side of the default 128, which the offset -128 cancels, with factor 0.1. lcDefault is 100.
     */
    YZ250F_2024(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ250F",//アプリ側の定義
        arrayOf("2024"),
        arrayOf("2024"),
        150, ModelType.MODEL_07J,true,true,
        28,228, 128, 0.1F, -128, 0,0,
        28, 228, 128, 0.1F,-128,
        4,10, 7, -3, 1,
        7,9,7,1,-7,0,
        60,140,100,100,0,0,6,0,
        1,0,false,

    ),
    /**
     * The key is "2023" though the label spans 2023 to 2024, so getModelDef("YZ450F", "2024")
     * matches no YZ450F entry and returns UNSUPPORTED.
     */
    YZ450F_2023(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ450F",//アプリ側の定義
        arrayOf("2023 - 2024"),
         arrayOf("2023"),
        120, ModelType.MODEL_07J,true, true,
        28,228, 128, 0.1F, -128, 0,0,
        28, 228, 128, 0.1F,-128,
        4,10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60,110,80,100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Both flags are false, fi and ig have min, max and default all 128, and lcOff, lcMin, lcMax
     * and lcDefault are all 80, so each of these settings has a single value.
     */
    WR450F_07J_US(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "WR450F",//アプリ側の定義
        arrayOf("2024 - 2025 USA/CAN"),
        arrayOf("2024 US"),
        120, ModelType.MODEL_07J, false, false,
        128,128, 128, 0.1F, -128, 0,0,
        128, 128, 128, 0.1F,-128,
        4,10, 7, -3, 1,
        7,9,7,1, -7, 80,
        80, 80, 80, 100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Same as the USA/CAN entry except hasFIIG is true and fi and ig use the full 28 to 228 range.
     */
    WR450F_07J_AUS_EUR(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "WR450F",//アプリ側の定義
        arrayOf("2024 - 2025 AUS/EUR"),
        arrayOf("2024 AUS/EUR"),
        120, ModelType.MODEL_07J, true, false,
        28,228, 128, 0.1F, -128, 0,0,
        28, 228, 128, 0.1F,-128,
        4,10, 7, -3, 1,
        7,9,7,1, -7, 80,
        80, 80, 80, 100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Same values as the AUS/EUR entry; its key "2024" is distinct from "2024 US" and "2024
     * AUS/EUR", so the three WR450F 2024 entries do not collide.
     */
    WR450F_GYTR_07J(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "WR450F GYTR kit",//アプリ側の定義
        arrayOf("2024 - 2025"),
        arrayOf("2024"),
        120, ModelType.MODEL_07J,true, false,
        28,228, 128, 0.1F, -128, 0,0,
        28, 228, 128, 0.1F,-128,
        4,10, 7, -3, 1,
        7,9,7,1, -7, 80,
        80, 80, 80, 100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Same settings as YZ450F_2023, with hasLC true.
     */
    YZ450FX_2024(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ450FX",//アプリ側の定義
        arrayOf("2024"),
        arrayOf("2024"),
        120, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,9,7,1,-7,0,
        60,110,80,100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Differs from YZ450F_2023 only by tcMax 10 instead of 9.
     */
    YZ450F_2025(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ450F",//アプリ側の定義
        arrayOf("2025"),
        arrayOf("2025"),
        120, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,7,1,-7,0,
        60,110,80,100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Against YZ250F_2024, tcMax rises to 10 and lcMax drops from 140 to 135.
     */
    YZ250F_2025(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ250F",//アプリ側の定義
        arrayOf("2025"),
        arrayOf("2025"),
        150, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,7,1,-7,0,
        60,135,100,100,0,0,6,0,
        1,0,false,

    ),
    /**
     * The year key includes the region text, so callers must pass "2025 USA/CAN/AUS" exactly;
     * tcMax stays 9 here, unlike YZ450F_2025.
     */
    YZ450FX_2025_US_CAN_AUS(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ450FX",//アプリ側の定義
        arrayOf("2025 USA/CAN/AUS"),
        arrayOf("2025 USA/CAN/AUS"),
        120, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,9,7,1,-7,0,
        60,110,80,100,0,0,6,0,
        1,0,false,

    ),
    /**
     * Every setting equals the USA/CAN/AUS entry; only the label and key differ.
     */
    YZ450FX_2025_JPN(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ450FX",//アプリ側の定義
        arrayOf("2025 JPN"),
        arrayOf("2025 JPN"),
        120, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,9,7,1,-7,0,
        60,110,80,100,0,0,6,0,
        1,0,false,

    ),
    /**
     * tcMax is 10 and tcDefault is 9.
     */
    YZ250FX_2025_US_CAN(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ250FX",//アプリ側の定義
        arrayOf("2025 USA/CAN"),
        arrayOf("2025 USA/CAN"),
        150, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,9,1,-7,0,
        60,135,100,100,0,0,6,0,
        1,0,false,

    ),
    /**
     * Label and key are "2025 AUS" only, so a year of "2025 AUS/EUR" with "YZ250FX" returns
     * UNSUPPORTED; tcDefault is 10, equal to tcMax.
     */
    YZ250FX_2025_AUS_EUR(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ250FX",//アプリ側の定義
        arrayOf("2025 AUS"),
        arrayOf("2025 AUS"),
        150, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,10,1,-7,0,
        60,135,100,100,0,0,6,0,
        1,0,false,

    ),
    /**
     * Same values as the USA/CAN entry, including tcDefault 9.
     */
    YZ250FX_2025_JPN_IDN(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "YZ250FX",//アプリ側の定義
        arrayOf("2025 JPN/IDN"),
        arrayOf("2025 JPN/IDN"),
        150, ModelType.MODEL_07J,true, true,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,9,1,-7,0,
        60,135,100,100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Like WR450F_07J_US, both flags are false, fi and ig are fixed at 128 and lc settings are all
     * 80; tcMax is 10 with default 9.
     */
    WR250F_2025_US(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "WR250F",//アプリ側の定義
        arrayOf("2025 USA/CAN"),
        arrayOf("2025 USA/CAN"),
        150, ModelType.MODEL_07J,false, false,
        128,128,128,0.1F,-128,0,0,
        128, 128, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,9,1,-7,80,
        80,80,80,100,0,0,6,0,
        1,0,false,

    ),

    /**
     * hasFIIG true with the full fi and ig ranges; tcDefault is 10.
     */
    WR250F_2025_AUS_EUR(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "WR250F",//アプリ側の定義
        arrayOf("2025 AUS/EUR"),
        arrayOf("2025 AUS/EUR"),
        150, ModelType.MODEL_07J,true, false,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,10,1,-7,80,
        80,80,80,100,0,0,6,0,
        1,0,false,

    ),

    /**
     * Same as the AUS/EUR entry except tcDefault is 9; key "2025" is distinct from the regional
     * WR250F keys.
     */
    WR250F_GYTR_2025(
        VehicleDataManager.ModelNumber.MODEL_07J,//model番号
        "WR250F GYTR kit",//アプリ側の定義
        arrayOf("2025"),
        arrayOf("2025"),
        150, ModelType.MODEL_07J,true, false,
        28,228,128,0.1F,-128,0,0,
        28, 228, 128, 0.1F,-128,
        4,10,7,-3,1,
        7,10,9,1,-7,80,
        80,80,80,100,0,0,6,0,
        1,0,false,

    ),


    /**
     * Both year arrays are empty, so the any check in getModelDef is false for this entry and it
     * is reached only through the ?: fallback; maxRPM is 0.
     */
    UNSUPPORTED(
        VehicleDataManager.ModelNumber.UNKNOWN,//model番号
        "Unsupported",//サポートしていないモデルの場合はこれがセットされる
        arrayOf(),//サポート対象外であることを表す
        arrayOf(),
        0,ModelType.MODEL_UNSUPPORTED,
	false, false,0,14, 7, 1.0F, -7, 0, 0, 0,
        13, 9, 1.0F, -9,4,
        10, 7, -3, 1,
        7,9,7,1, -7, 0,
        60, 140, 0, 100, 0, 0, 6, 0,
        1, 0,false,

    );

    /**
     * 01H entries use whole-step ranges such as fi 0 to 14 with factor 1.0, while 07J entries use
     * 28 to 228 with factor 0.1.
     */
    enum class ModelType { MODEL_07J, MODEL_01H, MODEL_UNSUPPORTED }

    /**
     * Helpers read only the constant table and keep no state of their own.
     */
    companion object {
        // 何も読み込めなかった時のデフォルトモデル
        fun getDefaultModel() : ModelDef { return YZ450F }

        // UI向けのモデル名をローカライズするメソッド
        fun getDisplayName(modelName: String?): String {

            // Matches by string equality on modelName, so every entry sharing a name, for example
            // YZ450F_2025 with "YZ450F", gets the same text; null or any unlisted name falls to
            // else and yields an empty string.
            return when (modelName) {
                YZ250F.modelName -> AppUtil.getString(R.string.exhaust_model_param_yz250f)
                YZ450F.modelName -> AppUtil.getString(R.string.exhaust_model_param_yz450f)
                WR250F.modelName -> AppUtil.getString(R.string.exhaust_model_param_wr250f)
                WR250F_GYTR_kit.modelName -> AppUtil.getString(R.string.exhaust_model_param_wr250fgytr)
                // Both operands equal "WR450F", so this branch covers every WR450F entry.
                WR450F.modelName, WR450F_2021.modelName -> AppUtil.getString(R.string.exhaust_model_param_wr450f)
                WR450F_GYTR_kit.modelName -> AppUtil.getString(R.string.exhaust_model_param_wr450fgytr)
                YZ250FX.modelName -> AppUtil.getString(R.string.exhaust_model_param_yz250fx)
                YZ450FX.modelName -> AppUtil.getString(R.string.exhaust_model_param_yz450fx)
                YZ450F_2023.modelName -> AppUtil.getString(R.string.exhaust_model_param_yz450f)
                // UNSUPPORTED is shown with the model-support error text rather than a model name.
                UNSUPPORTED.modelName -> AppUtil.getString(R.string.default_dlg_model_support_error)
                else -> ""
            }
        }

        // モデル名とYearからModel定義を取得するメソッド
        // 一致するModel定義が見つからない場合はUnsupportedを返す
        fun getModelDef(modelName: String, year: String): ModelDef {
            // Scans values() in declaration order and returns the first match, so if two entries
            // ever shared a name and key, the one declared earlier would win.
            return ModelDef.values().firstOrNull {
                // Year comparison is exact string equality against each key, with no range
                // parsing: "2020" does not match the key "2019" even though that label is "2019 -
                // 2020".
                it.modelName == modelName && it.yearDataList.any { yearItem -> yearItem == year }
            } ?: UNSUPPORTED
        }
    }

}
