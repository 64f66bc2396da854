/*
 * Tracks which Wi-Fi networks, other than Wi-Fi peer-to-peer ones, are currently available,
 * through one shared instance. start() registers a callback with the system connectivity service.
 * The callback adds each network on onAvailable and removes it on onLost, while stop() unregisters
 * it and empties the list. All list access is synchronized on the list itself, and getNetworks()
 * hands out a copy.
 */
package telbetor.powertuner.General

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class AppNetworkManager {
    private val connectivityManager: ConnectivityManager
    private val request: NetworkRequest
    private val callback: ConnectivityManager.NetworkCallback
    /**
     * Built after the callback in init; the callback reads it only when invoked, which cannot
     * happen before start() registers it.
     */
    private var netWorks: ArrayList<Network>

    init {
        // デバイス内のネットワーク情報を管理するオブジェクト
        @SuppressLint("ServiceCast")
        connectivityManager =
            AppContext.getInstance().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as
                    ConnectivityManager

        // 検出条件を作成
        // WiFiネットワークで
        // WiFi P2Pを除くネットワークを検出対象とする
        request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)
            .build()

        // Callbackのインスタンスを生成
        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                synchronized(netWorks) {
                    // The contains check keeps each Network at most once, even if onAvailable
                    // repeats.
                    if (!netWorks.contains(network)) {
                        netWorks.add(network)
                    }
                }
            }

            override fun onLost(network: Network) {
                synchronized(netWorks) {
                    if (netWorks.contains(network)) {
                        netWorks.remove(network)
                    }
                }
            }
        }

        // 保持するNetworkを格納する保存先
        netWorks = arrayListOf()
    }

    fun start() {
        AppUtil.logD(TAG, "start monitoring")
        try {
            connectivityManager.registerNetworkCallback(request, callback)
        } catch (e: Exception) {
        }
    }

    fun stop() {
        AppUtil.logD(TAG, "stop monitoring")
        try {
            connectivityManager.unregisterNetworkCallback(callback)
            synchronized(netWorks) { netWorks.clear() }
        } catch (e: Exception) {
        }

    }

    /**
     * Returns a snapshot, so callers can iterate while callbacks change the live list.
     */
    fun getNetworks(): List<Network> {
        // 配列のコピーを返却
        return synchronized(netWorks) { netWorks.toList() }
    }

    companion object {

        @Volatile
        private var instance: AppNetworkManager? = null
        private const val TAG: String = "AppNetworkManager"

        fun getInstance(): AppNetworkManager {
            // Double-checked locking: the @Volatile field is read without the lock first, and the
            // lock is taken only while no instance exists yet.
            return instance ?: synchronized(this) {
                instance ?: AppNetworkManager().also { instance = it }
            }
        }
    }
}
