/*
 * Stand-in for Tencent's RTC cloud client, whose SDK needs Android-only native libraries and the
 * cloud service. It keeps one shared instance and logs when it leaves the room.
 */
package com.tencent.liteav.trtc

import android.content.Context
import android.util.Log

class TRTCCloudImpl private constructor() {
    fun exitRoom() {
        Log.i("TRTCCloudImpl", "exitRoom: left the room")
    }

    companion object {
        private val instance: TRTCCloudImpl by lazy { TRTCCloudImpl() }

        @JvmStatic
        fun sharedInstance(context: Context): TRTCCloudImpl = instance
    }
}
