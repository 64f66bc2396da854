/*
 * Hosts a navigation graph of fragments for the ECU lock flow and seeds ECULockViewModel with the
 * lock status and connected SSID from the launching intent. A layout-change listener reads the
 * title and back availability from the shown BaseFragment. It uses them to set the title bar, the
 * left menu's visibility and whether the system back press is swallowed. The machine-option menu
 * item opens MachineOptionActivity; on RESULT_OK the returned lock status and SSID are copied back
 * into the view model, and on cancel this activity finishes. Every resume calls importFiles, and
 * importFilesFinished clears AppData's pending first-import names.
 */
package telbetor.powertuner.View

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.databinding.ActivityEculockBinding
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.viewmodel.ECULockViewModel

class ECULockActivity : BaseActivity() {
    private lateinit var binding: ActivityEculockBinding
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController
    private val viewModel: ECULockViewModel by viewModels()

    /**
     * Enabled only while the current fragment reports it cannot go back, and its empty handler
     * then swallows the system back press. The initial true is overwritten by the layout listener.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() { return }
    }

    private val machineOptionResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        when (it.resultCode) {
            RESULT_OK -> {
                // ECU ロック情報を取得
                val ecuLockStatusIndex = it.data?.getIntExtra(
                    BUNDLE_KEY_ECU_LOCK_STATUS,
                    0
                ) ?: 0
                // A missing extra defaults to 0, the first ECULockStatus constant. An index that
                // is negative or not below the constant count leaves the view model's status
                // unchanged.
                if (ecuLockStatusIndex >= 0
                    && ecuLockStatusIndex < CommDataCommon.ECULockStatus.values().size
                ) {
                    val ecuLockStatus = CommDataCommon.ECULockStatus.values()[ecuLockStatusIndex]
                    viewModel.setECULockStatus(ecuLockStatus)
                }

                // 接続車両のSSID取得
                val ssid =
                    it.data?.getStringExtra("BUNDLE_KEY_CONNECTED_SSID")
                        ?: ""
                // A missing SSID is stored as an empty string, not left at its previous value.
                viewModel.setConnectedVehicleSSID(ssid)

                // パスワードロード処理済みフラグを解除
                viewModel.isPasswordLoadingProcessed = false
            }
            // Cancelling machine options also closes this screen.
            RESULT_CANCELED -> {
                finish()
            }
            // 何もしない
            else -> {}
        }
    }

    private val menuItemClickListener = object : ActionMenuView.OnMenuItemClickListener{
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menuMainMachineOption -> {
                    // Records the transition before launching. options_machine goes through the
                    // vararg Any constructor, so it is stored as the enum itself.
                    TreasurePowerTuner.addEvent(
                        TreasureQuery(
                        TreasureScreen.ecu_lock,
                        TreasureEvent.transition,
                        TreasureScreen.options_machine
                    )
                    )
                    // TAG is passed so MachineOptionActivity can tell which screen opened it.
                    val intent = Intent(this@ECULockActivity, MachineOptionActivity::class.java)
                    // 遷移元画面名設定
                    intent.putExtra(
                        "BUNDLE_KEY_TRANSITION_SOURCE_SCREEN",
                        TAG
                    )
                    machineOptionResultLauncher.launch(intent)
                }
                R.id.menuMainBack -> {
                    // On the ECU lock fragment the back item closes the activity; on any other
                    // destination it pops one fragment.
                    if (navController.currentDestination?.id == R.id.ecuLockFragment) {
                        finish()
                    } else { navController.popBackStack() }
                }
                else -> {
                    // 何もしない
                    return false
                }
            }
            // True marks the click as consumed; unknown ids return false above.
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEculockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ECUロック状態が渡ってこない場合はUnlockedとして初期化
        val ecuLockStatus =
            intent.extras?.getBoolean(BUNDLE_KEY_ECU_LOCK_STATUS)
        // An absent key makes getBoolean return false, and null extras give null, so both cases
        // end as Unlocked. Only an explicit true gives Locked.
        if (ecuLockStatus == true) {
            viewModel.setECULockStatus(CommDataCommon.ECULockStatus.Locked)
        } else {
            viewModel.setECULockStatus(CommDataCommon.ECULockStatus.Unlocked)
        }

        // SSID取得
        val ssid =
            intent.extras?.getString(BUNDLE_KEY_CONNECTED_VEHICLE_SSID)
                ?: ""
        viewModel.setConnectedVehicleSSID(ssid)

        // Both menus share one listener, so only the item id decides the action.
        menuInflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)
        menuInflater.inflate(R.menu.main_right, binding.menuRight.menu)

        // ナビゲーションのセットアップ
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // Runs on every layout change of the host view. A destination that is not a BaseFragment
        // gets an empty title and is treated as able to go back.
        binding.navHostFragment.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            //遷移先のフラグメントからメニューバーの表示状態とタイトルを受け取って画面を更新する
            val fragment: Fragment? =
                navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()
            val isBaseFragment = fragment is BaseFragment
            val title = if (isBaseFragment) (fragment as BaseFragment).getTitle() else ""
            binding.textViewScreenTitle.text = title
            val canBack = if (isBaseFragment) (fragment as BaseFragment).canBack() else true
            binding.menuLeft.visibility = if (canBack) View.VISIBLE else View.INVISIBLE
            // Back is intercepted exactly when the left back item is hidden.
            onBackPressedCallback.isEnabled = !canBack
        }

        // 各ボタンタップ時の処理を登録
        binding.menuLeft.setOnMenuItemClickListener(menuItemClickListener)
        binding.menuRight.setOnMenuItemClickListener(menuItemClickListener)
        // With this activity as lifecycle owner, the callback only takes part while the activity
        // is at least started.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onResume() {
        super.onResume()
        // Also runs when returning from MachineOptionActivity, since that resumes this activity.
        importFiles()
    }

    /**
     * Clearing both names after import finishes means a later importFiles call starts without
     * them.
     */
    override fun importFilesFinished() {
        // インポート対象の車両名・ファイル名を初期化
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    companion object {
        /**
         * The lock-status key carries a Boolean into onCreate but an Int enum index in the
         * machine-option result.
         */
        const val BUNDLE_KEY_CONNECTED_VEHICLE_SSID = "BUNDLE_KEY_CONNECTED_VEHICLE_SSID"
        const val BUNDLE_KEY_ECU_LOCK_STATUS = "BUNDLE_KEY_ECU_LOCK_STATUS"
    }
}
