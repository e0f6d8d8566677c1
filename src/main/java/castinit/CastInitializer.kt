package castinit

import android.app.Activity
import com.google.android.gms.cast.framework.CastContext

/** Starts the cast framework's shared context once the activity knows the device can cast. */
object CastInitializer {
    @JvmStatic
    fun initialize(activity: Activity) {
        CastContext.getSharedInstance(activity)
    }
}
