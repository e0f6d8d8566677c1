/*
 * Robolectric tests that drive the home screen against a test server and compare what it shows
 * with the server's JSON and request counts. Each test builds MainActivity through home(), which
 * signs in at a level, can pre-answer the push prompt and tutorial in the "MainActivity"
 * preferences, and waits for the scroll view to show. Tests then reach fragments by container id
 * with frag() or by pager position with page(), click views, and take each started Intent from
 * next(). send() sets server state before a screen opens. reset() runs before each test so static
 * app state and the cached LocalBroadcastManager from an earlier test don't carry over.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

import com.google.gson.JsonObject;

import garrator.net.garrator.Network.constants.MainActivityConstants;
import garrator.net.garrator.Notice_activity.NoticeActivity;
import garrator.net.garrator.Notice_activity.RegistrationIntentService;
import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.details_activity.SocialCommentFragment;
import garrator.net.garrator.eval_activity.EvalActivity;
import garrator.net.garrator.mybook_activity.MyBookActivity;
import garrator.net.garrator.search_activity.ExploreActivity;
import garrator.net.garrator.search_activity.SearchActivity;
import garrator.net.garrator.search_activity.SearchResultActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, run from the home screen of a signed-in user with enough ratings. */
public class HomeTest extends ServerTestBase {

    /**
     * Runs before each test only; a test that opens home more than once clears
     * MainActivityConstants itself where it needs to, as the first-launch test does.
     */
    @Before
    public void clean() {
        reset();
    }

    /** Process-wide state the app keeps between screens starts empty for each test. */
    public static void reset() {
        // Drops the static data MainActivityConstants keeps, so a home screen opened here doesn't
        // start from values a previous test left behind.
        MainActivityConstants.destroyMainActivityConstants();
        // LocalBroadcastManager caches its singleton in the static field mInstance, bound to the
        // first caller's application context; nulling it by reflection makes the next getInstance
        // build a new one for this test's application, dropping receivers registered in earlier
        // tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** The fragment a FragmentPagerAdapter shows at a position of the pager. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F page(android.support.v4.app.FragmentManager fm, ViewPager pager, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" + item
        // id, so rebuilding the tag finds the page; e.g. pager id 7 and item id 2 give
        // "android:switcher:7:2". The result is null if that page was never instantiated, and the
        // cast is unchecked, so a wrong F fails only where the caller uses it.
        return (F) fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItemId(position));
    }

    /** Home as the app opens it for a signed-in user; push prompt and tutorial already answered unless asked. */
    public static MainActivity home(String level, boolean firstLaunch) {
        // Tests pass "4" for a user whose home shows recommendations and "2" for one who gets the
        // rate-more prompt.
        signIn(level);
        // commit() writes synchronously, so both keys are stored before the activity reads them;
        // with firstLaunch true the preferences are left as they are, which is how the push and
        // tutorial tests get their dialog and overlay.
        if (!firstLaunch) RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString("registration_id", "No").putString("tutorial", "done").commit();
        MainActivity a = start(MainActivity.class, new Intent());
        // The scroll view turning visible marks the home content as shown; settle() then runs once
        // more before the activity is handed back.
        waitUntil(() -> a.mScrollView.getVisibility() == View.VISIBLE);
        settle();
        return a;
    }

    /**
     * The fragment now in a container view, cast unchecked to the caller's type; null when nothing
     * has been added there.
     */
    static <F extends Fragment> F frag(android.support.v4.app.FragmentManager fm, int container) {
        @SuppressWarnings("unchecked") F f = (F) fm.findFragmentById(container);
        return f;
    }

    /**
     * Robolectric's shadow removes and returns the oldest recorded activity start, so each call
     * consumes one Intent and returns null when none is left.
     */
    public static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsEverySectionAndPullToRefreshReloads() throws Exception {
        MainActivity a = home("4", false);
        // Personal recommendation rows are added as child views of this container once loaded,
        // hence the wait before counting them.
        ViewGroup rows = a.findViewById(R.id.main_personal_recommend_container);
        waitUntil(() -> rows.getChildCount() > 0);
        int n = rows.getChildCount();
        RecyclerView firstRow = rows.getChildAt(0).findViewById(R.id.item_list);
        assertTrue(firstRow.getAdapter().getItemCount() > 0);
        assertEquals("테스터님을 위한 추천", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());

        CarrouselFragment carrousel = frag(a.getSupportFragmentManager(), R.id.main_carrousel_container);
        ViewPager pages = carrousel.getView().findViewById(R.id.pager);
        // The carousel has three pages, and its indicator must point at that same ViewPager
        // instance, read from the indicator's private field pager.
        assertEquals(3, pages.getAdapter().getCount());
        assertSame(pages, getField(carrousel.mIndicator, "pager"));

        // This fragment may be added after the scroll view is shown, so it is awaited before
        // frag() is used.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.main_pro_recommend_container) != null);
        MainProRecommendFragment pro = frag(a.getSupportFragmentManager(), R.id.main_pro_recommend_container);
        assertEquals(3, ((RecyclerView) pro.getView().findViewById(R.id.item_list)).getAdapter().getItemCount());

        NewItemRankingFragment fresh = frag(a.getSupportFragmentManager(), R.id.main_new_item_ranking_container);
        ViewPager types = fresh.getView().findViewById(R.id.pager);
        assertEquals(4, types.getAdapter().getCount());
        // The ranking tabs are nested fragments, so page 0 is looked up in the fragment's child
        // manager, not the activity's.
        ListView webtoons = page(fresh.getChildFragmentManager(), types, 0).getView().findViewById(R.id.item_list);
        waitUntil(() -> webtoons.getAdapter() != null && webtoons.getAdapter().getCount() > 0);
        // At most five titles plus any footer rows; e.g. one footer allows up to 6 adapter
        // entries.
        assertTrue(webtoons.getAdapter().getCount() <= 5 + webtoons.getFooterViewsCount());

        AllItemRankingFragment top = frag(a.getSupportFragmentManager(), R.id.main_all_item_ranking_container);
        top.getView().findViewById(R.id.all_top_comics_image).performClick();
        Intent i = next(a);
        assertEquals(Top100Activity.class.getName(), i.getComponent().getClassName());
        // The top image sends fragmentType 1; -1 as the default makes a missing extra fail the
        // check.
        assertEquals(1, i.getIntExtra("fragmentType", -1));

        // pull to refresh: the rows are built again, not stacked under the old ones
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) getField(swipe, "mListener")).onRefresh();
        settle();
        // onRefresh is called straight on the listener taken from the private field mListener, as
        // a pull gesture would; both the row views and the MainPersonalRecommendFragment instances
        // must equal the earlier n, so a refresh that appended rows would fail here.
        assertEquals(n, rows.getChildCount());
        assertEquals(n, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainPersonalRecommendFragment).count());
        // After the reload the spinner must be off again.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void moreOfARowListsItsTitlesInFourTabsAndLinksTheAuthor() {
        MainActivity a = home("4", false);
        ViewGroup rows = a.findViewById(R.id.main_personal_recommend_container);
        waitUntil(() -> rows.getChildCount() > 0);
        click(rows.getChildAt(0).findViewById(R.id.more_view));
        Intent more = next(a);
        assertEquals(RecommendMoreActivity.class.getName(), more.getComponent().getClassName());

        // Robolectric only records started activities, so the captured Intent is started by hand.
        RecommendMoreActivity m = start(RecommendMoreActivity.class, more);
        ViewPager pager = m.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        ItemCardListFragment shown = page(m.getSupportFragmentManager(), pager, pager.getCurrentItem());
        ListView list = shown.getView().findViewById(R.id.item_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        String type = more.getStringExtra("type");
        // The server's count for the same api and type must equal the list's entries minus
        // footers; e.g. count 12 with one footer needs 13 adapter entries.
        JsonObject page = getJson(more.getStringExtra("api") + "?type=" + type);
        assertEquals(page.get("count").getAsInt(), list.getAdapter().getCount() - list.getFooterViewsCount());

        // The adapter builds a fresh row view with no parent, and clicks on it are checked through
        // the Intents they start.
        View row = list.getAdapter().getView(0, null, list);
        click(row.findViewById(R.id.item_maker1));
        Intent works = next(m);
        assertEquals(SearchResultActivity.class.getName(), works.getComponent().getClassName());
        // The maker link opens search results by an author or production id; the URL itself is the
        // failure message.
        assertTrue(works.getStringExtra("url"), works.getStringExtra("url").matches(".*/api/item/(author|production)/\\d+/"));
        click(row.findViewById(R.id.item_name));
        assertEquals(DetailsActivity.class.getName(), next(m).getComponent().getClassName());
    }

    @Test
    public void newReleasesAndTop100ListEachType() {
        MainActivity a = home("4", false);
        NewItemRankingFragment fresh = frag(a.getSupportFragmentManager(), R.id.main_new_item_ranking_container);
        ((android.widget.TabHost) fresh.getView().findViewById(R.id.tabHost)).setCurrentTab(2);
        // Tab index 2 is selected first, and the second view-all label then names that tab's type.
        assertEquals("애니 Top 30 전체보기", ((TextView) fresh.getView().findViewById(R.id.view_all2)).getText().toString());
        click(fresh.getView().findViewById(R.id.view_all1));
        Intent i = next(a);
        assertEquals(RecommendNewActivity.class.getName(), i.getComponent().getClassName());
        RecommendNewActivity n = start(RecommendNewActivity.class, i);
        ViewPager pager = n.findViewById(R.id.pager);
        // The new-release screen opens on the tab current on home, index 2, and its list must hold
        // animation titles.
        assertEquals(2, pager.getCurrentItem());
        assertRanked(n, pager, "animation");

        AllItemRankingFragment top = frag(a.getSupportFragmentManager(), R.id.main_all_item_ranking_container);
        click(top.getView().findViewById(R.id.view_all));
        // Top 100 is started from the Intent the view-all click recorded.
        Top100Activity t = start(Top100Activity.class, next(a));
        ViewPager tp = t.findViewById(R.id.pager);
        assertEquals(4, tp.getAdapter().getCount());
        assertRanked(t, tp, "webtoon");
    }

    /**
     * Checks the list on the pager's current page: the first row shows rank "1", exactly five
     * titles besides footers, and its image opens DetailsActivity for an item whose server type
     * equals type.
     */
    static void assertRanked(android.support.v4.app.FragmentActivity act, ViewPager pager, String type) {
        RankingItemListFragment f = page(act.getSupportFragmentManager(), pager, pager.getCurrentItem());
        ListView list = f.getView().findViewById(R.id.item_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", ((TextView) first.findViewById(R.id.item_rank)).getText().toString());
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
        click(first.findViewById(R.id.item_image));
        Intent d = next(act);
        assertEquals(DetailsActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(type, getJson("api/item/" + d.getIntExtra("itemId", 0) + "/").get("type").getAsString());
    }

    @Test
    public void titleCardRatesUnratesRecommendsWishesAndOpens() {
        AuthorRecommendActivity r = AuthorRecommendTest.openFirstRecommendation(home("4", false));
        ViewPager pager = r.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        settle();
        AuthorRecommendTabList page = page(r.getSupportFragmentManager(), pager, 1);
        ItemCardVerticalFragment card = (ItemCardVerticalFragment) page.getChildFragmentManager().findFragmentById(R.id.item_card_container);
        View v = card.getView();
        // The card on page 1 of the first recommendation is item 6; its rating and flags are read
        // back from the server through myRating.
        int itemId = 6;
        RatingBar bar = v.findViewById(R.id.ratingBar);
        assertEquals(3.5f, bar.getRating(), 0);
        // At 3.5 the recommend button is disabled; after rating 4.5 it must be enabled.
        assertFalse(v.findViewById(R.id.btn_recommend).isEnabled());

        // The listener is called directly with fromUser true, as a touch would call it, so the
        // card's own handler sends the new value.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4.5f, true);
        settle();
        assertEquals(4.5, myRating(itemId).get("value").getAsDouble(), 0);
        assertTrue(v.findViewById(R.id.btn_recommend).isEnabled());

        click(v.findViewById(R.id.btn_recommend));
        assertTrue(myRating(itemId).get("is_socialrec").getAsBoolean());
        String name = ((TextView) page.getView().findViewById(R.id.author_recommend_d_item_name)).getText().toString();
        // Recommending opens a SocialCommentFragment whose tag is the title's name shown on the
        // page.
        assertTrue(r.getSupportFragmentManager().findFragmentByTag(name) instanceof SocialCommentFragment);

        click(v.findViewById(R.id.btn_wish));
        assertTrue(myRating(itemId).get("is_wish").getAsBoolean());

        // deleting a recommended title's rating asks first; the answer withdraws the recommendation too
        ((android.support.v4.app.DialogFragment) r.getSupportFragmentManager().findFragmentByTag(name)).dismiss();
        // With the comment dialog dismissed, the delete click shows a confirmation AlertDialog;
        // its positive button clears the bar, the server value and the recommendation.
        click(v.findViewById(R.id.delete_rating));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, bar.getRating(), 0);
        assertEquals(0, myRating(itemId).get("value").getAsDouble(), 0);
        assertFalse(myRating(itemId).get("is_socialrec").getAsBoolean());

        click(v.findViewById(R.id.item_image));
        Intent d = next(r);
        assertEquals(DetailsActivity.class.getName(), d.getComponent().getClassName());
        // The image opens details for the same item 6.
        assertEquals(itemId, d.getIntExtra("itemId", 0));
    }

    /**
     * The i_rating object of an item's JSON as the signed-in user gets it, holding value,
     * is_socialrec and is_wish.
     */
    static JsonObject myRating(int itemId) {
        return getJson("api/item/" + itemId + "/").getAsJsonObject("i_rating");
    }

    @Test
    public void loweringARecommendedTitleBelowFourAsksBeforeWithdrawingTheRecommendation() {
        // Item 6 is rated 4.5 and recommended on the server before home opens, so the card starts
        // with the box checked.
        send("PUT", "api/item/6/rate/", "{\"value\": 4.5}");
        send("PUT", "api/item/6/socialrec/", "{\"is_socialrec\": true}");
        AuthorRecommendActivity r = AuthorRecommendTest.openFirstRecommendation(home("4", false));
        ViewPager pager = r.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        settle();
        View v = ((AuthorRecommendTabList) page(r.getSupportFragmentManager(), pager, 1)).getChildFragmentManager().findFragmentById(R.id.item_card_container).getView();
        RatingBar bar = v.findViewById(R.id.ratingBar);
        android.widget.CheckBox recommend = v.findViewById(R.id.btn_recommend);
        assertTrue(recommend.isChecked());

        // setRating moves the bar as a drag would, then the listener reacts; the negative answer
        // must put 4.5 back on the bar and leave the server value and the check unchanged.
        bar.setRating(3f);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3f, true);
        settle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(4.5f, bar.getRating(), 0);
        assertTrue(recommend.isChecked());
        assertEquals(4.5, myRating(6).get("value").getAsDouble(), 0);

        bar.setRating(3f);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3f, true);
        settle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(recommend.isChecked());
        assertFalse(recommend.isEnabled());
        assertEquals(3.0, myRating(6).get("value").getAsDouble(), 0);
        assertFalse(myRating(6).get("is_socialrec").getAsBoolean());
    }

    @Test
    public void sideMenuAndActionBarOpenTheirScreens() {
        // pushCount 2 stored before home opens makes the side menu show the new-push badge.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putInt("pushCount", 2).commit();
        MainActivity a = home("4", false);
        assertEquals(View.VISIBLE, a.menu.findViewById(R.id.push_new).getVisibility());
        Object[][] targets = {{R.id.noti_btn, NoticeActivity.class}, {R.id.eval_icon, EvalActivity.class}, {R.id.bookshelf_icon, MyBookActivity.class}};
        for (Object[] t : targets) {
            // Each menu entry must start its own screen; next() consumes one Intent per click, so
            // the order of targets matters.
            a.menu.getMenu().findViewById((Integer) t[0]).performClick();
            assertEquals(((Class<?>) t[1]).getName(), next(a).getComponent().getClassName());
        }
        // After these menu clicks home is finishing, so a second home is built for the action bar
        // checks.
        assertTrue(a.isFinishing());

        MainActivity b = home("4", false);
        b.mCustomView.findViewById(R.id.main_search_btn).performClick();
        assertEquals(SearchActivity.class.getName(), next(b).getComponent().getClassName());
        // The explore hint stays visible after search opens and is gone only once explore itself
        // was opened.
        assertEquals(View.VISIBLE, b.mCustomView.findViewById(R.id.tutorial_explore).getVisibility());
        b.mCustomView.findViewById(R.id.main_explore_btn).performClick();
        assertEquals(ExploreActivity.class.getName(), next(b).getComponent().getClassName());
        assertEquals(View.GONE, b.mCustomView.findViewById(R.id.tutorial_explore).getVisibility());
    }

    @Test
    public void tooFewRatingsPromptToRateAndFirstLaunchShowsTheTutorial() {
        MainActivity few = home("2", false);
        // With level "2" the rate-more prompt shows and no recommendation row is added.
        assertEquals(View.VISIBLE, few.findViewById(R.id.need_more_eval).getVisibility());
        assertEquals(0, ((ViewGroup) few.findViewById(R.id.main_personal_recommend_container)).getChildCount());
        click(few.findViewById(R.id.btn_more_eval));
        assertEquals(EvalActivity.class.getName(), next(few).getComponent().getClassName());
        // Going to rate from the prompt also finishes home.
        assertTrue(few.isFinishing());

        // The push prompt stays answered while the tutorial key is removed.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putString("registration_id", "No").remove("tutorial").commit();
        // the level is stored but the server counts too few ratings for the carousel: the unique-rating prompt instead
        send("PUT", "api/item/1/rate/", "{\"value\":null}");
        send("PUT", "api/item/3/rate/", "{\"value\":null}");
        MainActivity few2 = home("4", false);
        waitUntil(() -> few2.findViewById(R.id.need_unique_eval).getVisibility() == View.VISIBLE);
        assertNull(few2.getSupportFragmentManager().findFragmentById(R.id.main_carrousel_container));
        click(few2.findViewById(R.id.btn_unique_eval));
        assertEquals(EvalActivity.class.getName(), next(few2).getComponent().getClassName());
        // The two ratings are restored so the next home has enough again.
        send("PUT", "api/item/1/rate/", "{\"value\": 5.0}");
        send("PUT", "api/item/3/rate/", "{\"value\": 4.0}");
        few2.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().remove("tutorial").commit();
        // Static home data is dropped so the next home asks the server again instead of reusing
        // what few2 loaded.
        MainActivityConstants.destroyMainActivityConstants();
        // firstLaunch true keeps the removed tutorial key, so the overlay shows; one click hides
        // it and stores "done".
        MainActivity first = home("4", true);
        View tutorial = first.findViewById(R.id.tutorial);
        waitUntil(() -> tutorial.getVisibility() == View.VISIBLE);
        click(tutorial);
        assertEquals(View.GONE, tutorial.getVisibility());
        assertEquals("done", first.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("tutorial", ""));
    }

    @Test
    public void pushOptInRegistersTheDevice() {
        // The push prompt is the latest dialog when no registration_id is stored.
        MainActivity a = home("4", true);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((android.support.v7.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Started services are only recorded, so the service is built through Robolectric and run
        // with the recorded Intent.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().get().onStart(service, 0);
        // An empty string as default means the wait ends only once a token is stored.
        waitUntil(() -> !a.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", "").isEmpty());
        settle();
        String token = a.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", "");
        assertNotEquals("No", token);
        // The token is then sent to the server exactly once.
        waitUntil(() -> server.requests("api/device/gcm/") == 1);
    }

    @Test
    public void reportFaqStoreAndShare() {
        MainActivity a = home("4", false);
        click(a.findViewById(R.id.main_report));
        // The report form is found among the activity's fragments by type; get() throws if it was
        // never added.
        ReportServiceFragment report = (ReportServiceFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReportServiceFragment).findFirst().get();
        ((TextView) report.getView().findViewById(R.id.report_content)).setText("목록이 안 보여요");
        click(report.getView().findViewById(R.id.report_submit));
        assertEquals(a.getString(R.string.reported), ShadowToast.getTextOfLatestToast());
        // Submitting shows the reported toast and removes the form.
        assertFalse(report.isAdded());

        click(a.findViewById(R.id.main_faq));
        assertEquals(FaqActivity.class.getName(), next(a).getComponent().getClassName());
        // FaqActivity is started from a new Intent to check the screen opens without its launch
        // extras.
        start(FaqActivity.class, new Intent());
        click(a.findViewById(R.id.main_compliment));
        // Praise opens the store page of this app through a market URI.
        assertEquals("market://details?id=garrator.net.garrator", next(a).getData().toString());
        click(a.findViewById(R.id.main_share));
        // Share starts a chooser, and the share Intent sits inside it as EXTRA_INTENT.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.garrator_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A request of the signed-in user straight to the server (state a test starts from). */
    public static void send(String method, String path, String json) {
        // Writes the JSON body with the test user's token; the response code must be below 300,
        // e.g. 204 passes and 400 fails the test, and any IOException becomes a RuntimeException.
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8765/" + path).openConnection();
            c.setRequestMethod(method);
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Token " + TOKEN);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            assertTrue(c.getResponseCode() < 300);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks from the runtime class up through each superclass, so a private field declared in a
     * parent is found too; the first class declaring name wins, and NoSuchFieldException is thrown
     * only when none does.
     */
    static Object getField(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static JsonObject getJson(String path) {
        try {
            // The regex strips a leading http or https scheme and host, so a full URL from an
            // extra and a relative path such as "api/item/6/" reach get() in the same form; any
            // failure becomes a RuntimeException.
            return get(path.replaceFirst("^https?://[^/]+/", ""), JsonObject.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
