/*
 * Holds a screen name, an event name and a parameter list for one event record. Screen and event
 * enums are stored as their lowercaseRaw text. getOutParameters flattens the parameters into a
 * single pipe-separated string.
 */
package telbetor.powertuner.General.treasuredata

data class TreasureQuery(
    val screen: String,
    val event: String,
    val parameters: List<Any> = listOf()) {
    constructor(
        screen: String, event: String, vararg parameters: Any) : this(
            screen, event, parameters.toList()
        )
    /**
     * Parameters passed here are kept exactly as given, so an enum argument such as a
     * TreasureScreen is later rendered by toString (its name) rather than by lowercaseRaw.
     */
    constructor(
        screen: TreasureScreen, event: TreasureEvent, vararg parameters: Any) : this(
            screen.lowercaseRaw, event.lowercaseRaw, parameters.toList()
        )
    constructor(
        screen: TreasureScreen, event: TreasureEvent, vararg parameters: TreasureParam) : this(
            screen.lowercaseRaw, event.lowercaseRaw, parameters.map { it.lowercaseRaw })
    constructor(screen: TreasureScreen, event: TreasureEvent) : this(screen.lowercaseRaw, event.lowercaseRaw, listOf())

    fun getOutParameters(): String? {
        // An empty list gives null, not "". Otherwise, for example, [1, "a"] gives "1|a", with
        // null entries dropped.
        if (parameters.isEmpty()) return null
        return parameters.filterNotNull().joinToString("|") { it.toString() }
    }
}
