/*
 * Runs a block once on a view, after a layout pass has given it a nonzero width and height.
 */
package telbetor.powertuner.View.base

import android.view.View
import android.view.ViewTreeObserver

/**
 * Viewが生成されてからViewの操作を行いたい場合において利用する
 * サンプルとしてはXMLで作成したView（動的に作成されたものでも可）に
 * サイズを拡張して背景をつけるなど。
 */
inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes that still leave a zero size keep the listener registered. It is
            // removed before f runs, so a layout triggered by f does not call f again.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}
