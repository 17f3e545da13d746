package unnamed

import android.window.SplashScreen
import android.window.SplashScreenView

/** Removes the splash screen view as soon as the splash screen exits. */
class SplashExitAnimationListener : SplashScreen.OnExitAnimationListener {
    override fun onSplashScreenExit(view: SplashScreenView) {
        view.remove()
    }
}
