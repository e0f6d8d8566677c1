package splash

import android.app.Activity
import android.util.TypedValue
import app.splash.SplashThemer

/**
 * The SplashThemer for API 31 and later: the platform itself draws the splash screen from the window's
 * splash attributes, so only the post-splash theme is applied.
 */
class SplashThemerApi31(activity: Activity) : SplashThemer(activity) {
    override fun applySplashTheme() {
        applyPostSplashTheme(activity.theme, TypedValue())
    }
}
