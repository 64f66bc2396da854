/*
 * Returns the host activity's default ViewModel factory on each call, so fragments can share
 * activity-scoped ViewModels.
 */
package telbetor.powertuner.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
