/*
 * Stand-in for Flutter's embedding activity. The Flutter engine and its renderer are not rebuilt
 * here: this is a plain Activity, so the app's own activity code runs on the Android host.
 */
package io.flutter.embedding.android

import android.app.Activity

open class FlutterActivity : Activity()
