package co.vellezo.offerwall

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import offerwall.server.OfferwallServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Test support: one offerwall server stand-in per test sandbox, and the SDK started anew on each test's application. */
object OfwTest {
    val server: OfferwallServer by lazy { OfferwallServer.start(0).also { System.setProperty("vellezo.dev.server", it.baseUrl()) } }

    /** As a host app starts: initialize (each test gets a new application, so the old one is let go) and pick the development server. */
    fun start(uid: String? = null) {
        server
        VellezoInternal::class.java.getDeclaredField("applicationContext").apply { isAccessible = true }.set(null, null)
        Vellezo.initialize(RuntimeEnvironment.getApplication(), "app-1", uid)
        Vellezo.setServer(Server.Development)
    }

    /** Runs the main looper until the condition holds (the SDK's calls answer on the main thread). */
    fun await(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
