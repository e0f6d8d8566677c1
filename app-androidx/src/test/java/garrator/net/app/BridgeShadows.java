/*
 * Robolectric shadows that let React Native's bridge classes run on the JVM without native code.
 * The bridge's static initialization does nothing. Writable native arrays and maps record their
 * pushes and puts in plain Java collections, which Host.plain reads back through Shadow.extract to
 * turn callback arguments into lists and maps.
 */
package garrator.net.app;

import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part of the bridge on the JVM: no native library, native collections kept as Java values. */
public class BridgeShadows {
  /**
   * isInAndroidSdk is false because these classes come from a library, not the platform.
   */
  @Implements(value = ReactBridge.class, isInAndroidSdk = false)
  public static class Bridge {
    /**
     * Replaces the bridge's static initialization with an empty body.
     */
    @Implementation protected static void staticInit() {}
  }

  @Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
  public static class NativeArray {
    /**
     * Values are kept in push order; nested arrays and maps are stored as the objects passed in,
     * for plain to unwrap.
     */
    public final List<Object> values = new ArrayList<>();
    @Implementation protected void pushNull() { values.add(null); }
    @Implementation protected void pushBoolean(boolean v) { values.add(v); }
    @Implementation protected void pushDouble(double v) { values.add(v); }
    @Implementation protected void pushInt(int v) { values.add(v); }
    @Implementation protected void pushString(String v) { values.add(v); }
    @Implementation protected void pushArray(ReadableArray v) { values.add(v); }
    @Implementation protected void pushMap(ReadableMap v) { values.add(v); }
  }

  @Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
  public static class NativeMap {
    /**
     * LinkedHashMap keeps insertion order; putting a repeated key replaces its value but keeps its
     * first position.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();
    @Implementation protected void putNull(String k) { values.put(k, null); }
    @Implementation protected void putBoolean(String k, boolean v) { values.put(k, v); }
    @Implementation protected void putDouble(String k, double v) { values.put(k, v); }
    @Implementation protected void putInt(String k, int v) { values.put(k, v); }
    @Implementation protected void putString(String k, String v) { values.put(k, v); }
    @Implementation protected void putArray(String k, ReadableArray v) { values.put(k, v); }
    @Implementation protected void putMap(String k, ReadableMap v) { values.put(k, v); }
  }
}
