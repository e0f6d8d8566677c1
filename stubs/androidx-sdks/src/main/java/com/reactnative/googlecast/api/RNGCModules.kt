// Stand-ins for the bridge modules of the npm library react-native-google-cast (not built here): each module
// under its bridge name, as CastReactPackage registers them.
package com.reactnative.googlecast.api

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

open class RNGCModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = javaClass.simpleName
}
class RNGCCastContext(context: ReactApplicationContext) : RNGCModule(context)
class RNGCCastSession(context: ReactApplicationContext) : RNGCModule(context)
class RNGCDiscoveryManager(context: ReactApplicationContext) : RNGCModule(context)
class RNGCRemoteMediaClient(context: ReactApplicationContext) : RNGCModule(context)
class RNGCSessionManager(context: ReactApplicationContext) : RNGCModule(context)
