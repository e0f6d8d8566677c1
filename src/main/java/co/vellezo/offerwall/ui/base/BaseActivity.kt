/*
 * Gives offerwall activities a fixed no-action-bar theme, carries the SDK's app id and uid through
 * saved instance state, and switches the light status-bar appearance per API level.
 * onSaveInstanceState writes the "APP_ID" and "UID" keys that onCreate reads back, so both methods
 * must use the same names. The companion hands out view ids from the platform or from a shared
 * atomic counter.
 */
package co.vellezo.offerwall.ui.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.VellezoLogger
import java.util.concurrent.atomic.AtomicInteger

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the views it creates already use it.
        setTheme(R.style.Vellezo_AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        // Only a recreated activity gets a bundle; the SDK is initialized from the saved app id
        // unless it already is, and any failure is printed and ignored.
        savedInstanceState?.run {
            if (containsKey("APP_ID")) {
                val appId = getString("APP_ID")
                try {
                    VellezoInternal.run {
                        if (!isInitialized()) {
                            initialize(applicationContext, appId)
                        }
                        // A missing UID key leaves params.uid unchanged.
                        savedInstanceState.getString("UID", null)?.let {
                            VellezoInternal.params.uid = it
                            VellezoLogger.i("load uid from state : ${VellezoInternal.params.uid}")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        VellezoInternal.apply {
            outState.putString("APP_ID", params.appId)
            outState.putString("UID", params.uid)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * From API 30 the mask limits the change to the light-status-bar bit, so enable=false passes
     * appearance 0 and clears only that bit; API 23 to 29 ORs or masks the legacy flag to keep the
     * other flags; older versions do nothing.
     */
    fun setSystemUiLightStatusBar(enable: Boolean) {
        val window = window ?: return
        val SDK_INT = Build.VERSION.SDK_INT
        if (SDK_INT >= Build.VERSION_CODES.M) {
            if (SDK_INT >= Build.VERSION_CODES.R) {
                val appearance =
                    if (enable) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0
                window.insetsController?.setSystemBarsAppearance(
                    appearance,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                val visibility = if (enable) {
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                window.decorView.systemUiVisibility = visibility
            }
        }
    }

    companion object {
        val sNextGeneratedId = AtomicInteger(1)

        fun generateViewId(): Int {
            return View.generateViewId()
        }

        fun generateViewIdSdk17Under(): Int {
            var result: Int
            var newValue: Int
            // Up to 11 compare-and-set attempts; a failed set means another thread moved the
            // counter, so it is reread. The old value is returned, so ids run 1 to 0xFFFFFF, and
            // after 16777215 the next caller gets 1.
            for (attempt in 0..10) {
                result = sNextGeneratedId.get()
                newValue = result + 1
                if (newValue > 0x00FFFFFF) newValue = 1 // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            // Fixed fallback id when every attempt lost the race
            return 432432532
        }
    }
}
