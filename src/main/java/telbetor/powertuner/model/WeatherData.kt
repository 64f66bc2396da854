/*
 * Holds sun times, coordinates, a timestamp and three Weather entries, with a clone method that
 * copies the entries too.
 */
package telbetor.powertuner.model

class WeatherData: Cloneable
{
    var dataEnable:Boolean = false
    //日出
    var sunrise : String = ""
    //日落
    var sunset : String = ""
    //纬度
    var lat = ""
    //经度
    var lon = ""
    var dt = ""

    var weatherInfo : Array<Weather> = Array(3) {
        Weather()
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): WeatherData {
        // super.clone copies only the array reference, so the next step builds a new array of
        // cloned Weather objects to replace it.
        val item = super.clone() as WeatherData
        val data = Array(weatherInfo.size) {
            weatherInfo[it]?.clone()
        }

        @Suppress("UNCHECKED_CAST")
        item.weatherInfo = data.clone() as Array<Weather>
        return item
    }
}
