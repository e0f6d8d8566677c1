/*
 * Opens NoticeActivity for a signed-in user with an unread count of 3 already stored. It checks
 * the list against the server's three notices and confirms that opening the screen resets the
 * count to 0. It also checks what tapping a notice with no link and a notice with a link each
 * starts.
 */
package garrator.net.garrator.Notice_activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.details_activity.DetailsActivity;

import static garrator.net.garrator.login_activity.SignInTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices from the server, opening one (its link, else its title), and the unread count. */
public class NoticeTest extends ServerTestBase {

    @Test
    public void noticesListOpenTheirLinkOrTitleAndResetUnreadCount() {
        signIn("4");
        Context app = RuntimeEnvironment.getApplication();
        // The unread count lives under pushCount in the MainActivity preferences; commit writes it
        // before the activity is created.
        app.getSharedPreferences("MainActivity", 0).edit().putInt("pushCount", 3).commit();
        NoticeActivity notices = start(NoticeActivity.class, new Intent(app, NoticeActivity.class));
        ListView list = notices.findViewById(R.id.listview_notice);
        // The notices arrive from a background request, so the adapter appears only after the
        // looper has run.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) first.findViewById(R.id.notice_ment)).getText().toString().contains("하늘정원의 마법사 소설판"));
        assertEquals(0, app.getSharedPreferences("MainActivity", 0).getInt("pushCount", -1));

        first.performClick();
        Intent details = next();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The first notice opens its title: DetailsActivity for item 20.
        assertEquals(20, details.getIntExtra("itemId", 0));

        list.getAdapter().getView(1, null, list).performClick();   // a link wins over the notice's title
        Intent link = shadowOf(notices).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opens as a view intent on the exact URL the notice carries, which points at the
        // local server's port.
        assertEquals("http://127.0.0.1:8765/read/3/", link.getDataString());
    }
}
