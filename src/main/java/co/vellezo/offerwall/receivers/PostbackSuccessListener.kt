/*
 * After a successful postback, it deletes the package's stored install record and sends a
 * "postback_complete" broadcast within the app.
 */
package co.vellezo.offerwall.receivers

import android.content.Context
import android.content.Intent
import co.vellezo.offerwall.data.source.local.InstallPackages
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class PostbackSuccessListener<T>(val context: Context, val packageName: String) : io.reactivex.functions.Consumer<Unit> {
    override fun accept(t: Unit) {
        InstallPackages.deletePackageInfo(context, packageName)
        // The intent carries no extras, so receivers learn only that some postback finished, not
        // which package.
        val i = Intent("postback_complete")
        LocalBroadcastManager.getInstance(context).sendBroadcast(i)
    }
}
