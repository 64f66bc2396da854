/*
 * Keeps the current machine option flags in LiveData and switches them from a numeric status.
 */
package telbetor.powertuner.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class MachineOptionDataManager {
    private val mutableLiveDataMachineOption = MutableLiveData(MachineOptionData())

    val liveDataMachineOption: LiveData<MachineOptionData>
        get() {
            return mutableLiveDataMachineOption
        }

    fun setMachineOptionData(status: Int) {
        // Status 0 turns on changeMap only and 1 turns on measurementTime only; other values keep
        // the flags but still reassign the value, which notifies observers.
        val mod = mutableLiveDataMachineOption.value ?: MachineOptionData()

        when (status) {
            0 -> {
                mod.changeMap = true
                mod.measurementTime = false
            }
            1 -> {
                mod.changeMap = false
                mod.measurementTime = true
            }
        }

        mutableLiveDataMachineOption.value = mod
    }
}
