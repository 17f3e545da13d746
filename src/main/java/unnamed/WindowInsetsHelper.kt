/*
 * Lets a window's content fit inside the system bars or draw behind them: from API 30 (R) it calls
 * the window's own setter, and below that it sets or clears three layout flags on the decor view.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.Window

@Suppress("DEPRECATION")
object WindowInsetsHelper {
    private const val EDGE_TO_EDGE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

    /** With false, the window's content draws behind the status and navigation bars. */
    fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows)
        } else {
            val decorView = window.decorView
            val flags = decorView.systemUiVisibility
            // Only these three bits change; every other system-UI visibility flag keeps its value.
            decorView.systemUiVisibility =
                if (decorFitsSystemWindows) flags and EDGE_TO_EDGE_FLAGS.inv() else flags or EDGE_TO_EDGE_FLAGS
        }
    }
}
