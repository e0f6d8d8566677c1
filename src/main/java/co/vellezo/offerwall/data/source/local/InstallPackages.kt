package co.vellezo.offerwall.data.source.local

import android.content.Context

/**
 * Packages the user went to install from an offer, each with the click key of that participation,
 * kept until the install has been posted back.
 */
object InstallPackages {
    private fun prefs(context: Context) = context.getSharedPreferences("co.vellezo.install_packages", Context.MODE_PRIVATE)

    fun getPackages(context: Context): List<String>? = prefs(context).all.keys.toList().takeIf { it.isNotEmpty() }

    fun getClickKey(context: Context, packageName: String): String? = prefs(context).getString(packageName, null)

    fun savePackageInfo(context: Context, packageName: String, clickKey: String) =
        prefs(context).edit().putString(packageName, clickKey).apply()

    fun deletePackageInfo(context: Context, packageName: String) = prefs(context).edit().remove(packageName).apply()
}
