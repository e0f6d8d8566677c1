package garrator.net.garrator

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import reactnative.googlecast.CastReactPackage
import castinit.CastInitializer
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView
import app.splash.SplashThemer
import splash.SplashThemerApi31

open class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String {
    // Must match the component name registered on the JavaScript side; the delegate below is given
    // the same string.
    return "라프텔"
  }

  /**
   * Returns the delegate that creates the root view and loads the app.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return MainActivityDelegate(this, "라프텔")
  }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebroadcasts every configuration change under this action so registered receivers can
        // react.
        val intent = Intent("onConfigurationChanged")
        intent.putExtra("newConfig", newConfig)
        this.sendBroadcast(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest one rather than the
        // launch intent.
        setIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null instead of savedInstanceState, so saved view state is not restored when the
        // activity is recreated.
        super.onCreate(null)
        if (CastReactPackage.isCastSupported(applicationContext)) {
            CastInitializer.initialize(this)
        }
    }
  override fun invokeDefaultOnBackPressed() {
      // Sends the task to the back instead of finishing the activity.
    moveTaskToBack(true)
  }

  open class MainActivityDelegate(activity: ReactActivity?, mainComponentName: String?) :
      ReactActivityDelegate(activity, mainComponentName) {
    override fun createRootView(): ReactRootView {
      val rootView = ReactRootView(context)
      // The root view is always created with Fabric turned off.
      rootView.setIsFabric(false)
      return rootView
    }

      override fun loadApp(bundle: String?) {
          val activity: Activity = plainActivity
          val themer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              SplashThemerApi31(activity)
          } else {
              SplashThemer(activity)
          }
          // The splash theme is applied before super.loadApp starts the JavaScript app. API 31 and
          // newer get the Api31 themer.
          themer.applySplashTheme()
          super.loadApp(bundle)
      }
  }
}
