/*
 * Shows the time-button tutorial screen. onCreate wires both the left back menu item and the
 * system back button to finish, and places a TutorialFragment in the container only on first
 * creation. Each onResume runs the shared importFiles, and the importFilesFinished override clears
 * both AppData first-import names.
 */
package telbetor.powertuner.View

import android.os.Bundle
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.databinding.ActivityTimeButtonTutorialBinding
import telbetor.powertuner.model.AppData

class TimeButtonTutorialActivity : BaseActivity() {
    private lateinit var binding: ActivityTimeButtonTutorialBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTimeButtonTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //左矢印メニュー作成
        val menuInflater: MenuInflater = menuInflater
        menuInflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)
        binding.menuLeft.setOnMenuItemClickListener { item: MenuItem ->
            when(item.itemId) {
                R.id.menuMainBack -> {
                    finish()
                }
            }
            true
        }

        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment: Fragment = TutorialFragment
                .newInstance(TutorialFragment.tutorialType.timeButtonTutorial)
            supportFragmentManager.beginTransaction()
                .replace(R.id.time_button_tutorial, fragment)
                .addToBackStack(null)
                .commit()
        }
        binding.textViewScreenTitle.text = getString(R.string.time_course_tutorial)

        // Back finishes the activity outright rather than popping the back-stack entry added
        // above, which would leave the container empty.
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        //共通ファイルの読み込み
        importFiles()
    }

    override fun importFilesFinished() {
        //インポートフラグを無効化
        AppData.firstImportVehicleName =""
        AppData.firstImportFileName = ""
    }
}
