/*
 * Holds the SDK's process-wide state as a singleton. initialize stores a weak reference to the
 * application context, then setupSdk prepares the preference stores, the ad repository, user
 * parameters restored from preferences and, on Android O and later, an install broadcast receiver.
 * Later calls such as setUid, showOfferwall, participate and show reach the context through
 * getContext(), so they quietly do nothing once that reference is cleared. UI classes come from
 * pubAppModule when it supplies them, and otherwise from the configured defaults. Members that
 * read params or repository need a completed initialize first, because both are lateinit.
 */
package co.vellezo.offerwall

import androidx.core.app.TaskStackBuilder
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.api.PostbackApi
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource
import co.vellezo.offerwall.data.source.remote.CSServerAdDataSource
import co.vellezo.offerwall.module.PubAppModule
import co.vellezo.offerwall.networks.UriHandler
import co.vellezo.offerwall.receivers.InstallReceiver
import co.vellezo.offerwall.ui.VellezoErrorView
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.DefaultErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment
import co.vellezo.offerwall.ui.renew.RenewOfwDetailFragment
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment
import co.vellezo.offerwall.ui.renew.RenewOfwListPagerFragment
import co.vellezo.offerwall.utils.VellezoLogger
import app.offerwall.PostbackRunnable
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.text.SimpleDateFormat
import java.util.Date
import com.google.gson.GsonBuilder
import okhttp3.ResponseBody
import org.json.JSONException
import retrofit2.HttpException

internal object VellezoInternal : IVellezo {

    /**
     * isInitialized checks only this property, so the SDK counts as initialized from the moment it
     * is assigned in initialize.
     */
    private lateinit var applicationContext: WeakReference<Context>
    override var offerwallListener: VellezoOfferwallListener? = null
    var loginListener: LoginListener? = null
    var lifeCycleListener: LifeCycleListener? = null
    var installReceiver: InstallReceiver? = null
    var isTester = false
    var pubAppModule: PubAppModule? = null
    lateinit var params: VellezoParameters
    lateinit var repository: AdRepository
    var customActionbarBackButtonDrawable: Drawable? = null
    var useSystemDialogInSharedWebview = false
    var useContactActionBarAlter = false
    var config: VellezoConfig = VellezoConfig()

    /**
     * Non-null once the context reference is set. initialize uses this to refuse a second setup.
     */
    @JvmStatic
    val shared: VellezoInternal?
        get() {
            return if (isInitialized()) this else null
        }

    /**
     * Synchronized so two threads can't both see shared as null and set up twice. Returns false on
     * repeat calls and true on the first. Throws InvalidParameterException for a null context
     * here, or for a null appId inside setupSdk.
     */
    @Synchronized
    fun initialize(context: Context?, appId: String? = null, packageName: String? = null): Boolean {
        if (shared != null) {
            VellezoLogger.i("VelleZo is already initialized")
            return false
        }
        if (context == null) throw InvalidParameterException("VelleZo must be initialized with a valid context")

        VellezoLogger.i("Initializing VelleZo version ${Vellezo.sdkVersion}")

        // Only the application context is kept, so an Activity passed in is not held by this
        // singleton.
        applicationContext = WeakReference(context.applicationContext)

        setupSdk(appId, packageName)

        // For each package listed by InstallPackages that isInstalled now finds on the device,
        // InstallReceiver.checkInstallPackage is called.
        checkInstallPackages()

        return true
    }

    /**
     * Returns early if the context is already gone, which leaves params and repository unassigned.
     */
    private fun setupSdk(appId: String?, packageName: String?) {
        val context = getContext() ?: return

        // Both preference managers are set up before the first-launch, user id, birth year and
        // gender reads below depend on them.
        PreferenceManager.initialize(context)
        CorePreferenceManager.initialize(context)

        repository = AdRepository(
            MemoryCacheAdDataSource(),
            CSServerAdDataSource()
        )

        // This check runs after the repository is built, so a null appId throws with preferences
        // and repository already in place.
        if (appId == null) throw InvalidParameterException("VelleZo must be initialized with a valid app id")
        // A null or blank packageName falls back to the host app's own package; for example, ""
        // becomes context.packageName.
        val pkgName = if (packageName.isNullOrBlank()) context.packageName else packageName

        // Written only while absent, so the first value survives later launches. The pattern gives
        // local time with a numeric zone offset such as +0900.
        if (CorePreferenceManager.getString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME) == null) {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            val firstLaunchTime = format.format(Date())
            VellezoLogger.i("firstLaunchTime= $firstLaunchTime")
            CorePreferenceManager.setString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME, firstLaunchTime)
        }

        // Install and update times are rewritten on every initialization. Any failure reading
        // package info is only logged, and the stored values stay as they were.
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.run {
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                val firstInstallTime = format.format(Date(firstInstallTime))
                VellezoLogger.i("firstInstallTime = $firstInstallTime")
                CorePreferenceManager.setString(CorePreferenceManager.Companion.Field.FIRST_INSTALL_TIME, firstInstallTime)
                val lastUpdateTime = format.format(Date(lastUpdateTime))
                VellezoLogger.i("lastUpdateTime= $lastUpdateTime")
                CorePreferenceManager.setString(CorePreferenceManager.Companion.Field.LAST_UPDATE_TIME, lastUpdateTime)
            }
        } catch (e: Exception) {
            VellezoLogger.i("timestamp e = $e")
        }

        params = VellezoParameters(context, appId, pkgName)
        params.uid = PreferenceManager.getString(PreferenceManager.Companion.Field.USER_ID)
        // Int.MIN_VALUE marks a birth year that was never stored
        val birthYear = PreferenceManager.getInt(PreferenceManager.Companion.Field.BIRTH_YEAR, Int.MIN_VALUE)
        // Without a stored year, params keeps whatever birthYear VellezoParameters starts with.
        if (birthYear != Int.MIN_VALUE) params.birthYear = birthYear
        // A missing stored gender becomes Gender.UNKNOWN.
        params.gender = PreferenceManager.getString(PreferenceManager.Companion.Field.GENDER)?.let { Gender.fromValue(it) } ?: Gender.UNKNOWN

        setAppId(appId)

        // On versions below O no install receiver is registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Any receiver already held is unregistered first so two don't listen at once. Errors
            // such as one never registered on this context are swallowed.
            installReceiver?.let {
                try {
                    context.unregisterReceiver(it)
                } catch (ignore: Exception) { }
                installReceiver = null
            }

            val installFilter = IntentFilter()
            installFilter.addAction("android.intent.action.PACKAGE_ADDED")
            // PACKAGE_ADDED broadcasts carry a package: data URI, and a filter without this scheme
            // would not match them.
            installFilter.addDataScheme("package")
            val receiver = InstallReceiver()
            context.registerReceiver(receiver, installFilter)
            installReceiver = receiver
        }

        // Lifecycle callbacks can be registered only on an Application, so another kind of context
        // skips this step.
        if (context is Application) context.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks)
    }

    private fun getContext(): Context? {
        return applicationContext.get()
    }

    fun checkInstallPackages() {
        getContext()?.let { context ->
            InstallPackages.getPackages(context)?.let { list ->
                list.forEach { installPackage ->
                    if (isInstalled(installPackage)) InstallReceiver.checkInstallPackage(context, installPackage)
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that maps to false.
     * The method also returns false when the context is gone.
     */
    internal fun isInstalled(packageName: String): Boolean {
        getContext()?.let { context ->
            try {
                if (context.packageManager.getPackageInfo(packageName, 0).packageName == packageName) {
                    return true
                }
            } catch (ignore: PackageManager.NameNotFoundException) { }
        }
        return false
    }

    internal fun isMarketEnabled(): Boolean {
        getContext()?.let { context ->
            context.packageManager.queryIntentActivities(Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse("market://details?id=com.google.android.youtube")
            }, 0).forEach {
                if (it.activityInfo.packageName == "com.android.vending") return true
            }
        }

        return false
    }

    /**
     * Masks uiMode down to its night bits. For example, 0x21 & 0x30 gives 0x20, which equals
     * UI_MODE_NIGHT_YES, so the result is true. Null resources or configuration compare unequal
     * and give false.
     */
    fun isUsingNightModeResources(): Boolean {
        val context = getContext() ?: return false
        return context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun isInitialized(): Boolean {
        return ::applicationContext.isInitialized
    }

    /**
     * Reads the lateinit params, so calling this before setup has completed throws.
     */
    override fun getAppId(): String? {
        return params.appId
    }

    // A class supplied by the publisher app module takes precedence over the configured one
    var ofwListPagerFragment: Class<out OfwListPagerFragment> = RenewOfwListPagerFragment::class.java
        get() {
            return pubAppModule?.ofwListPagerFragment ?: field
        }

    var ofwListFragment: Class<out OfwListFragment> = RenewOfwListFragment::class.java
        get() {
            return pubAppModule?.ofwListFragment ?: field
        }

    var ofwDetailFragment: Class<out OfwDetailFragment> = RenewOfwDetailFragment::class.java
        get() {
            return pubAppModule?.ofwDetailFragment ?: field
        }

    /**
     * Unlike detailWebViewActivity, this class is never taken from pubAppModule.
     */
    var webViewActivity: Class<out OfwDetailWebViewActivity> = OfwDetailWebViewActivity::class.java

    var detailWebViewActivity: Class<out OfwDetailWebViewActivity> = OfwDetailWebViewActivity::class.java
        get() {
            return pubAppModule?.ofwDetailWebViewActivity ?: field
        }

    var supportActivity: Class<out OfwSupportActivity> = OfwSupportActivity::class.java
        get() {
            return pubAppModule?.ofwSupportActivity ?: field
        }

    var networkErrorView: Class<out VellezoNetworkErrorView> = DefaultNetworkErrorView::class.java
        get() {
            return pubAppModule?.networkErrorView ?: field
        }

    var errorView: Class<out VellezoErrorView> = DefaultErrorView::class.java
        get() {
            return pubAppModule?.errorView ?: field
        }

    internal var rewardTypeName: String = "리워드"
    internal var rewardUnitName: String = ""
    var defaultSupportDescription: String = "이용문의"
    var supportTitleTextGravity: Int = Gravity.CENTER
    internal var defaultRewardIcon: Int = R.drawable.ic_cash_yellow

    /**
     * Assigning the current value does nothing. A real change empties the repository cache, picks
     * the matching URL set, then reinitializes both API clients. Because repository is lateinit,
     * this setter needs a completed initialize.
     */
    var server: Server = Server.Production
        set(value) {
            if (field == value) return
            field = value
            VellezoLogger.i("Server Change -> ${field.name}")

            repository.clearAll()
            serverInfo = when (field) {
                Server.Production -> Constants.PRODUCTION_URLS
                Server.Staging -> Constants.STAGING_URLS
                Server.Development -> Constants.DEVELOPMENT_URLS
            }

            LogicApi.reInit()
            LogicListApi.reInit()
        }

    /**
     * Starts as the production URLs, matching the default of server.
     */
    var serverInfo = Constants.PRODUCTION_URLS

    // The colors are read from resources; setting them has no effect
    var supportActionbarColor: Int
        get() {
            // Gives 0 when the context has been cleared.
            val ctx = getContext() ?: return 0
            return androidx.core.content.ContextCompat.getColor(ctx, R.color.colorVellezoSupportActionbarBackground)
        }
        set(color) {
        }

    internal var highLightTextColor: Int
        get() {
            val ctx = getContext() ?: return 0
            return androidx.core.content.ContextCompat.getColor(ctx, R.color.colorVellezoHighLightText)
        }
        set(color) {
        }

    /**
     * showOfferwall replaces this with a fresh session each time it opens the list.
     */
    var session = VellezoSession()

    /**
     * Ignored before params exist. An unchanged value returns early without writing preferences.
     */
    fun setBirthYear(birthYear: Int) {
        if (::params.isInitialized) {
            VellezoLogger.i("set birth year: from='${params.birthYear}' to='$birthYear'")
            if (params.birthYear == birthYear) return
            params.birthYear = birthYear
            PreferenceManager.setInt(PreferenceManager.Companion.Field.BIRTH_YEAR, birthYear)
        }
    }

    fun setGender(gender: Gender) {
        if (::params.isInitialized) {
            VellezoLogger.i("set gender: from='${params.gender}' to='$gender'")
            if (params.gender == gender) return
            params.gender = gender
            PreferenceManager.setString(PreferenceManager.Companion.Field.GENDER, gender.value)
        }
    }

    fun setAppId(appId: String) {
        params.appId = appId
    }

    /**
     * Ignored before params exist, and the same uid returns early. On a change, the cache is
     * marked dirty and PreferenceManager.reset runs before the new uid is written, so that reset
     * can't clear it. loginListener hears success only for a non-null uid, so setting null logs
     * out without a callback.
     */
    @Throws(JSONException::class)
    fun setUid(uid: String?) {
        if (::params.isInitialized) {
            VellezoLogger.i("set uid: from='${params.uid}' to='$uid'")
            if (params.uid == uid) return
            params.uid = uid
            repository.setCacheIsDirty(true)
            PreferenceManager.reset()
            uid?.let {
                loginListener?.success()
            }
            PreferenceManager.setString(PreferenceManager.Companion.Field.USER_ID, uid)
        }
    }

    @Throws(JSONException::class)
    fun participate(adId: Int, callback: ParticipateCallback?) {
        VellezoLogger.e("participate")

        LogicApi.participate(adId).subscribe({
            it.completeDelayTime?.let { generatedClickKey ->
                Handler().postDelayed(
                    PostbackRunnable(it),
                    generatedClickKey * 1000L
                )
            }

            val landingUrl = UriHandler.replaceParams(it.landingUrl)
            VellezoLogger.e("landing_url=%s", landingUrl)

            callback?.onSuccess(landingUrl)

            getContext()?.apply {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }, {
            var vellezoError = VellezoError()

            if (it is HttpException) {
                if (it.code() / 100 == 4) {
                    try {
                        val errorBody: ResponseBody? = it.response()?.errorBody()
                        // If the body can't be read or parsed, onFailure still gets the default
                        // VellezoError.
                        vellezoError = GsonBuilder().create().fromJson(errorBody?.string(), VellezoError::class.java) ?: vellezoError
                    } catch (ignore: Exception) { }
                    callback?.onFailure(vellezoError)
                    return@subscribe
                }
            }
            callback?.onError(it)
        })
    }

    /**
     * The success result is ignored. For a 4xx response the parsed error message is only logged,
     * and every other failure is dropped silently.
     */
    fun postback(clickKey: String) {
        PostbackApi.postback(clickKey).subscribe({ _ -> }, {
            if (it is HttpException) {
                if (it.code() / 100 == 4) {
                    try {
                        val errorBody: ResponseBody? = it.response()?.errorBody()
                        val vellezoError = GsonBuilder().create().fromJson(errorBody?.string(), VellezoError::class.java)
                        VellezoLogger.i(vellezoError?.message)
                    } catch (ignored: Exception) { }
                }
            }
        })
    }

    // The flag is currently ignored
    fun showHelp(googleWebView: Boolean = false) {
        // Builds an in-app browser URI that carries the contact URL and help title as query
        // parameters. VellezoUriParser turns it into the Intent that is started.
        getContext()?.let { context ->
            val uri = Uri.parse("vellezo://inappbrowser")
                .buildUpon()
                .appendQueryParameter("url", Vellezo.getContactUrl())
                .appendQueryParameter("title", config.helpTitleBar)
                .build()
            val intent = VellezoUriParser.process(context, uri)
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Every call clears the repository cache, logs the current parameters and starts a new session
     * before any screen opens.
     */
    fun showOfferwall(
        ad: Int? = null,
        keepParent: Boolean = true,
        tabSlug: String? = null,
        tagSlug: String? = null,
        extras: Map<String, String>? = null,
        stackBuilder: TaskStackBuilder? = null
    ) {
        // Needs a completed initialize, because repository and params are lateinit.
        repository.clearAll()
        runTest()

        session = VellezoSession()

        getContext()?.let { context ->
            ad?.let { adId ->
                LogicApi.getDetailAd(adId, "deeplink").subscribe({
                    // NEW_TASK is needed when starting from the application context. CLEAR_TOP
                    // with SINGLE_TOP reuses a list activity already on the stack instead of
                    // stacking another.
                    val intent = Intent(context, OfwListActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    // Unless pubAppModule sets skipError, an ad outside the target packages gets
                    // the first message. Because that check comes first, an ad failing both checks
                    // shows only the first message.
                    if (pubAppModule?.skipError != true) {
                        if (!it.isPassedTargetPackages) {
                            intent.putExtra("ERROR_MESSAGE", "이미 앱이 설치되어 있으며 신규 설치자만 참여 가능합니다.")
                        } else if (!it.isVisible) {
                            intent.putExtra("ERROR_MESSAGE", "광고 참여 대상이 아닙니다.")
                        }
                    }

                    intent.putExtra("EXTRA_VIEW_URL", it.viewUrl)
                    intent.putExtra("EXTRA_DETAIL_TITLE", it.viewItemsInfo?.titleBar)
                    intent.putExtra("EXTRA_KEEP_PARENT", keepParent)

                    tabSlug?.let {
                        intent.putExtra("EXTRA_TAB_SLUG", tabSlug)
                    }

                    tagSlug?.let {
                        intent.putExtra("EXTRA_TAG_SLUG", tagSlug)
                    }

                    // A supplied back stack gets the list intent on top and is launched as a
                    // whole. Otherwise only the list activity starts.
                    if (stackBuilder != null) {
                        stackBuilder.addNextIntent(intent)
                        stackBuilder.startActivities()
                    } else {
                        context.startActivity(intent)
                    }
                }, {
                })
            } ?: kotlin.run {
                // With no ad id there is no detail fetch. The list opens at once with just the
                // slugs, and no error or detail extras.
                val intent = Intent(context, OfwListActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                tabSlug?.let {
                    intent.putExtra("EXTRA_TAB_SLUG", tabSlug)
                }

                tagSlug?.let {
                    intent.putExtra("EXTRA_TAG_SLUG", tagSlug)
                }

                if (stackBuilder != null) {
                    stackBuilder.addNextIntent(intent)
                    stackBuilder.startActivities()
                } else {
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Logs the current user, device and app parameters in one block, framed by two rule lines.
     * Reading params means initialize must have completed.
     */
    fun runTest() {
        var text = "Display current info\n"
        text += "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n"
        text += "user:\n"
        text += "  user_id: " + params.uid + "\n"
        text += "  gender: " + params.gender + "\n"
        text += "  birth_year: " + params.birthYear + "\n"
        text += "device:\n"
        text += "  google_ad_id: " + params.googleAdId + "\n"
        text += "  is_lat: " + params.isLat + "\n"
        text += "app:\n"
        text += "  package_name: " + params.packageName + "\n"
        text += "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n"
        VellezoLogger.i(text)
    }

    /**
     * VellezoUriParser gets the first chance to build the intent. If it returns null, a plain
     * ACTION_VIEW on the URL is used.
     */
    fun show(viewUrl: String, viewType: String?, viewItemsInfo: Map<String, String>? = null) {
        getContext()?.let { context ->
            var intent: Intent? = VellezoUriParser.process(context, Uri.parse(viewUrl), viewType, viewItemsInfo)
            if (intent == null) intent = Intent(Intent.ACTION_VIEW, Uri.parse(viewUrl))
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                VellezoLogger.i("Failed to open detail page")
                e.printStackTrace()
            }
        }
    }

    /**
     * Both fields are held strongly by the singleton, unlike the weakly held application context.
     */
    var onBackButtonListener: (() -> Unit)? = null
    var tempActivity: AppCompatActivity? = null
}
