/*
 * Lets JavaScript change the navigation bar color, light or dark appearance and visibility on the
 * current activity's window. Each method launches a coroutine on the main-thread scope, looks up
 * the current activity and window, and rejects the promise with "Error" when either is missing.
 * The visibility bits are built by lightDarkMode, which adds or removes the light status and
 * navigation bar flags. The module listens to the host lifecycle only so it can cancel pending
 * work when the host is destroyed.
 */
package garrator.net.navigationbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class NavigationBarModule(val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context), LifecycleEventListener {
    override fun getName(): String = "NavigationBar"
    /**
     * A supervisor job keeps one failed launch from cancelling the others that share the scope.
     */
    private val job = SupervisorJob()
    /**
     * Window and decor view changes have to happen on the main thread, so every launch runs there.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Written as the whole systemUiVisibility value in hideNavigationBar, replacing any flags
     * already set.
     */
    private val UI_FLAG_HIDE_NAV_BAR = 4866

    init {
        context.addLifecycleEventListener(this)
    }

    /**
     * A null oldUI starts from 8208. Passing light=false sets both light bar flags, and light=true
     * clears them. Below API 26 the value is returned unchanged.
     */
    private fun lightDarkMode(oldUI: Int?, light: Boolean): Int {
        var ui: Int = oldUI ?: 8208
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ui = if (!light) {
                ui or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                ui and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
            }
        }
        return ui
    }

    @ReactMethod
    fun setNavigationBarColor(
        color: Int,
        allowLightBar: Boolean,
        lightForTranslucent: Boolean,
        promise: Promise
    ) =
        uiScope.launch {
            val activity: Activity? = currentActivity
            val window = activity?.window
            if (activity != null && window != null) {
                // Both layout flags are cleared first so settings from an earlier call don't carry
                // over when the color changes.
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                    // A transparent color lets the layout extend under the bar, and otherwise
                    // allowLightBar asks for a translucent bar. When neither holds, both flags
                    // stay cleared.
                    if (color == Color.TRANSPARENT) {
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        )
                    } else if (allowLightBar) {
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        )
                    }
                    val decorView: View = window.decorView
                    val ui = window.decorView.systemUiVisibility
                    // Keeps the existing visibility bits and only toggles the light bar flags.
                    decorView.systemUiVisibility = lightDarkMode(ui, lightForTranslucent)
                    window.navigationBarColor = color
                }
                // Resolves with the string "true", not a boolean.
                promise.resolve("true")
            } else promise.reject("Error", "false")
        }

    @ReactMethod
    fun showNavigationBar(light: Boolean, promise: Promise) =
        uiScope.launch {
            val activity: Activity? = currentActivity
            val window = activity?.window
            val decorView: View? = window?.decorView
            if (activity != null && window != null && decorView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Starting from 0 instead of the current value drops every visibility flag,
                    // including any hide flags, before the light or dark flags are applied.
                    var uiVisibility = 0
                    uiVisibility = lightDarkMode(uiVisibility, light)
                    decorView.systemUiVisibility = uiVisibility
                }
                promise.resolve("true")
            } else promise.reject("Error", "false")
        }


    @ReactMethod
    fun hideNavigationBar(promise: Promise) =
        uiScope.launch {
            val activity: Activity? = currentActivity
            val window = activity?.window
            val decorView: View? = window?.decorView

            if (activity != null && window != null && decorView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    decorView.systemUiVisibility = UI_FLAG_HIDE_NAV_BAR
                    promise.resolve("true")
                }
            } else promise.reject("Error", "false")
        }

    override fun onHostResume() {
        return
    }

    override fun onHostPause() {
        return
    }

    override fun onHostDestroy() {
        // Only the children are cancelled, so the job stays active and later launches on uiScope
        // still run.
        job.cancelChildren()
    }
}
