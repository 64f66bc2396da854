/*
 * Returns the host activity's ViewModelStore when invoked, letting fragments share activity-scoped
 * ViewModels.
 */
package telbetor.powertuner.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
