/*
 * Turns a list of plugin service-type indices (0 to 13) into an Android foreground service type
 * bitmask and keeps that mask in a private SharedPreferences file. setData passes the list through
 * getFlags, which maps each index through getForegroundServiceTypeFlag and ORs the results, then
 * stores the single int. getData reads that int back, falling back to an API-dependent default,
 * and clearData wipes the file. All three share the same preferences file name and the
 * "serviceTypes" key.
 */
package com.prireren.flutter_foreground_task.models

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.os.Build

/**
 * A class representing the foreground service types of the specified platform.
 *
 * @property value The value of foreground service types.
 */
data class ForegroundServiceTypes(val value: Int) {
    companion object {
        /**
         * The lint warning is suppressed because each newer constant is reached only behind a
         * runtime SDK_INT check.
         */
        @SuppressLint("InlinedApi")
        private fun getForegroundServiceTypeFlag(serviceType: Any?): Int? = when (serviceType) {
            // An index whose type the running OS lacks returns null and is skipped, e.g. 3 on API
            // 33 gives null. Matching is equality against Int, so 0L, "0" or any value outside
            // 0–13 also gives null.
            0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA else null
            1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE else null
            2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else null
            3 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH else null
            4 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else null
            5 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else null
            6 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION else null
            7 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE else null
            8 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL else null
            9 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING else null
            10 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE else null
            11 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else null
            12 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED else null
            13 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROCESSING else null
            else -> null
        }

        /**
         * Below API 29, or for a null or empty list, the result stays 0. OR makes duplicates
         * harmless, e.g. [2, 5, 2] gives DATA_SYNC or MEDIA_PLAYBACK.
         */
        fun getFlags(serviceTypes: List<*>?): Int {
            var flags = 0

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && serviceTypes != null) {
                serviceTypes.forEach { serviceType ->
                    val flag = getForegroundServiceTypeFlag(serviceType)
                    if (flag != null) flags = flags or flag
                }
            }

            return flags
        }

        /**
         * Clear the foreground service types in [SharedPreferences].
         *
         * @param context The application context.
         * @param useCommit Whether to use commit instead of apply (default: true).
         */
        fun clearData(context: Context, useCommit: Boolean = true) {
            // commit writes synchronously and its Boolean result is ignored, while apply writes in
            // the background.
            context.getSharedPreferences("com.prireren.flutter_foreground_task.prefs.FOREGROUND_SERVICE_TYPES", Context.MODE_PRIVATE)?.edit()?.apply {
                clear()
                if (useCommit)
                    commit()
                else
                    apply()
            }
        }

        /**
         * Save the foreground service types to [SharedPreferences].
         *
         * @param context The application context.
         * @param values The value of a list of foreground service types.
         * @param useCommit Whether to use commit instead of apply (default: true).
         */
        fun setData(context: Context, values: Map<*, *>?, useCommit: Boolean = true) {
            val prefs = context.getSharedPreferences("com.prireren.flutter_foreground_task.prefs.FOREGROUND_SERVICE_TYPES", Context.MODE_PRIVATE)
            // If the key is missing or not a List, serviceTypes is null, nothing is written and
            // any stored mask is left unchanged.
            val serviceTypes = values?.get("serviceTypes") as? List<*>
            val flags = getFlags(serviceTypes)

            // A list present but with only unsupported entries still stores 0, replacing any
            // earlier mask.
            serviceTypes?.let {
                prefs?.edit()?.apply {
                    putInt("serviceTypes", flags)
                    if (useCommit)
                        commit()
                    else
                        apply()
                }
            }
        }

        /**
         * Get the foreground service types stored in [SharedPreferences].
         *
         * @param context The application context.
         * @return A [ForegroundServiceTypes] object.
         */
        fun getData(context: Context): ForegroundServiceTypes {
            val prefs = context.getSharedPreferences("com.prireren.flutter_foreground_task.prefs.FOREGROUND_SERVICE_TYPES", Context.MODE_PRIVATE)
            // With no stored value, the default is -1 on API 29+, an int with every bit set, and 0
            // below it.
            val defaultFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) -1 else 0
            val flags = prefs.getInt("serviceTypes", defaultFlags)
            return ForegroundServiceTypes(flags)
        }
    }
}
