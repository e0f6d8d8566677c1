package co.vellezo.offerwall.receivers

import android.content.Context
import android.content.Intent
import co.vellezo.offerwall.data.source.local.InstallPackages
import fp.r_2

class PostbackSuccessListener<T>(val context: Context, val packageName: String) : mo.b_2<r_2> {
    override fun accept(t: r_2) {
        // Stored package info is removed only after a successful postback, then
        // "postback_complete" is sent.
        InstallPackages.deletePackageInfo(context, packageName)
        val i = Intent("postback_complete")
        c1.a_2.a(context).c(i)
    }
}
