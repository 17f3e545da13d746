/*
 * Drives MainActivity through Robolectric lifecycles to check what it does at launch, at pause,
 * stop and destroy, on finishing versus recreation, and on trim-memory calls. launch() runs the
 * full setup sequence, and logged() reads every message logged under a tag. executorOf() reads the
 * private backgroundExecutor field by reflection, so renaming that field breaks these tests.
 */
package com.telteza.tawaks

import android.content.ComponentCallbacks2
import android.os.Debug
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.window.SplashScreen
import android.window.SplashScreenView
import io.flutter.embedding.engine.renderer.FlutterRenderer
import java.util.concurrent.ExecutorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun executorOf(activity: MainActivity) =
        ReflectionHelpers.getField<ExecutorService>(activity, "backgroundExecutor")

    @Test
    fun launchSetsRendererFlagSplashListenerAndEdgeToEdge() {
        // Cleared first because the flag is a static field; only then does the check after launch
        // prove that MainActivity set it.
        FlutterRenderer.debugForceSurfaceProducerGlTextures = false
        var exitListener: SplashScreen.OnExitAnimationListener? = null
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Set on the shadow before setup, so this splash screen object captures the listener
        // MainActivity registers during creation.
        ReflectionHelpers.setField(shadowOf(controller.get()), "splashScreen", object : SplashScreen {
            override fun setOnExitAnimationListener(listener: SplashScreen.OnExitAnimationListener) {
                exitListener = listener
            }
            override fun clearOnExitAnimationListener() {}
            override fun setSplashScreenTheme(themeId: Int) {}
        })
        val activity = controller.setup().get()

        assertTrue(FlutterRenderer.debugForceSurfaceProducerGlTextures)
        // During launch MainActivity must log exactly this one line under its tag.
        assertEquals(listOf("Using SurfaceTexture-backed SurfaceProducer on Android 35"), logged("MainActivity"))
        // False means the window draws edge to edge.
        assertFalse(activity.window.decorFitsSystemWindows())
        val splashView = SplashScreenView.Builder(activity).build()
        // Calls the captured listener as the system would when the splash exits; the listener must
        // remove the view, which shows as GONE visibility.
        exitListener!!.onSplashScreenExit(splashView)
        assertEquals(View.GONE, splashView.visibility)
    }

    @Test
    fun pauseStopAndDestroyDropFocusAndHideKeyboard() {
        val controller = launch()
        val activity = controller.get()
        // Outside touch mode a cleared view hands focus to the first focusable view, not back to itself.
        val field = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(EditText(activity)); addView(field) })
        val imm = activity.getSystemService(InputMethodManager::class.java)!!
        val keyboard = shadowOf(imm)

        // Focus and the keyboard are restored before each step, so pause, stop and destroy must
        // each drop them on their own.
        for (step in listOf({ controller.pause() }, { controller.stop() }, { controller.destroy() })) {
            assertTrue(field.requestFocus())
            imm.showSoftInput(field, 0)
            step()
            assertFalse(field.isFocused)
            assertFalse(keyboard.isSoftInputVisible)
        }
    }

    @Test
    fun rtcRoomIsLeftOnlyOnRealFinishAndExecutorStopsEitherWay() {
        val rotating = launch()
        val rotated = rotating.get()
        // finish() is called on the first instance, yet that instance is destroyed through
        // recreate, and that path must not leave the room.
        rotated.finish()
        rotating.recreate()
        rotating.pause().stop().destroy()
        // No exitRoom line is logged here, so the single line asserted below comes only from the
        // finishing activity.
        assertEquals(emptyList<String>(), logged("TRTCCloudImpl"))
        // Both the replaced instance and the replacing one shut their executors down.
        assertTrue(executorOf(rotated).isShutdown)
        assertTrue(executorOf(rotating.get()).isShutdown)

        val finishing = launch()
        finishing.get().finish()
        finishing.pause().stop().destroy()
        assertEquals(listOf("exitRoom: left the room"), logged("TRTCCloudImpl"))
    }

    @Test
    fun trimMemoryIsRecordedAndCollected() {
        val activity = launch().get()
        val before = activity.collectMemoryInfo()
        // The map holds 18 entries. The trim fields start at 0 as an Int and 0L as a Long, and a
        // zero boxed as the other type would fail assertEquals.
        assertEquals(18, before.size)
        assertEquals(0, before["lastTrimMemoryLevel"])
        assertEquals(0L, before["lastTrimMemoryEpochMs"])

        // Taken before the call, so the stored epoch milliseconds must be no earlier.
        val start = System.currentTimeMillis()
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        val after = activity.collectMemoryInfo()
        assertEquals(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, after["lastTrimMemoryLevel"])
        assertTrue(after["lastTrimMemoryEpochMs"] as Long >= start)
    }

    @Test
    fun readMemoryStatKbGivesNumbersAndZeroOtherwise() {
        // This MemoryInfo subclass answers one numeric stat and one non-numeric stat, and returns
        // null for every other name.
        val info = object : Debug.MemoryInfo() {
            override fun getMemoryStat(statName: String): String? =
                mapOf("summary.code" to "1234", "summary.stack" to "n/a")[statName]
        }
        assertEquals(1234, MainActivity.readMemoryStatKb(info, "summary.code"))
        // A missing stat and a non-numeric one both read as 0.
        assertEquals(0, MainActivity.readMemoryStatKb(info, "summary.graphics"))
        assertEquals(0, MainActivity.readMemoryStatKb(info, "summary.stack"))
    }
}
