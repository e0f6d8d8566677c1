/*
 * Listens for package-install broadcasts and moves the work onto a background thread. From the
 * intent's package URI, for example "package:com.example.app", it takes "com.example.app".
 * checkInstallPackage first tells the offerwall listener about the install. If a click key was
 * stored for that package, it then sends a postback. The success and error consumers then clear
 * the stored record, and the error consumer does so only on client errors.
 */
package co.vellezo.offerwall.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.PostbackApi
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.utils.VellezoLogger
import java.util.concurrent.Executors

class InstallReceiver : BroadcastReceiver() {
    /**
     * A single thread runs the install checks for this receiver one at a time, in arrival order.
     */
    private val executor =
        Executors.newSingleThreadExecutor()

    class PackageAddedTask(val intent: Intent, receiver: InstallReceiver, val context: Context?) :
        Runnable {
        override fun run() {
            checkInstallPackage(context, intent.data?.schemeSpecificPart)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.action?.let { action ->
            if (action == "android.intent.action.PACKAGE_ADDED") {
                executor.execute(
                    PackageAddedTask(intent, this, context)
                )
            }
        }
    }

    companion object {
        fun checkInstallPackage(context: Context?, packageName: String?) {
            val listener = VellezoInternal.offerwallListener
            // The listener is told even when the context or package name is null, before those
            // checks.
            listener?.packagedInstall(packageName)

            VellezoLogger.e("@#@# check install packageName=%s", packageName)
            if (context != null && packageName != null) {
                val clickKey =
                    InstallPackages.getClickKey(context, packageName)
                // Packages installed without a stored click key send no postback.
                if (clickKey != null) {
                    VellezoLogger.e("@#@# complete packageName=%s", packageName)
                    PostbackApi.postback(clickKey)
                        .subscribe(
                            PostbackSuccessListener<Any>(context, packageName),
                            PostbackErrorListener<Any>(context, packageName),
                            NoOpAction
                        )
                }
            }
        }
    }
}
