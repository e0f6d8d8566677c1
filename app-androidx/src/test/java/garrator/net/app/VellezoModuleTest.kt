/*
 * Calls the Vellezo module's methods from JS order and checks each against the offerwall SDK's own
 * state. That state covers the app id and tester flag, the debug log switch and the server. It
 * also covers the tutorial dialog, its remembered dismissal, and the offerwall screen the last
 * call starts.
 */
package garrator.net.app

import android.content.Context
import co.vellezo.offerwall.Server
import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.activity.OfwListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import wp.DismissableDialog

@RunWith(RobolectricTestRunner::class)
class VellezoModuleTest {
    private val host = Host()

    // the offerwall SDK initializes once per process, as on a device: one test walks its jobs in the order JS calls them
    @Test fun initializeConfigureTutorialAndOfferwall() {
        host.call("Vellezo", "initialize", "app-1")
        assertEquals("app-1", VellezoInternal.shared!!.params.appId)
        host.call("Vellezo", "isTester", true)
        assertTrue(VellezoInternal.shared!!.isTester)
        host.call("Vellezo", "printDebugLog", false)
        assertFalse(Vellezo.debugEnable)
        host.call("Vellezo", "setServer", 1)
        host.call("Vellezo", "setServer", 7)
        assertEquals(Server.Staging, Vellezo.getcurrentServer())

        // With hideTutorialModal false, creating the offerwall list activity shows the tutorial
        // dialog.
        host.call("Vellezo", "hideTutorialModal", false)
        Robolectric.buildActivity(OfwListActivity::class.java).create()
        val dialog = ShadowDialog.getLatestDialog() as DismissableDialog
        assertTrue(dialog.isShowing)
        // The center button records the dismissal under hideVellezoTutorial, in the preferences of
        // the same name.
        dialog.centerButton.performClick()
        host.settle { true }
        assertTrue(host.app.getSharedPreferences("hideVellezoTutorial", Context.MODE_PRIVATE).getBoolean("hideVellezoTutorial", false))
        Robolectric.buildActivity(OfwListActivity::class.java).create()
        // Once the dismissal is stored, a second list activity shows no new dialog: the latest
        // dialog is still the first one.
        assertEquals(dialog, ShadowDialog.getLatestDialog())

        host.call("Vellezo", "presentOfferwall")
        // The offerwall is started from the application context, so its intent is read from the
        // application's shadow.
        assertEquals(OfwListActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
    }
}
