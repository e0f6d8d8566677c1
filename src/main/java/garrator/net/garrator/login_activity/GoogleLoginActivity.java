/*
 * Signs the user in with a Google account and trades its OAuth2 token for a session on the
 * garrator server. onCreate builds the GoogleApiClient and connects; onConnected, after a
 * GET_ACCOUNTS check on API 23+, reads the account name and starts getUserData, which fetches the
 * token in the background and posts it to the server in onPostExecute. The reply's csrftoken and
 * sessionid cookies go to CookieManager, its body token to SecurePreferences, and a user info
 * request then picks EvalActivity or MainActivity. Consent, resolution and permission replies
 * reconnect the client so onConnected runs again; refusals lead to IntroActivity.
 */
package garrator.net.garrator.login_activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;
import garrator.net.garrator.eval_activity.EvalActivity;
import garrator.net.garrator.main_activity.MainActivity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GoogleLoginActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the connection resolution started in onConnectionFailed, matched again in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Request code for the GET_ACCOUNTS prompt, matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    static final int REQUEST_CODE_INSTALL_PLAY_SERVICES = 1;
    static final int REQUEST_CODE_CHOOSE_ACCOUNT = 2;
    /**
     * Request code for the consent screen started from getAccessToken; a RESULT_OK reply
     * reconnects so the token fetch runs again.
     */
    static final int REQUEST_CODE_USER_RECOVERABLE_ERROR = 3;

    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a resolution screen from onConnectionFailed is open, so a second failure does not
     * start another one; cleared when RC_SIGN_IN comes back OK or the launch throws.
     */
    private boolean mIntentInProgress;
    /**
     * Set before each connect or reconnect this class makes and cleared in onConnected or on a
     * refusal; onConnectionFailed only starts a resolution while it is true.
     */
    private boolean mSignInClicked;

    private String selectedAccountEmail;
    /**
     * Passed to GoogleAuthUtil.getToken; the oauth2: prefix asks for an OAuth2 access token
     * covering email and Plus login.
     */
    private static final String SCOPE = "oauth2:email https://www.googleapis.com/auth/plus.login";

    /**
     * Receives loginType, token and tutorial_level once the server login succeeds, and
     * tutorial_level is read back to see if one is already stored.
     */
    SecurePreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlelogin);
        // getUserData.onPostExecute exchanges the token on the main thread, as SplashActivity's Twitter init allows.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        preferences = new SecurePreferences(this, "login", "SecretKey", true);

        // Plus.AccountApi, used below for the account name and for sign-out, needs Plus.API on
        // this client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        // Connects right away with no button press; the outcome arrives in onConnected or
        // onConnectionFailed.
        googlePlusLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three cases: the consent screen reply, the resolution reply, and any other code, which
        // restarts at SplashActivity. Reconnect is skipped while a connect is already under way.
        if (requestCode == REQUEST_CODE_USER_RECOVERABLE_ERROR) {
            if (resultCode != RESULT_OK) {
                mSignInClicked = false;
                returnToIntro();
                return;
            }
            if (!mGoogleApiClient.isConnecting()) {
                mSignInClicked = true;
                // Reconnecting fires onConnected again, which starts a new getUserData now that
                // consent was given.
                mGoogleApiClient.reconnect();
            }
        } else if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed resolution clears the sign-in flag and returns to the intro
            // screen.
            if (resultCode != RESULT_OK) {
                mSignInClicked = false;
                Intent introIntent = new Intent(this, IntroActivity.class);
                startActivity(introIntent);
                finish();
                return;
            }

            // Clears the guard so a later failure may start a resolution again.
            mIntentInProgress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mSignInClicked = true;
                mGoogleApiClient.reconnect();
            }
        } else {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Drops the connection when the activity stops; onStart does nothing extra, so later steps
        // depend on the reconnect calls in the result handlers.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        mSignInClicked = false;
        // On API 23 and later the account name needs GET_ACCOUNTS at run time; if it is missing
        // the prompt is shown and onRequestPermissionsResult reconnects to come back here.
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                        REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                selectedAccountEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
                // The token fetch runs off the main thread; the server exchange follows in
                // onPostExecute.
                new getUserData(GoogleLoginActivity.this, selectedAccountEmail, SCOPE).execute();
            }
        } else {    // Old android
            selectedAccountEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
            new getUserData(GoogleLoginActivity.this, selectedAccountEmail, SCOPE).execute();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects straight away after the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution is only started for a sign-in this class asked for and only if none is
        // already open; a failure without a resolution does nothing here.
        if (!mIntentInProgress && mSignInClicked) {
            if (result.hasResolution()) {
                try {
                    result.startResolutionForResult(this, RC_SIGN_IN);
                    mIntentInProgress = true;
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution cannot be launched the guard is cleared and a plain
                    // connect is tried again.
                    mIntentInProgress = false;
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * Starts a connect unless one is running, marking it as asked for so onConnectionFailed may
     * show a resolution.
     */
    private void googlePlusLogin() {
        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Clears the default account before disconnecting, so the next sign-in does not reuse it; does
     * nothing when not connected.
     */
    private void googlePlusLogout() {
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    private void returnToIntro() {
        Intent introIntent = new Intent(this, IntroActivity.class);
        startActivity(introIntent);
        finish();
    }

    /**
     * One instance per onConnected call: doInBackground fills access_token and status, and
     * onPostExecute reads them on the main thread after it finishes.
     */
    public class getUserData extends AsyncTask<Void, Void, Void> {
        Activity activity;
        String accountName;
        String scope;

        /**
         * Text of the outcome; onPostExecute only checks it for the consent marker so it stays on
         * this screen while consent is open.
         */
        String status;
        /**
         * This stays null on every failure path, and onPostExecute then returns to the intro
         * screen unless a consent screen is showing.
         */
        String access_token = null;

        getUserData(Activity activity, String accountName, String scope) {
            this.activity = activity;
            this.accountName = accountName;
            this.scope = scope;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // getAccessToken handles the auth and IO errors itself; any other exception lands
                // below and leaves access_token null.
                access_token = getAccessToken(activity, accountName, scope);
                if (access_token != null)
                    status = "Access Token Acquired";
            } catch (Exception ex) {
                status = ex.getMessage();
            }

            return null;
        }

        /**
         * Returns the token or null. On a UserRecoverableAuthException it starts the consent
         * screen through the outer activity from the background thread, and onActivityResult
         * reconnects when it comes back OK.
         */
        public String getAccessToken(Activity activity, String accountName, String scope) {
            try {
                final String token = GoogleAuthUtil.getToken(activity, accountName, scope);
                return token;
            } catch (UserRecoverableAuthException userRecoverableError) {
                // Start activity to show the confirmation dialog.
                Intent intent = userRecoverableError.getIntent();
                startActivityForResult(intent, REQUEST_CODE_USER_RECOVERABLE_ERROR);
                // onPostExecute tests for this exact text to avoid going back to the intro screen
                // while consent is showing.
                status = "User Recoverable Error";
            } catch (GoogleAuthException fatalException) {
                status = "Google Auth Exception";
            } catch (IOException ioException) {
                status = "IO Exception";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            InputStream is = null;
            if (access_token != null) {
                // garrator_url has to end with "/" for this path to join correctly.
                String url = getString(R.string.garrator_url) + "api/user/login/oauth2/google/";

                String response = null;
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                try {
                    // The token is sent as a single form-encoded access_token field in the POST
                    // body.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("access_token", access_token));

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    // Each Set-Cookie header starting with csrftoken or sessionid is cut to its
                    // value: for "sessionid=abc; Path=/" the text after the first "=" is "abc;
                    // Path=/", before ";" is "abc", and "sessionid=abc" is stored for the
                    // garrator_url host.
                    Header[] headers = httpResponse.getHeaders("Set-Cookie");
                    for (Header header : headers) {
                        if (header.getValue().startsWith("csrftoken"))
                            CookieManager.getInstance().setCookie(getString(R.string.garrator_url), "csrftoken=" + header.getValue().split("=")[1].split(";")[0]);
                        else if (header.getValue().startsWith("sessionid"))
                            CookieManager.getInstance().setCookie(getString(R.string.garrator_url), "sessionid=" + header.getValue().split("=")[1].split(";")[0]);
                    }

                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    // response stays null when the entity has no content stream, and the contains
                    // call below then throws into the generic catch.
                    if (is != null)
                        response = Utility.convertInputStreamToString(is);

                    // The user sees a toast, is signed out of Google so another account can be
                    // chosen, and goes back to the intro screen.
                    if (response.contains("exist same email")) {  // 중복이메일 에러(충돌사건 기각)
                        Toast.makeText(GoogleLoginActivity.this, getString(R.string.duplicated_email), Toast.LENGTH_SHORT).show();
                        googlePlusLogout();

                        Intent introIntent = new Intent(GoogleLoginActivity.this, IntroActivity.class);
                        startActivity(introIntent);
                        finish();
                    } else {
                        // Takes the first quoted value after ":\"": for {"key":"abc"} the first
                        // split leaves abc" and the second gives abc. A body without that pattern
                        // throws and is caught below.
                        response = response.split(":\"")[1].split("\"")[0];

                        // set login variable
                        preferences.put("loginType", "google");
                        // Saved with loginType google before the user info request is sent.
                        preferences.put("token", response);

                        UserInfoResponse resp = new UserInfoResponse(getString(R.string.garrator_url) + "api/user/");
                        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(resp);
                        resp.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                            @Override
                            public void onSuccess(NetworkResponse request, UserInfoJson result) {
                                // Only when no tutorial_level is stored is it seeded from the
                                // user's history: is_calculated gives 4, else rate_cnt over 14
                                // gives 3, over 2 gives 2, over 0 gives 1, else 0; for rate_cnt 10
                                // without is_calculated that is 2.
                                if(preferences.getString("tutorial_level") == null || preferences.getString("tutorial_level").length() == 0) { // 튜토리얼 기록이 없을 때
                                    if (result.is_calculated)
                                        preferences.put("tutorial_level", "4");
                                    else if (result.rate_cnt > 14)
                                        preferences.put("tutorial_level", "3");
                                    else if (result.rate_cnt > 2)
                                        preferences.put("tutorial_level", "2");
                                    else if (result.rate_cnt > 0)
                                        preferences.put("tutorial_level", "1");
                                    else
                                        preferences.put("tutorial_level", "0");
                                }

                                // This threshold is separate from the tutorial levels: a user with
                                // rate_cnt 4 gets level 2 yet still goes to EvalActivity.
                                if (result.rate_cnt < 5) {    // user's eval is less than 5 -> go to eval activity
                                    Intent evalIntent = new Intent(GoogleLoginActivity.this, EvalActivity.class);
                                    startActivity(evalIntent);
                                    finish();
                                } else {    // user's eval is at least 5 -> start main activity
                                    Intent mainIntent = new Intent(GoogleLoginActivity.this, MainActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(NetworkResponse request, int errorCode) {
                                // The user is signed out and returns to the intro screen.
                                googlePlusLogout();
                                returnToIntro();
                            }
                        });
                    }
                } catch (ClientProtocolException e) {
                    // Any failure in the exchange, including a body that does not match the
                    // expected form, signs the user out and returns to the intro screen.
                    googlePlusLogout();
                    returnToIntro();
                } catch (Exception e) {
                    googlePlusLogout();
                    returnToIntro();
                }

            } else if (!"User Recoverable Error".equals(status)) {
                // The token could not be fetched and no consent screen is showing.
                returnToIntro();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults) {
        // When GET_ACCOUNTS is granted the client reconnects so onConnected runs again and passes
        // the check; a refusal or an empty result array goes back to IntroActivity.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!mGoogleApiClient.isConnecting()) {
                        mSignInClicked = true;
                        mGoogleApiClient.reconnect();
                    }
                } else {
                    Intent introIntent = new Intent(this, IntroActivity.class);
                    startActivity(introIntent);
                    finish();
                }
                break;
            }

            default:
                // Other request codes get the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
