package garrator.net.app

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.android.vending.billing.InAppBillingService
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSInstance
import com.facebook.react.bridge.JavaMethodWrapper
import com.facebook.react.bridge.JavaModuleWrapper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.ModuleHolder
import com.facebook.react.bridge.NativeArrayInterface
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.shell.MainReactPackage
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * The host's part that React Native's native side plays: a ReactApplicationContext, the modules of the packages
 * the app's ReactNativeHost lists, and calls made the way the bridge makes them (arguments as a JS array,
 * a promise as two callback ids, answers read back from the callbacks).
 */
class Host(val app: Application = RuntimeEnvironment.getApplication()) : JSInstance {
    val context = ReactApplicationContext(app)
    private val callbacks = ConcurrentHashMap<Int, List<Any?>>()
    private var lastId = 0

    @Suppress("UNCHECKED_CAST")
    val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages").run {
        isAccessible = true; invoke((app as MainApplication).reactNativeHost) as List<ReactPackage>
    }.filter { it !is MainReactPackage }
    val modules: Map<String, NativeModule> by lazy { packages.flatMap { it.createNativeModules(context) }.associateBy { it.name } }

    override fun invokeCallback(id: Int, args: NativeArrayInterface) { callbacks[id] = plain(args) as List<Any?> }

    inner class Reply(private val resolveId: Int) {
        val settled get() = callbacks.containsKey(resolveId) || callbacks.containsKey(resolveId + 1)
        val value get() = callbacks[resolveId]?.get(0)
        val error get() = (callbacks[resolveId + 1]?.get(0) as Map<*, *>?)?.get("code")
    }

    /** Calls a @ReactMethod by name as the bridge would; for a promise method, waits for it to settle. */
    fun call(module: String, method: String, vararg args: Any?): Reply? {
        val m = modules.getValue(module)
        val fn = m.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
        val promise = fn.parameterTypes.lastOrNull() == Promise::class.java
        val js = args.toMutableList<Any?>().apply { if (promise) { add(++lastId + 0.0); add(++lastId + 0.0) } }
        JavaMethodWrapper(JavaModuleWrapper(this, ModuleHolder(m)), fn, false).invoke(this, JavaOnlyArray.from(js))
        return if (promise) Reply(lastId - 1).also { r -> settle { r.settled } } else null.also { settle { true } }
    }

    /** Runs the main looper (and lets worker threads answer) until done() holds. */
    fun settle(done: () -> Boolean) {
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        error("timed out")
    }

    /** The store's billing service stand-in, bound where the billing library looks for it. */
    fun installStore(): InAppBillingService {
        val store = InAppBillingService(app)
        val cn = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
        shadowOf(app.packageManager).addServiceIfNotPresent(cn)
        shadowOf(app.packageManager).addIntentFilterForService(cn, IntentFilter("com.android.vending.billing.InAppBillingService.BIND"))
        shadowOf(app).setComponentNameAndServiceForBindService(cn, store)
        return store
    }

    companion object {
        fun plain(x: Any?): Any? = when (x) {
            is WritableNativeArray -> Shadow.extract<BridgeShadows.NativeArray>(x).values.map(::plain)
            is WritableNativeMap -> Shadow.extract<BridgeShadows.NativeMap>(x).values.mapValues { plain(it.value) }
            else -> x
        }
    }
}
