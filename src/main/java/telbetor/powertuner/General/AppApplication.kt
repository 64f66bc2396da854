/*
 * Sets up the app-wide context and database at startup, then watches the whole process moving
 * between foreground and background. Coming to the foreground starts the network manager. Going to
 * the background stops it, uploads queued events and starts an automatic backup.
 */
package telbetor.powertuner.General

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication

import telbetor.powertuner.General.treasuredata.TreasurePowerTuner

class AppApplication : MultiDexApplication() {

    companion object {
        private const val TAG = "AppApplication"
    }

    override fun onCreate() {
        super.onCreate()

        //最初に実行必須
        AppContext.onCreateApplication(this.applicationContext)

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(lifecycleEventObserver)
    }

    /**
     * This property initializer runs during construction, before onCreate, so the observer exists
     * when it is registered.
     */
    private val lifecycleEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                AppUtil.logD(TAG, "doOnStart")
                AppNetworkManager.getInstance().start()
            }
            // ON_STOP fires each time the app as a whole leaves the foreground, so the upload and
            // backup repeat then.
            Lifecycle.Event.ON_STOP -> {
                AppUtil.logD(TAG, "doOnStop")
                AppNetworkManager.getInstance().stop()

                //Treasure dataへイベントをアップロード
                TreasurePowerTuner.uploadEvent()

                //BackUp
                val backupManager = BackupManager.getInstance()
                backupManager.startAutoBackup(applicationContext)
            }
            else -> {}
        }
    }
}
