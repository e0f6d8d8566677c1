package co.vellezo.offerwall

import options.ShowOptions

import android.content.Context
import android.graphics.drawable.Drawable

import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.module.PubAppModule
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment
import co.vellezo.offerwall.utils.VellezoLogger

import java.lang.reflect.InvocationTargetException

import org.json.JSONException

object Vellezo {

    //---------------------------------------------------------------------------------------
    //region initialize function
    //---------------------------------------------------------------------------------------
    /**
     * 액디슨 오퍼월을 초기화합니다.
     *
     *  @param uid 단일채널월 uid, default: null
     *
     *@see setUid
     *@see setServer
     */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun initialize(context: Context?, appId: String? = null, uid: String? = null) {
        // A null context is ignored silently, with no log and no exception.
        if (context == null) return
        // Any failure during initialization is only logged at info level and never rethrown, so
        // with info logging off it goes unseen.
        try {
            VellezoInternal.initialize(context, appId); uid?.let { VellezoInternal.setUid(it) }
        } catch (e: Exception) {
            VellezoLogger.i("error= %s", e.message)
        }
    }

    /**
     * 액디슨 미디에이션-오퍼월 브릿지를 등록합니다.
     *
     * 미디에이션 프로젝트 사용자만 해당되는 함수 입니다.
     *
     *  @param module PubAppModule을 상속받는 클래스이며 액디슨에서 제공되는 라이브러리를 추가후 setPubAppModule 함수로 설정함으로 브릿지를 활성화 할 수 있습니다.
     *
     *@see co.vellezo.offerwall.module.PubAppModule
     */
    @JvmStatic
    fun setPubAppModule(module: PubAppModule) = runWithShared {
        pubAppModule = module
        // A detail fragment supplied by the module replaces any custom detail fragment set
        // earlier.
        module.ofwDetailFragment?.run {
            VellezoInternal.ofwDetailFragment = this
        }
    }

    /**
     * 액디슨 미디에이션-오퍼월 브릿지를 등록합니다.
     *
     * 미디에이션 프로젝트 사용자만 해당되는 함수 입니다.
     *
     *  @param clazz PubAppModule을 상속받는 클래스이며 액디슨에서 제공되는 라이브러리를 추가후 setPubAppModule 함수로 설정함으로 브릿지를 활성화 할 수 있습니다.
     *
     *@see co.vellezo.offerwall.module.PubAppModule
     */
    @JvmStatic
    fun setPubAppModule(clazz: Class<out PubAppModule>) = runWithShared {
        // The four reflection failures caught here leave the module unset and write no log.
        try {
            val pubAppModule = clazz.getDeclaredConstructor().newInstance()
            setPubAppModule(pubAppModule)
        } catch (e: InstantiationException) {
        } catch (e: IllegalAccessException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: InvocationTargetException) {
        }
    }
    //endregion

    //---------------------------------------------------------------------------------------
    //region Config
    //---------------------------------------------------------------------------------------
    var debugEnable = false

    // 디버그 로그는 기본으로 켜져 있습니다.
    init {
        // Runs on first access to Vellezo, so logging starts enabled; call setDebugEnabled(false)
        // afterwards to silence it.
        setDebugEnabled(true)
    }

    @JvmStatic
    fun setDebugEnabled(on: Boolean) {
        // All four log levels follow one flag. Info reads the parameter and the rest read
        // debugEnable, which are equal once this line has run.
        debugEnable = on
        VellezoLogger.useInfoLog = on
        VellezoLogger.useTraceLog = debugEnable
        VellezoLogger.useWarnLog = debugEnable
        VellezoLogger.useErrorLog = debugEnable
    }

    /**
     * 액디슨 sdk의 설정값을 설정합니다.
     * @param config VellezoGiftOfwconfig 또는 VellezoVcConfig
     * @see VellezoGiftOfwConfig
     * @see VellezoVcConfig
     */
    @JvmStatic
    fun setConfig(config: VellezoConfig) {
        VellezoInternal.config = config
    }

    /**
     * 이용 문의 하단에 있는 상세 설명 기본 텍스트 설정합니다.
     */
    @JvmStatic
    fun setDefaultSupportDescription(text: String) { VellezoInternal.defaultSupportDescription = text }

    /**
     * 이용 문의 페이지 타이틀 text gravity를 설정합니다.
     */
    @JvmStatic
    fun setSupportPageTitleGravity(gravity: Int) { VellezoInternal.supportTitleTextGravity = gravity }

    /**
     * 오퍼월 사용 리워드 명칭설정합니다 (ex 캐시, 포인트).
     */
    @JvmStatic
    fun setRewardTypeName(name: String) { VellezoInternal.rewardTypeName = name }

    /**
     * 오퍼월 사용 리워드 단위 설정합니다 (ex 원,P).
     */
    @JvmStatic
    fun setRewardUnit(name: String) { VellezoInternal.rewardUnitName = name }

    /**
     * 오퍼월 액티비티 및 fragment에서 액션바 back 커스텀 아이콘으로 설정합니다.
     */
    @JvmStatic
    fun setActionbarBackButton(drawable: Drawable) { VellezoInternal.customActionbarBackButtonDrawable = drawable }

    /**
     * 이용문의와 적립정보 탭을 활성화 합니다. 기본값은 false입니다.
     */
    @JvmStatic
    fun setUseContactActionBarAlter(use: Boolean) { VellezoInternal.useContactActionBarAlter = use }

    /**
     * 웹뷰 예외처리를 위한 custom webview을 설정합니다.
     * ※주의: 중보 ui 인 경우, 전달한 클래스는 VellezoSharedWebviewToolbarActivity 와 ui를 동일하게 유지 필요합니다.
     * @param activity OfwDetailWebViewActivity를 상속받은 activity
     */
    @JvmStatic
    fun setWebViewActivity(activity: Class<out OfwDetailWebViewActivity>) {
        VellezoInternal.webViewActivity = activity
    }

    val sdkVersion: String = "2.5.56"

    /**
     * SharedWebview에서 session.js content를 putExtra(take,cancel) 전달하지 않는 경우,
     * sdk에서 시스템 다이얼로그 호출합니다.
     * --> enable = true
     * @param enable default: false
     */
    @JvmStatic
    fun setUseSystemDialogInWebView(enable: Boolean) {
        VellezoInternal.useSystemDialogInSharedWebview = enable }
    //endregion

    //---------------------------------------------------------------------------------------
    //region Show Offerwall function
    //---------------------------------------------------------------------------------------
    /**
     * 호출한 위치에 따라 보여지는 오퍼월이 다릅니다.
     * 1. > 기본 오퍼월 전체 리스트 출력
     * 2. > 고유 오퍼월 detail 페이지 출력 + 이미 상세페이지가 열려있는 경우 다른 상세페이지를 보여주려는 경우에는 리스트부터 출력
     * 3. > VC setting, 컨텐츠 토큰 으로 오퍼월 출력 + 이미 오퍼월 리스트가 열려있는 경우 다른 오퍼월 리스트 보여주려는 경우에는 화면 닫고 리스트부터 새로 출력
     *
     * @param ofwFrom ofw 출력 조건
     * @param ofwId 고유 오퍼월 id
     * @param userId userId
     * @param customExtra 서버전달 extra
     */
    @JvmStatic
    fun showOfferwall(
        ofwFrom: Int, checkUserToken: Boolean = false, ofwId: String? = null,
        userId: String? = null, customExtra: Map<String, String>? = null,
    ) {
        // Without @JvmOverloads, Java callers of this overload must pass every argument; the
        // Kotlin defaults do not apply to them.
        runWithShared {
            showOfferwall(ofwFrom, checkUserToken, ofwId, userId, customExtra)
        }
    }

    /**
     * 호출한 위치에 따라 보여지는 오퍼월이 다릅니다.
     * 1. > 기본 오퍼월 전체 리스트 출력
     * 2. > 고유 오퍼월 detail 페이지 출력 + 이미 상세페이지가 열려있는 경우 다른 상세페이지를 보여주려는 경우에는 리스트부터 출력
     * 3. > VC setting, 컨텐츠 토큰 으로 오퍼월 출력 + 이미 오퍼월 리스트가 열려있는 경우 다른 오퍼월 리스트 보여주려는 경우에는 화면 닫고 리스트부터 새로 출력
     *
     * @param ofwFrom ofw 출력 조건
     * @param ofwId 고유 오퍼월 id
     * @param userId userId
     * @param customExtra 서버전달 extra
     */
    @JvmStatic
    fun showOfferwall(
        ofwFrom: Int, checkUserToken: Boolean = false, ofwId: String? = null,
        userId: String? = null, customExtra: Map<String, String>? = null,
        // 오퍼월 출력시 전달되는 option
        showOptions: ShowOptions? = null,
    ) {
        runWithShared {
            showOfferwall(ofwFrom, checkUserToken, ofwId, userId, customExtra)
        }
    }

    /**
     * The Int id selects the Int-first showOfferwall on the shared instance, unlike the ofwFrom
     * overloads above.
     */
    @JvmStatic
    fun showOfferwallDetail(
        ofwId: Int, checkUserToken: Boolean = false, userId: String? = null,
        logParam: String? = null, customExtra: Map<String, String>? = null,
    ) {
        runWithShared {
            showOfferwall(ofwId, checkUserToken, userId, logParam, customExtra)
        }
    }

    @JvmStatic
    fun showOfferwallDetail(
        ofwId: Int, checkUserToken: Boolean = false, userId: String? = null,
        logParam: String? = null, customExtra: Map<String, String>? = null,
        // 오퍼월 출력시 전달되는 option
        showOptions: ShowOptions? = null,
    ) {
        runWithShared {
            showOfferwall(ofwId, checkUserToken, userId, logParam, customExtra)
        }
    }

    /**
     * In Kotlin, a call with no arguments resolves here, because this overload has no defaulted
     * parameters and is preferred over those that do.
     */
    @JvmStatic
    fun showOfferwall() = runWithShared { showOfferwall(null, true) }

    @JvmStatic
    fun showOfferwall(userId: String? = null, customExtra: String? = null) =
        runWithShared { showOfferwall(null, true, userId, customExtra) }

    @JvmStatic
    fun showOfferwall(
        userId: String? = null,
        customExtra: String? = null,
        showOptions: ShowOptions? = null,
    ) = runWithShared { showOfferwall(null, true, userId, customExtra) }

    @JvmStatic
    fun showHelp() = runWithShared { showHelp(true) }

    @JvmStatic
    fun show(viewUrl: String, customExtra: Map<String, String>? = null) =
        runWithShared { show(viewUrl, null, customExtra) }

    //endregion

    //---------------------------------------------------------------------------------------
    //region set UID
    //---------------------------------------------------------------------------------------
    /**
     * 액디슨 서버로 전달하고자 하는 해당 앱에서 유니크한 UID를 설정합니다.
     * default: null
     * ❗️Vellezo 아이디와 매칭되어 있지만 User 아이디로 대체하셔도 무방합니다.
     * 리워드 서버로 콜백을 수신하기 위해 해당 UID가 필요합니다.
     *
     * @param uid unique id
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun setUid(uid: String?) = runWithShared { setUid(uid) }


    /**
     * 액디슨 서버로 전달하고자 하는 해당 앱에서 유니크한 UID를 가져옵니다.
     *
     */
    @JvmStatic
    fun getUid() = VellezoInternal.shared?.params?.uid
    //endregion

    @JvmStatic
    @Throws(JSONException::class)
    fun participate(ofwId: Int, callback: ParticipateCallback) =
        runWithShared { participate(ofwId, callback) }

    @JvmStatic
    fun setCustomOfwListFragment(fragment: Class<out OfwListFragment>) {
        VellezoInternal.ofwListFragment = fragment }

    @JvmStatic
    fun setCustomOfwListPagerFragment(fragment: Class<out OfwListPagerFragment>) {
        VellezoInternal.ofwListPagerFragment = fragment }

    @JvmStatic
    fun setCustomOfferwallDetailFragment(fragment: Class<out OfwDetailFragment>) {
        VellezoInternal.ofwDetailFragment = fragment }

    @JvmStatic
    fun setOfferwallListener(offerwallListener: VellezoOfferwallListener) =
        runWithShared { this.offerwallListener = offerwallListener }

    /**
     * Returns null until the shared instance exists.
     */
    @JvmStatic
    fun getOfferwallListener() = VellezoInternal.shared?.offerwallListener

    /**
     * Unlike setOfferwallListener, this goes straight to VellezoInternal instead of through
     * runWithShared.
     */
    @JvmStatic
    fun setLoginListener(loginListener: LoginListener?) {
        VellezoInternal.loginListener = loginListener }

    /**
     * 테스터 여부를 설정합니다.
     */
    @JvmStatic
    fun setIsTester(isTester: Boolean) = runWithShared {
        this.isTester = isTester
    }

    /**
     * Local clock corrected by the stored server gap. For example, a gap of 1500 ms and a local
     * time of 1_000_000 give 1_001_500. With no stored gap this is the plain local time.
     */
    @JvmStatic
    fun getServerTime(): Long {
        val offset = PreferenceManager.getLong(PreferenceManager.Companion.Field.SERVER_TIME_GAP, 0)
        return System.currentTimeMillis() + offset
    }

    /**
     * 서버를 설정 합니다.
     */
    @JvmStatic
    fun setServer(server: Server) {
        VellezoInternal.server = server }

    /**
     * Reads from the server info of the server currently selected through setServer.
     */
    @JvmStatic
    fun getContactUrl() = VellezoInternal.serverInfo.contactUrl

    @JvmStatic
    fun setBirthYear(year: Int) = VellezoInternal.setBirthYear(year)

    @JvmStatic
    fun setGender(gender: Gender) = VellezoInternal.setGender(gender)

    /**
     * Reports false while the shared instance does not exist.
     */
    val isUsingNightModeResources: Boolean
        get() = VellezoInternal.shared?.isUsingNightModeResources() ?: false

    @JvmStatic
    fun getcurrentServer() = VellezoInternal.server

    @JvmStatic
    fun setLifeCycleListener(listener: LifeCycleListener) =
        runWithShared { lifeCycleListener = listener }


    @JvmStatic
    fun availableRewardList(callback:(Map<RewardType, Int>) -> Unit) {
        VellezoInternal.repository.getTotalValidRewards {
            callback.invoke(it)
        }
    }

    @JvmStatic
    fun availableReward(callback: (String?, String?, Int?) -> Unit) {
        // Only the first map entry is reported, so which reward wins depends on the map's
        // iteration order. Type name and unit are always null. An empty map means the callback is
        // never invoked.
        availableRewardList { rewards->
            rewards.entries.takeIf { it.any() }?.first()?.let {
                callback.invoke(null, null, it.value)
            }
        }
    }

    @JvmStatic
    fun availableReward(callback: RewardCallback) {
        // The !! cannot fail on this path, because availableReward always passes a non-null Int
        // value.
        availableReward { type, unitName, reward ->
            callback.onCalculated(type, unitName, reward!!)
        }
    }


    /**
     * The method has an empty default body, so an implementation that does not override it simply
     * drops the result.
     */
    interface RewardCallback {
        fun onCalculated(rewardTypeName: String?, unitName: String?, reward: Int) {}
    }
}
