/*
 * Registers Google Cast support with React Native. The five native modules are created only when
 * isCastSupported passes, while the cast button view manager is registered unconditionally.
 * Support requires a device that is not in television UI mode and that reports Google Play
 * services as available.
 */
package reactnative.googlecast;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnative.googlecast.api.RNGCCastContext;
import com.reactnative.googlecast.api.RNGCCastSession;
import com.reactnative.googlecast.api.RNGCDiscoveryManager;
import com.reactnative.googlecast.api.RNGCRemoteMediaClient;
import com.reactnative.googlecast.api.RNGCSessionManager;
import com.reactnative.googlecast.components.RNGoogleCastButtonManager;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class CastReactPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
    List<NativeModule> list = new ArrayList<>();
    // When Cast is unsupported, the returned list is empty rather than null, so React Native
    // simply sees no Cast modules.
    if (isCastSupported(reactApplicationContext)) {
      list.add(new RNGCCastContext(reactApplicationContext));
      list.add(new RNGCCastSession(reactApplicationContext));
      list.add(new RNGCDiscoveryManager(reactApplicationContext));
      list.add(new RNGCRemoteMediaClient(reactApplicationContext));
      list.add(new RNGCSessionManager(reactApplicationContext));
    }
    return list;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
    List<ViewManager> list = new ArrayList<>();
    list.add(new RNGoogleCastButtonManager());
    return list;
  }

  public static boolean isCastSupported(Context context) {
    // Television mode alone disables Cast, before Play services are queried at all.
    boolean isAndroidTVDevice = ((UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    if (isAndroidTVDevice) {
      return false;
    }
    // 0 means Play services are available
    int e = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    // The check passes the library's own required version code, and any non-zero status, whatever
    // its cause, yields false.
    return e == 0;
  }
}
