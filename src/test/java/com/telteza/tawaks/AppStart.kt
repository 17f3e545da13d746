/*
 * The app's start on the Android host, which Robolectric plays: it launches MainActivity as
 * Android does, gives it a trim-memory call, prints its memory figures and the app's log lines,
 * then finishes it. The README's start command runs it; it is not one of the tests.
 */
package com.telteza.tawaks

import android.content.ComponentCallbacks2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val activity = controller.get()
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        activity.collectMemoryInfo().forEach { (key, value) -> println("$key = $value") }
        controller.pause().stop()
        activity.finish()
        controller.destroy()
        ShadowLog.getLogs().forEach { println("${it.tag}: ${it.msg}") }
    }
}
