/*
 * Supplies React Native with four native modules and no view managers. Each call builds new
 * instances bound to the given context.
 */
package garrator.net.app

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import garrator.net.kakaoAd.KakaoAdModule
import garrator.net.navigationbar.NavigationBarModule
import garrator.net.payment.PaymentModule
import garrator.net.vellezo.VellezoModule

/** Registers the app's own bridge modules. */
class AppReactPackage : ReactPackage {
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
        listOf(NavigationBarModule(context), PaymentModule(context), KakaoAdModule(context), VellezoModule(context))

    /**
     * Returning an empty list means this package adds no native UI components.
     */
    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
