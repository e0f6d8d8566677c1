package garrator.net.garrator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.server.GarratorServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the screen tests: the server stand-in on 127.0.0.1 (fresh state for each test, at the
 * port garrator_url names), a stored sign-in, and waits that let the app's background requests land
 * on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String TOKEN = "test-token-0001";
    protected GarratorServer server;

    @Before
    public void startServer() throws InterruptedException {
        // the port is fixed by garrator_url: when another test run holds it, wait for it to be free
        for (long end = System.currentTimeMillis() + 300000; server == null; Thread.sleep(200)) {
            try {
                server = GarratorServer.start(GarratorServer.DEFAULT_PORT);
            } catch (java.io.UncheckedIOException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        UserInfoConstants.destroyItemConstants();
    }

    @After
    public void stopServer() {
        System.clearProperty("garrator.pageSize");   // a test may set the stand-in's page size
        if (server != null) server.stop();
    }

    /** The stored sign-in SplashActivity leaves behind: the test user's token and a tutorial level. */
    protected static void signIn(String tutorialLevel) {
        SecurePreferences p = new SecurePreferences(RuntimeEnvironment.getApplication(), "login", "SecretKey", true);
        p.put("token", TOKEN);
        p.put("tutorial_level", tutorialLevel);
    }

    protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** Runs the main looper until cond holds (requests run on real threads), failing after 10 s. */
    protected static void waitUntil(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("condition not reached");
    }

    /** Lets the requests in flight finish and their results land. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a list to its end, as the user would (the list's onScroll asks for more), until no further page comes. */
    protected static void scrollToEnd(android.widget.ListView list) {
        for (int k = 0; k < 5; k++) {
            list.setSelection(list.getAdapter().getCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            settle();
        }
    }

    /** The rows a list shows, less its header and footer views (0 before it has an adapter). */
    protected static int rows(android.widget.ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    protected static void click(View v) {
        v.performClick();
        settle();
    }

    /** The server's answer to an app GET (as the signed-in user), read into the app's own model. */
    protected static <T> T get(String path, Class<T> type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + GarratorServer.DEFAULT_PORT + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Token " + TOKEN);
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, type);
        }
    }
}
