/*
 * One weather entry holding temperature, visibility and icon as strings.
 */
package telbetor.powertuner.model

class Weather: Cloneable
{
    //温度：
    var temp: String = ""

    var visibility: String = ""

    //天气
    var icon: String = ""

    // A shallow copy is enough because every field is an immutable String.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Weather {
        return super.clone() as Weather
    }
}
