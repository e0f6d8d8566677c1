/*
 * Drives the SDK's screens under Robolectric. Each test starts the SDK and opens a screen, either
 * through object Vellezo or by building an activity directly. It then polls with await, which
 * moves the paused main-looper clock 20 ms at a time so network answers, frames and timers run.
 * Shown offers are read through the pager fragment's presenter and list adapter, and views are
 * found by walking the decor view tree. reset runs before and after every test and clears the
 * SDK-wide listeners and config, since these outlive a single test.
 */
package co.vellezo.offerwall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.AbsSpinner
import android.widget.Button
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.vellezo.offerwall.OfwTest.server
import co.vellezo.offerwall.OfwTest.start
import co.vellezo.offerwall.R
import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoConfig
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoOfferwallListener
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment
import com.braroto.oss.barista.tabs.ANTabBar
import com.braroto.oss.barista.tabs.ANTagListView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAbsSpinner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** The offerwall's screens as a host app opens them (object Vellezo), against the offerwall server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OfwUiTest.PostedSelectionSpinner::class])
class OfwUiTest {
    /** A spinner that reports a selection after layout, as Android does (Robolectric's reports it at once, inside the list's layout). */
    @Implements(AbsSpinner::class)
    class PostedSelectionSpinner : ShadowAbsSpinner() {
        /**
         * The spinner this shadow belongs to, injected by Robolectric.
         */
        @RealObject lateinit var spinner: AbsSpinner

        /**
         * Calls the real AbsSpinner.setSelection through the reflector's direct path, bypassing
         * ShadowAbsSpinner's version.
         */
        @Implementation
        override fun setSelection(position: Int) = reflector(Direct::class.java, spinner).setSelection(position)

        @ForType(AbsSpinner::class)
        interface Direct { @org.robolectric.util.reflector.Direct fun setSelection(position: Int) }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Frames only as the clock moves: the detail screen lays itself out again on every layout pass.
     * The SDK's settings and listeners outlive a test (one object per sandbox), so each test starts and ends without them.
     */
    @Before @After
    fun reset() {
        // While the choreographer is paused, frames run only when the looper clock moves, so
        // await's idleFor drives them.
        ShadowChoreographer.setPaused(true)
        server // started first: it tells the SDK's development URLs where it listens
        // Clears the listeners, module, config and back-button drawable; running after a test as
        // well keeps leftovers from reaching the next one.
        VellezoInternal.run { loginListener = null; offerwallListener = null; pubAppModule = null; config = VellezoConfig(); customActionbarBackButtonDrawable = null }
    }

    /** Lets the screens run (answers, frames, timers) until the condition holds. */
    private fun await(what: String, condition: () -> Boolean) {
        // Ten seconds of real time, however far the looper clock has moved.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Each round moves the clock 20 ms so posted delays and frames fire; the sleep gives
            // worker threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** The activity the last Vellezo call started, created and shown. */
    private fun <T : Activity> opened(type: Class<T>): T {
        // Takes the most recently started intent, which consumes it, and checks it targets the
        // expected class before building the activity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.title() = findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.lbl_title).text.toString()

    /**
     * Depth-first search that returns a matching view without searching inside it, so matches
     * nested under a match are not returned.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        if (type.isInstance(this)) listOf(type.cast(this)!!) else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList()

    /** The list page the pager shows (hosted by the activity under the given id). */
    private fun page(activity: AppCompatActivity, frame: Int = R.id.contentFrame): DefaultOfwListFragment? {
        // Returns null until the pager exists and has its tabs, so await can keep polling without
        // failing.
        val pager = activity.supportFragmentManager.findFragmentById(frame) as? DefaultOfwListPagerFragment ?: return null
        if (pager.presenter.tabList == null) return null
        // The page for the pager's current item, cast to the default list fragment.
        return pager.presenter.getOfwListView(pager.viewPager.currentItem) as DefaultOfwListFragment
    }

    /**
     * Empty until the page and its adapter exist.
     */
    private fun shownAdIds(activity: AppCompatActivity, frame: Int = R.id.contentFrame) =
        page(activity, frame)?.ofwListAdapter?.dataSet?.map { it.id } ?: emptyList()

    /** A host's own prepare view: it keeps the reward it is given. */
    class HostPrepareView(context: Context) : PrepareView(context) {
        // Stays -1 until the SDK hands this view a reward.
        var reward = -1
        override fun setAvailableReward(rewardName: String?, rewardDescription: String?, amount: Int) { reward = amount }
    }

    @Test
    fun configureTheUi() {
        start(uid = "u-config")
        // prepareViewClass makes the list build HostPrepareView in place of its own prepare view.
        Vellezo.setConfig(VellezoConfig().apply { offerwallListTitle = "분분"; prepareViewClass = HostPrepareView::class.java })
        val back = ColorDrawable(Color.RED)
        Vellezo.setActionbarBackButton(back)
        Vellezo.setSupportPageTitleGravity(Gravity.START)
        Vellezo.showOfferwall()
        val list = opened(OfwListActivity::class.java)
        assertEquals("분분", list.title())
        await("prepare view") { list.window.decorView.all(HostPrepareView::class.java).isNotEmpty() }
        // Expected total is 1730.
        assertEquals(500 + 30 + 1200, list.window.decorView.all(HostPrepareView::class.java).single().reward) // all open offers

        Vellezo.showHelp()
        val help = opened(OfwSupportActivity::class.java)
        // Must be the very drawable object that was passed in.
        assertEquals(back, help.findViewById<View>(R.id.toolbar).findViewById<ImageButton>(R.id.btn_back).drawable)
        // The mask keeps only the horizontal part, so vertical gravity bits do not affect the
        // comparison.
        assertEquals(Gravity.START, help.findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.lbl_title).gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
    }

    @Test
    fun offerwallListTabsTagsSortAndReload() {
        start(uid = "u-list")
        Vellezo.showOfferwall()
        val list = opened(OfwListActivity::class.java)
        val tabBar = list.findViewById<ANTabBar>(R.id.tabBar)
        // Tabs and offers arrive separately, so the test waits for both three tabs and a non-empty
        // page.
        await("tabs") { tabBar.items.size == 3 && shownAdIds(list).isNotEmpty() }
        assertEquals(listOf("전체", "설치형", "참여형"), tabBar.items.map { it.title })
        assertEquals(listOf(101, 102, 103), shownAdIds(list)) // recommended first

        // The tag header is built after the list arrives; the test waits until the first tag has
        // its button.
        await("tag header") { page(list)!!.requireView().all(ANTagListView::class.java).singleOrNull()?.items?.firstOrNull()?.button != null }
        val tags = page(list)!!.requireView().all(ANTagListView::class.java).single()
        assertEquals(listOf("#전체", "#게임", "#쇼핑"), tags.items.map { it.tagName })
        // The "all" tag starts out selected.
        assertTrue(tags.items.first { it.slug == "all" }.button!!.isSelected)
        tags.items.first { it.slug == "game" }.button!!.performClick()
        // The game tag narrows the page to offers 101 and 103.
        await("game tag") { shownAdIds(list) == listOf(101, 103) }
        tags.items.first { it.slug == "all" }.button!!.performClick()
        await("all tag") { shownAdIds(list) == listOf(101, 102, 103) }

        // Tabs are found by their view tag; the install tab shows only 101 and 103.
        tabBar.constraintLayout.findViewWithTag<View>("install").performClick()
        await("install tab") { shownAdIds(list) == listOf(101, 103) }
        page(list)!!.requireView().all(Spinner::class.java).single().setSelection(2) // big reward first
        await("sorted") { shownAdIds(list) == listOf(103, 101) }

        // The postback_complete local broadcast makes the list load again, which shows up as a new
        // list request.
        val loads = server.received("list").size
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("postback_complete"))
        await("reload") { server.received("list").size > loads }
    }

    @Test
    fun listComesBackWhenTheScreenIsRecreated() {
        start(uid = "u-recreate")
        Vellezo.showOfferwall()
        val intent = shadowOf(app).nextStartedActivity
        val first = Robolectric.buildActivity(OfwListActivity::class.java, intent).setup()
        await("list") { shownAdIds(first.get()).isNotEmpty() }
        val state = Bundle()
        // State is saved before destruction; the new activity is built from the same intent and
        // this bundle.
        first.saveInstanceState(state).pause().stop().destroy()
        val again = Robolectric.buildActivity(OfwListActivity::class.java, intent).setup(state).get()
        await("list after recreate") { shownAdIds(again) == listOf(101, 102, 103) }
    }

    @Test
    fun listShowsNetworkErrorAndRetries() {
        start(uid = "u-retry")
        val reachable = VellezoInternal.serverInfo
        VellezoInternal.serverInfo = reachable.copy(logicListUrl = "http://127.0.0.1:1/") // nothing listens there
        // Rebuilt so the list API uses the unreachable URL.
        LogicListApi.reInit()
        Vellezo.showOfferwall()
        val list = opened(OfwListActivity::class.java)
        await("network error view") { list.window.decorView.all(DefaultNetworkErrorView::class.java).isNotEmpty() }

        VellezoInternal.serverInfo = reachable
        // Rebuilt again with the reachable URL before retry is pressed.
        LogicListApi.reInit()
        list.window.decorView.all(DefaultNetworkErrorView::class.java).single().findViewById<ImageButton>(R.id.btn_retry).performClick()
        await("list after retry") { shownAdIds(list).isNotEmpty() }
        // The error view is removed once the list shows offers.
        assertTrue(list.window.decorView.all(DefaultNetworkErrorView::class.java).isEmpty())
    }

    @Test
    fun offerDetailAndParticipate() {
        start(uid = "u-detail")
        // The deep link opens the detail screen for offer 101.
        Vellezo.show("vellezo://offerwall/ads/101")
        val detail = opened(OfwDetailActivity::class.java)
        await("detail") { detail.findViewById<TextView>(R.id.title).text.toString() == "퍼즐 게임 설치하기" }
        assertEquals("설치 미션", detail.title())
        // The detail request sends is_click as "1".
        assertEquals("1", server.received("detail").last()["is_click"].asString)

        detail.findViewById<Button>(R.id.btn_call_to_action).performClick()
        await("landing") { shadowOf(detail).peekNextStartedActivity() != null }
        // The landing is a store link whose referrer is the uid.
        assertEquals(Uri.parse("market://details?id=com.example.puzzle&referrer=u-detail"), shadowOf(detail).nextStartedActivity.data)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle"))) // the kept click key is posted back
        // Exactly offer 101 is recorded as completed for this uid.
        await("install posted back") { server.completed("u-detail") == setOf(101) }
    }

    @Test
    fun detailShowsServerErrorsAndParticipatesAfterLogin() {
        // No uid, so participating must ask for login.
        start()
        var asked = false
        Vellezo.setOfferwallListener(object : VellezoOfferwallListener() {
            override fun requestLogin(context: Context?) { asked = true }
        })
        Vellezo.show("vellezo://offerwall/ads/999")
        opened(OfwDetailActivity::class.java)
        // For a missing dialog the text becomes "null", so polling goes on until the server's
        // message is shown.
        await("server's message") { (ShadowDialog.getLatestDialog() as? VellezoDialog)?.messageLabel?.text.toString() == "존재하지 않는 광고입니다." }

        Vellezo.show("vellezo://offerwall/ads/102")
        val detail = opened(OfwDetailActivity::class.java)
        await("detail") { detail.findViewById<TextView>(R.id.title).text.isNotEmpty() }
        val participations = server.received("participate").size
        detail.findViewById<Button>(R.id.btn_call_to_action).performClick()
        await("login asked") { asked }
        // No participation request goes out while no uid is set.
        assertEquals(participations, server.received("participate").size)
        Vellezo.setUid("u-late") // the host logged the user in: participation goes on
        await("landing") { shadowOf(detail).peekNextStartedActivity() != null }
        // The landing URL uses the uid set after login.
        assertEquals("https://shop.example/visit?uid=u-late", shadowOf(detail).nextStartedActivity.dataString)
    }

    @Test
    fun showUrlAndDeepLink() {
        start(uid = "u-show")
        // The in-app browser link carries the page URL, encoded, and a title.
        Vellezo.show("vellezo://inappbrowser?url=" + Uri.encode(server.baseUrl() + "/page") + "&title=공지")
        val web = opened(OfwDetailWebViewActivity::class.java)
        val loaded = Uri.parse(shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("/page", loaded.path)
        // The SDK adds the uid to the page it loads.
        assertEquals("u-show", loaded.getQueryParameter("uid"))

        // The deep link goes straight to the list activity, which starts the detail screen with
        // the offer id as the AD_ID extra.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("vellezo://offerwall/ads/102")).setClass(app, OfwListActivity::class.java)
        val list = Robolectric.buildActivity(OfwListActivity::class.java, link).setup().get()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(OfwDetailActivity::class.java.name, next.component!!.className)
        // The default 0 makes a missing extra fail the test.
        assertEquals(102, next.getIntExtra("AD_ID", 0))
    }

    @Test
    fun helpAsksForLoginFirst() {
        start()
        var asked = false
        Vellezo.setOfferwallListener(object : VellezoOfferwallListener() {
            override fun requestLogin(context: Context?) { asked = true }
        })
        Vellezo.showOfferwall()
        val list = opened(OfwListActivity::class.java)
        // Without a uid, the help button asks for login instead of opening help.
        list.findViewById<View>(R.id.toolbar).findViewById<Button>(R.id.btn_help).performClick()
        await("login asked") { asked }
        // Setting the uid goes on to open help.
        Vellezo.setUid("u-help")
        val help = opened(OfwSupportActivity::class.java)
        assertEquals("이용문의", help.title())
        val page = Uri.parse(shadowOf(help.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // The help page is loaded from the test server with the uid as a query parameter.
        assertEquals("/help_requests/new", page.path)
        assertEquals("u-help", page.getQueryParameter("uid"))
    }

    @Test
    fun listEmbeddedInHostScreen() {
        start(uid = "u-embed")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val layout = OfwListLayout(host)
        host.setContentView(layout)
        // The layout's own id is the frame that holds the pager.
        await("embedded list") { shownAdIds(host, layout.id).isNotEmpty() }
        assertEquals(listOf(101, 102, 103), shownAdIds(host, layout.id))
        assertEquals(3, host.findViewById<ANTabBar>(R.id.tabBar).items.size)
    }
}
