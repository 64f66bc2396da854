/*
 * Downloads lap data from a device through CCUCommunicationManager in two steps: first an info
 * request, then, once that succeeds, a lap request, whose results go to getLapCallback. Downloads
 * start by hand through downloadLapData or automatically through startDownloadTimer, which also
 * polls for lap data every five seconds on a background timer until stopDownloadTimer. Results
 * from both paths arrive in the single onResult handler.
 */
package telbetor.powertuner.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import java.util.Timer
import java.util.TimerTask
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.model.AppData.RequestType
import telbetor.powertuner.model.SettingData

class DownloadLapTimeViewModel : ViewModel() {

    interface ResponseCallback {
        fun onResultDownload(requestType: RequestType, result: Boolean, optionData: Bundle?)
    }

    /**
     * Must be assigned before any request is sent, since onResult calls it and reading an unset
     * lateinit throws.
     */
    lateinit  var  getLapCallback : ResponseCallback

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Copied into each successful lap result's Bundle so the receiver can tell automatic downloads
     * from manual ones.
     */
    private var isAuto: Boolean = true


    // 通信マネージャの生成
    private val commManager = CCUCommunicationManager(
        AppContext.instance.applicationContext,
        object : CCUCommunicationManager.ResponseCallBack {


            // 通信結果のコールバック
            override fun onResult(
                requestType: RequestType,
                result: Boolean,
                optionData: Bundle?
            ) {
                // A successful GET_INFO chains into the lap request and a successful GET_LAP is
                // reported. Successful results of other types are dropped.
                if (result) {

                    if (result && requestType == RequestType.GET_INFO){
                        // 成功結果で、最終ロギング時間が取得されたらラップデータの取得を開始
                        doDownloadLapData()
                    }


                    if (result && requestType == RequestType.GET_LAP){
                        var tmpOptionData = optionData
                        // A Bundle is created when none came back, so every successful lap result
                        // carries the auto flag.
                        if (tmpOptionData == null){
                            tmpOptionData = Bundle()
                        }
                        tmpOptionData?.putBoolean(BUNDLE_KEY_IS_AUTO, isAuto)

                        // ラップデータがゲットされた時
                        getLapCallback.onResultDownload(requestType, result, tmpOptionData)
                    }

                }else{
                    // 失敗時
                    getLapCallback.onResultDownload(requestType, result, optionData)

                }
            }

            override fun onSettingDataChanged(
                requestType: RequestType,
                settingArray: Array<SettingData>?,
                mapIndex: Int
            ) {
                // ViewModelでは処理しない
            }
        }
    )


    /*
        ラップデータのダウンロード

        引数：
            _isAuto: 自動操作かどうかのフラグ
     */
    fun downloadLapData(_isAuto: Boolean){

        // その時点での最終ロギング時間を取得するための情報取得
        // 戻り値としてあった時刻データ新しければ、取得データ一覧取得
        // -> 取得　でラップデータ取得
        commManager.HttpGetInfo()

        // Set after the request is sent; the flag attached to the lap result is whatever isAuto
        // holds when that result arrives.
        this.isAuto = _isAuto

    }


    /*
        ダウンロードラップデータ実行
     */
    private fun doDownloadLapData(){

        // ラップデータがあるかの確認をするだけ
        // ラップデータがあれば結果としてtrue,なければfalseを
        // onResultのコールバックで返してもらう
        commManager.HttpGetLap(false)

    }


    // 定期的な走行ログの取得を行うScheduler
    // インターバル5000ミリ秒
    fun startDownloadTimer(){
        if (timer == null) {
            // A daemon timer, so it doesn't keep the process alive. It is reused across starts
            // until stopDownloadTimer drops it.
            timer = Timer(true)
        }
        timerTask = DownloadLapDataTimerTask(commManager)
        // The first poll comes after 5000 ms, then one every 5000 ms. Polls go straight to
        // HttpGetLap(true) without the info step.
        timer!!.schedule(timerTask!!, 5000L, 5000L)

        // 自動取得として初回のダウンロードを開始する
        downloadLapData(true)

    }

    // setter
    fun setAutoState(_isAuto: Boolean){
        this.isAuto = _isAuto
    }

    fun stopDownloadTimer(){
        if(timer != null) {
            // A cancelled Timer cannot schedule again, so it is set to null and the next start
            // creates a new one.
            timer!!.cancel()
        }
        timer = null
    }


    /*
        定期チェックするスレッド
     */
    class DownloadLapDataTimerTask (
        commManager: CCUCommunicationManager
    )
        : TimerTask()
    {
        private val commManager = commManager

        /**
         * Runs on the timer's thread. Its GET_LAP results reach the same onResult handler as
         * manual downloads.
         */
        override fun run() {

            // lapデータがあるかどうか
            // あるかどうかだけ取得する
            commManager.HttpGetLap(true)
        }
    }

    companion object {
        const val BUNDLE_KEY_IS_AUTO = "BUNDLE_KEY_IS_AUTO"
    }


}
