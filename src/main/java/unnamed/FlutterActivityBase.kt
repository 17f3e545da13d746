package unnamed

import io.flutter.embedding.android.FlutterActivity

/** The app's base activity on top of Flutter's embedding. */
open class FlutterActivityBase : FlutterActivity()
