/*
 * Exercises the SDK's public object Vellezo under Robolectric against the local offerwall test
 * server from OfwTest. Each test calls start() to initialize the SDK again on a fresh application.
 * The SDK answers on the main thread, so helpers poll through await until a callback fires or a
 * server record appears. The server keeps each request by endpoint (received) and the offers each
 * uid completed (completed), and the assertions read those back. SDK settings outlast a test, so
 * tests that change listeners, fragment classes or the server choice set them back before they
 * end.
 */
package co.vellezo.offerwall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.vellezo.offerwall.OfwTest.await
import co.vellezo.offerwall.OfwTest.server
import co.vellezo.offerwall.OfwTest.start
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.module.PubAppModule
import co.vellezo.offerwall.ui.OfwListLayout
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import co.vellezo.offerwall.ui.OfwUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The offerwall's jobs as a host app calls them (object Vellezo), against the offerwall server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VellezoTest {
    /**
     * Read again on each access, because every test runs with a new application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Collects whichever participation outcome arrives; each callback fills only its own field.
     */
    private class Result : ParticipateCallback() {
        var url: String? = null; var failure: VellezoError? = null; var error: Throwable? = null
        // True once any outcome has arrived, so polling can stop; a test reads the field it
        // expects and the others stay null.
        val done get() = url != null || failure != null || error != null
        override fun onSuccess(trackingUrl: String) { url = trackingUrl }
        override fun onFailure(error: VellezoError) { failure = error }
        override fun onError(throwable: Throwable) { error = throwable }
    }

    /**
     * Starts participation in the given offer and blocks until one callback has fired, failing
     * after await's ten-second limit.
     */
    private fun participate(id: Int) = Result().also { Vellezo.participate(id, it); await("participation") { it.done } }

    /**
     * Turns reward-type keys into their names so tests can compare against plain strings; the
     * callback runs on the main thread, which await drives.
     */
    private fun rewards(): Map<String, Int> {
        var got: Map<String, Int>? = null
        Vellezo.availableRewardList { map -> got = map.mapKeys { it.key.name } }
        await("rewards") { got != null }
        // Not null here, because await returns only after the callback has set it.
        return got!!
    }

    @Test
    fun initializeSendsAppIdAndUid() {
        start(uid = "u-init")
        assertEquals("u-init", Vellezo.getUid())
        rewards()
        // Takes the newest list request, since the server's record may already hold earlier ones.
        val sent = server.received("list").last()
        assertEquals("app-1", sent["app_id"].asString)
        assertEquals("u-init", sent["uid"].asString)
        // The request must carry the version the SDK reports for itself.
        assertEquals(Vellezo.sdkVersion, sent["sdk_ver"].asString)
    }

    @Test
    fun chooseServer() {
        start()
        // After start() the development server is chosen, so the contact URL is built on the test
        // server's base URL.
        assertEquals(Server.Development, Vellezo.getcurrentServer())
        assertEquals(server.baseUrl() + "/help_requests/new?headless=true", Vellezo.getContactUrl())
        // An exact count of one more list request shows the rewards call reached the test server
        // and not the production URLs.
        val before = server.received("list").size
        rewards()
        assertEquals(before + 1, server.received("list").size)
        Vellezo.setServer(Server.Production)
        assertEquals(Constants.PRODUCTION_URLS.contactUrl, Vellezo.getContactUrl())
        LogicListApi.reInit() // the list API built while production is chosen must follow the switch back
        Vellezo.setServer(Server.Development)
        rewards()
        // Two more than before: one from each rewards() call made while development was chosen.
        assertEquals(before + 2, server.received("list").size)
    }

    @Test
    fun profileSettingsAreSentAndKept() {
        start()
        Vellezo.setUid("u-profile")
        Vellezo.setBirthYear(1990)
        Vellezo.setGender(Gender.FEMALE)
        Vellezo.setIsTester(true)
        // The participation request is how the test sees the profile fields; tester mode goes out
        // as the string "1".
        participate(103)
        val sent = server.received("participate").last()
        assertEquals("u-profile", sent["uid"].asString)
        assertEquals("1", sent["enable_testing"].asString)
        // Turned off again so later calls in this sandbox do not send it.
        Vellezo.setIsTester(false)

        start() // the app starts again: uid, birth year and gender come back from storage
        assertEquals("u-profile", Vellezo.getUid())
        // With debug logging on, showOfferwall logs the stored profile under the tag VelleZo,
        // which is how gender and birth year are checked after the restart.
        Vellezo.setDebugEnabled(true)
        ShadowLog.clear()
        Vellezo.showOfferwall()
        val log = ShadowLog.getLogsForTag("VelleZo").joinToString("\n") { it.msg }
        assertTrue(log, log.contains("gender: FEMALE") && log.contains("birth_year: 1990"))
        assertEquals(OfwListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun debugLogSwitch() {
        start()
        // With logging off, setUid must leave no line containing the uid; once logging is on, the
        // next setUid logs it.
        Vellezo.setDebugEnabled(false)
        ShadowLog.clear()
        Vellezo.setUid("u-quiet")
        assertTrue(ShadowLog.getLogsForTag("VelleZo").none { it.msg.contains("u-quiet") })
        Vellezo.setDebugEnabled(true)
        Vellezo.setUid("u-loud")
        assertTrue(ShadowLog.getLogsForTag("VelleZo").any { it.msg.contains("u-loud") })
    }

    @Test
    fun participateFromCodeOpensLandingAndPostsBackLater() {
        start(uid = "u-part")
        val r = participate(102)
        // The tracking URL carries the uid as a query parameter, and the same URI is opened as the
        // landing activity.
        assertEquals("https://shop.example/visit?uid=u-part", r.url)
        assertEquals(Uri.parse(r.url), shadowOf(app).nextStartedActivity.data)
        // Nothing is completed yet, because offer 102's postback waits for the offer's delay; the
        // clock is moved 30 seconds before polling.
        assertTrue(server.completed("u-part").isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)) // the offer's complete_delay_time
        await("delayed postback") { server.completed("u-part").contains(102) }
    }

    @Test
    fun participateFailures() {
        start()
        assertEquals(401, participate(101).failure!!.code) // no uid: a 4xx goes to onFailure with the server's error
        // An unknown offer id also goes to onFailure, with 404.
        assertEquals(404, participate(999).failure!!.code)
        Vellezo.setUid("u-done")
        participate(101)
        completeByPostback("u-done", 101)
        val again = participate(101) // a completed offer is refused
        // A refusal carries the server's message text and gives no tracking URL.
        assertEquals("이미 참여한 미션입니다.", again.failure!!.message)
        assertNull(again.url)
    }

    /**
     * Acts out installing the offer's app: stores the server's click key for the package,
     * broadcasts package-added, and waits until the SDK drops the stored key after posting it
     * back.
     */
    private fun completeByPostback(uid: String, adId: Int) {
        // Fails the test if participation left no click key on the server for this uid and offer.
        val key = server.clickKey(uid, adId)!!
        InstallPackages.savePackageInfo(app, "com.example.puzzle", key)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle")))
        await("postback") { InstallPackages.getClickKey(app, "com.example.puzzle") == null }
    }

    @Test
    fun listenersAreTold() {
        start()
        val heard = mutableListOf<String>()
        Vellezo.setOfferwallListener(object : VellezoOfferwallListener() {
            override fun requestLogin(context: Context?) { heard += "login?" }
            override fun packagedInstall(packageName: String?) { heard += "installed $packageName" }
        })
        Vellezo.setLoginListener(object : LoginListener { override fun success() { heard += "logged in" } })
        Vellezo.setUid("u-listen")
        // This package has no stored click key, yet the listener still hears the install.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")))
        await("install heard") { heard.contains("installed com.example.other") }
        // The order checks the sequence: setUid reports login success before the install broadcast
        // is heard.
        assertEquals(listOf("logged in", "installed com.example.other"), heard)
        // Cleared because the listener would otherwise outlive this test.
        Vellezo.setLoginListener(null)
    }

    @Test
    fun installPostback() {
        start(uid = "u-install")
        participate(101)
        var reloaded = false
        // Listens for the local postback_complete broadcast that the SDK sends after a successful
        // postback.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { reloaded = true }
        }, IntentFilter("postback_complete"))
        assertEquals(1700, rewards()["캐시"])
        completeByPostback("u-install", 101)
        await("postback_complete") { reloaded }
        assertTrue(server.completed("u-install").contains(101))
        // Cash goes from 1700 to 1200, so offer 101 counted for 500.
        assertEquals(1200, rewards()["캐시"]) // the completed offer no longer counts

        // a click key the server refuses (4xx) is dropped too, so it is not posted again
        InstallPackages.savePackageInfo(app, "com.example.rpg", "ck-unknown")
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.rpg")))
        await("refused key dropped") { InstallPackages.getClickKey(app, "com.example.rpg") == null }
    }

    @Test
    fun availableReward() {
        start(uid = "u-reward")
        // Two reward types with their totals for a user who has completed nothing.
        assertEquals(mapOf("캐시" to 1700, "포인트" to 30), rewards())
        var first: Int? = null
        Vellezo.availableReward(object : Vellezo.RewardCallback {
            override fun onCalculated(rewardTypeName: String?, unitName: String?, reward: Int) { first = reward }
        })
        await("reward") { first != null }
        // The test accepts either type's total, since availableReward reports a single type.
        assertTrue(first == 1700 || first == 30)
    }

    @Test
    fun serverTime() {
        start()
        rewards()
        // The server time comes from a list answer, so rewards() runs first; the gap is measured
        // against the local clock.
        val gap = Vellezo.getServerTime() - System.currentTimeMillis()
        // Expected gap is 3,600,000 ms, allowing 5,000 ms either way.
        assertTrue("gap $gap", Math.abs(gap - 3_600_000) < 5_000) // the stand-in's clock runs an hour ahead
    }

    /**
     * Uses the posted-selection spinner shadow, because the list screen contains a spinner.
     */
    @Test
    @Config(shadows = [OfwUiTest.PostedSelectionSpinner::class])
    fun lifeCycleListener() {
        start(uid = "u-life")
        val heard = mutableListOf<String>()
        Vellezo.setLifeCycleListener(object : LifeCycleListener {
            override fun offerwallOpen() { heard += "open" }
            override fun offerwallClosed() { heard += "closed" }
        })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().setContentView(OfwListLayout(host.get())) // the list embedded in a host screen opens the offerwall
        Vellezo.showOfferwall()
        // Builds the activity that showOfferwall started; finishing and destroying it, then the
        // host, must give exactly one open event and one closed event.
        val list = Robolectric.buildActivity(OfwListActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        list.get().finish()
        list.pause().stop().destroy()
        host.pause().stop().destroy()
        assertEquals(listOf("open", "closed"), heard)
    }

    /**
     * Empty subclasses, used only so the test can spot its own types in the fragment tree.
     */
    class CustomPager : DefaultOfwListPagerFragment()
    class CustomList : DefaultOfwListFragment()

    @Test
    @Config(shadows = [OfwUiTest.PostedSelectionSpinner::class])
    fun customFragments() {
        start(uid = "u-custom")
        Vellezo.setCustomOfwListPagerFragment(CustomPager::class.java)
        Vellezo.setCustomOfwListFragment(CustomList::class.java)
        try {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            host.get().setContentView(OfwListLayout(host.get()))
            // Walks the fragment tree depth-first, because list pages sit in the pager's child
            // fragment manager.
            fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
            await("custom pages") { all(host.get().supportFragmentManager).let { f -> f.any { it is CustomPager } && f.any { it is CustomList } } }
            host.pause().stop().destroy()
        } finally {
            // Sets the renew fragment classes back in finally, so a failure here does not leave
            // the custom ones for later tests in the sandbox.
            Vellezo.setCustomOfwListPagerFragment(co.vellezo.offerwall.ui.renew.RenewOfwListPagerFragment::class.java)
            Vellezo.setCustomOfwListFragment(co.vellezo.offerwall.ui.renew.RenewOfwListFragment::class.java)
        }
    }

    /**
     * A module whose only change is the list's navigation bar title.
     */
    class TitleModule : PubAppModule() {
        override var ofwListNavigationBarTitle: String? = "모듈 제목"
    }

    @Test
    fun pubAppModule() {
        start()
        // With no module set, VellezoConfig uses its own title; once a module is set, the title
        // comes from the module.
        assertEquals("바로적립받기", VellezoConfig().offerwallListTitle)
        Vellezo.setPubAppModule(TitleModule::class.java)
        assertEquals("모듈 제목", VellezoConfig().offerwallListTitle)
    }
}
