/*
 * Checks how ForegroundServiceTypes turns a list of type indices into a foreground-service
 * bitmask. It also checks how the mask is saved from a map's serviceTypes list, read back (-1 when
 * none is stored) and removed, with the Robolectric application as context.
 */
package com.prireren.flutter_foreground_task.models

import android.content.pm.ServiceInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForegroundServiceTypesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The mask that the index list [5, 8] must produce.
     */
    private val playbackAndCall =
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL

    @Test
    fun getFlagsOrsKnownIndicesAndSkipsTheRest() {
        assertEquals(
            ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC or
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING,
            ForegroundServiceTypes.getFlags(listOf(0, 2, 13, 2)))
        // Null and empty lists both give the empty mask 0.
        assertEquals(0, ForegroundServiceTypes.getFlags(null))
        assertEquals(0, ForegroundServiceTypes.getFlags(emptyList<Int>()))
        // Only Int entries with a known index count: 14 and -1 are out of range, and 4L, "4" and
        // null have the wrong type, which leaves one location bit.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
            ForegroundServiceTypes.getFlags(listOf(4, 14, -1, 4L, "4", null)))
    }

    @Test
    fun setDataRoundTripsAndKeepsTheMaskWithoutAList() {
        assertEquals(-1, ForegroundServiceTypes.getData(context).value)
        ForegroundServiceTypes.setData(context, mapOf("serviceTypes" to listOf(5, 8)))
        assertEquals(playbackAndCall, ForegroundServiceTypes.getData(context).value)

        // A value that is not a list and a null map both leave the saved mask unchanged.
        ForegroundServiceTypes.setData(context, mapOf("serviceTypes" to "5"))
        ForegroundServiceTypes.setData(context, null)
        assertEquals(playbackAndCall, ForegroundServiceTypes.getData(context).value)
    }

    @Test
    fun clearDataRemovesTheMaskWithCommitAndApply() {
        for (useCommit in listOf(true, false)) {
            ForegroundServiceTypes.setData(context, mapOf("serviceTypes" to listOf(5, 8)), useCommit)
            assertEquals(playbackAndCall, ForegroundServiceTypes.getData(context).value)
            ForegroundServiceTypes.clearData(context, useCommit)
            // Runs work queued on the main looper before the read, which covers the apply path.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(-1, ForegroundServiceTypes.getData(context).value)
        }
    }
}
