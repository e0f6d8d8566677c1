package garrator.net.app

import android.content.Context
import garrator.net.garrator.MainActivity
import garrator.net.garrator.R
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/**
 * Starts the app's launcher activity as the system would, with the host's part done here (the store's billing
 * service bound, a native library folder for React Native's loader), and tells how far the start runs.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartExample {
    @Test fun start() {
        val host = Host().apply { installStore() }
        host.app.applicationInfo.nativeLibraryDir = Files.createTempDirectory("so").toString()
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val stop = runCatching { controller.setup() }.exceptionOrNull()!!
        val theme = ReflectionHelpers.callInstanceMethod<Int>(controller.get() as Context, "getThemeResId")
        println("MainActivity: created, delegate's loadApp ran, splash theme applied (theme now ${host.app.resources.getResourceEntryName(theme)}),")
        println("  root view made with Fabric off; the start stops where React Native loads its JS engine: ${stop.message!!.lines()[0]}")
        assertEquals(R.style.Theme_Garrator, theme)
        assertTrue(stop is UnsatisfiedLinkError)
    }
}
