/*
 * Hosts one MappingEditFragment in main_container, chosen by an EditViewMode ordinal passed in the
 * intent extra. Both the left-menu back item and the system back button first offer the event to
 * the foreground BaseFragment. Only when that fragment declines does doTransition run, and
 * doTransition finishes the activity. A layout-change listener on the container copies the
 * foreground fragment's title into the screen title. Files are imported on every resume, and when
 * the import completes the first-import names in AppData are cleared.
 */
package telbetor.powertuner.View

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.databinding.ActivityMappingCheckBinding
import telbetor.powertuner.event.SettingTabPageEvent
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingData

/**
 * マップ編集画面の外部アクティビティです。
 */
class MappingCheckActivity : BaseActivity(), MappingEditFragment.MapSelectEventListener {

    private lateinit var binding: ActivityMappingCheckBinding

    companion object {
        /**
         * Intent extra key holding the EditViewMode ordinal; a missing or out-of-range value makes
         * the activity back out during creation.
         */
        const val BUNDLE_KEY_VIEW_MODE = "BUNDLE_KEY_VIEW_MODE"
    }

    /**
     * 回転時などのデータ復帰時にも通るメソッドです。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMappingCheckBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        menuInflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)
        // メニュー項目クリック通知リスナーをセット
        binding.menuLeft.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menuMainBack ->
                    if(!foregroundFragmentHandleTransition(ViewUtil.TransitionType.NaviBack)){
                        // The fragment gets the menu back first; only when it returns false does
                        // the activity run doTransition and finish.
                        doTransition(ViewUtil.TransitionType.NaviBack)
                    }
                else -> return@setOnMenuItemClickListener false
            }
            // Returning true marks the back item as consumed; any other item returns false above.
            return@setOnMenuItemClickListener true
        }

        // The title is recomputed on every layout change of the container, so it follows fragment
        // replacement; an empty container or a fragment that is not a BaseFragment shows an empty
        // title.
        this.binding.mainContainer.addOnLayoutChangeListener {
                _: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->

            //Fragmentからタイトルを取得して表示する
            val f = supportFragmentManager.findFragmentById(R.id.main_container)
            findViewById<TextView>(R.id.textViewScreenTitle).text = if(f is BaseFragment){
                f.getTitle()
            }else{
                ""
            }
        }

        onBackPressedDispatcher.addCallback(this) {
            // Registering this callback replaces the default system back, which gets the same
            // fragment-first handling as the menu item.
            if(!foregroundFragmentHandleTransition(ViewUtil.TransitionType.SystemBack)){
                doTransition(ViewUtil.TransitionType.SystemBack)
            }
        }

        //回転時のFragment自動復帰
        if (supportFragmentManager.findFragmentById(R.id.main_container) == null) {
            // A new fragment is built from the extra only when none was restored, as on first
            // creation; the default -1 marks a missing extra.
            val ordinal = intent.getIntExtra(BUNDLE_KEY_VIEW_MODE, -1)
            var isGoToBackPressed = false

            // The bounds check guards the values() lookup, so -1, or an ordinal equal to the
            // number of modes, falls to the else branch.
            if(ordinal >= 0 && ordinal < MappingEditFragment.EditViewMode.values().count()){
                val mode = MappingEditFragment.EditViewMode.values()[ordinal]
                val f = MappingEditFragment.newInstance(mode)
                // commit can throw IllegalStateException once state is saved; that case is handled
                // the same as a bad extra.
                try {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.main_container, f)
                        .addToBackStack(null)
                        .commit()
                } catch (e: IllegalStateException) {
                    //stateloss
                    isGoToBackPressed = true
                }
            }else{
                isGoToBackPressed = true
            }

            // With no fragment in the container, dispatching back reaches the callback above; no
            // fragment handles it, so doTransition finishes the activity.
            if(isGoToBackPressed){
                //ondestroyして勝手に戻ってほしい
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The import runs on every resume, not only at creation.
        importFiles()
    }

    /**
     * Fragmentの遷移依頼をActivityが実施します。
     * @param transitionType 遷移の種類
     */
    override fun doTransition(transitionType: ViewUtil.TransitionType?) {
        super.doTransition(transitionType)
        // finish always follows the base transition, so every transition request ends this
        // activity.
        finish()
    }

    override fun importFilesFinished() {
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    override fun onMapSelectEvent(event: SettingTabPageEvent?, settingData: SettingData?, position: Int) {
        when(event){
            // Only GoToTips is acted on; every other event, including null, is ignored.
            SettingTabPageEvent.GoToTips -> event?.apply(this, settingData, position)
            else -> {}
        }
    }

    /**
     * フォアグランドのFragmentがイベントハンドリング可能な場合はそちらでハンドリングします。
     * @param transitionType 遷移もしくはイベントの種類
     * @return フォアグランドのイベントがハンドリングされた場合はtrue, others false
     */
    private fun foregroundFragmentHandleTransition(transitionType: ViewUtil.TransitionType): Boolean {
        val f = supportFragmentManager.findFragmentById(R.id.main_container)
        return if(f is BaseFragment){
            //マップ編集画面のバックボタン処理ができるなら
            f.handleTransitionEvent(transitionType)
        }else{
            false
        }
    }
}
