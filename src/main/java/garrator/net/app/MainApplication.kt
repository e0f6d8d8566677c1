package garrator.net.app

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import reactnative.crashlytics.CrashlyticsReactPackage
import reactnative.googlecast.CastReactPackage

/** The androidx app: its React Native host lists the core package, cast, crashlytics and the app's own modules. */
class MainApplication : Application(), ReactApplication {
    private val host = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport() = false
        override fun getPackages(): List<ReactPackage> =
            listOf(MainReactPackage(), CastReactPackage(), CrashlyticsReactPackage(), AppReactPackage())
    }

    override fun getReactNativeHost(): ReactNativeHost = host
}
