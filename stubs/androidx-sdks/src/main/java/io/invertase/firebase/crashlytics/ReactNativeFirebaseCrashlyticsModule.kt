// Stand-in for the crashlytics bridge module of @react-native-firebase/crashlytics (its crashlytics SDK is not
// served): the module under its bridge name, as the package registers it.
package io.invertase.firebase.crashlytics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ReactNativeFirebaseCrashlyticsModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName() = "RNFBCrashlyticsModule"
}
