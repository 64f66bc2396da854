/*
 * Runs a tutorial screen whose pages live in a navigation host, with a toolbar menu and a screen
 * title kept in sync with the shown page. Leaving goes through a single-choice dialog. The "done"
 * menu item shows it only on the tutorial destination and otherwise pops one page, while the back
 * button always shows it. A positive answer records an analytics event for the chosen option, may
 * store a tutorial version flag in the default shared preferences, and then finishes the activity.
 * Dismissing the dialog any other way keeps the tutorial open.
 */
package telbetor.powertuner.View

import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.databinding.ActivityTutorialBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.model.AppData

class TutorialActivity : BaseActivity() {

    private lateinit var binding: ActivityTutorialBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.tutorial, binding.menuLeft.menu)
        binding.menuLeft.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menuTutorialDone -> {
                    val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                    val navController = navHostFragment.navController
                    val currentNavDestination = navController.currentDestination
                    if (currentNavDestination?.id == R.id.tutorialFragment)
                        showSelectActionDialogAtClose()
                    else navController.popBackStack()
                    true
                }
                else -> false
            }
        }

        // Runs on every layout change of the navigation host, so the title follows the primary
        // navigation fragment after each navigation. A fragment that is not a BaseFragment gets an
        // empty title.
        binding.navHostFragment.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val currentFragment = navHostFragment.childFragmentManager.primaryNavigationFragment
            val title = if (currentFragment is BaseFragment)
                currentFragment.getTitle()
            else ""
            binding.textViewScreenTitle.text = title
        }

        // Intercepts back on every destination, including deeper pages, so back never pops a page
        // here.
        onBackPressedDispatcher.addCallback(this) {
            showSelectActionDialogAtClose()
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only the first.
        importFiles()
    }

    override fun importFilesFinished() {
        // Clears the vehicle and file names stored in AppData for the first import.
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }

    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        super.onDialogResult(tag, result, data)
        if (tag == DIALOG_TAG_SLC_CLOSE_ACTION) {
            when {
                result == BaseDialogFragment.Result.Positive -> {
                    // Bundle.getInt returns 0 when the key is absent. A positive result without
                    // "selectedIndex" therefore matches Again (ordinal 0) and logs "again".
                    data?.getInt("selectedIndex")?.let { selectedIndex ->
                        when (selectedIndex) {
                            CloseAction.Again.ordinal -> {
                                TreasurePowerTuner.addEvent(
                                    TreasureQuery(
                                        TreasureScreen.connect_tutorial,
                                        TreasureEvent.back_page,
                                        *arrayOf(
                                            TreasureParam.again
                                        )
                                    )
                                )
                            }
                            CloseAction.NeverAgain.ordinal -> {
                                TreasurePowerTuner.addEvent(
                                    TreasureQuery(
                                        TreasureScreen.connect_tutorial,
                                        TreasureEvent.back_page,
                                        *arrayOf(
                                            TreasureParam.never_again
                                        )
                                    )
                                )

                                // Only the NeverAgain choice writes "TutorialVersion" = 1. apply()
                                // saves asynchronously.
                                val sharedPref = PreferenceManager.getDefaultSharedPreferences(application)
                                with(sharedPref.edit()) {
                                    putInt("TutorialVersion", 1)
                                    apply()
                                }
                            }
                        }
                    }
                    // Any positive result finishes the activity, whatever index was chosen and
                    // even when data is null.
                    finish()
                }
            }
        }
    }

    private fun showSelectActionDialogAtClose() {
        // Options are added in enum declaration order, so each list index equals the CloseAction
        // ordinal that onDialogResult compares against.
        var options = arrayOf<String>()
        for (option in CloseAction.values())
            options += getString(option.textResId)
        val message = getString(R.string.tutorial_close_dialog_message)
        // Again is preselected. The tag is what onDialogResult checks to recognise this dialog's
        // answer.
        showSingleChoiceDialog(message, options, CloseAction.Again.ordinal, getString(R.string.common_btn_ok), "", DIALOG_TAG_SLC_CLOSE_ACTION, true)
    }

    /**
     * Declaration order is significant. Reordering the entries changes both the dialog's list
     * order and the ordinals matched in onDialogResult.
     */
    enum class CloseAction(val textResId: Int) {
        Again(R.string.tutorial_close_dialog_choice_1),
        NeverAgain(R.string.tutorial_close_dialog_choice_2)
    }

    companion object {
        private const val DIALOG_TAG_SLC_CLOSE_ACTION = "DIALOG_TAG_SLC_CLOSE_ACTION"
    }
}
