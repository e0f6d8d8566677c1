/*
 * Supplies the options CastContext reads when it starts: the default media receiver, with
 * CastExpandedControllerActivity as the full-screen controller. getAdditionalSessionProviders
 * returns null, so no session providers are added beyond the ones these options set up.
 */
package castinit

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import reactnative.googlecast.CastExpandedControllerActivity

/** The cast options the manifest names for CastContext: the default receiver, with the app's expanded controller. */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions = CastOptions.Builder()
        .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
        .setCastMediaOptions(CastMediaOptions.Builder()
            .setExpandedControllerActivityClassName(CastExpandedControllerActivity::class.java.name).build())
        .build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
