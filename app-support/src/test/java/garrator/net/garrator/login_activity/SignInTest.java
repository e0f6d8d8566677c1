/*
 * Tests the app's start path: SplashActivity routing by stored token, the intro, Google sign-in
 * through GoogleLoginActivity, and the server status check. State passes between steps through the
 * "login" SecurePreferences (token, loginType, tutorial_level, status), which tests write before a
 * launch and read back after it through login(). next() is the shared way to see where the app
 * went. It waits for a started intent that names a component, drops component-less ones such as
 * permission prompts, and assertOpens compares class names. Plus.ACCOUNT_EMAIL and grantAccounts
 * set up what the Google flow sees before it runs.
 */
package garrator.net.garrator.login_activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.plus.Plus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.eval_activity.EvalActivity;
import garrator.net.garrator.main_activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (SplashActivity), the intro, Google sign-in and the server check. */
public class SignInTest extends ServerTestBase {
    /**
     * Opens the "login" store with the same arguments on every call, so values written through a
     * store with those arguments are read back here.
     */
    public static SecurePreferences login() {
        return new SecurePreferences(RuntimeEnvironment.getApplication(), "login", "SecretKey", true);
    }

    /** The next screen the app opens (waiting for the requests that lead there), or null; permission prompts are passed over. */
    public static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        // A started intent with no component, such as a permission request, is removed here so it
        // cannot stand in front of the screen intent.
        waitUntil(() -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(app).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        // Removes the found intent, so a later call sees the one after it.
        return shadowOf(app).getNextStartedActivity();
    }

    public static void assertOpens(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /**
     * setup() takes the activity through create, start and resume to visible, so the splash
     * routing begins at once.
     */
    static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashRoutesBySavedToken() {
        // With no token the splash opens the intro; the test user's token leads home at tutorial
        // level 2.
        launch();
        assertOpens(IntroActivity.class);

        login().put("token", TOKEN);                       // 6 ratings
        launch();
        assertOpens(MainActivity.class);
        assertEquals("2", login().getString("tutorial_level"));

        // Cleared so the level "0" checked below can only come from this launch and not from the
        // earlier "2".
        login().clear();
        login().put("token", server.tokenFor("new@example.com"));  // no ratings yet
        launch();
        assertOpens(EvalActivity.class);
        assertEquals("0", login().getString("tutorial_level"));
    }

    @Test
    public void rejectedTokenSignsOut() {
        // A token the server rejects sends the user to the intro and removes both token and
        // loginType.
        login().put("token", "expired");
        login().put("loginType", "google");
        launch();
        assertOpens(IntroActivity.class);
        assertNull(login().getString("token"));
        assertNull(login().getString("loginType"));
    }

    /**
     * Message text of the latest dialog, read from the standard android.R.id.message view.
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void serverCheckClosesAppAndStartsAgainOnceServerIsBack() {
        // With the service closed, tapping start shows the broken-connection alert. Its positive
        // button finishes the intro and stores status "error".
        server.setServiceOpen(false);                        // the server reports an error status
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        click(intro.findViewById(R.id.start));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(intro.getString(R.string.alert_ment_connect_broken), dialogText());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(intro.isFinishing());
        assertEquals("error", login().getString("status"));

        launch();                                            // next start, still under maintenance
        // Waiting for a dialog other than the first makes sure the text checked belongs to the new
        // launch.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(intro.getString(R.string.alert_ment_server_checking), dialogText());

        server.setServiceOpen(true);
        launch();                                            // stored "error" status: check, then restart the splash
        assertOpens(IntroActivity.class);
        // A passing check removes the stored status.
        assertNull(login().getString("status"));
    }

    @Test
    public void introStartShowsSignIn() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro body has text, and start swaps a LoginFragment into content_frame without any
        // dialog.
        assertTrue(((TextView) intro.findViewById(R.id.ment_intro_body)).getText().length() > 0);
        click(intro.findViewById(R.id.start));
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** From the sign-in screen: account permission, token exchange, then the rating screen. */
    @Test
    public void googleSignIn() {
        // The Google account email; the token stored at the end must be the server's token for
        // this address.
        Plus.ACCOUNT_EMAIL = "newreader@example.com";
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        click(intro.findViewById(R.id.start));
        click(intro.findViewById(R.id.login_google));
        // The sign-in button only records the GoogleLoginActivity intent, so it is started by
        // hand; the activity first asks for GET_ACCOUNTS.
        Intent google = next();
        GoogleLoginActivity activity = start(GoogleLoginActivity.class, google);
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted and the result delivered by hand, since Robolectric records
        // the request without answering it.
        grantAccounts();
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpens(EvalActivity.class);
        assertEquals("google", login().getString("loginType"));
        assertEquals(server.tokenFor("newreader@example.com"), login().getString("token"));
    }

    @Test
    public void googleSignInRefusesEmailRegisteredAnotherWay() {
        Plus.ACCOUNT_EMAIL = "reader2@example.com";       // signed up with e-mail
        grantAccounts();
        start(GoogleLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoogleLoginActivity.class));
        // An address registered another way ends on the intro with the duplicated-email toast and
        // no token stored.
        assertOpens(IntroActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.duplicated_email), ShadowToast.getTextOfLatestToast());
        assertNull(login().getString("token"));
    }

    @Test
    public void googleSignInWithNoAccountReturnsToIntro() {
        Plus.ACCOUNT_EMAIL = null;                        // no account on the device: no token to fetch
        grantAccounts();
        start(GoogleLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoogleLoginActivity.class));
        assertOpens(IntroActivity.class);
        assertNull(login().getString("token"));
    }

    @Test
    public void cancelledAccountChoiceOnlyReturnsToIntro() {
        Plus.ACCOUNT_EMAIL = "newreader@example.com";
        GoogleLoginActivity activity = start(GoogleLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoogleLoginActivity.class));
        grantAccounts();
        // A cancelled account choice with null data.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        settle();
        assertOpens(IntroActivity.class);
        // Every intent started after the intro must lack a component, so no other screen was
        // opened.
        Intent after;
        while ((after = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) assertNull(after.getComponent());
        assertNull(login().getString("token"));
    }

    /**
     * Granted on the application shadow before or after an activity starts, as each test needs.
     */
    static void grantAccounts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }
}
