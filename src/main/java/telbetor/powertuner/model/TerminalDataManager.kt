/*
 * Listens for clock ticks and battery changes through a receiver registered on the application
 * context, and publishes one shared TerminalData object through LiveData. The LiveData holds null
 * until the first post. Call startTerminalInfo before stopTerminalInfo, because Android throws
 * IllegalArgumentException when asked to unregister a receiver that is not registered.
 */
package telbetor.powertuner.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import telbetor.powertuner.General.AppContext

class TerminalDataManager {

    private val mContext: Context

    private val receiver: BroadcastReceiver
    private val intentFilter: IntentFilter

    private val terminalData: TerminalData
    private var mutableLiveDataTerminal: MutableLiveData<TerminalData?>

    fun getLiveDataTerminal(): LiveData<TerminalData?> {
        return mutableLiveDataTerminal
    }

    private fun setTerminalData(terminalData: TerminalData) {
        // postValue can be called from any thread. The same instance is posted every time, so
        // observers receive one object that is changed in place.
        mutableLiveDataTerminal.postValue(terminalData)
    }

    private fun updateTime() {
        terminalData.nowTime = System.currentTimeMillis()
        setTerminalData(terminalData)
    }

    fun startTerminalInfo() {
        // Publishes the time at once, because ACTION_TIME_TICK only arrives at minute boundaries.
        updateTime()
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away.
        mContext.registerReceiver(receiver, intentFilter)
    }

    fun stopTerminalInfo() {
        mContext.unregisterReceiver(receiver)
    }

    init {
        intentFilter = IntentFilter()
        terminalData = TerminalData()
        mutableLiveDataTerminal = MutableLiveData(null)

        mContext = AppContext.getInstance().applicationContext
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Intent.ACTION_TIME_TICK) {
                    updateTime()
                }

                //Update battery capacity
                if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
                    val level = intent.getIntExtra("level", -1)
                    val scale = intent.getIntExtra("scale", -1)
                    // Integer percentage with truncation, for example level 3 and scale 4 give 300
                    // / 4 = 75.
                    terminalData.batteryCapacity = level * 100 / scale
                    setTerminalData(terminalData)
                }
            }
        }
    }
}
