/*
 * Checks three things MainActivity does once it has been created. Back sends its task to the back,
 * a new intent becomes the activity's intent, and a configuration change goes out as a broadcast.
 * All three run on the half-started activity that the field builds.
 */
package garrator.net.app

import android.content.Intent
import android.content.res.Configuration
import garrator.net.garrator.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // its start stops at React Native's native JS engine (MainActivityStartExample); what follows runs on the activity it made
    private val controller = Robolectric.buildActivity(MainActivity::class.java).also { runCatching { it.create() } }
    private val activity = controller.get()

    @Test fun backSendsTheTaskToTheBack() {
        activity.invokeDefaultOnBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test fun aNewIntentReplacesTheStoredOne() {
        val intent = Intent(Intent.ACTION_VIEW)
        controller.newIntent(intent)
        assertSame(intent, activity.intent)
    }

    @Test fun aConfigurationChangeIsBroadcast() {
        val config = Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        activity.onConfigurationChanged(config)
        // The broadcast is sent through the application, with action onConfigurationChanged and
        // the new configuration under newConfig. single() fails if it was sent zero times or more
        // than once.
        val sent = shadowOf(activity.application).broadcastIntents.single { it.action == "onConfigurationChanged" }
        assertEquals(config, sent.getParcelableExtra<Configuration>("newConfig"))
    }
}
