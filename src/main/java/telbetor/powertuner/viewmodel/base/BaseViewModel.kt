/*
 * Gives Application-bound view models a protected paused flag, starting false, that callers flip
 * through onResume and onPause.
 */
package telbetor.powertuner.viewmodel.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

abstract class BaseViewModel(app: Application) : AndroidViewModel(app) {
    protected var isPaused: Boolean = false

    fun onResume() {
        isPaused = false
    }

    fun onPause() {
        isPaused = true
    }
}
