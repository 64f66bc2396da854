/*
 * Fetches current weather for a latitude and longitude over HTTP, decides whether the result is
 * fresh enough to use, and publishes it through a LiveData that the UI can observe. A fresh
 * response is cached as raw text in a private SharedPreferences file, and each successful fetch
 * records its fetch time there. reuseWeatherData reads the cache back to show earlier data, and
 * weatherDataUpdateCheck reads it to decide whether a new fetch can be skipped. getWeatherData is
 * the only writer, so the two readers find nothing until a fresh fetch has been stored.
 */
package telbetor.powertuner.model

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlin.math.abs
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.FileManager
import telbetor.powertuner.General.FormatConvert
import telbetor.powertuner.General.HttpComm

class WeatherDataManager {
    /**
     * Starts as null. Null is also posted when a fetch fails or cannot be parsed, so observers
     * must treat null as no data.
     */
    private val mutableLiveDataWeather = MutableLiveData<WeatherData?>(null)

    var manager = FileManager()
    private val formatConvert = FormatConvert()

    // 外部へ公開用LiveData
    val liveDataWeather : LiveData<WeatherData?>
        get() = mutableLiveDataWeather


    // 天気情報のセット
    private fun setWeatherData(inputParam: WeatherData?) {
        // postValue hands the value to the main thread, so this may be called from a worker
        // thread. If several values are posted before the main thread runs, only the last is
        // delivered.
        mutableLiveDataWeather.postValue(inputParam)
    }

    // 天気情報の取得
    fun getWeatherData(readTimeOut : Int, latitude: Double, longitude: Double) {
        val comm = HttpComm(readTimeOut)
        var weatherData: WeatherData? = null

        // http get実行
        val url = System.getProperty("powertuner.weatherAddress", "https://weather-api.example/weather/forecast/") + latitude + File.separator + longitude + File.separator
        comm.setUrl(url)
        val res = comm.sendGet()
        val responseBody: String?

        // 通信結果による処理
        when(res.code) {
            200 -> {
                // レスポンス変換
                responseBody = res.msgbody
                // The same instant is stored as the fetch time and used below to judge the data's
                // age, so the two agree.
                val currentTimeMillis = System.currentTimeMillis();

                // 取得日時を記録する
                writeWeatherPreferencesFile(currentTimeMillis.toString(), WEATHER_PREFERENCES_DATE_KEY)

                // 取得したデータをJSON形式から変換する
                weatherData = formatConvert.convertResponseToWeather(responseBody)
                if (weatherData != null) {
                    val weatherDataTime = AppUtil.convertUnixToMillisecond(weatherData.dt.toLong())
                    // This is 900,000 ms. Example: a response whose dt is 20 minutes old gives dt
                    // = 1,200,000, which is at least this limit, so dataEnable becomes false and
                    // the body is not cached, though it is still posted below. abs means a
                    // timestamp ahead of the clock is aged the same way.
                    val ableDataTime = 15 * 60 * 1000  // [15分] * [60秒] * [1000m秒] = [ミリ秒]

                    val dt = abs(currentTimeMillis  - weatherDataTime )
                    if (dt >= ableDataTime) {
                        // 有効期限切れ
                        weatherData.dataEnable = false
                    } else {
                        weatherData.dataEnable = true

                        // 天気データを記録する
                        writeWeatherPreferencesFile(responseBody!!, WEATHER_PREFERENCES_INFO_KEY)
                    }
                }
            }
            else -> {
                // 何もしない
            }
        }

        // 天気情報セット
        setWeatherData(weatherData)
    }

    // 天気情報更新要否をチェック
    // 天気データ取得時刻から一定時間が経過していなければ次回の更新は要らない
    fun weatherDataUpdateCheck(latitude: Double, longitude: Double): Boolean {

        // The stored body is parsed again here. If nothing is stored or it doesn't parse, the
        // method falls through to false, meaning an update is needed.
        val weatherData = formatConvert.convertResponseToWeather(readWeatherPreferencesFile(WEATHER_PREFERENCES_INFO_KEY))

        if (weatherData != null) {
            val date = readWeatherPreferencesFile(WEATHER_PREFERENCES_DATE_KEY)
            if (date != null) {
                // 取得位置と前回取得位置の差がある一定値以内なら次回の取得は要らない
                val result = FloatArray(3)
                // result[0] receives the distance in metres between the given position and the
                // position recorded in the cached data.
                Location.distanceBetween(latitude, longitude, weatherData.lat.toDouble(), weatherData.lon.toDouble(), result)
                val currentTimeMillis = System.currentTimeMillis();
                val showToPrevDateMin = abs(currentTimeMillis - date.toLong())

                // 一定時間(15分)が経過しておらず、前回取得場所から10km未満ならtrue
                return showToPrevDateMin < AppDef.MONITOR_WEATHER_UPDATE_TIME_LAG &&
                    !(result[0] >= AppDef.MONITOR_WEATHER_UPDATE_DISTANCE)
            }
        }

        return false
    }

    // 天気情報の再利用(ログ表示などで使う)
    // 保存データがあれば画面に表示させる
    fun reuseWeatherData() {
        val responseBody = readWeatherPreferencesFile(WEATHER_PREFERENCES_INFO_KEY)
        val weatherData = formatConvert.convertResponseToWeather(responseBody)
        if (weatherData != null) {
            val weatherDataTime = AppUtil.convertUnixToMillisecond(weatherData.dt.toLong())

            val dt = abs(System.currentTimeMillis()  - weatherDataTime )
            // 15分以内のデータのみ再利用する
            if (dt < AppDef.MONITOR_WEATHER_VIEW_TIME_LAG) {
                weatherData.dataEnable = true
                setWeatherData(weatherData)
            }
        }
    }

    // 共通Preference取得
    // 戻り値:設置プリファレンス情報
    private fun readWeatherPreferencesFile(dataKye: String) : String? {
        // プリファレンス初期化
        val sp: SharedPreferences = AppContext.instance.applicationContext.getSharedPreferences(WEATHER_PREFERENCES_NAME, Context.MODE_PRIVATE)
        // Returns null when the key has never been written.
        return sp.getString(dataKye, null)
    }

    // 共通Preference保存
    private fun writeWeatherPreferencesFile(data: String, dataKye: String) {
        val sp: SharedPreferences = AppContext.instance.applicationContext.getSharedPreferences(WEATHER_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putString(dataKye, data)
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // read right after sees the new value.
        editor.apply()
    }

    // 定数
    companion object {
        // 保存プリファレンスファイル名
        const val WEATHER_PREFERENCES_NAME = "WeatherData"
        // 保存プリファレンスデータキー
        const val WEATHER_PREFERENCES_DATE_KEY = "WeatherDate"
        const val WEATHER_PREFERENCES_INFO_KEY = "WeatherInfo"

    }
}
