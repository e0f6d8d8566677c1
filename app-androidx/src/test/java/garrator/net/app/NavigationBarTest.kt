/*
 * Calls the NavigationBar module's three methods with and without a current activity and reads the
 * window's state after each call. The module acts on whatever activity the React context holds as
 * current. A later resume with a different activity therefore redirects its calls, while the
 * module itself stays the same.
 */
package garrator.net.app

import android.app.Activity
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationBarTest {
    private val host = Host()

    /**
     * With no activity resumed on the React context, each of the three calls rejects with the code
     * Error instead of acting.
     */
    @Test fun withoutActivityEachCallRejects() {
        assertEquals("Error", host.call("NavigationBar", "setNavigationBarColor", Color.RED, false, true)!!.error)
        assertEquals("Error", host.call("NavigationBar", "showNavigationBar", true)!!.error)
        assertEquals("Error", host.call("NavigationBar", "hideNavigationBar")!!.error)
    }

    @Test fun hideShowAndColourTheCurrentActivitysBars() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.context.onHostResume(activity)
        val decor = activity.window.decorView
        assertEquals("true", host.call("NavigationBar", "hideNavigationBar")!!.value)
        // The exact flag values are compared, so any change in the flags that hide or show sets
        // fails here.
        assertEquals(4866, decor.systemUiVisibility)
        assertEquals("true", host.call("NavigationBar", "showNavigationBar", false)!!.value)
        assertEquals(8208, decor.systemUiVisibility)
        assertEquals("true", host.call("NavigationBar", "setNavigationBarColor", Color.RED, false, true)!!.value)
        assertEquals(Color.RED, activity.window.navigationBarColor)
        assertEquals(0, decor.systemUiVisibility)

        host.context.onHostDestroy()                   // the activity goes, the module and the React context stay
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Resuming a fresh activity after the destroy is enough for hide to reach the new window.
        host.context.onHostResume(next)
        assertEquals("true", host.call("NavigationBar", "hideNavigationBar")!!.value)
        assertEquals(4866, next.window.decorView.systemUiVisibility)
    }
}
