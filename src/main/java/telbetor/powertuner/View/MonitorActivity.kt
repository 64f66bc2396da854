/*
 * Hosts the monitoring screens in a navigation host fragment and hands lifecycle steps to
 * MonitorViewModel, which decides in onCreate whether monitoring may start. The screen stays on
 * while this window shows. The system bars are hidden on every focus gain, using the insets
 * controller on Android 11 and later and legacy flags before that. Fragments report back through
 * onMonitorEvent, and only Finish closes the activity.
 */
package telbetor.powertuner.View

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseLocationActivity
import telbetor.powertuner.databinding.ActivityMonitorBinding
import telbetor.powertuner.model.AppData
import telbetor.powertuner.viewmodel.MonitorViewModel

class MonitorActivity : BaseLocationActivity(), MonitorFragment.EventListener {
    private lateinit var binding: ActivityMonitorBinding
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController

    private val viewModel: MonitorViewModel by viewModels()

    /**********************************************************************************************************
     * Methods used for life cycle
     **********************************************************************************************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // finish() does not return, so the layout and nav controller below are still set up before
        // the activity closes.
        if (!viewModel.checkMonitorTransition()) {
            finish()
        }

        binding = ActivityMonitorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Find NavHostFragment
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        // Get NavController from NavHostFragment
        navController = navHostFragment.navController

        // モニタリング中はスリープさせない
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()

        // The view model resumes before the base import starts.
        viewModel.onResume()

        importFiles()
    }

    override fun onPause() {
        super.onPause()

        // Paired with viewModel.onResume above.
        viewModel.onPause()
    }

    override fun importFilesFinished() {
        // 連続して通らないようにクリア
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    override fun onLocationCheckResult(result: Boolean) {
        // マップモニタへ遷移
        viewModel.startMapCheckMonitor()
    }

    /**********************************************************************************************************
     * Methods used for handling Ui
     **********************************************************************************************************/
    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        // Immersive mode

        // Fullscreen mode at first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Hides both status and navigation bars; swiping shows them briefly, and then they
            // hide again.
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            window.insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // Applied only below VANILLA_ICE_CREAM; from that level on, the window's fit setting
            // is left unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.setDecorFitsSystemWindows(false)
            }
        } else {
            // Before Android 11, the deprecated flags are used; IMMERSIVE_STICKY likewise lets a
            // swipe reveal the bars only briefly.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Hiding is repeated on every focus gain, for example after a dialog closes and focus
        // returns.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    /**********************************************************************************************************
     * Callbacks (MonitorFragment)
     **********************************************************************************************************/
    override fun onMonitorEvent(event: MonitorFragment.MonitorEvent) {
        // Only Finish is handled; every other event is ignored.
        when (event) {
            // モニタ停止
            MonitorFragment.MonitorEvent.Finish -> {
                finish()
            }
            else -> {}
        }
    }
}
