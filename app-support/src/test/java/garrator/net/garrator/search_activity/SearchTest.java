/*
 * Drives the search and explore screens against the test server, checking each screen's output
 * against JSON fetched straight from the same server's endpoints. Each case starts an activity,
 * often from the intent an earlier screen fired (fromHome, next). It waits for the asynchronous
 * loads with waitUntil or settle, then compares list rows, headers and intent extras. Where a
 * result list has a header row at adapter position 0, item rows are read from position 1. Explore
 * cases check both the quoted title and the query string that a filter form produces.
 */
package garrator.net.garrator.search_activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import garrator.net.garrator.Network.item_json.NameJson;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.details_activity.DetailsActivity;
import garrator.net.garrator.main_activity.HomeTest;
import garrator.net.garrator.main_activity.MainActivity;

import static garrator.net.garrator.main_activity.HomeTest.getJson;
import static garrator.net.garrator.main_activity.HomeTest.next;
import static org.junit.Assert.*;

/** Keyword search, explore, result lists and the works of an author or production. */
public class SearchTest extends ServerTestBase {

    @Before
    public void clean() {
        HomeTest.reset();
    }

    /**
     * Builds the home screen through HomeTest.home, clicks one of its action-bar buttons and
     * returns the intent that click launched, so a test can start the target activity exactly as
     * the home screen would.
     */
    static Intent fromHome(int button) {
        MainActivity a = HomeTest.home("4", false);
        a.getSupportActionBar().getCustomView().findViewById(button).performClick();
        return next(a);
    }

    @Test
    public void keywordSearchShowsHintsAndPagedResults() {
        // Shrinks the page size before the activity exists, so the ten matches below span two
        // pages of five and the paging path runs.
        System.setProperty("garrator.pageSize", "5");
        SearchActivity s = start(SearchActivity.class, fromHome(R.id.main_search_btn));
        ViewGroup popular = s.findViewById(R.id.popular_search_word);
        // Child 0 of each hint container is not a hint: the first popular word sits at index 1,
        // and the recommended count is compared with the child count minus one.
        waitUntil(() -> popular.getChildCount() > 1);
        JsonObject hints = getJson("api/item/search/hint/");
        assertEquals(hints.getAsJsonArray("pop").get(0).getAsString(), ((TextView) popular.getChildAt(1)).getText().toString());
        assertEquals(hints.getAsJsonArray("rec").size(), ((ViewGroup) s.findViewById(R.id.recommed_search_word)).getChildCount() - 1);

        EditText edit = s.getSupportActionBar().getCustomView().findViewById(R.id.search_edit);
        edit.setText("정");
        // Pressing the keyboard's search action on the action-bar field starts the search; settle
        // lets the request finish before the result fragment is checked.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_result).getVisibility());
        // The result list lives inside the fragment hosted at search_result, not in the activity's
        // own layout.
        ListView list = s.getSupportFragmentManager().findFragmentById(R.id.search_result).getView().findViewById(R.id.item_list);
        // The expected answer is fetched directly from the server with the same query, so the test
        // follows whatever the fixture data holds.
        JsonObject found = getJson("api/item/search/?query=%EC%A0%95");
        // Waiting for exactly five rows shows the first page honours the page size set above
        // before scrolling asks for more.
        waitUntil(() -> rows(list) == 5);
        scrollToEnd(list);
        assertEquals(found.get("count").getAsInt(), rows(list));   // 10: two pages, and no request after the last
        // Exactly one paged request may be seen: two pages of five cover all ten matches, and
        // reaching the end of the list must not trigger a third.
        assertEquals(1, server.requests("query=%EC%A0%95&page="));
        assertEquals(found.getAsJsonArray("results").get(0).getAsJsonObject().get("name").getAsString(),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_name)).getText().toString());

        // Tapping a popular hint copies its word into the search field.
        click(popular.getChildAt(1));
        assertEquals(hints.getAsJsonArray("pop").get(0).getAsString(), edit.getText().toString());
    }

    @Test
    public void exploreFiltersOpenTheMatchingTitles() {
        // Selecting the comics type swaps the filter panels: the comics year row appears and the
        // webtoon filter is hidden.
        ExploreActivity e = start(ExploreActivity.class, fromHome(R.id.main_explore_btn));
        ViewGroup genres = e.findViewById(R.id.ganre_container);
        waitUntil(() -> genres.getChildCount() > 0);
        ((RadioGroup) e.findViewById(R.id.item_type)).check(R.id.radio_type_comics);
        assertEquals(View.VISIBLE, e.findViewById(R.id.comics_year).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.webtoon_filter).getVisibility());
        ((RadioGroup) e.findViewById(R.id.is_completion)).check(R.id.completion_end);
        // Each genre checkbox is wrapped in its own FrameLayout, so the first genre is the first
        // child of the container's first child.
        CheckBox fantasy = (CheckBox) ((FrameLayout) genres.getChildAt(0)).getChildAt(0);
        assertEquals("판타지", fantasy.getText().toString());
        fantasy.performClick();
        click(e.findViewById(R.id.submit));

        Intent i = next(e);
        assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
        // The title quotes each chosen label and follows it with a space, in the order type,
        // completion state, genre.
        assertEquals("'만화' '완결' '판타지' ", i.getStringExtra("title"));
        SearchResultActivity r = start(SearchResultActivity.class, i);
        ListView list = r.findViewById(R.id.item_list);
        // The url extra built by the form is fetched directly, so the expected rows are exactly
        // what that query returns.
        JsonObject expected = getJson(i.getStringExtra("url"));
        waitUntil(() -> rows(list) == expected.get("count").getAsInt());
        // Row p sits at adapter position p + 1 because position 0 is the header that carries the
        // title and count.
        for (int p = 0; p < rows(list); p++)
            assertEquals(expected.getAsJsonArray("results").get(p).getAsJsonObject().get("name").getAsString(),
                    ((TextView) list.getAdapter().getView(p + 1, null, list).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void exploreQuotesEachLightNovelLabelApartInTheTitle() {
        // Starting the explore screen with a bare intent skips the home screen, since only the
        // form is under test.
        ExploreActivity e = start(ExploreActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExploreActivity.class));
        ((RadioGroup) e.findViewById(R.id.item_type)).check(R.id.radio_type_lightnovel);
        e.findViewById(R.id.lightnovel_j).performClick();
        e.findViewById(R.id.lightnovel_l).performClick();
        // Choosing a single label unchecks the all-labels box.
        assertFalse(((CheckBox) e.findViewById(R.id.lightnovel_all)).isChecked());
        click(e.findViewById(R.id.submit));
        Intent i = next(e);
        assertEquals("'라이트노벨' 'J노벨' 'L노벨' ", i.getStringExtra("title"));
        // Both labels travel in one comma-separated label parameter, while the title above quotes
        // them apart.
        assertTrue(i.getStringExtra("url"), i.getStringExtra("url").contains("media_type=lightnovel&label=J%EB%85%B8%EB%B2%A8,L%EB%85%B8%EB%B2%A8&end="));
    }

    @Test
    public void exploreAllBoxesAndResetKeepTheFormConsistent() {
        ExploreActivity e = start(ExploreActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExploreActivity.class));
        CheckBox all = e.findViewById(R.id.webtoon_all), naver = e.findViewById(R.id.webtoon_naver);
        // Checking one provider clears the all box, and unchecking the only checked provider sets
        // it again.
        naver.performClick();
        assertFalse(all.isChecked());
        naver.performClick();
        assertTrue(all.isChecked());
        naver.performClick();
        all.performClick();
        assertFalse(naver.isChecked());
        // Clicking all while it is already checked leaves it checked instead of toggling it off.
        all.performClick();
        assertTrue(all.isChecked());

        ((RadioGroup) e.findViewById(R.id.item_type)).check(R.id.radio_type_animation);
        // Picking a single year range unchecks that panel's all box, the same way the provider
        // boxes behave.
        e.findViewById(R.id.animation_year_2000).performClick();
        assertFalse(((CheckBox) e.findViewById(R.id.animation_year_all)).isChecked());
        ((CheckBox) e.findViewById(R.id.is_unrated)).setChecked(true);
        // The init button returns the whole form to its defaults: webtoon type, all years, and the
        // unrated box cleared.
        click(e.findViewById(R.id.init));
        assertEquals(R.id.radio_type_webtoon, ((RadioGroup) e.findViewById(R.id.item_type)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) e.findViewById(R.id.animation_year_all)).isChecked());
        assertFalse(((CheckBox) e.findViewById(R.id.animation_year_2000)).isChecked());
        assertFalse(((CheckBox) e.findViewById(R.id.is_unrated)).isChecked());
        click(e.findViewById(R.id.submit));
        // After a reset the submitted query is the default webtoon query, with no trace of the
        // animation year picked earlier.
        assertTrue(next(e).getStringExtra("url").endsWith("media_type=webtoon&free=%EC%A0%84%EC%B2%B4&end=%EC%A0%84%EC%B2%B4&rate=true"));
    }

    @Test
    public void noMatchShowsTheEmptyNotice() {
        // A query that matches nothing; the url is passed in directly, with no title extra.
        SearchResultActivity r = start(SearchResultActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/api/item/search/?query=zzzz"));
        ListView list = r.findViewById(R.id.item_list);
        // The header is still added for an empty result, so waiting for it shows the load has
        // finished before rows are counted.
        waitUntil(() -> list.getHeaderViewsCount() == 1);
        assertEquals(0, rows(list));
    }

    @Test
    public void resultsShowCountSortPageAndOpenATitle() {
        // The empty media_type asks for every type, and the title extra is echoed in the header.
        Intent i = new Intent().putExtra("url", "http://127.0.0.1:8765/api/item/search/?media_type=").putExtra("title", "'전체' ");
        SearchResultActivity r = start(SearchResultActivity.class, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SearchResultActivity.class));
        ListView list = r.findViewById(R.id.item_list);
        waitUntil(() -> rows(list) == 10);
        // The header joins the title extra with the total count: twenty matches, of which the
        // first page shows ten.
        assertEquals("'전체' 의 결과 20건", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        // Scrolling to the end loads the second page, bringing the list to all twenty.
        scrollToEnd(list);
        assertEquals(20, rows(list));

        // The sort button in the action bar reveals the sort options.
        click(r.getSupportActionBar().getCustomView().findViewById(R.id.sort_by));
        RadioGroup sorts = r.findViewById(R.id.sort_by_list);
        assertEquals(View.VISIBLE, sorts.getVisibility());
        // Choosing name order reloads from the first page, hence the wait for ten rows again; the
        // expected order comes from the server with the sorting parameter.
        sorts.check(R.id.sort_name);
        waitUntil(() -> rows(list) == 10);
        JsonArray byName = getJson("api/item/search/?media_type=&sorting=%EA%B0%80%EB%82%98%EB%8B%A4%EC%88%9C").getAsJsonArray("results");
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(byName.get(0).getAsJsonObject().get("name").getAsString(), ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        // The action-bar label switches to the name of the chosen order.
        assertEquals("가나다순", ((TextView) r.getSupportActionBar().getCustomView().findViewById(R.id.sort_by_text)).getText().toString());

        // Tapping an item's name opens its details screen and passes the item id as itemId.
        click(first.findViewById(R.id.item_name));
        Intent d = next(r);
        assertEquals(DetailsActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(byName.get(0).getAsJsonObject().get("id").getAsInt(), d.getIntExtra("itemId", 0));
    }

    @Test
    public void makerLinksOpenTheWorksOfThatAuthorOrProduction() {
        // The actionbarTitle extra carries the screen title when a list is opened from a maker
        // link, as the works intent below also shows.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/api/item/search/?media_type=animation").putExtra("actionbarTitle", "애니");
        SearchResultActivity r = start(SearchResultActivity.class, i);
        ListView list = r.findViewById(R.id.item_list);
        waitUntil(() -> rows(list) > 0);
        JsonObject first = getJson("api/item/search/?media_type=animation").getAsJsonArray("results").get(0).getAsJsonObject();
        // On the first row of animation results, item_maker1 is the production link; clicking it
        // opens that production's works.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.item_maker1));
        Intent works = next(r);
        JsonObject production = first.getAsJsonObject("animation_info").getAsJsonObject("production");
        assertEquals(production.get("name").getAsString(), works.getStringExtra("actionbarTitle"));

        SearchResultActivity w = start(SearchResultActivity.class, works);
        ListView wl = w.findViewById(R.id.item_list);
        // The works list must hold exactly as many rows as the production endpoint counts.
        int n = getJson("api/item/production/" + production.get("id").getAsInt() + "/").get("count").getAsInt();
        waitUntil(() -> rows(wl) == n);
        assertEquals(production.get("name").getAsString(), ((TextView) w.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());

        // the author links the details, rating and bookshelf screens build with Utility.setClickableMaker
        JsonObject author = getJson("api/item/1/").getAsJsonArray("author").get(0).getAsJsonObject();
        // The author JSON is turned into a NameJson so it can be handed to setClickableMaker the
        // way those screens would.
        NameJson maker = new com.google.gson.Gson().fromJson(author, NameJson.class);
        LinearLayout links = new LinearLayout(w);
        Utility.setClickableMaker(w, links, new ArrayList<>(Collections.singletonList(maker)), 30f, "webtoon", 800);
        // Each maker link is nested one level inside the layout's first child, so the clickable
        // view is the grandchild.
        click(((ViewGroup) links.getChildAt(0)).getChildAt(0));
        Intent byAuthor = next(w);
        assertEquals(maker.name, byAuthor.getStringExtra("actionbarTitle"));
        SearchResultActivity a = start(SearchResultActivity.class, byAuthor);
        ListView al = a.findViewById(R.id.item_list);
        int m = getJson("api/item/author/" + maker.id + "/").get("count").getAsInt();
        waitUntil(() -> rows(al) == m);
    }
}
