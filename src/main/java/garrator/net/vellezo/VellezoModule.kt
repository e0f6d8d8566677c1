/*
 * Bridges React Native JavaScript to the Vellezo offerwall SDK, with each @ReactMethod callable
 * from script. The constructor registers a broadcast receiver and an app-wide activity lifecycle
 * callback. That callback reads a preferences flag that hideTutorialModal writes, and shows a
 * DismissableDialog when the offerwall list activity is created while the flag is false. The other
 * methods pass settings straight to the Vellezo SDK.
 */
package garrator.net.vellezo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoConfig
import co.vellezo.offerwall.Server
import co.vellezo.offerwall.ui.activity.OfwListActivity

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import org.json.JSONException

import wp.DismissableDialog
import wp.HideModalReceiver

class VellezoModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    companion object {
        /**
         * Serves as both the preferences file name and the key inside it.
         */
        private final val HIDE_VELLEZO_OFFERWALL_TUTORIAL: String = "hideVellezoTutorial"
    }

    init {
        context.registerReceiver(HideModalReceiver(context), IntentFilter("onPermanentlyHideModal"))
        registerActivityLifecycleCallback()
    }

    /**
     * The callback is registered on the Application, so it runs for every activity the app
     * creates. Each new module instance adds one more callback.
     */
    private fun registerActivityLifecycleCallback() {
        val callback: Application.ActivityLifecycleCallbacks =
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // The default is true, so the dialog stays hidden until JavaScript calls
                    // hideTutorialModal(false).
                    val hideVellezoTutorial =
                        reactApplicationContext.getSharedPreferences(
                            HIDE_VELLEZO_OFFERWALL_TUTORIAL,
                            Context.MODE_PRIVATE
                        )
                            .getBoolean(HIDE_VELLEZO_OFFERWALL_TUTORIAL, true)
                    if (!hideVellezoTutorial
                        && activity.localClassName == OfwListActivity::class.java.name
                    ) {
                        val dialog = DismissableDialog(activity);
                        dialog.show();
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
            }

        (context.applicationContext as Application).registerActivityLifecycleCallbacks(callback)
    }

    override fun getName(): String {
        // JavaScript reaches this module under this name.
        return "Vellezo"
    }

    @ReactMethod
    fun hideTutorialModal(hide: Boolean) {
        // apply() updates the in-memory value at once and writes to disk later, so the next
        // onActivityCreated already sees the new flag.
        reactApplicationContext.getSharedPreferences(
            HIDE_VELLEZO_OFFERWALL_TUTORIAL,
            Context.MODE_PRIVATE
        ).edit().putBoolean(HIDE_VELLEZO_OFFERWALL_TUTORIAL, hide).apply();
    }

    @ReactMethod
    fun initialize(appID: String) {
        Vellezo.initialize(reactApplicationContext, appID)
        // Every initialize call resets the tester flag to false, so isTester(true) only sticks if
        // it is called after initialize.
        Vellezo.setIsTester(false)

        val config = VellezoConfig()
        config.prepareViewHidden = false
        config.offerwallListTitle = "분분"

        Vellezo.setConfig(config)
    }

    @ReactMethod
    fun isTester(isTester: Boolean) {
        Vellezo.setIsTester(isTester)
    }

    @ReactMethod
    fun presentOfferwall() {
        Vellezo.showOfferwall()
    }

    @ReactMethod
    fun printDebugLog(showDebugLog: Boolean) {
        Vellezo.setDebugEnabled(showDebugLog)
    }

    @ReactMethod
    fun setServer(server: Int) {
        // Maps 0, 1 and 2 to Development, Staging and Production. Any other number leaves the
        // SDK's server setting unchanged.
        when (server) {
            0 -> Vellezo.setServer(Server.Development)
            1 -> Vellezo.setServer(Server.Staging)
            2 -> Vellezo.setServer(Server.Production)
        }
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun uid(uid: String) {
        Vellezo.setUid(uid)
    }
}
