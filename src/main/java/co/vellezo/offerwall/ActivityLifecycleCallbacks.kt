/*
 * Application-wide lifecycle hook that reacts only to resume and stop events: resuming any
 * offerwall screen or the shared tempActivity triggers VellezoInternal.checkInstallPackages, and
 * stopping the list screen or tempActivity marks the repository cache dirty. The other five
 * callbacks do nothing.
 */
package co.vellezo.offerwall

import android.app.Activity
import android.app.Application
import android.os.Bundle

import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity

internal object ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) {
        // When VellezoInternal.shared is null the last check is false, since the resumed activity
        // is never null.
        if (activity is OfwListActivity ||
            activity is OfwDetailActivity ||
            activity is OfwDetailWebViewActivity ||
            activity is OfwSupportActivity ||
            activity == VellezoInternal.shared?.tempActivity
        ) {
            VellezoInternal.checkInstallPackages()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Stopping the detail, web view or support screens leaves the cache flag untouched.
        if (activity is OfwListActivity || activity == VellezoInternal.shared?.tempActivity)
            VellezoInternal.repository.setCacheIsDirty(true)
    }
}
