/*
 * Finds the Cast and Crashlytics packages in the Host's package list and checks which native
 * modules and view managers each registers on this Robolectric device. Cast decides what to
 * register from isCastSupported on the React context.
 */
package garrator.net.app

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reactnative.crashlytics.CrashlyticsReactPackage
import reactnative.googlecast.CastReactPackage

@RunWith(RobolectricTestRunner::class)
class PackagesTest {
    private val host = Host()

    @Test fun castPackageRegistersModulesOnlyWhereCastIsSupported() {
        // single() fails unless the list holds exactly one package of this type.
        val cast = host.packages.filterIsInstance<CastReactPackage>().single()
        // no Play services on this device: not supported, so no cast modules, but the button manager stays
        assertFalse(CastReactPackage.isCastSupported(host.context))
        assertEquals(emptyList<Any>(), cast.createNativeModules(host.context))
        assertEquals(listOf("RNGoogleCastButton"), cast.createViewManagers(host.context).map { it.name })
        // Even with the ui mode switched to television, the device still reports Cast as
        // unsupported.
        shadowOf(host.app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType = Configuration.UI_MODE_TYPE_TELEVISION
        assertFalse(CastReactPackage.isCastSupported(host.context))
    }

    @Test fun crashlyticsPackageRegistersItsModule() {
        val crashlytics = host.packages.filterIsInstance<CrashlyticsReactPackage>().single()
        // Crashlytics registers its one module by name and no view managers.
        assertEquals(listOf("RNFBCrashlyticsModule"), crashlytics.createNativeModules(host.context).map { it.name })
        assertEquals(emptyList<Any>(), crashlytics.createViewManagers(host.context))
    }
}
