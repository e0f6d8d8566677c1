/*
 * Tests the author recommendation screen reached from home, reusing HomeTest's helpers (home,
 * frag, page, next, getJson, send) and its reset before each test. Expected values come from the
 * test server's JSON through getJson rather than fixed numbers, and recommendation(id) picks one
 * entry from api/prorecommend/. openFirstRecommendation is the shared entry: it finds the home
 * card for recommendation 1, taps it, starts the recorded intent and waits for the pager. The
 * pager holds a first page, one page per title and a last page. Tests move with setCurrentItem and
 * settle before fetching a page fragment, and like and comment counts are checked on both the
 * views and the server.
 */
package garrator.net.garrator.main_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;

import static garrator.net.garrator.main_activity.HomeTest.frag;
import static garrator.net.garrator.main_activity.HomeTest.getJson;
import static garrator.net.garrator.main_activity.HomeTest.home;
import static garrator.net.garrator.main_activity.HomeTest.next;
import static garrator.net.garrator.main_activity.HomeTest.page;
import static org.junit.Assert.*;

/** An author's recommendation, opened from home, paged through, liked, shared and commented on. */
public class AuthorRecommendTest extends ServerTestBase {

    /**
     * Runs HomeTest.reset before every test here, since this class reuses that class's helpers.
     */
    @Before
    public void clean() {
        HomeTest.reset();
    }

    /** Taps the first author card on home and opens the recommendation it asks for. */
    static AuthorRecommendActivity openFirstRecommendation(MainActivity a) {
        // The pro-recommend fragment is added only after home loads, so it is waited for before
        // being read.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.main_pro_recommend_container) != null);
        MainProRecommendFragment pro = frag(a.getSupportFragmentManager(), R.id.main_pro_recommend_container);
        RecyclerView list = pro.getView().findViewById(R.id.item_list);
        String title = recommendation(1).get("title").getAsString();
        // One view holder is created and rebound position by position until its title equals
        // recommendation 1's. The tapped image then belongs to that card wherever it sits in the
        // list.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        for (int p = 0; !((TextView) h.itemView.findViewById(R.id.pro_recommend_title)).getText().toString().equals(title); p++)
            list.getAdapter().bindViewHolder(h, p);
        click(h.itemView.findViewById(R.id.pro_recommend_image));
        // The tap only records the intent, so it is checked and then started by hand.
        Intent i = next(a);
        assertEquals(AuthorRecommendActivity.class.getName(), i.getComponent().getClassName());
        AuthorRecommendActivity r = start(AuthorRecommendActivity.class, i);
        // Waits for the pager's adapter, then settles so its pages are attached before callers
        // fetch them.
        waitUntil(() -> ((ViewPager) r.findViewById(R.id.pager)).getAdapter() != null);
        settle();
        return r;
    }

    static JsonObject recommendation(int id) {
        for (com.google.gson.JsonElement e : getJson("api/prorecommend/").getAsJsonArray("results"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        // An id missing from the list fails the test, with the id as the message.
        throw new AssertionError(id);
    }

    @Test
    public void homeCardAndCarouselOpenTheRecommendationPageByPage() throws Exception {
        MainActivity a = home("4", false);
        AuthorRecommendActivity r = openFirstRecommendation(a);
        ViewPager pager = r.findViewById(R.id.pager);
        // The pager has two pages more than the recommendation has titles. With count 3 there are
        // 5 pages: 0 is AuthorRecommendTabOne, 1 to 3 hold one title each and 4 is the last page.
        int titles = getJson("api/prorecommend/1/").get("count").getAsInt();
        assertEquals(titles + 2, pager.getAdapter().getCount());
        // Title page p shows the ment of result p - 1, so page 1 holds the first result.
        for (int p = 1; p < pager.getAdapter().getCount() - 1; p++) {
            pager.setCurrentItem(p);
            settle();
            AuthorRecommendTabList title = page(r.getSupportFragmentManager(), pager, p);
            assertEquals(getJson("api/prorecommend/1/").getAsJsonArray("results").get(p - 1).getAsJsonObject().get("ment").getAsString(),
                    ((TextView) title.getView().findViewById(R.id.author_recommend_d_ment)).getText().toString());
        }

        // the carousel's author page looks its recommendation up in the list home loads beside it:
        // once that list is in, a pull to refresh builds the carousel anew
        waitUntil(() -> a.authorRecommends != null);
        CarrouselFragment old = frag(a.getSupportFragmentManager(), R.id.main_carrousel_container);
        ((SwipeRefreshLayout.OnRefreshListener) HomeTest.getField(a.findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        // A fragment instance other than old proves the carousel was built again.
        waitUntil(() -> frag(a.getSupportFragmentManager(), R.id.main_carrousel_container) != old);
        settle();
        CarrouselFragment carrousel = frag(a.getSupportFragmentManager(), R.id.main_carrousel_container);
        // Page 1 of the carousel is the author page; tapping it starts AuthorRecommendActivity
        // with the recommendation as a serializable extra.
        CarrouselProFragment proPage = page(carrousel.getChildFragmentManager(), (ViewPager) carrousel.getView().findViewById(R.id.pager), 1);
        click(proPage.getView());
        Intent i = next(a);
        assertEquals(AuthorRecommendActivity.class.getName(), i.getComponent().getClassName());
        assertNotNull(i.getSerializableExtra("authorRecommend"));
    }

    @Test
    public void likeAndUnlikeTheRecommendationAndEachTitle() {
        AuthorRecommendActivity r = openFirstRecommendation(home("4", false));
        AuthorRecommendTabOne one = page(r.getSupportFragmentManager(), (ViewPager) r.findViewById(R.id.pager), 0);
        // Tapping page 0's like layout checks the box and adds one to the server's cnt_like; a
        // second tap brings it back to the value before.
        int before = recommendation(1).get("cnt_like").getAsInt();
        click(one.getView().findViewById(R.id.author_recommend_d_like_layout));
        assertTrue(((CheckBox) one.getView().findViewById(R.id.like)).isChecked());
        assertEquals(before + 1, recommendation(1).get("cnt_like").getAsInt());
        click(one.getView().findViewById(R.id.author_recommend_d_like_layout));
        assertEquals(before, recommendation(1).get("cnt_like").getAsInt());

        ViewPager pager = r.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        settle();
        AuthorRecommendTabList item = page(r.getSupportFragmentManager(), pager, 1);
        TextView count = item.getView().findViewById(R.id.author_recommend_d_like_cnt);
        // On title page 1 the shown count is parsed; one tap must raise it by one on screen and in
        // the server's first result, and a second tap lowers it again.
        int n = Integer.parseInt(count.getText().toString());
        click(item.getView().findViewById(R.id.author_recommend_d_like_layout));
        assertEquals(String.valueOf(n + 1), count.getText().toString());
        assertEquals(n + 1, getJson("api/prorecommend/1/").getAsJsonArray("results").get(0).getAsJsonObject().get("cnt_like").getAsInt());
        click(item.getView().findViewById(R.id.author_recommend_d_like_layout));
        assertEquals(n, getJson("api/prorecommend/1/").getAsJsonArray("results").get(0).getAsJsonObject().get("cnt_like").getAsInt());
    }

    @Test
    public void lastPageListsTheAuthorsWorksAndSharesTheRecommendation() {
        AuthorRecommendActivity r = openFirstRecommendation(home("4", false));
        ViewPager pager = r.findViewById(R.id.pager);
        // The last page sits at index count - 1.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        AuthorRecommendTabLast last = page(r.getSupportFragmentManager(), pager, pager.getAdapter().getCount() - 1);
        ItemCardListFragment works = (ItemCardListFragment) last.getChildFragmentManager().findFragmentById(R.id.item_card_container);
        ListView list = works.getView().findViewById(R.id.item_list);
        // Waits until the works list has more than one entry, footers included.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        JsonArray authors = recommendation(1).getAsJsonArray("author");
        int authorId = authors.get(0).getAsJsonObject().get("id").getAsInt();
        // Rows without footers must equal the count the server reports for the first author's
        // works.
        assertEquals(getJson("api/item/author/" + authorId + "/").get("count").getAsInt(), list.getAdapter().getCount() - list.getFooterViewsCount());

        String title = recommendation(1).get("title").getAsString();
        click(last.getView().findViewById(R.id.author_recommend_d_share_layout));
        // The started intent carries the share intent in EXTRA_INTENT, as Intent.createChooser
        // does. Its text is the site url plus "prorecommend/<title>/works/", and the share layout
        // and share view must both give it.
        Intent share = ((Intent) next(r).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(r.getString(R.string.garrator_url) + "prorecommend/" + title + "/works/", share.getStringExtra(Intent.EXTRA_TEXT));
        click(last.getView().findViewById(R.id.author_recommend_d_share));
        share = ((Intent) next(r).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(r.getString(R.string.garrator_url) + "prorecommend/" + title + "/works/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentsListPostLikeAndDeleteOwn() {
        AuthorRecommendActivity r = openFirstRecommendation(home("4", false));
        AuthorRecommendTabOne one = page(r.getSupportFragmentManager(), (ViewPager) r.findViewById(R.id.pager), 0);
        click(one.getView().findViewById(R.id.author_recommend_d_cmt_layout));
        Intent i = next(r);
        // The comment screen is opened with type "prorecommend".
        assertEquals("prorecommend", i.getStringExtra("type"));
        // Ten comments are posted straight to the server first. The list must then show a first
        // page of 10 with one footer for the rest.
        for (int k = 0; k < 10; k++) HomeTest.send("POST", "api/comment/prorecommend/1/", "{\"content\":\"코멘트 " + k + "\"}");
        CommentActivity c = start(CommentActivity.class, i);
        ListView list = c.findViewById(R.id.prorec_comment_container);
        // Read after the posts, so before is the full count that view-more must reach.
        int before = getJson("api/comment/prorecommend/1/").get("count").getAsInt();
        waitUntil(() -> list.getAdapter() != null && rows(list) == 10 && list.getFooterViewsCount() == 1);
        click(c.viewMore);
        waitUntil(() -> rows(list) == before);

        ((EditText) c.findViewById(R.id.my_comment)).setText("   ");   // the server refuses a blank comment
        click(c.findViewById(R.id.submit));
        // A blank comment leaves the row count unchanged.
        assertEquals(before, rows(list));
        ((EditText) c.findViewById(R.id.my_comment)).setText("저도 좋아하는 작품들이에요");
        click(c.findViewById(R.id.submit));
        // The server count rises at once, and the list then reloads to match.
        assertEquals(before + 1, getJson("api/comment/prorecommend/1/").get("count").getAsInt());
        waitUntil(() -> rows(list) == before + 1);

        // The new comment appears at position 0, so the list is newest first. Its like sets the
        // server's first result to 1 and back to 0.
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals("저도 좋아하는 작품들이에요", ((TextView) mine.findViewById(R.id.comment)).getText().toString());
        click(mine.findViewById(R.id.comment_like));
        JsonObject newest = getJson("api/comment/prorecommend/1/").getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals(1, newest.get("cnt_like").getAsInt());
        click(mine.findViewById(R.id.comment_like));
        assertEquals(0, getJson("api/comment/prorecommend/1/").getAsJsonArray("results").get(0).getAsJsonObject().get("cnt_like").getAsInt());

        // The delete view is visible on the user's own comment. Confirming through the support
        // AlertDialog's positive button brings the server count back to before.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
        click(mine.findViewById(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(before, getJson("api/comment/prorecommend/1/").get("count").getAsInt());
    }
}
