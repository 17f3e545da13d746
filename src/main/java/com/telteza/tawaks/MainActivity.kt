/*
 * Hosts the Flutter UI and ties platform work to the activity lifecycle. On pause, stop and
 * destroy it drops input focus and hides the soft keyboard. On destroy it leaves the RTC room only
 * when the activity is really finishing. On create it sets the renderer flag, the splash exit
 * listener and edge-to-edge layout. onTrimMemory records the latest trim level and time in
 * volatile fields, and collectMemoryInfo reads them back alongside system and per-process memory
 * figures.
 */
package com.telteza.tawaks

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.IBinder
import android.util.Log
import android.view.inputmethod.InputMethodManager

import com.tencent.liteav.trtc.TRTCCloudImpl

import io.flutter.embedding.engine.renderer.FlutterRenderer

import java.util.concurrent.Executors

import unnamed.BackgroundThreadFactory
import unnamed.FlutterActivityBase
import unnamed.SplashExitAnimationListener
import unnamed.WindowInsetsHelper

class MainActivity : FlutterActivityBase() {
    private val backgroundExecutor = Executors.newSingleThreadExecutor(BackgroundThreadFactory())

    /**
     * Volatile because onTrimMemory writes these and collectMemoryInfo may read them from another
     * thread; until the first trim callback they hold UNSET_TRIM_LEVEL and 0.
     */
    @Volatile private var lastTrimMemoryLevel: Int = UNSET_TRIM_LEVEL
    @Volatile private var lastTrimMemoryTimeMs: Long = 0L

    companion object {
        const val UNSET_TRIM_LEVEL = 0

        /**
         * A missing key (null) or a non-numeric string yields 0, so "1234" becomes 1234 and null
         * becomes 0.
         */
        fun readMemoryStatKb(info: Debug.MemoryInfo, key: String): Int =
            info.getMemoryStat(key)?.toIntOrNull() ?: 0
    }

    /** Clears the focused view and hides the soft keyboard. */
    fun clearInputFocus(phase: String) {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            val decorView = window?.decorView
            // Falls back to the decor view when nothing has focus, so a window token is still
            // available for hiding the keyboard.
            val owner = currentFocus ?: decorView
            owner?.clearFocus()
            val token: IBinder? = owner?.windowToken ?: decorView?.windowToken
            // Both the token and the service may be absent, for example after the window is gone,
            // and then the hide step is skipped.
            if (token != null && imm != null) imm.hideSoftInputFromWindow(token, 0)
        } catch (e: Throwable) {
            Log.w("MainActivity", "clearAndroidInputFocus($phase) failed", e)
        }
    }

    override fun onPause() {
        clearInputFocus("onPause"); super.onPause()
    }

    override fun onStop() {
        clearInputFocus("onStop"); super.onStop()
    }

    override fun onDestroy() {
        try {
            // A configuration change such as rotation also destroys the activity, but the room
            // must survive it, so exit happens only on a real finish.
            if (isFinishing && !isChangingConfigurations) {
                TRTCCloudImpl.sharedInstance(applicationContext).exitRoom()
            }
        } catch (e: Exception) {
            Log.w("MainActivity", "RTC exit on activity finish failed", e)
        } finally {
            clearInputFocus("onDestroy")
            backgroundExecutor.shutdownNow()
            super.onDestroy()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val api = Build.VERSION.SDK_INT
        if (api >= Build.VERSION_CODES.Q) {
            // Force SurfaceTexture-backed surface producers.
            FlutterRenderer.debugForceSurfaceProducerGlTextures = true
            Log.i("MainActivity", "Using SurfaceTexture-backed SurfaceProducer on Android $api")
        }
        super.onCreate(savedInstanceState)
        // The splashScreen property exists only from API 31, hence the guard.
        if (api >= Build.VERSION_CODES.S) {
            splashScreen.setOnExitAnimationListener(SplashExitAnimationListener())
        }
        // Let the content draw behind the system bars.
        WindowInsetsHelper.setDecorFitsSystemWindows(window, false)
    }

    override fun onTrimMemory(level: Int) {
        lastTrimMemoryLevel = level
        lastTrimMemoryTimeMs = System.currentTimeMillis()
        super.onTrimMemory(level)
    }

    fun collectMemoryInfo(): Map<String, Any> {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)

        val dmi = Debug.MemoryInfo()
        Debug.getMemoryInfo(dmi)

        // Converts bytes to KB with integer division, so 8589934592 bytes becomes 8388608 KB.
        val totalKb = mi.totalMem / 1024
        val availKb = mi.availMem / 1024
        val thresholdKb = mi.threshold / 1024

        // Values mix Long, Int and Boolean; memoryClassMb is in MB while the other size entries
        // are in KB.
        return mapOf(
            "totalMemKb" to totalKb,
            "availMemKb" to availKb,
            "thresholdKb" to thresholdKb,
            "lowMemory" to mi.lowMemory,
            "memoryClassMb" to am.memoryClass,
            "isLowRamDevice" to am.isLowRamDevice(),
            "lastTrimMemoryLevel" to lastTrimMemoryLevel,
            "lastTrimMemoryEpochMs" to lastTrimMemoryTimeMs,
            "totalPssKb" to dmi.totalPss,
            "nativePssKb" to dmi.nativePss,
            "dalvikPssKb" to dmi.dalvikPss,
            "otherPssKb" to dmi.otherPss,
            "graphicsPssKb" to readMemoryStatKb(dmi, "summary.graphics"),
            "javaHeapKb" to readMemoryStatKb(dmi, "summary.java-heap"),
            "nativeHeapKb" to readMemoryStatKb(dmi, "summary.native-heap"),
            "stackKb" to readMemoryStatKb(dmi, "summary.stack"),
            "codeKb" to readMemoryStatKb(dmi, "summary.code"),
            "systemKb" to readMemoryStatKb(dmi, "summary.system")
        )
    }
}
