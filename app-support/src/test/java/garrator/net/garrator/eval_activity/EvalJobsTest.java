/*
 * Tests the rating screen under Robolectric against the test server from ServerTestBase, with the
 * stored tutorial level chosen per case. eval signs in, starts EvalActivity and waits for the
 * webtoon tab. tab finds a card list among the fragments by its "url" argument, and card builds a
 * row view straight from that list's adapter. rate moves a card's RatingBar the way a touch would.
 * The custom action bar title, such as "6/15", is the progress counter most steps wait on, so each
 * action is checked by polling that text or a toast.
 */
package garrator.net.garrator.eval_activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.main_activity.MainActivity;
import garrator.net.garrator.mybook_activity.MyBookActivity;
import garrator.net.garrator.spark_activity.SparkActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating screen: reached from the start with a stored sign-in (the test user has 6 ratings). */
public class EvalJobsTest extends ServerTestBase {

    /**
     * Signs in with the given tutorial level and starts the screen with an empty intent. It
     * returns only once the webtoon list has an adapter, so callers can read rows at once.
     */
    private EvalActivity eval(String tutorialLevel) {
        signIn(tutorialLevel);
        final EvalActivity a = start(EvalActivity.class, new Intent());
        waitUntil(() -> tab(a, "unrated/webtoon") != null);
        return a;
    }

    /** The shown tab list of one type (its url names it), once its first page is in. */
    private static ListView tab(EvalActivity a, String urlPart) {
        // Skips an added fragment whose list has no adapter yet and returns null, so callers keep
        // waiting rather than read an empty list. The match is a substring test, so
        // "unrated/comics/?sorting=" matches any sorting value.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof EvalCardListFragment && f.isAdded() && f.getArguments().getString("url").contains(urlPart)) {
                ListView list = f.getView().findViewById(R.id.refresh_listview);
                if (list.getAdapter() != null) return list;
            }
        return null;
    }

    /**
     * Asks the adapter for a new row view with a null convertView, so this works for rows the
     * ListView has not laid out.
     */
    private static View card(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void rate(View card, float stars) {
        RatingBar bar = card.findViewById(R.id.ratingBar);
        bar.setRating(stars);
        // The listener is then called by hand with fromUser true, as a touch reports it; settle
        // lets the resulting work run before the caller checks.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        settle();
    }

    /**
     * Presses the positive button of every added dialog fragment whose dialog is a support
     * AlertDialog; when none is shown it only settles.
     */
    public static void confirmShownDialog(android.support.v4.app.FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() instanceof android.support.v7.app.AlertDialog)
                ((android.support.v7.app.AlertDialog) ((android.support.v4.app.DialogFragment) f).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Reads the counter in the custom action bar view, e.g. "6/15" for the test user's 6 ratings,
     * or just "6" at tutorial level 4.
     */
    private static String title(EvalActivity a) {
        return ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.eval_title)).getText().toString();
    }

    @Test
    public void rateWishRecommendDeletePageAndSortByType() throws Exception {
        // Set before the screen starts, so that with 2 per page the webtoon list spans more than
        // one request.
        System.setProperty("garrator.pageSize", "2");
        final EvalActivity a = eval("2");
        assertEquals("6/15", title(a));
        ListView webtoon = tab(a, "unrated/webtoon");
        scrollToEnd(webtoon);
        assertEquals(3, rows(webtoon));                         // two pages, and no request after the last
        assertEquals(2, server.requests("unrated/webtoon/"));
        View card = card(webtoon, 0);
        rate(card, 4.5f);
        // Rating an unrated card lifts the counter from 6/15 to 7/15 and leaves recommend enabled
        // on that card.
        waitUntil(() -> title(a).equals("7/15"));
        assertTrue(card.findViewById(R.id.btn_recommend).isEnabled());
        click(card.findViewById(R.id.btn_wish));
        waitUntil(() -> a.getString(R.string.keep).equals(ShadowToast.getTextOfLatestToast()));
        click(card.findViewById(R.id.btn_recommend));
        // The recommend dialog fragment is tagged with the card's title text, so it is found by
        // that tag and closed through its exit view.
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(((TextView) card.findViewById(R.id.item_text_1)).getText().toString()) != null);
        String name = ((TextView) card.findViewById(R.id.item_text_1)).getText().toString();
        click(((android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag(name)).getDialog().findViewById(R.id.exit));
        click(card.findViewById(R.id.delete_rating));           // recommended: asks first
        // After confirming, the counter falls back to 6/15 and the card's stars reset to 0.
        confirmShownDialog(a);
        waitUntil(() -> title(a).equals("6/15"));
        assertEquals(0f, ((RatingBar) card.findViewById(R.id.ratingBar)).getRating(), 0);

        // Choosing "recent" hides the sort list, copies the button text into the action bar and
        // reloads the comics tab with a sorting query.
        click(a.getSupportActionBar().getCustomView().findViewById(R.id.sort_by));
        RadioButton recent = a.findViewById(R.id.sort_by_recent);
        recent.performClick();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.sort_by_list).getVisibility());
        assertEquals(recent.getText().toString(), ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.sort_by_text)).getText().toString());
        waitUntil(() -> tab(a, "unrated/comics/?sorting=%EC%B5%9C%EC%8B%A0%EC%88%9C") != null);
        ListView comics = tab(a, "unrated/comics/?sorting=");   // first by default: 요리왕 도전기
        assertEquals("푸른 교실", ((TextView) card(comics, 0).findViewById(R.id.item_text_1)).getText().toString());
    }

    @Test
    public void skipHomeAtFiveAndRecommendationsAtFifteen() throws Exception {
        // At tutorial level 2 the skip button is shown and opens MainActivity.
        EvalActivity a = eval("2");
        TextView skip = a.getSupportActionBar().getCustomView().findViewById(R.id.skip_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        click(skip);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A second screen is rated at three stars per card, tab by tab, and the loop stops as soon
        // as the counter reads 15/15. From 6 ratings that takes 9 more.
        final EvalActivity b = eval("2");
        String[] types = {"unrated/webtoon", "unrated/comics", "unrated/animation"};
        for (String type : types) {
            waitUntil(() -> tab(b, type) != null);
            ListView list = tab(b, type);
            for (int i = 0; i < rows(list) && !title(b).equals("15/15"); i++) rate(card(list, i), 3f);
        }
        waitUntil(() -> title(b).equals("15/15"));
        // Both progress toasts must have shown, the sixth tutorial overlay is visible, and the
        // recommend button opens SparkActivity.
        assertTrue(ShadowToast.showedToast("15개에 가까워져 갑니다.") && ShadowToast.showedToast("15개 완료! 내게 맞는 소식과 작품을 확인할 수 있습니다."));
        assertEquals(View.VISIBLE, b.findViewById(R.id.tutorial_layout_6).getVisibility());
        click(b.getSupportActionBar().getCustomView().findViewById(R.id.recommend_btn));
        assertEquals(SparkActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialOverlaysByStoredLevelAndSideMenu() throws Exception {
        // Level 0 shows the first overlay. The three start buttons walk through it, hide the
        // background and store level "1" in the "login" SecurePreferences.
        EvalActivity a = eval("0");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tutorial_layout_1).getVisibility());
        click(a.findViewById(R.id.startBtn1));
        click(a.findViewById(R.id.startBtn2));
        click(a.findViewById(R.id.startBtn3));
        assertEquals(View.GONE, a.findViewById(R.id.eval_background_layout).getVisibility());
        assertEquals("1", new garrator.net.garrator.SecurePreferences(a, "login", "SecretKey", true).getString("tutorial_level"));

        EvalActivity b = eval("4");
        // At level 4 the title shows the bare count with no "/15" goal; the side menu's bookshelf
        // opens MyBookActivity.
        assertEquals("6", title(b));
        click(b.getSupportActionBar().getCustomView().findViewById(R.id.menu_btn));
        click(b.findViewById(R.id.bookshelf_icon));
        assertEquals(MyBookActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
