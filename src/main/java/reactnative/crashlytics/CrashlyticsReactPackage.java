/*
 * Registers the Firebase Crashlytics native module with React Native and contributes no view
 * managers.
 */
package reactnative.crashlytics;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrashlyticsReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new list and a new module instance are built on each call, bound to the given context.
        List<NativeModule> list = new ArrayList<>();
        list.add(new ReactNativeFirebaseCrashlyticsModule(reactApplicationContext));
        return list;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // Returns an immutable empty list, since this package provides no UI components.
        return Collections.emptyList();
    }
}
