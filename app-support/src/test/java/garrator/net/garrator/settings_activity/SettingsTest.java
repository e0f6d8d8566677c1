/*
 * Exercises the settings screen and its three account-change screens against the test server.
 * Social sign-in hides the password entry, logging out revokes the token, and nickname, email and
 * password changes are either saved or refused with a toast. Tests put the session into the login
 * store or call signIn, sometimes fill UserInfoConstants from api/user/ first, then open
 * SettingsActivity and follow the intents it starts. Results are checked on screen and by asking
 * the server again with the same token.
 */
package garrator.net.garrator.settings_activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.login_activity.IntroActivity;

import static garrator.net.garrator.login_activity.SignInTest.assertOpens;
import static garrator.net.garrator.login_activity.SignInTest.login;
import static garrator.net.garrator.login_activity.SignInTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen, log-out and the three account changes. */
public class SettingsTest extends ServerTestBase {

    /**
     * Builds a new SettingsActivity through its whole start-up on each call, so a second call
     * shows values read again rather than those the first screen loaded.
     */
    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the screen's field and presses the action bar's submit. */
    static void submit(android.app.Activity a, int field, String value) {
        ((EditText) a.findViewById(field)).setText(value);
        click(a.findViewById(R.id.submit));
    }

    /** GET api/user/ as the user with this token. */
    static HttpURLConnection user(String token) throws Exception {
        // The connection is only set up here; the request goes out when the caller reads the
        // stream or the response code.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.garrator_url) + "api/user/").openConnection();
        c.setRequestProperty("Authorization", "Token " + token);
        return c;
    }

    @Test
    public void settingsHidesPasswordForSocialSignInAndLogsOut() throws Exception {
        String token = server.tokenFor("reader3@example.com");     // signed up with Google
        login().put("token", token);
        login().put("loginType", "google");
        UserInfoConstants.setItemConstants(new Gson().fromJson(      // as the bookshelf leaves it
                new InputStreamReader(user(token).getInputStream(), StandardCharsets.UTF_8), UserInfoJson.class));
        SettingsActivity s = settings();
        assertEquals("만화사랑", text(s, R.id.nickname));
        // An account signed in through Google has no password here, so the change-password button
        // is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.btn_change_password).getVisibility());

        click(s.findViewById(R.id.logout_btn));
        assertOpens(IntroActivity.class);
        // Logging out clears the stored token, and the server then answers the old token with 401,
        // so the token is revoked on the server and not only forgotten locally.
        assertNull(login().getString("token"));
        assertEquals(401, user(token).getResponseCode());
    }

    @Test
    public void changeNicknameEmailAndPassword() throws Exception {
        // Here UserInfoConstants is filled from the server before the screen opens, unlike the
        // refusal test, which leaves it empty.
        signIn("4");
        UserInfoConstants.setItemConstants(get("api/user/", UserInfoJson.class));
        SettingsActivity s = settings();
        click(s.findViewById(R.id.btn_change_nickname));
        ChangeNicknameActivity nick = start(ChangeNicknameActivity.class, next());
        // The nickname field opens pre-filled with the current nickname.
        assertEquals("테스터", text(nick, R.id.new_nickname));
        submit(nick, R.id.new_nickname, "새벽독서");
        // A successful change finishes the screen, and a fresh settings screen then shows the new
        // nickname.
        assertTrue(nick.isFinishing());
        assertEquals("새벽독서", text(settings(), R.id.nickname));

        click(s.findViewById(R.id.btn_change_email));
        ChangeEmailActivity email = start(ChangeEmailActivity.class, next());
        assertEquals("tester@example.com", text(email, R.id.new_email));
        submit(email, R.id.new_email, "dawn@example.com");
        assertTrue(email.isFinishing());

        click(s.findViewById(R.id.btn_change_password));
        ChangePasswordActivity pw = start(ChangePasswordActivity.class, next());
        ((EditText) pw.findViewById(R.id.old_password)).setText("test1234");
        ((EditText) pw.findViewById(R.id.new_password)).setText("dawn5678");
        // The password change needs the old password, the new one, and the same new one again in
        // re_password.
        submit(pw, R.id.re_password, "dawn5678");
        assertTrue(pw.isFinishing());

        // Reading the user back from the server confirms the nickname and email were saved there,
        // not only in memory.
        UserInfoJson stored = get("api/user/", UserInfoJson.class);
        assertEquals("새벽독서", stored.username);
        assertEquals("dawn@example.com", stored.email);
    }

    @Test
    public void accountScreensCloseWhenTheUserCantBeLoaded() {
        signIn("4");
        server.stop();                                                // user info not loaded, and the server is gone
        server = null;
        // With the server gone, each change screen is started with an empty intent, and its back
        // button must still close it.
        ChangeNicknameActivity nick = start(ChangeNicknameActivity.class, new Intent());
        click(nick.findViewById(R.id.back_btn));
        ChangeEmailActivity email = start(ChangeEmailActivity.class, new Intent());
        click(email.findViewById(R.id.back_btn));
        assertTrue(nick.isFinishing() && email.isFinishing());
    }

    @Test
    public void changesTakenOrWrongAreRefused() {
        signIn("4");                                                  // user info not loaded yet: each screen asks the server
        ChangeNicknameActivity nick = start(ChangeNicknameActivity.class, new Intent());
        submit(nick, R.id.new_nickname, "달빛독자");
        // A nickname already taken is refused with the duplicated-id toast and the screen stays
        // open.
        assertEquals(nick.getString(R.string.duplicated_id), ShadowToast.getTextOfLatestToast());

        ChangeEmailActivity email = start(ChangeEmailActivity.class, new Intent());
        submit(email, R.id.new_email, "reader2@example.com");
        assertEquals(email.getString(R.string.duplicated_email), ShadowToast.getTextOfLatestToast());
        // A refused email leaves the cached address at index 0 unchanged.
        assertEquals("tester@example.com", UserInfoConstants.email.get(0));

        ChangePasswordActivity pw = start(ChangePasswordActivity.class, new Intent());
        ((EditText) pw.findViewById(R.id.old_password)).setText("wrong");
        ((EditText) pw.findViewById(R.id.new_password)).setText("dawn5678");
        submit(pw, R.id.re_password, "dawn5678");
        // A wrong old password is refused even when both new entries match.
        assertEquals(pw.getString(R.string.incorrect_old_password), ShadowToast.getTextOfLatestToast());
        assertTrue(!nick.isFinishing() && !email.isFinishing() && !pw.isFinishing());
    }
}
