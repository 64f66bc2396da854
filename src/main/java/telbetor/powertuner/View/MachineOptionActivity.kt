/*
 * Hosts a navigation graph of machine option screens and turns each fragment's event into a move
 * on the shared navController. Fragments report events through listener interfaces implemented
 * here, and each handler maps one event to navigate or popBackStack. Back presses from the system
 * or the left menu go first to the current BaseFragment's handleTransitionEvent. Only if it
 * returns false does doTransition pop a screen or close the activity. When the stack is empty and
 * the activity was opened from "ECULockActivity", it hands the last lock status and SSID back as
 * the activity result.
 */
package telbetor.powertuner.View

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.databinding.ActivityMachineOptionBinding
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.viewmodel.MachineOptionViewModel

class MachineOptionActivity : BaseActivity(),
    MachineOptionFragment.EventListener,
    ECUPasswordFragment.EventListener,
    ECUPasswordSet1Fragment.EventListener,
    ECUPasswordSet2Fragment.EventListener,
    ECUPasswordSet3Fragment.EventListener,
    ECUPasswordChange1Fragment.EventListener,
    ECUPasswordChange2Fragment.EventListener,
    ECUPasswordDeleteFragment.EventListener,
    FunctionButtonFragment.EventListener {

    /**
     * Intent extra keys: the source screen name is read in onCreate, and the lock status and SSID
     * are written into the result intent in doTransition.
     */
    companion object {
        const val BUNDLE_KEY_TRANSITION_SOURCE_SCREEN = "BUNDLE_KEY_TRANSITION_SOURCE_SCREEN"
        const val BUNDLE_KEY_ECU_LOCK_STATUS = "BUNDLE_KEY_ECU_LOCK_STATUS"
        const val BUNDLE_KEY_CONNECTED_SSID = "BUNDLE_KEY_CONNECTED_SSID"
    }

    private lateinit var binding: ActivityMachineOptionBinding
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController
    /**
     * The activity-scoped view model holds transitionSourceScreen, lastECULockStatus and lastSSID,
     * so doTransition can read them when the activity closes.
     */
    private val viewModel: MachineOptionViewModel by viewModels()

    // Back Pressed
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            // Runs only while the callback is enabled, which the layout listener sets from
            // needTransitionEvent. While disabled, the dispatcher passes system back to other
            // callbacks or to its default behaviour.
            override fun handleOnBackPressed() {
                val type = ViewUtil.TransitionType.SystemBack
                // The fragment gets the first chance with the SystemBack type, and true means it
                // has consumed or cancelled the back.
                if (!checkCurrentFragmentHandler(type)) {
                    doTransition(type)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // import DataBinding
        binding = ActivityMachineOptionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Left Menu
        menuInflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)

        // NavHostFragment
        navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The controller is taken from the NavHostFragment found in the layout, and every event
        // handler below relies on it.
        navController = navHostFragment.navController

        //==========================================================
        // Click Left Menu Action
        //==========================================================
        binding.menuLeft.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                // The menu back follows the same path as system back but passes NaviBack, so
                // fragments can tell the two apart; any other item id returns false and is not
                // consumed.
                R.id.menuMainBack -> {
                    val type = ViewUtil.TransitionType.NaviBack
                    if (!checkCurrentFragmentHandler(type)) {
                        doTransition(type)
                    }
                    return@setOnMenuItemClickListener true
                }
            }
            false
        }

        //==========================================================
        // Change Screen Action
        //==========================================================
        binding.navHostFragment.addOnLayoutChangeListener(object :
            View.OnLayoutChangeListener {
            // Any layout change of the nav host is treated as a sign that the shown screen may
            // have changed, so the header is re-read from primaryNavigationFragment each time.
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Title
                var viewTitle = ""
                // These are the defaults when the current fragment is not a BaseFragment: empty
                // title, menu visible and the back callback disabled.
                var viewCanBack = true
                var viewNeedTransitionEvent = false
                val currentFragment =
                    navHostFragment.childFragmentManager.primaryNavigationFragment
                if (currentFragment is BaseFragment) {
                    viewTitle = currentFragment.getTitle()
                    viewCanBack = currentFragment.canBack()
                    viewNeedTransitionEvent = currentFragment.needTransitionEvent()
                }

                binding.textViewScreenTitle.text = viewTitle

                // Left Menu
                binding.menuLeft.visibility = if (viewCanBack) View.VISIBLE else View.INVISIBLE

                // Back Event
                onBackPressedCallback.isEnabled = viewNeedTransitionEvent
            }
        })

        //==========================================================
        // System Back Action
        //==========================================================
        // systemBack
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        //==========================================================
        // 引数を取得
        //==========================================================
        viewModel.transitionSourceScreen = intent.getStringExtra(BUNDLE_KEY_TRANSITION_SOURCE_SCREEN) ?: ""
    }

    /**
     * Events not listed in a handler's when fall to else and are ignored; the same holds in every
     * handler below.
     */
    override fun onMachineOptionListEvent(event: MachineOptionFragment.MachineOptionListEvent) {
        when (event) {
            MachineOptionFragment.MachineOptionListEvent.TransitionToEcuPassword -> {
                navController.navigate(R.id.action_machineOptionFragment_to_ecuPasswordFragment)
            }
            MachineOptionFragment.MachineOptionListEvent.Function -> {
                navController.navigate(R.id.action_machineOptionFragment_to_functionButtonFragment)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onECUPasswordEvent(event: ECUPasswordFragment.ECUPasswordEvent) {
        when (event) {
            ECUPasswordFragment.ECUPasswordEvent.TransitionToSet -> {
                navController.navigate(R.id.action_ecuPasswordFragment_to_ecuPasswordSet1Fragment)
            }
            ECUPasswordFragment.ECUPasswordEvent.TransitionToChange -> {
                navController.navigate(R.id.action_ecuPasswordFragment_to_ecuPasswordChange1Fragment)
            }
            ECUPasswordFragment.ECUPasswordEvent.TransitionToDelete -> {
                navController.navigate(R.id.action_ecuPasswordFragment_to_ecuPasswordDeleteFragment)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onECUPasswordSet1Event(event: ECUPasswordSet1Fragment.ECUPasswordSet1Event) {
        when (event) {
            ECUPasswordSet1Fragment.ECUPasswordSet1Event.TransitionNext -> {
                navController.navigate(R.id.action_ecuPasswordSet1Fragment_to_ecuPasswordSet2Fragment)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onECUPasswordSet2Event(event: ECUPasswordSet2Fragment.ECUPasswordSet2Event) {
        when (event) {
            ECUPasswordSet2Fragment.ECUPasswordSet2Event.TransitionNext -> {
                navController.navigate(R.id.action_ecuPasswordSet2Fragment_to_ecuPasswordSet3Fragment)
            }
            ECUPasswordSet2Fragment.ECUPasswordSet2Event.TransitionPrevious -> {
                // Pops only Set2, returning to Set1.
                navController.popBackStack()
            }
            ECUPasswordSet2Fragment.ECUPasswordSet2Event.TransitionReturn -> {
                // Pops back to ecuPasswordFragment and keeps it (inclusive false); from password →
                // Set1 → Set2, both Set2 and Set1 are removed.
                navController.popBackStack(R.id.ecuPasswordFragment, false)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onECUPasswordSet3Event(event: ECUPasswordSet3Fragment.ECUPasswordSet3Event) {
        when (event) {
            ECUPasswordSet3Fragment.ECUPasswordSet3Event.TransitionFinish -> {
                // Ends the set flow on the password menu by removing Set3, Set2 and Set1 in one
                // call.
                navController.popBackStack(R.id.ecuPasswordFragment, false)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onECUPasswordChange1Event(event: ECUPasswordChange1Fragment.ECUPasswordChange1Event) {
        when (event) {
            ECUPasswordChange1Fragment.ECUPasswordChange1Event.TransitionNext -> {
                navController.navigate(R.id.action_ecuPasswordChange1Fragment_to_ecuPasswordChange2Fragment)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onECUPasswordChange2Event(event: ECUPasswordChange2Fragment.ECUPasswordChange2Event) {
        when (event) {
            ECUPasswordChange2Fragment.ECUPasswordChange2Event.TransitionFinish -> {
                // Removes Change2 and Change1, leaving ecuPasswordFragment on top.
                navController.popBackStack(R.id.ecuPasswordFragment, false)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onECUPasswordDeleteEvent(event: ECUPasswordDeleteFragment.ECUPasswordDeleteEvent) {
        when (event) {
            ECUPasswordDeleteFragment.ECUPasswordDeleteEvent.TransitionFinish -> {
                // Removes the delete screen and returns to ecuPasswordFragment.
                navController.popBackStack(R.id.ecuPasswordFragment, false)
            }
            else -> {
                // nop
            }
        }
    }

    override fun onMachineOptionFunctionButtonEvent(event: FunctionButtonFragment.MachineOptionFunctionButtonEvent) {
        when (event) {
            FunctionButtonFragment.MachineOptionFunctionButtonEvent.SwitchStatusLost -> {
                // Pops only the function button screen, returning to whatever was below it.
                navController.popBackStack()
            }
            else -> {
                // nop
            }
        }
    }

    //==========================================================
    // ライフサイクルメソッド
    //==========================================================
    override fun onResume() {
        super.onResume()

        viewModel.onResume()
        // Observation is started here and stopped in onPause, so the view model observes only
        // while this screen is in the foreground.
        viewModel.startObserve()

        // NullPointerExceptionの対策
        if( AppData.VehicleManager == null ){
            // Closes the activity when AppData.VehicleManager is null; the code after this still
            // runs in the same call.
            finish()
        }

        // Import Files
        importFiles()

    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
        viewModel.stopObserve()
    }

    //==========================================================
    // スクリーン遷移
    //==========================================================
    override fun doTransition(transitionType: ViewUtil.TransitionType?) {
        // Only the two back types are acted on; any other type, including null, returns without
        // change.
        if (transitionType != ViewUtil.TransitionType.SystemBack && transitionType != ViewUtil.TransitionType.NaviBack) return

        // The child fragment manager's back stack count is zero when only the start destination is
        // showing, so the activity closes instead of popping.
        if (navHostFragment.childFragmentManager.backStackEntryCount > 0) {
            // ScreenStack内のScreenあり
            navController.popBackStack()
        } else {
            // ScreenStack内のScreenなし
            when (viewModel.transitionSourceScreen) {
                "ECULockActivity" -> {
                    // ECUをロック・アンロックをする場合はECU Lockからの処理
                    val lastECULockStatus = viewModel.lastECULockStatus
                    // Only Locked and Unlocked produce RESULT_OK with data; any other status sets
                    // RESULT_CANCELED. For other source screens no result is set here.
                    when (lastECULockStatus) {
                        CommDataCommon.ECULockStatus.Locked,
                        CommDataCommon.ECULockStatus.Unlocked -> {
                            val intent = Intent().apply {
                                // The status travels as its enum ordinal, so the receiver must
                                // decode it against the same CommDataCommon.ECULockStatus
                                // declaration order.
                                putExtra(BUNDLE_KEY_ECU_LOCK_STATUS, lastECULockStatus.ordinal)
                                putExtra(BUNDLE_KEY_CONNECTED_SSID, viewModel.lastSSID)
                            }
                            setResult(RESULT_OK, intent)
                        }
                        else -> {
                            setResult(RESULT_CANCELED)
                        }
                    }
                }
                else -> {
                    // nop
                }
            }
            // Runs for every source screen once the stack is empty, after any result has been set.
            finish()
        }
    }

    /**
     * Both first-import fields in AppData are cleared to empty strings here.
     */
    override fun importFilesFinished() {
        // ファイルのインポートが終わったので初回インポートで使用したAppData内の変数をリセット
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    //==========================================================
    // サブルーチン
    //==========================================================
    // 各スクリーンのバックイベントハンドラーのチェック (画面遷移のキャンセルがあるのでBooleanを返す)
    private fun checkCurrentFragmentHandler(transitionType: ViewUtil.TransitionType): Boolean {
        // Returns false when the current fragment is not a BaseFragment, so the caller then runs
        // doTransition itself.
        val currentFragment = navHostFragment.childFragmentManager.primaryNavigationFragment
        return when (currentFragment) {
            is BaseFragment -> {
                currentFragment.handleTransitionEvent(transitionType)
            }
            else -> {
                false
            }
        }
    }
}
