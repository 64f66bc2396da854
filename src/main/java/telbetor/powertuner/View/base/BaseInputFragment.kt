/*
 * Adds soft-keyboard handling to the base fragment. The activity window starts with the keyboard
 * hidden, and on each pause the keyboard is closed and focus is cleared. handleKeyboardVisibility
 * installs a layout listener that infers whether the keyboard is shown from how much of the root
 * view lies outside the visible window frame. Subclasses call it with their root view and override
 * onKeyboardVisibilityChanged to react.
 */
package telbetor.powertuner.View.base

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import telbetor.powertuner.General.AppUtil

abstract class BaseInputFragment : BaseFragment() {

    enum class KeyboardVisibility {
        Visible,
        Invisible,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the mode on the whole activity window, not only on this fragment's view.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onPause() {
        super.onPause()

        // Hide keyboard before pausing
        activity?.let { context ->
            context.currentFocus?.let { currentFocusedView ->
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
                // Clearing focus after hiding the keyboard keeps the view from holding input focus
                // across the pause.
                currentFocusedView.clearFocus()
            }
        }
    }

    /**
     * Height outside the visible app frame at the last layout
     */
    private var lastNonAppSpaceHeight = 0
    /**
     * Listener added by handleKeyboardVisibility, removed when the view is destroyed
     */
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    @Suppress("DEPRECATION")
    protected fun handleKeyboardVisibility(rootView: View) {
        keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val totalHeight = rootView.rootView.height
            val appHeight = r.height()
            // Example: a 2000 px root with a 1200 px visible frame gives 800, above the 400 px
            // threshold, so Visible; a 1900 px frame gives 100, so Invisible.
            val nonAppHeight = totalHeight - appHeight
            AppUtil.logD(TAG, "totalHeight = ${rootView.rootView.height}, appHeight = $appHeight, non-appHeight = $nonAppHeight")
            // Only changes are reported; because the last value starts at 0, the first layout with
            // any non-app area, such as a status bar, reports once.
            if (nonAppHeight != lastNonAppSpaceHeight) {

                // A non-app area above 20% of the total height means the keyboard is shown
                if (nonAppHeight <= totalHeight * 0.2f) {
                    onKeyboardVisibilityChanged(KeyboardVisibility.Invisible)
                } else {
                    onKeyboardVisibilityChanged(KeyboardVisibility.Visible)
                }
                lastNonAppSpaceHeight = nonAppHeight
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardLayoutListener)
        super.onDestroyView()
    }

    open fun onKeyboardVisibilityChanged(keyboardVisibility: KeyboardVisibility) { }
}
