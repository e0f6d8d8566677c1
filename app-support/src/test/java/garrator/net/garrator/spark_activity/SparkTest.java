/*
 * Signs in, fills UserInfoConstants from the server and starts SparkActivity, then advances the
 * main looper clock until the screen's last step opens home. Each line of the summary is then
 * compared with the server endpoints whose paths the app reads from string resources. The run must
 * leave the tutorial level at 4 and the user marked as calculated on the server.
 */
package garrator.net.garrator.spark_activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import garrator.net.garrator.Network.author_prefer_json.AuthorPreferJson;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.meta_json.MetaJson;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.main_activity.MainActivity;

import static garrator.net.garrator.login_activity.SignInTest.assertOpens;
import static garrator.net.garrator.login_activity.SignInTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The taste summary after the first ratings. */
public class SparkTest extends ServerTestBase {

    static String text(SparkActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tasteSummaryShowsServerStepsAndGoesHome() throws Exception {
        signIn("3");
        UserInfoConstants.setItemConstants(get("api/user/", UserInfoJson.class));   // as the rating screen leaves it
        Application app = RuntimeEnvironment.getApplication();
        SparkActivity spark = start(SparkActivity.class, new Intent(app, SparkActivity.class));
        // the steps fade in 100 ms ticks and hold for seconds: run the looper clock until the last one opens home
        for (int i = 0; i < 1200 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            // Each pass advances the looper clock by 100 ms, for at most 1200 passes or 120
            // seconds of screen time, and stops as soon as an activity start is pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives network threads time to deliver before the clock moves
            // on.
            Thread.sleep(5);
        }
        assertOpens(MainActivity.class);

        assertEquals("테스터 님을 알아가는 중입니다:)", text(spark, R.id.spark_ment_1));
        MetaJson meta = get(app.getString(R.string.spark_api_meta), MetaJson.class);
        assertEquals(meta.cnt_webtoon_rating + "개", text(spark, R.id.cnt_webtoon_rating));
        AuthorPreferJson authors = get(app.getString(R.string.spark_api_author_prefer), AuthorPreferJson.class);
        assertEquals(authors.author.get(0).author.name, text(spark, R.id.item_author1));
        Map<?, ?> liked = get(app.getString(R.string.spark_api_tag_prefer), Map.class);
        // Gson reads into an insertion-ordered map, so the first key is the first tag in the
        // server's answer.
        assertTrue(text(spark, R.id.spark_ment_6).contains(liked.keySet().iterator().next().toString()));
        assertEquals("4", login().getString("tutorial_level"));
        assertTrue(get("api/user/", UserInfoJson.class).is_calculated);
    }
}
