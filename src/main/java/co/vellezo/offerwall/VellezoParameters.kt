/*
 * Collects app, package and device details plus the Google advertising ID into mutable fields,
 * then flattens them into string maps. A non-null context makes construction call populateParams.
 * That method validates and trims the IDs and starts a background GetAdvertisingId thread, then
 * reads package and build data on the calling thread. The thread reports back through
 * setGoogleAdId, so the ad ID and isLat may still hold their defaults when a map is built early.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import co.vellezo.offerwall.utils.VellezoLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.ref.WeakReference

class VellezoParameters(context: Context?, appId: String?, packageName: String?) {
    var appId: String? = null
    var packageName: String? = null
    var appName: String? = null
    var installDate: Long = 0
    var versionCode = 0
    var versionName: String? = null
    var installerPackageName: String? = null
    var deviceModel: String? = null
    var deviceBrand: String? = null
    var deviceBuild: String? = null
    var deviceCpuType: String? = null
    var osVersion: String? = null
    var screenDensity: String? = null
    var screenWidth = 0
    var screenHeight = 0
    /**
     * Starts as an empty string rather than null, so both maps carry an empty value until the
     * advertising ID lookup succeeds.
     */
    var googleAdId: String? = ""

    // 구글 광고아이디 발급요청 여부
    var initGoogleAdId = false

    var isLat = 0

    var uid // 유저 ID
            : String? = null
    var birthYear = 1800

    var gender = Gender.UNKNOWN
    /**
     * Inner so run can write the enclosing object's fields; the context is held only weakly, so a
     * collected context is passed to the lookup as null.
     */
    inner class GetAdvertisingId(context: Context) : Runnable {

        val context: WeakReference<Context> = WeakReference(context)

        private lateinit var googleAdId: String
        private var isLatEnabled = false
    
        override fun run() {
            try {

                val clsAdvClient = AdvertisingIdClient::class.java
                // getAdvertisingIdInfo is static, which is why invoke below is given a null
                // receiver.
                val methodGetInfo = clsAdvClient.getDeclaredMethod("getAdvertisingIdInfo", *arrayOf<Class<*>>(Context::class.java))
                val adIdInfo = methodGetInfo.invoke(null, *arrayOf<Any?>(context.get()))

                var clsAdvInfo = AdvertisingIdClient.Info::class.java
                var method = clsAdvInfo.getDeclaredMethod("getId")
                googleAdId = method.invoke(adIdInfo) as String

                clsAdvInfo = AdvertisingIdClient.Info::class.java
                method = clsAdvInfo.getDeclaredMethod("isLimitAdTrackingEnabled")
                isLatEnabled = method.invoke(adIdInfo) as Boolean



                Log.i("VelleZo", "@@@@ googleAdId=$googleAdId, isLatEnabled=$isLatEnabled")
                // Reached only when every reflective call succeeds; any exception skips it and
                // leaves googleAdId and isLat unchanged.
                setGoogleAdId(googleAdId, isLatEnabled)
            } catch (e: Exception) {
                VellezoLogger.e(e.message)
                Log.i("VelleZo", "@@@@ googleAdId not found. e=$e")
            } finally {
                // Set whether or not the lookup succeeded, so it marks a finished attempt, not an
                // available ID.
                initGoogleAdId = true
            }
        }
    }

    fun setGoogleAdId(googleAdId:String, bool:Boolean){
        this.googleAdId = googleAdId
        isLat = if(bool) 1 else 0
    }

    fun populateParams(context: Context, appId: String?, packageName: String?) {
        // Null or blank IDs stop here, leaving every field at its initial value and starting no ad
        // ID lookup.
        if (appId == null || appId.isBlank() || packageName == null || packageName.isBlank()) {
            VellezoLogger.e("Invalid parameters")
            return
        }
        try {
            this.appId = appId.trim()
            this.packageName = packageName.trim()
            // The lookup runs in parallel with the package reads below, so its results may land
            // before or after this method returns.
            Thread(GetAdvertisingId(context)).start()

            // get app name
            val pm = context.packageManager
            var name: String?
            try {
                val ai = pm.getApplicationInfo(packageName, 0)
                name = pm.getApplicationLabel(ai).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                name = null
            }
            appName = name

            // get version info
            try {
                val info = pm.getPackageInfo(packageName, 0)
                versionCode = info.versionCode
                versionName = info.versionName
                val dateInstalled = info.firstInstallTime
                // firstInstallTime is in milliseconds; dividing by 1000 stores seconds, e.g.
                // 12345678 becomes 12345.
                installDate = dateInstalled / 1000
            } catch (e: PackageManager.NameNotFoundException) {
                // Only versionCode is reset; versionName and installDate keep their previous
                // values.
                versionCode = 0
            }

            // get installer package name
            installerPackageName = pm.getInstallerPackageName(packageName)

            // 기기
            deviceModel = Build.MODEL
            deviceBrand = Build.MANUFACTURER
            deviceBuild = Build.DISPLAY
            deviceCpuType = System.getProperty("os.arch")

            osVersion = Build.VERSION.RELEASE

        } catch (e: Exception) {
            VellezoLogger.e("VelleZo params initalization failed")
            e.printStackTrace()
        }
    }

    /**
     * Starts a fresh lookup without clearing initGoogleAdId, so the flag can still read true while
     * this attempt runs.
     */
    fun reloadAdvertisingId(context: Context){
        Thread(GetAdvertisingId(context)).start()
    }

    /**
     * Keys are brace-wrapped placeholders; null fields become empty strings, the ad ID appears
     * under two keys and {KEY} holds the literal text KEY.
     */
    fun toHash(): HashMap<String, String> {
        return hashMapOf(
            ("{SDK_VER}") to Vellezo.sdkVersion,
            ("{UID}") to (uid ?: ""),
            ("{APP_ID}") to (appId ?: ""),
            ("{DEVICE_MODEL}") to (deviceModel ?: ""),
            ("{DEVICE_BRAND}") to (deviceBrand ?: ""),
            ("{OS_VER}") to (osVersion ?: ""),
            ("{GOOGLE_AD_ID}") to (googleAdId ?: ""),
            ("{ADVERTISING_ID}") to (googleAdId ?: ""),
            ("{IS_LAT}") to isLat.toString(),
            ("{KEY}") to "KEY"
        )
    }

    /**
     * Lower-case variant that repeats appId under three keys and adds enable_testing as 1 or 0
     * from VellezoInternal.isTester.
     */
    fun toHashSmall(): HashMap<String, String> {
        return hashMapOf(
            ("sdk_ver") to Vellezo.sdkVersion,
            ("uid") to (uid ?: ""),
            ("app_id") to (appId ?: ""),
            ("pub_app_key") to (appId ?: ""),
            ("pub_app_token") to (appId ?: ""),
            ("device_model") to (deviceModel ?: ""),
            ("device_brand") to (deviceBrand ?: ""),
            ("os_ver") to (osVersion ?: ""),
            ("google_ad_id") to (googleAdId ?: ""),
            ("is_lat") to (isLat.toString()),
            ("enable_testing") to (if (VellezoInternal.isTester) "1" else "0"),
            ("key") to "KEY"
        )
    }

    /**
     * Kotlin runs initializers and init blocks in source order, so placing this last keeps the
     * property defaults above from overwriting what populateParams sets.
     */
    init {
        if (context != null) populateParams(context, appId, packageName)
    }
}
