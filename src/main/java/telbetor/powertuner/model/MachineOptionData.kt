/*
 * Holds two option flags, changeMap and measurementTime, both off initially.
 */
package telbetor.powertuner.model

class MachineOptionData {
    var changeMap = false
    var measurementTime = false
}
