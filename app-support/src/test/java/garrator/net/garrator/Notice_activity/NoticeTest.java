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

/** Issue 10, job 3: the notices from the server, opening one, and the unread count. */
public class NoticeTest extends ServerTestBase {

    @Test
    public void noticesListOpenTheirTitleAndResetUnreadCount() {
        signIn("4");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MainActivity", 0).edit().putInt("pushCount", 3).commit();
        NoticeActivity notices = start(NoticeActivity.class, new Intent(app, NoticeActivity.class));
        ListView list = notices.findViewById(R.id.listview_notice);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) first.findViewById(R.id.notice_ment)).getText().toString().contains("하늘정원의 마법사 소설판"));
        assertEquals(0, app.getSharedPreferences("MainActivity", 0).getInt("pushCount", -1));

        first.performClick();
        Intent details = next();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(20, details.getIntExtra("itemId", 0));
    }
}
