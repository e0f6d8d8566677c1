/*
 * Reads splash-screen attributes from the activity's current theme, then switches the activity to
 * the theme named by the post-splash attribute if that attribute resolves to a non-zero resource.
 */
package app.splash

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue

import garrator.net.garrator.R

open class SplashThemer(@JvmField val activity: Activity) {
    open fun applySplashTheme() {
        val typedValue = TypedValue()
        val theme = activity.theme

        theme.resolveAttribute(R.attr.windowSplashScreenBackground, typedValue, true)

        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon,
                typedValue, true)) {
            theme.getDrawable(typedValue.resourceId)
        }

        theme.resolveAttribute(R.attr.splashScreenIconSize, typedValue, true)

        // The same TypedValue is reused, so the post-splash lookup overwrites whatever the earlier
        // lookups left in it.
        applyPostSplashTheme(theme, typedValue)
    }

    fun applyPostSplashTheme(currentTheme: Resources.Theme, typedValue: TypedValue) {
        if (currentTheme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true)) {
            if (typedValue.resourceId != 0) {
                activity.setTheme(typedValue.resourceId)
            }
        }
    }
}
