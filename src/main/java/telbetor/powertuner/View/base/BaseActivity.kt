package telbetor.powertuner.View.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.io.File
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.SingleChoiceDialogFragment
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingDataManager

/**
 * Base for the app's activities: the app language, edge-to-edge insets, the paused state, the
 * dialog helpers and the import of files another app handed in.
 */
abstract class BaseActivity : AppCompatActivity(), BaseDialogFragment.Callback {

    protected val TAG: String = javaClass.simpleName

    /** False between onResume and onPause. */
    var paused = true

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppUtil.getLanguageContext(newBase))
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        supportEdgeToEdge()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        supportEdgeToEdge()
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        AppUtil.logD(TAG, "onDialogResult: $tag $result")
    }

    open fun doTransition(type: ViewUtil.TransitionType?) {
        AppUtil.logD(TAG, "doTransition: $type")
    }

    /** Android 15 draws behind the system bars: the content keeps clear of them. */
    open fun supportEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content).rootView) { v, windowInsets ->
                val insets: Insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                windowInsets
            }
        }
    }

    /**
     * Moves the maps (.yptsjsn) and race logs (.yptlxml) that CipherFileIo unpacked into the cache
     * dir into a vehicle's folder: a map goes to the current vehicle when its values fit that
     * vehicle's ECU type, else to the first vehicle of that type; a race log goes to the current
     * vehicle. A file no vehicle takes is dropped. The first file moved is remembered in AppData.
     */
    fun importFiles() {
        val vehicles = AppData.VehicleManager ?: return
        val files = AppUtil.cacheDir.listFiles { f ->
            f.isFile && (f.name.endsWith(AppDef.FILE_EXT_MAPPING) || f.name.endsWith(AppDef.FILE_EXT_RACELOG))
        } ?: arrayOf()
        for (file in files) {
            val current = vehicles.currentVehicle?.FolderName
            val folder = if (file.name.endsWith(AppDef.FILE_EXT_MAPPING)) {
                val type = SettingDataManager.readForModelJudge(file.path, file.nameWithoutExtension)?.judgeModelByDataRange()
                val names = if (type == null) arrayOf() else vehicles.getVehicleNameListByType(type)
                if (current in names) current else names.firstOrNull()
            } else {
                current
            }
            if (folder != null) {
                var target = File(AppUtil.filesDir, folder + File.separator + file.name)
                var count = 2
                while (target.exists()) {
                    target = File(target.parentFile, "${file.nameWithoutExtension} ($count).${file.extension}")
                    count++
                }
                if (file.copyTo(target).exists() && AppData.firstImportFileName.isEmpty()) {
                    AppData.firstImportVehicleName = folder
                    AppData.firstImportFileName = target.name
                }
            }
            file.delete()
        }
        importFilesFinished()
    }

    open fun importFilesFinished() {}

    @JvmOverloads
    fun showMessageDialog(type: MessageDialogFragment.MessageType, title: String, msg: String, btn: String, tag: String, cancelable: Boolean = true) {
        MessageDialogFragment.create(type, title, msg, btn).apply { isCancelable = cancelable }
            .show(supportFragmentManager, tag)
    }

    fun showConfirmDialog(title: String, msg: String, positive: String, negative: String, tag: String, cancelable: Boolean) {
        showConfirmDialog(title, msg, positive, negative, null, tag, cancelable)
    }

    fun showConfirmDialog(title: String, msg: String, positive: String, negative: String, option: Bundle?, tag: String, cancelable: Boolean) {
        ConfirmDialogFragment.create(title, msg, positive, negative, option, cancelable)
            .show(supportFragmentManager, tag)
    }

    fun showSingleChoiceDialog(title: String, items: Array<String>, index: Int, positive: String, negative: String, tag: String, cancelable: Boolean) {
        SingleChoiceDialogFragment.create(title, items, index, positive, negative, "", "", cancelable)
            .show(supportFragmentManager, tag)
    }
}
