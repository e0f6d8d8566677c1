/*
 * Drives DetailsActivity for several titles against the local GarratorServer. It checks both the
 * screen and, through get(), what the server holds afterwards. details() opens a title and waits
 * until it is ready; drag, click, confirm and answer act as the user and then settle. toast and
 * waitUntil wait for results delivered on the main looper, and dialog and row find views inside
 * nested tab fragments. The static reccmtLikeList and the garrator.pageSize property outlive a
 * single step, so the tests that rely on them reset them.
 */
package garrator.net.garrator.details_activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import garrator.net.garrator.Network.item_json.DetailItemJson;
import garrator.net.garrator.Network.item_json.MyRatingJson;
import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.search_activity.SearchResultActivity;
import garrator.net.garrator.webview_activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The title details screen, opened the way a title card opens it (extra "itemId"). */
public class DetailsJobsTest extends ServerTestBase {

    /**
     * Each call signs in again and builds a new activity, so a test can reopen a title to see
     * state that an earlier step saved.
     */
    private DetailsActivity details(int itemId) {
        signIn("4");
        final DetailsActivity a = start(DetailsActivity.class, new Intent().putExtra("itemId", itemId));
        // Both conditions must hold: a visible main layout means the item has loaded, and a
        // fragment in the tab container means a tab has been added. The settle after this lets
        // that tab's own requests land.
        waitUntil(() -> a.findViewById(R.id.details_main).getVisibility() == View.VISIBLE
                && a.getSupportFragmentManager().findFragmentById(R.id.details_tabcontainer) != null);
        settle();
        return a;
    }

    /** What a finger drag on the stars reports. */
    private static void drag(RatingBar bar, float stars) {
        // setRating alone reaches the change listener with fromUser false, as a change made from
        // code would. The listener is then called again with fromUser true, which is how a drag
        // delivers it.
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        settle();
    }

    /**
     * Waits for the latest toast to read the given string. A toast with the same text left over
     * from an earlier step of the same test satisfies this at once.
     */
    private static void toast(int text) {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().equals(
                org.robolectric.RuntimeEnvironment.getApplication().getString(text)));
    }

    /**
     * Fails with a plain message instead of a null pointer when no dialog is showing.
     */
    private static DialogFragment dialog(FragmentActivity a) {
        DialogFragment d = dialog(a.getSupportFragmentManager());
        if (d == null) throw new AssertionError("no dialog shown");
        return d;
    }

    /** The dialog showing in this fragment manager or one of its fragments' (dialogs open from nested tabs). */
    static DialogFragment dialog(android.support.v4.app.FragmentManager fm) {
        // Fragments are searched depth first in list order, and the first DialogFragment whose
        // dialog exists and is showing wins. Only fragments that are added are searched into.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                return (DialogFragment) f;
            DialogFragment d = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (d != null) return d;
        }
        return null;
    }

    /** Answers yes in a question dialog. */
    private static void confirm(DialogFragment d) {
        answer(d, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The cast holds only for support AlertDialogs; a dialog of any other type fails here with
     * ClassCastException.
     */
    private static void answer(DialogFragment d, int button) {
        ((android.support.v7.app.AlertDialog) d.getDialog()).getButton(button).performClick();
        settle();
    }

    /**
     * Matches the whole text exactly, depth first, and the first hit wins; unlike
     * Launcher.visibleText, it ignores visibility. Returns null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Only rows the RecyclerView has laid out have a view holder. A position that isn't laid out
     * gives null, and reading itemView then throws.
     */
    private static View row(Fragment f, int position) {
        RecyclerView list = f.getView().findViewById(R.id.item_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headerRatingWishHateReadNowAndRatingHandedBack() throws Exception {
        // Title 3 opens with the user's rating of 4, which leaves the recommend box enabled.
        DetailsActivity a = details(3);
        assertEquals("검은 달의 기사", ((TextView) a.findViewById(R.id.details_item_name)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.details_item_type)).getText().toString().startsWith(a.getString(R.string.webtoon)));
        RatingBar bar = a.findViewById(R.id.ratingBar);
        CheckBox rec = a.findViewById(R.id.social_rec);
        assertEquals(4f, bar.getRating(), 0);
        assertTrue(rec.isEnabled());

        Button read = a.findViewById(R.id.details_readnow);
        // The read button names episode 77 and opens a view intent ending in the title's id.
        assertEquals("77화 보기", read.getText().toString());
        click(read);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/3/"));

        // Wish, a 2.5 rating and hate are each confirmed by their own toast, and hate asks first.
        // At 2.5 the recommend box turns disabled.
        click(a.findViewById(R.id.wish));
        toast(R.string.keep);
        drag(bar, 2.5f);
        toast(R.string.save);
        assertFalse(rec.isEnabled());
        click(a.findViewById(R.id.item_hate));
        confirm(dialog(a));
        toast(R.string.hate);

        // The server keeps all three changes: value 2.5, with both the wish flag and the hate flag
        // set.
        MyRatingJson onServer = get("api/item/3/", DetailItemJson.class).i_rating;
        assertEquals(2.5f, onServer.value, 0);
        assertTrue(onServer.is_wish && onServer.is_hate);
        // Back hands the changed rating to the caller in the result intent, under rating.
        a.onBackPressed();
        MyRatingJson back = (MyRatingJson) shadowOf(a).getResultIntent().getSerializableExtra("rating");
        assertEquals(2.5f, back.value, 0);
        assertTrue(back.is_wish);
    }

    @Test
    public void deleteRatingThenRecommendWithComment() throws Exception {
        // Title 1 starts out recommended. Deleting its rating asks first, then clears both the
        // stars and the recommendation, on screen and on the server.
        DetailsActivity a = details(1);
        final RatingBar bar = a.findViewById(R.id.ratingBar);
        final CheckBox rec = a.findViewById(R.id.social_rec);
        assertTrue(rec.isChecked());
        click(a.findViewById(R.id.delete_rating));
        confirm(dialog(a));
        waitUntil(() -> bar.getRating() == 0 && !rec.isChecked());
        MyRatingJson onServer = get("api/item/1/", DetailItemJson.class).i_rating;
        assertEquals(0f, onServer.value, 0);
        assertFalse(onServer.is_socialrec);

        // A 4.5 rating enables the recommend box again, and checking it opens the comment dialog,
        // tagged with the title's name.
        drag(bar, 4.5f);
        waitUntil(rec::isEnabled);
        click(rec);
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("하늘정원의 마법사") != null);
        SocialCommentFragment comment = (SocialCommentFragment) a.getSupportFragmentManager().findFragmentByTag("하늘정원의 마법사");
        settle();
        // The comment is typed and committed. The dialog's confirm flag is awaited before the
        // server is read; by then the server holds the recommendation, the 4.5 and the text.
        comment.editText.setText("다시 봐도 명작");
        click(comment.getDialog().findViewById(R.id.commit));
        waitUntil(() -> comment.confirm);
        onServer = get("api/item/1/", DetailItemJson.class).i_rating;
        assertTrue(onServer.is_socialrec);
        assertEquals(4.5f, onServer.value, 0);
        assertEquals("다시 봐도 명작", onServer.social_comment);
    }

    @Test
    public void loweringARecommendedTitleBelowFourAsksFirstAndZeroStarsIsHalfAStar() throws Exception {
        DetailsActivity a = details(1);
        final CheckBox rec = a.findViewById(R.id.social_rec);
        RatingBar bar = a.findViewById(R.id.ratingBar);
        float kept = bar.getRating();
        // Dropping a recommended title to 3 asks first, and declining puts the bar back and keeps
        // the recommendation.
        drag(bar, 3f);
        answer(dialog(a), android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(kept, bar.getRating(), 0);         // declined: the bar shows the rating kept
        assertTrue(rec.isChecked());
        // Asked again and confirmed, the 3 is saved, and the recommend box ends up unchecked and
        // disabled.
        drag(bar, 3f);
        confirm(dialog(a));
        waitUntil(() -> !rec.isChecked() && !rec.isEnabled());
        MyRatingJson onServer = get("api/item/1/", DetailItemJson.class).i_rating;
        assertFalse(onServer.is_socialrec);
        assertEquals(3f, onServer.value, 0);
        // A drag to 0 stars still saves a rating, which the server then holds as 0.5 rather than
        // 0.
        drag(bar, 0f);
        toast(R.string.save);
        assertEquals(0.5f, get("api/item/1/", DetailItemJson.class).i_rating.value, 0);
    }

    @Test
    public void aTitleThatCantBeLoadedSaysSo() {
        signIn("4");
        // Item 999 can't be loaded: the test waits for the failure toast and then checks that the
        // loading view is gone.
        DetailsActivity a = start(DetailsActivity.class, new Intent().putExtra("itemId", 999));
        waitUntil(() -> "실패".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void infoTabChartSynopsisTagsReportShareIntroStaffAndVideos() throws Exception {
        DetailsActivity a = details(19);        // three ratings by others: the chart needs a fourth
        drag((RatingBar) a.findViewById(R.id.ratingBar), 4f);
        toast(R.string.save);
        // The title is opened again so that its chart is built with the fourth rating in place.
        a = details(19);
        WebView chart = a.findViewById(R.id.rating_chart);
        assertEquals("file:///android_asset/chart.html", shadowOf(chart).getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the client's onPageFinished is called by hand.
        // The chart data then goes in as a javascript: URL.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, shadowOf(chart).getLastLoadedUrl());
        assertTrue(shadowOf(chart).getLastLoadedUrl().startsWith("javascript:"));
        // The total line counts all four ratings, formatted through details_eval_cnt.
        assertEquals(a.getString(R.string.details_eval_cnt, 4), ((TextView) a.findViewById(R.id.details_total_eval)).getText().toString());

        a = details(1);
        DetailItemJson item = get("api/item/1/", DetailItemJson.class);
        // View more starts an intent, and SummaryActivity built from that intent shows the item's
        // full content.
        click(a.findViewById(R.id.btn_view_more_summary));
        Intent summary = shadowOf(a).getNextStartedActivity();
        SummaryActivity s = start(SummaryActivity.class, summary);
        assertEquals(item.content, ((TextView) s.findViewById(R.id.summary)).getText().toString());

        // Tapping a tag opens SearchResultActivity with a url under api/item/tag/.
        click(withText(a.findViewById(R.id.tag_container), "마법"));
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("url").contains("api/item/tag/"));

        // The intro opens WebViewActivity, which loads the garrator_url_webtoonistar page.
        click(a.findViewById(R.id.webtoonistar));
        Intent intro = shadowOf(a).getNextStartedActivity();
        WebViewActivity w = start(WebViewActivity.class, intro);
        assertEquals(a.getString(R.string.garrator_url_webtoonistar), shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());

        // The click listener sits on the share icon's parent. The started intent wraps the shared
        // intent under EXTRA_INTENT, as a chooser does, and the shared text ends with the title's
        // path.
        click((View) a.findViewById(R.id.details_share).getParent());
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("item/1/"));

        // The report dialog is a child of the info tab's fragment and is tagged with the title's
        // name.
        click(a.findViewById(R.id.details_report));
        Fragment info = a.getSupportFragmentManager().findFragmentById(R.id.details_tabcontainer);
        final ReportItemFragment report = (ReportItemFragment) info.getChildFragmentManager().findFragmentByTag(item.name);
        ((EditText) report.getDialog().findViewById(R.id.report_content)).setText("연재 요일이 달라요");
        click(report.getDialog().findViewById(R.id.report_submit));
        toast(R.string.reported);
        click(a.findViewById(R.id.details_report));             // sent, then closed before the reply comes
        final ReportItemFragment again = (ReportItemFragment) info.getChildFragmentManager().findFragmentByTag(item.name);
        // This time the report is sent and the dialog closed at once. After the pending
        // transactions run, the fragment is gone, and the late reply doesn't bring it back.
        again.getDialog().findViewById(R.id.report_submit).performClick();
        again.getDialog().findViewById(R.id.exit).performClick();
        info.getChildFragmentManager().executePendingTransactions();
        settle();
        assertNull(info.getChildFragmentManager().findFragmentByTag(item.name));

        a = details(11);                        // animation: staff line and promo videos
        final TextView info11 = a.findViewById(R.id.item_info);
        waitUntil(() -> info11.getText().toString().contains("원작 김하늘") && info11.getText().toString().contains("각본 오각본"));
        // The promo video list is a child of the info tab, and tapping its first video starts an
        // activity.
        Fragment pv = a.getSupportFragmentManager().findFragmentById(R.id.details_tabcontainer).getChildFragmentManager().findFragmentById(R.id.details_pv_list);
        click(row(pv, 0).findViewById(R.id.video_view));
        assertNotNull(shadowOf(a).getNextStartedActivity());
        // The server's private store field is read by reflection so that the test can hold its
        // monitor.
        java.lang.reflect.Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(server)) {      // the server holds the staff reply until the info tab is left
            // While the monitor is held, the tabs switch review, info, review, so the info tab
            // built here is left while its request still waits.
            click(a.findViewById(R.id.details_review));
            click(a.findViewById(R.id.details_info));
            click(a.findViewById(R.id.details_review));
        }
        // Nothing is asserted after the release: the test passes when the late reply lands on the
        // departed tab without throwing.
        settle();
    }

    @Test
    public void reviewTabRecommendCommentsAndExternalReviews() throws Exception {
        // The liked-comment list is static and outlives a test, so it is emptied first; otherwise
        // likes from another test would carry over.
        garrator.net.garrator.Network.constants.MainActivityConstants.reccmtLikeList.clear();
        DetailsActivity a = details(1);
        click(a.findViewById(R.id.details_review));
        Fragment review = a.getSupportFragmentManager().findFragmentById(R.id.details_tabcontainer);
        Fragment masterpiece = review.getChildFragmentManager().findFragmentById(R.id.details_masterpiece_recommend);
        Fragment external = review.getChildFragmentManager().findFragmentById(R.id.details_external_review);

        final TextView likes = row(masterpiece, 0).findViewById(R.id.comment_like_cnt);
        final int before = Integer.parseInt(likes.getText().toString());
        // A like raises the row's count from before to before + 1, once the reply has landed.
        click(row(masterpiece, 0).findViewById(R.id.comment_like_btn));
        waitUntil(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
        final TextView report = row(masterpiece, 0).findViewById(R.id.report);
        // Reporting a comment asks first, and the row's report label then reads have_reported.
        click(report);
        confirm(dialog(a));
        waitUntil(() -> report.getText().toString().equals(a.getString(R.string.have_reported)));

        // the full list: three comments here, so "view more" shows
        System.setProperty("garrator.pageSize", "1");
        click(masterpiece.getView().findViewById(R.id.btn_view_more));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MasterpieceRecommendActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("itemId", 0));
        final MasterpieceRecommendActivity all = start(MasterpieceRecommendActivity.class, open);
        waitUntil(() -> ((android.widget.ListView) all.findViewById(R.id.load_more_listview)).getAdapter() != null);
        android.widget.ListView comments = all.findViewById(R.id.load_more_listview);
        scrollToEnd(comments);
        assertEquals(3, comments.getAdapter().getCount() - comments.getFooterViewsCount());   // three pages of one, and no request after the last
        assertEquals(3, server.requests("api/item/1/socialrec/comments/"));
        System.clearProperty("garrator.pageSize");
        View liked = comments.getAdapter().getView(0, null, comments);
        // The full list opens with the preview's like already counted.
        assertEquals(String.valueOf(before + 1), ((TextView) liked.findViewById(R.id.comment_like_cnt)).getText().toString());
        click(liked.findViewById(R.id.comment_like_btn));       // liked in the preview: this takes the like back
        // The result hands the comments back under RecommendComments. The like taken back shows as
        // the original count both there and in the server's abstract.
        all.onBackPressed();
        java.util.List<?> back = (java.util.List<?>) shadowOf(all).getResultIntent().getSerializableExtra("RecommendComments");
        assertEquals(before, ((garrator.net.garrator.Network.item_json.RecommendCommentJson) back.get(0)).cnt_like);
        assertEquals(before, get("api/item/1/", DetailItemJson.class).rec_cmt_abstract.get(0).cnt_like);

        // The external reviews list has three entries, and tapping one opens it in
        // WebViewActivity.
        click(external.getView().findViewById(R.id.btn_view_more));
        DetailsExternalReviewActivity reviews = start(DetailsExternalReviewActivity.class, shadowOf(a).getNextStartedActivity());
        waitUntil(() -> ((android.widget.ListView) reviews.findViewById(R.id.load_more_listview)).getAdapter() != null);
        android.widget.ListView list = reviews.findViewById(R.id.load_more_listview);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        click(list.getAdapter().getView(0, null, list));
        Intent web = shadowOf(reviews).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void relatedTabListsOpenTheirTitles() throws Exception {
        DetailsActivity a = details(1);
        click(a.findViewById(R.id.details_related));
        Fragment related = a.getSupportFragmentManager().findFragmentById(R.id.details_tabcontainer);
        // The media-mix list is a child of the related tab. Its heading counts 2 titles, and its
        // first title opens DetailsActivity for item 11.
        Fragment mediamix = related.getChildFragmentManager().findFragmentById(R.id.details_mediamix_item);
        assertEquals(a.getString(R.string.details_mediamix_title, 2), ((TextView) mediamix.getView().findViewById(R.id.title)).getText().toString());
        click(row(mediamix, 0).findViewById(R.id.item_image));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("itemId", 0));
    }

    @Test
    public void charactersInTheInfoTabOpenTheFullList() throws Exception {
        // Emptied for the same reason as in the review test.
        garrator.net.garrator.Network.constants.MainActivityConstants.reccmtLikeList.clear();
        DetailsActivity a = details(1);
        click(a.findViewById(R.id.details_review));        // the info tab is built again with the characters in hand
        click(a.findViewById(R.id.details_info));
        Fragment info = a.getSupportFragmentManager().findFragmentById(R.id.details_tabcontainer);
        Fragment characters = info.getChildFragmentManager().findFragmentById(R.id.details_character);
        // The first character listed is 류, and view more opens DetailsCharacterActivity with all
        // three characters.
        assertEquals("류", ((TextView) row(characters, 0).findViewById(R.id.character_name)).getText().toString());
        click(characters.getView().findViewById(R.id.btn_view_more));
        final DetailsCharacterActivity all = start(DetailsCharacterActivity.class, shadowOf(a).getNextStartedActivity());
        waitUntil(() -> ((android.widget.ListView) all.findViewById(R.id.load_more_listview)).getAdapter() != null);
        android.widget.ListView list = all.findViewById(R.id.load_more_listview);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
    }
}
