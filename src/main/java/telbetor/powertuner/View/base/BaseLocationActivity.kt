/*
 * Runs a two-stage location check when the activity is created, then starts or stops location
 * updates through the view model. The first stage covers the coarse and fine runtime permissions.
 * The second covers the device location setting, and each stage's outcome is kept in its own flag.
 * Permission and confirm dialogs are told apart by tag in onDialogResult, and their answers lead
 * to the system permission prompt, the app details screen or the location source settings. Each
 * path ends in onPermissionCheckResult or onSettingCheckResult. Subclasses receive the final
 * outcome through onLocationCheckResult, and onResume and onPause restart and stop updates only
 * while both flags hold.
 */
package telbetor.powertuner.View.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import telbetor.powertuner.R
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.LocationDataManager
import telbetor.powertuner.viewmodel.MonitorViewModel

/**
 * Subclasses that override onDialogResult must call super, or the location dialogs below never get
 * their answers.
 */
abstract class BaseLocationActivity : BaseActivity() {
    companion object {
        /**
         * Each tag is used both to find dialogs restored after recreation and to route answers in
         * onDialogResult, so the three must stay distinct.
         */
        const val LOCATION_DIALOG_TAG_REASON = "DIALOG_TAG_REASON"
        const val LOCATION_DIALOG_TAG_PERMISSION_CONF =  "DIALOG_TAG_PERMISSION_CONF"
        const val LOCATION_DIALOG_TAG_LOCATION_CONF = "DIALOG_TAG_LOCATION_CONF"
    }

    /**
     * Both flags start false, so updates never start before the asynchronous checks report back.
     */
    private var locationPermissionFlag = false
    private var locationSettingFlag = false
    /**
     * True only when both stages succeeded; a denied permission alone makes it false whatever the
     * setting flag holds.
     */
    private val locationFlag get() = locationPermissionFlag && locationSettingFlag

    private val viewModel: MonitorViewModel by viewModels()

    /**
     * The launchers are registered in initLocation during onCreate, as the Activity Result API
     * requires before the activity starts; launching one earlier would hit an uninitialized
     * lateinit.
     */
    private lateinit var locationPermissionRequest: ActivityResultLauncher<Array<String>>
    private lateinit var appDetailsSettingsResult: ActivityResultLauncher<Intent>
    private lateinit var locationSourceSettingsResult: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 復元されたダイアログはすべて閉じる
        (supportFragmentManager.findFragmentByTag(LOCATION_DIALOG_TAG_REASON) as? DialogFragment)?.dismiss()
        (supportFragmentManager.findFragmentByTag(LOCATION_DIALOG_TAG_PERMISSION_CONF) as? DialogFragment)?.dismiss()
        (supportFragmentManager.findFragmentByTag(LOCATION_DIALOG_TAG_LOCATION_CONF) as? DialogFragment)?.dismiss()

        initLocation()

        requestLocationPermission()
    }

    private fun initLocation() {
        // A permission missing from the result map gives null, which counts as not granted. If
        // neither permission may show a rationale after the denial, the system will not prompt
        // again, so the user is sent towards settings instead.
        locationPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grant ->
            if (grant[Manifest.permission.ACCESS_COARSE_LOCATION] == true && grant[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                onPermissionCheckResult(true)
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 今後表示しない設定で拒否されている場合はアプリ設定へ誘導するための確認ダイアログを表示
                showPermissionSettingsConfirm()
            } else {
                onPermissionCheckResult(false)
            }
        }

        // The settings screen returns no useful result, so the permissions are queried again on
        // return.
        appDetailsSettingsResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            if (
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                onPermissionCheckResult(true)
            } else {
                onPermissionCheckResult(false)
            }
        }

        // On return the setting is re-queried through AppData.locationManager, not the view model,
        // and the answer goes to onSettingCheckResult.
        locationSourceSettingsResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            AppData.locationManager.checkSetting(object : LocationDataManager.SettingCallback {
                override fun onResult(result: Boolean) {
                    onSettingCheckResult(result)
                }
            })
        }
    }

    /**
     * When both permissions are already granted, the rationale dialog is skipped and the flow goes
     * straight to the setting check.
     */
    private fun requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // 位置情報の権限要求は許可済
            onPermissionCheckResult(true)
            return
        }

        // 位置情報の権限が必要な理由のダイアログを表示
        val title = getString(R.string.monitor_dlg_alt_loc_rationale_title)
        val message = getString(R.string.monitor_dlg_alt_loc_rationale_msg)
        val button = getString(R.string.common_btn_ok)
        val dialog =
            MessageDialogFragment.create(MessageDialogFragment.MessageType.INFO, title, message, button).apply {
                // Not cancelable, so the user must press the button, which reports a result under
                // LOCATION_DIALOG_TAG_REASON.
                isCancelable = false
            }

        val fm = supportFragmentManager
        val ft = fm.beginTransaction().apply {
            add(dialog, LOCATION_DIALOG_TAG_REASON)
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        ft.commitAllowingStateLoss()
    }

    /**
     * Asks whether to open the app settings to allow location
     */
    private fun showPermissionSettingsConfirm() {
        val title = getString(R.string.monitor_dlg_cfm_change_loc_permission_title)
        val message = getString(R.string.monitor_dlg_cfm_change_loc_permission_msg)
        val okString = getString(R.string.monitor_dlg_setting_button)
        val cancelString = getString(R.string.common_btn_cancel)
        val dialog = ConfirmDialogFragment.create(title, message, okString, cancelString)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction().apply {
            add(dialog, LOCATION_DIALOG_TAG_PERMISSION_CONF)
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Answers are matched by tag. A non-positive answer to the rationale dialog does nothing
     * further.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        super.onDialogResult(tag, result, data)
        when(tag) {
            LOCATION_DIALOG_TAG_REASON -> {
                if (result == BaseDialogFragment.Result.Positive) {
                    // A rationale flag is set only after an earlier denial, so a second prompt is
                    // replaced by the offer to open app settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // 一度拒否されている場合はアプリ設定へ誘導するための確認ダイアログを表示
                        showPermissionSettingsConfirm()
                        return
                    }

                    locationPermissionRequest.launch(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
                }
            }
            LOCATION_DIALOG_TAG_PERMISSION_CONF ->
                if (result == BaseDialogFragment.Result.Positive) {
                    openApplicationDetailsSettings()
                } else {
                    // Cancelling the settings offer counts as a denied permission and ends the
                    // flow with false.
                    onPermissionCheckResult(false)
                }
            LOCATION_DIALOG_TAG_LOCATION_CONF ->
                if (result == BaseDialogFragment.Result.Positive) {
                    openLocationSourceSettings()
                } else {
                    // Cancelling the location settings offer counts as a disabled setting.
                    onSettingCheckResult(false)
                }
        }
    }

    private fun openApplicationDetailsSettings() {
        val intent = Intent().apply {
            action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The "package" URI with this app's package name opens this app's own details page.
            data = Uri.fromParts("package", packageName, null)
        }
        appDetailsSettingsResult.launch(intent)
    }

    private fun openLocationSourceSettings() {
        val intent = Intent().apply {
            action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
        }
        locationSourceSettingsResult.launch(intent)
    }

    private fun requestLocationSettings() {
        // optionData is ignored; only the boolean decides between reporting success and asking the
        // user to open location settings.
        viewModel.checkSetting(object : MonitorViewModel.ResponseCallback {
            override fun onResult(boolean: Boolean, optionData: Bundle?) {
                if (boolean) {
                    onSettingCheckResult(true)
                    return
                }
                // 位置情報設定が無効の場合ダイアログ表示
                val title = getString(R.string.monitor_dlg_cfm_change_loc_setting_title)
                val message = getString(R.string.monitor_dlg_cfm_change_loc_setting_msg)
                val okString = getString(R.string.monitor_dlg_setting_button)
                val cancelString = getString(R.string.common_btn_cancel)
                val dialog = ConfirmDialogFragment.create(title, message, okString, cancelString)

                val fm = supportFragmentManager
                val ft = fm.beginTransaction().apply {
                    add(dialog, LOCATION_DIALOG_TAG_LOCATION_CONF)
                }
                ft.commitAllowingStateLoss()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // On first launch the flags are still false here, so onSettingCheckResult starts the
        // updates instead; later resumes restart them here.
        if (locationFlag) {
            startLocationUpdates()
        }
    }

    private fun startLocationUpdates() {
        // Permissions are checked again because the user may revoke them while away, and the flags
        // would not show it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.startLocationUpdate()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so updates run only while the activity is in the foreground.
        stopLocationUpdates()
    }

    private fun stopLocationUpdates() {
        viewModel.stopLocationUpdate()
    }

    private fun onPermissionCheckResult(result: Boolean) {
        // 位置情報の権限要求の結果（許可/拒否）を受けての処理
        locationPermissionFlag = result
        // A granted permission moves on to the setting check without notifying subclasses yet; a
        // denial reports false at once.
        if (result) {
            // 権限が取れた場合は設定の有効化チェック
            requestLocationSettings()
            return
        }
        onLocationCheckResult(locationFlag)
    }

    fun onSettingCheckResult(result: Boolean) {
        // 位置情報設定の結果（有効/無効）を受けての処理
        locationSettingFlag = result
        // Copied once, so the start decision and the value passed to subclasses cannot differ.
        val locationFlag = locationFlag
        if (locationFlag) {
            startLocationUpdates()
        }
        onLocationCheckResult(locationFlag)
    }

    /**
     * Empty by default; called once per completed check with true only when both permission and
     * setting succeeded.
     */
    open fun onLocationCheckResult(flag: Boolean) {

    }
}
