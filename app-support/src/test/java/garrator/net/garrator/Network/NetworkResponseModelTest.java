/*
 * Builds a user-info request for garrator_url plus garrator_api_user and runs it through
 * NetworkResponseModel. The listener's outcome goes into one shared reference, which both tests
 * read. A known token yields the user model, and an unknown token yields the HTTP status code.
 */
package garrator.net.garrator.Network;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.ServerTestBase;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app's GET path (NetworkResponseModel) with the stored token, as SplashActivity uses it to route. */
public class NetworkResponseModelTest extends ServerTestBase {
    /**
     * Holds a UserInfoJson on success or the Integer status code on error, and stays null until an
     * answer arrives.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    private UserInfoResponse fetchUser() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        UserInfoResponse r = new UserInfoResponse(c.getString(R.string.garrator_url) + c.getString(R.string.garrator_api_user));
        NetworkResponseModel.getInstance(c).getNetworkData(r);
        // The listener is set after the request has started. Results are delivered on the main
        // looper, which only waitUntil runs, so no result arrives before the listener is in place.
        r.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
            public void onSuccess(NetworkResponse request, UserInfoJson result) { outcome.set(result); }
            public void onError(NetworkResponse request, int errorCode) { outcome.set(request.getStatusCode()); }
        });
        waitUntil(() -> outcome.get() != null);
        return r;
    }

    @Test
    public void storedTokenFetchesTheSignedInUser() throws Exception {
        signIn("0");
        fetchUser();
        UserInfoJson user = (UserInfoJson) outcome.get();
        assertNotNull(user.username);
        // rate_cnt is compared with what the server returns directly for the test token.
        assertEquals(get("api/user/", UserInfoJson.class).rate_cnt, user.rate_cnt);
    }

    @Test
    public void rejectedTokenReports401SoSplashSignsOut() {
        // A token the server doesn't know replaces the signed-in one in the same login store.
        new SecurePreferences(RuntimeEnvironment.getApplication(), "login", "SecretKey", true).put("token", "expired-token");
        fetchUser();
        assertEquals(401, outcome.get());
    }
}
