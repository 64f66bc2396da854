/*
 * Runs a three-step ECU password setup flow inside a NavHostFragment. It receives each step
 * fragment's events through its EventListener interface and turns them into navigation moves or
 * into finishing the activity. onCreate passes the connected vehicle SSID from the Intent to a
 * shared ECUPasswordViewModel, can force landscape, and wires up the left menu and back-key
 * handling. A layout-change listener reads the current fragment's title and canBack flag to set
 * the screen title, the back item's visibility and the back-key callback. onResume starts
 * importFiles, and its completion clears the AppData first-import fields.
 */
package telbetor.powertuner.View

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuInflater
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.databinding.ActivityECUPasswordSetBinding
import telbetor.powertuner.model.AppData
import telbetor.powertuner.viewmodel.ECUPasswordViewModel

class ECUPasswordSetActivity : BaseActivity(), ECUPasswordSet1Fragment.EventListener,
    ECUPasswordSet2Fragment.EventListener, ECUPasswordSet3Fragment.EventListener {
    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        const val BUNDLE_KEY_CONNECTED_VEHICLE_SSID = "BUNDLE_KEY_CONNECTED_VEHICLE_SSID"
        const val BUNDLE_KEY_ORIENTATION_HORIZONTAL = "BUNDLE_KEY_ORIENTATION_HORIZONTAL"
    }

    private lateinit var binding: ActivityECUPasswordSetBinding

    // ナビゲータ
    private lateinit var navController: NavController
    /**
     * Kept so the layout listener can reach the host's childFragmentManager.
     */
    private lateinit var navHostFragment: NavHostFragment

    // モデル取得（viewModels委譲）
    private val viewModelECUPassword: ECUPasswordViewModel by viewModels()

    // IntentからパラメータをViewModelに設定
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityECUPasswordSetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // パラメータ設定
        val connectedVehicleSSID = intent.extras?.getString(BUNDLE_KEY_CONNECTED_VEHICLE_SSID) ?: ""
        // A missing extra or key falls back to an empty string, so the view model is given a
        // non-null value.
        viewModelECUPassword.setConnectedVehicleSSID(connectedVehicleSSID)


        // 画面を横画面に設定
        if (intent.extras?.getBoolean(BUNDLE_KEY_ORIENTATION_HORIZONTAL, false) == true) {
            // Only an explicit true changes the orientation; absent extras or false keep the
            // default.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // メニューの内容と構成定義
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)


        // ナビゲータ設定
        val host =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHostFragment = host
        // The cast throws if nav_host_fragment is not a NavHostFragment.
        navController = host.navController

        // イベントハンドラの設定
        setupViewEventHandler()

        // 戻るキーのハンドラ設定
        // 　ActivityのonBackPressedDispatcherを使用
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback);
    }

    // 画面復帰時
    override fun onResume() {
        super.onResume()

        // Csvインポート関連
        importFiles()
    }

    // インポート完了
    override fun importFilesFinished() {
        // インポート後にフラグをクリア
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    // イベント処理
    override fun onECUPasswordSet1Event(event: ECUPasswordSet1Fragment.ECUPasswordSet1Event) {
        // Only TransitionNext is handled here; the else branch ignores any other event.
        when (event) {
            ECUPasswordSet1Fragment.ECUPasswordSet1Event.TransitionNext ->
                navController.navigate(R.id.action_ecuPasswordSet1Fragment_to_ecuPasswordSet2Fragment)
            else -> {}
        }
    }
    /**
     * Step 2 can go forward to step 3, pop back to step 1, or close the whole activity.
     */
    override fun onECUPasswordSet2Event(event: ECUPasswordSet2Fragment.ECUPasswordSet2Event) {
        when (event) {
            ECUPasswordSet2Fragment.ECUPasswordSet2Event.TransitionNext ->
                navController.navigate(R.id.action_ecuPasswordSet2Fragment_to_ecuPasswordSet3Fragment)
            ECUPasswordSet2Fragment.ECUPasswordSet2Event.TransitionPrevious ->
                navController.popBackStack()
            ECUPasswordSet2Fragment.ECUPasswordSet2Event.TransitionReturn ->
                finish()
            else -> {}
        }
    }
    /**
     * Completing step 3 closes the activity instead of navigating.
     */
    override fun onECUPasswordSet3Event(event: ECUPasswordSet3Fragment.ECUPasswordSet3Event) {
        when (event) {
            ECUPasswordSet3Fragment.ECUPasswordSet3Event.TransitionFinish ->
                finish()
            else -> {}
        }
    }

    private fun setupViewEventHandler() {
        // メニューの左側（戻る側）押下時の処理
        binding.menuLeft.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.menuMainBack) {
                // 戻るボタン処理
                // 最初の画面では終了する
                // そうでない場合は前の画面へ
                val fragment = navController.currentDestination
                // A null destination takes the else branch and pops the back stack.
                if(fragment != null && fragment.id == R.id.ecuPasswordSet1Fragment) {
                    finish()
                } else {
                    navController.popBackStack()
                }
                // Returning true marks the click as consumed; other menu items return false.
                true
            } else {
                false
            }
        }
        // レイアウト変更時にタイトルと戻るボタンを更新
        binding.navHostFragment.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val fragment = navHostFragment.childFragmentManager.primaryNavigationFragment
            // A fragment that is not a BaseFragment gets an empty title and is treated as allowing
            // back.
            val title = if(fragment is BaseFragment) fragment.getTitle() else ""
            binding.textViewScreenTitle.text = title

            // 戻れない画面では戻るボタンを非表示にする
            val canBack = if(fragment is BaseFragment) fragment.canBack() else true
            // Example: if canBack() returns false, the menu is hidden and the callback is enabled,
            // so the system back key is consumed; if it returns true, the callback is disabled and
            // normal back navigation applies.
            binding.menuLeft.isInvisible = !canBack

            // 戻れない画面ではAndroidの戻るキーをコールバックで消費する
            onBackPressedCallback.isEnabled = !canBack;
        }
    }

    // 戻るキー処理
    // ActivityのonBackPressedDispatcherを使用
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // The callback is constructed enabled, so until the first layout change the back key does
        // nothing.
        override fun handleOnBackPressed() {
            // 戻るキーでは何もしない
        }
    }
}
