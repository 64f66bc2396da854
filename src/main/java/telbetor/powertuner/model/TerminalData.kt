/*
 * A mutable snapshot of the current clock time and battery percentage.
 */
package telbetor.powertuner.model

class TerminalData {

    var nowTime: Long = System.currentTimeMillis()
    var batteryCapacity: Int = 0

}
