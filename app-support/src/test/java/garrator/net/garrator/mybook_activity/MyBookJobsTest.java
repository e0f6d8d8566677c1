/*
 * Robolectric tests of the bookshelf screen against the test server for a signed-in user. shelf()
 * finds a shelf's list by the url argument of its MyBookItemCardListFragment and returns null
 * until the list has an adapter, so waitUntil can poll it. One test pages the rated webtoon shelf
 * one title per request and checks that deleting a rating in DetailsActivity drops the title on
 * return; the other checks the masterpiece shelf's comment and like count, then the wish shelf.
 */
package garrator.net.garrator.mybook_activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.details_activity.DetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bookshelf: the test user has 6 rated titles (2 webtoons), 1 recommended with a comment, 2 wished. */
public class MyBookJobsTest extends ServerTestBase {

    /**
     * Only added fragments are checked, and the first match with an adapter is returned; a
     * matching list still without an adapter counts as not loaded.
     */
    private static ListView shelf(MyBookActivity a, String urlPart) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof MyBookItemCardListFragment && f.isAdded() && f.getArguments().getString("url").contains(urlPart)) {
                ListView list = f.getView().findViewById(R.id.item_list);
                if (list.getAdapter() != null) return list;
            }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void countsPagedShelvesAndATitleDroppedOnReturn() throws Exception {
        // The page size of 1 is set before the screen starts, so the two rated webtoons come in
        // two pages.
        System.setProperty("garrator.pageSize", "1");
        signIn("4");
        final MyBookActivity a = start(MyBookActivity.class, new Intent());
        waitUntil(() -> text(a.getWindow().getDecorView(), R.id.mybook_nickname_text).equals("테스터의 책장")
                && shelf(a, "rated/?type=webtoon") != null);
        assertEquals("6", text(a.getWindow().getDecorView(), R.id.mybook_eval_count));
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.mybook_recommend_count));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.mybook_wish_count));

        final ListView rated = shelf(a, "rated/?type=webtoon");
        scrollToEnd(rated);
        // scrollToEnd loads the second page; with both titles in, no third request is made.
        assertEquals(2, rated.getAdapter().getCount() - rated.getFooterViewsCount());   // two pages, and no request after the last
        assertEquals(2, server.requests("rated/?type=webtoon"));
        View card = rated.getAdapter().getView(0, null, rated);
        String name = text(card, R.id.item_name);
        click(card.findViewById(R.id.item_image));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
        // in the details screen the user deletes the rating and goes back
        DetailsActivity d = start(DetailsActivity.class, open);
        waitUntil(() -> d.findViewById(R.id.details_main).getVisibility() == View.VISIBLE);
        click(d.findViewById(R.id.delete_rating));
        // Deleting the rating of a recommended title asks first, so the shown dialog is confirmed.
        garrator.net.garrator.eval_activity.EvalJobsTest.confirmShownDialog(d);   // asked when the title is recommended
        waitUntil(() -> ((android.widget.RatingBar) d.findViewById(R.id.ratingBar)).getRating() == 0);
        d.onBackPressed();
        // Robolectric doesn't deliver activity results by itself, so the details screen's result
        // Intent is handed to the bookshelf with RESULT_CANCELED.
        shadowOf(a).receiveResult(open, Activity.RESULT_CANCELED, shadowOf(d).getResultIntent());
        settle();
        // One of the two webtoons is left after the return.
        assertEquals(1, rated.getAdapter().getCount() - rated.getFooterViewsCount());

    }

    @Test
    public void masterpieceShelfShowsMyCommentWithLikesAndWishShelfMyWishes() throws Exception {
        // The static like list is cleared so the card starts unliked and the click adds one.
        garrator.net.garrator.Network.constants.MainActivityConstants.reccmtLikeList.clear();
        signIn("4");
        final MyBookActivity a = start(MyBookActivity.class, new Intent());
        click(a.findViewById(R.id.mybook_recommend_layout));
        waitUntil(() -> shelf(a, "masterpiece/?type=webtoon") != null);
        final ListView masterpiece = shelf(a, "masterpiece/?type=webtoon");
        View card = masterpiece.getAdapter().getView(0, null, masterpiece);
        assertEquals("\"정원 풍경만으로도 볼 가치가 있어요\"", text(card, R.id.comment));
        // The expected count is one above the shown one, e.g. "3" becomes "4", and the wait
        // rebuilds the card until it shows that.
        final String liked = String.valueOf(Integer.parseInt(text(card, R.id.like_cnt)) + 1);
        click(card.findViewById(R.id.like_rec));
        waitUntil(() -> text(masterpiece.getAdapter().getView(0, null, masterpiece), R.id.like_cnt).equals(liked));

        click(a.findViewById(R.id.mybook_wish_layout));
        waitUntil(() -> shelf(a, "wishlist/?type=animation") != null);
        ListView wished = shelf(a, "wishlist/?type=animation");
        assertEquals("강철 날개", text(wished.getAdapter().getView(0, null, wished), R.id.item_name));
    }
}
