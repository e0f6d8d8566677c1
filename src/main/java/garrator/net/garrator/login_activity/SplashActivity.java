/*
 * Decides where the app opens by checking the login state kept in a SecurePreferences store named
 * "login". A stored status of "error" is passed to Utility.isNormal. A non-empty server token
 * triggers a user-info request, and the reply picks EvalActivity or MainActivity; without a token
 * the app goes to IntroActivity. Handlers for Facebook sessions, the Google+ client and a stored
 * Twitter login each record loginType and repeat the same request and routing. When that request
 * fails, the handler clears the stored login and signs out of its provider.
 */
package garrator.net.garrator.login_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;
import garrator.net.garrator.eval_activity.EvalActivity;
import garrator.net.garrator.main_activity.MainActivity;

public class SplashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private UiLifecycleHelper uiHelper;
    /**
     * Sends every Facebook session status change to onSessionStateChange, so the UI-lifecycle path
     * and the direct calls from onResume go through the same routing logic.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    //google+
    private GoogleApiClient mGoogleApiClient;
    /**
     * Is true while a Google resolution activity is already showing, so onConnectionFailed does
     * not launch a second one.
     */
    private boolean mIntentInProgress;
    /**
     * onConnectionFailed starts a resolution only while this is true; onConnected resets it once
     * the client connects.
     */
    private boolean mSignInClicked;
    private static final int RC_SIGN_IN = 0;
    /**
     * Uses the "oauth2:" prefix so GoogleAuthUtil.getToken reads the rest as an OAuth2 scope list.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";
    private String selectedAccountEmail;
    static final int REQUEST_CODE_INSTALL_PLAY_SERVICES = 1;
    static final int REQUEST_CODE_CHOOSE_ACCOUNT = 2;
    /**
     * getAccessToken uses this code to launch the consent screen that a
     * UserRecoverableAuthException supplies.
     */
    static final int REQUEST_CODE_USER_RECOVERABLE_ERROR = 3;

    /**
     * Holds the server token, status, loginType and tutorial_level, and is shared by every
     * callback in this activity.
     */
    SecurePreferences preferences;

    //twitter
    private static SharedPreferences mSharedPreferences;

    //GA
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must be opened before the status and token reads below, and before any callback that
        // writes loginType or tutorial_level.
        preferences = new SecurePreferences(this, "login", "SecretKey", true);

        String status = preferences.getString("status");

        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Advertising-id collection is enabled on the application's shared tracker, so it applies
        // to every hit sent through it, including the token-failure event below.
        mTracker.enableAdvertisingIdCollection(true);

        // A saved "error" status skips the token check entirely; this branch hands off to
        // Utility.isNormal and starts no screen itself.
        if("error".equals(status)) {
            Utility.isNormal(SplashActivity.this);
        } else {
            // A missing or empty token counts as logged out and leads to the else branch, which
            // opens IntroActivity.
            if(preferences.getString("token") != null && preferences.getString("token").length() > 0) {
                UserInfoResponse response = new UserInfoResponse(getString(R.string.garrator_url)+getString(R.string.garrator_api_user));
                NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(response);
                response.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                    @Override
                    public void onSuccess(NetworkResponse request, UserInfoJson result) {
                        // tutorial_level is written only if it is absent or empty, so an existing
                        // level is never lowered. Example: is_calculated false and rate_cnt 10
                        // skips the "> 14" test and stores "2"; rate_cnt 15 stores "3"; rate_cnt 0
                        // stores "0".
                        if(preferences.getString("tutorial_level") == null || preferences.getString("tutorial_level").length() == 0){
                            if(result.is_calculated){
                                preferences.put("tutorial_level", "4");
                            }
                            else if(result.rate_cnt > 14) {
                                preferences.put("tutorial_level", "3");
                            }
                            else if(result.rate_cnt > 2) {
                                preferences.put("tutorial_level", "2");
                            }
                            else if(result.rate_cnt > 0) {
                                preferences.put("tutorial_level", "1");
                            }
                            else {
                                preferences.put("tutorial_level", "0");
                            }
                        }

                        // The screen choice uses rate_cnt alone, with no check of tutorial_level.
                        // rate_cnt 3 opens EvalActivity; rate_cnt 5 or more opens MainActivity.
                        // finish() drops the splash screen from the back stack.
                        if(result.rate_cnt < 5) {
                            Intent intent = new Intent(SplashActivity.this, EvalActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onError(NetworkResponse request, int error) {
                        if(request.getStatusCode() == 401){ // 토큰 만료 or 토큰 정보 없는 유저임. 로그아웃 처리해야해
                            // Sends an analytics event built from the system-token category and
                            // the fail action, and only when the server answers 401.
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(SplashActivity.this.getString(R.string.ga_category_system_token))
                                    .setAction(SplashActivity.this.getString(R.string.ga_action_fail))
                                    .build());

                            // Picks one provider to sign out of: an active Facebook session comes
                            // first, then an existing Google client, and Twitter is the fallback.
                            Session session = Session.getActiveSession();
                            if(session != null){
                                // 페이스북 로그아웃 하기
                                session.closeAndClearTokenInformation();
                            }
                            else if(mGoogleApiClient != null){
                                //구글 로그아웃
                                googlePlusLogout();
                            }
                            else{
                                // 트위터 로그아웃
                                logoutFromTwitter();
                            }

                            // Clears the stored login after the provider sign-out so IntroActivity
                            // starts without a token.
                            preferences.clear();

                            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else { //요청 자체가 실패한 거면 안내해야해
                            // Any non-401 failure keeps the stored login and goes to
                            // Utility.isNormal, as a saved "error" status does.
                            Utility.isNormal(SplashActivity.this);
                        }
                    }
                });
            }
            else {
                Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // uiHelper may be null, so it receives the save callback only when one exists.
        if(uiHelper != null){
            uiHelper.onSaveInstanceState(outState);
        }
    }

    /**
     * Fetches a Google OAuth token on a background thread. onPostExecute then checks the result on
     * the UI thread and runs the same user-info request and routing as onCreate.
     */
    public class getUserData extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null unless getToken succeeds; onPostExecute uses null to mean the login failed.
         */
        String access_token = null;
        /**
         * Holds a text description of the last outcome, either a fixed message or an exception
         * message.
         */
        String status;
        boolean userDataAcquired = false;
        Activity activity;
        String accountName;
        String scope;
        Bitmap userProfileBitmap;

        getUserData(Activity activity, String accountName, String scope) {
            this.activity = activity;
            this.accountName = accountName;
            this.scope = scope;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // getAccessToken catches the checked auth errors itself, so this catch only sees
                // unchecked exceptions and keeps their message in status.
                access_token = getAccessToken(activity, accountName, scope);
                if(access_token!=null) {
                    status = "Access Token Acquired";
                }
            } catch (Exception ex) {
                status = ex.getMessage();
            }
            return null;

        }

        /**
         * Returns the token, or null on any caught error. For a recoverable error it starts the
         * consent intent with REQUEST_CODE_USER_RECOVERABLE_ERROR before returning null.
         */
        public String getAccessToken(Activity activity, String accountName, String scope) {
            try {
                return GoogleAuthUtil.getToken(activity, accountName, scope);
            } catch (UserRecoverableAuthException userRecoverableError) {
                Intent intent=userRecoverableError.getIntent();
                startActivityForResult(intent, REQUEST_CODE_USER_RECOVERABLE_ERROR);
                status="User Recoverable Error";
            } catch (GoogleAuthException fatalError) {
                status="Google Auth Exception";
            } catch (IOException e) {
                status="IO Exception";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both a Google token and a non-empty server token must exist; if either is missing,
            // the else branch treats the attempt as a failed login.
            if(access_token != null && preferences.getString("token") != null && preferences.getString("token").length() > 0){
                // Records Google as the login type before the request, so the stored value is set
                // even if the request then fails.
                preferences.put("loginType", "google");

                UserInfoResponse response = new UserInfoResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user));
                NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(response);
                response.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                    @Override
                    public void onSuccess(NetworkResponse request, UserInfoJson result) {

                        if(preferences.getString("tutorial_level") == null || preferences.getString("tutorial_level").length() == 0){
                            if(result.is_calculated){
                                preferences.put("tutorial_level", "4");
                            }
                            else if(result.rate_cnt > 14) {
                                preferences.put("tutorial_level", "3");
                            }
                            else if(result.rate_cnt > 2) {
                                preferences.put("tutorial_level", "2");
                            }
                            else if(result.rate_cnt > 0) {
                                preferences.put("tutorial_level", "1");
                            }
                            else {
                                preferences.put("tutorial_level", "0");
                            }
                        }

                        if(result.rate_cnt < 5) {
                            Intent intent = new Intent(SplashActivity.this, EvalActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onError(NetworkResponse request, int error) {
                        //로그아웃 처리해야해
                        preferences.clear();
                        googlePlusLogout();
                    }
                });
            }
            else { // 오류가 발생했음
                // The user is sent to IntroActivity first, and the Google sign-out runs only after
                // finish() has been called.
                Toast.makeText(SplashActivity.this, "로그인 실패", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                startActivity(intent);
                finish();

                googlePlusLogout();
            }
        }
    }

    //google+ 연결되면 실행. 계정 정보 가져오기.
    @Override
    public void onConnected(Bundle bundle) {
        // The sign-in attempt is complete, so a later connection failure should not start a
        // resolution unless sign-in is requested again.
        mSignInClicked = false;

        // Reads the connected account's email, which getUserData passes as the account name for
        // the token request.
        selectedAccountEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);

        new getUserData(this, selectedAccountEmail, SCOPE).execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away with the same client, so connection callbacks may fire again for
        // it.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // All three conditions must hold. Without a resolution, or if no sign-in was requested,
        // the failure is dropped silently.
        if (!mIntentInProgress && mSignInClicked && connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
                mIntentInProgress = true;
            } catch (IntentSender.SendIntentException e) {
                // When the resolution intent cannot be sent, the flag is reset and the client
                // retries the connection.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    // 페이스북 로그인 처리
    private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
        // The session must be open and a server token must already be stored; an open session
        // without a token falls to neither branch and does nothing.
        if (session.isOpened() && preferences.getString("token") != null && preferences.getString("token").length() > 0) {
            preferences.put("loginType", "facebook");

            // facebook에 me 요청
            Request.newMeRequest(session, new Request.GraphUserCallback() {

                // 페북 유저 데이터 요청 완료
                @Override
                public void onCompleted(GraphUser user, Response response) {
                    // A null Graph user means the me request failed; nothing else happens then,
                    // and the activity stays on the splash screen.
                    if (user != null) {
                        UserInfoResponse response2 = new UserInfoResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user));
                        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(response2);
                        response2.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                            @Override
                            public void onSuccess(NetworkResponse request, UserInfoJson result) {
                                // Uses the same tutorial_level rule as onCreate: is_calculated
                                // gives "4", rate_cnt above 14 gives "3", above 2 gives "2", above
                                // 0 gives "1", and anything else gives "0".
                                if(preferences.getString("tutorial_level") == null || preferences.getString("tutorial_level").length() == 0){
                                    if(result.is_calculated){
                                        preferences.put("tutorial_level", "4");
                                    }
                                    else if(result.rate_cnt > 14) {
                                        preferences.put("tutorial_level", "3");
                                    }
                                    else if(result.rate_cnt > 2) {
                                        preferences.put("tutorial_level", "2");
                                    }
                                    else if(result.rate_cnt > 0) {
                                        preferences.put("tutorial_level", "1");
                                    }
                                    else {
                                        preferences.put("tutorial_level", "0");
                                    }
                                }

                                if(result.rate_cnt < 5) {
                                    Intent intent = new Intent(SplashActivity.this, EvalActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            }

                            @Override
                            public void onError(NetworkResponse request, int error) {
                                //로그아웃 처리해야해
                                preferences.clear();
                                // Closing the final Facebook session reference here clears the
                                // cached token, so the next launch does not reuse it.
                                session.closeAndClearTokenInformation();
                            }
                        });
                    }
                }
            }).executeAsync();

        } else if (session.isClosed()) {
            // 로그인 토큰이 비정상

            preferences.clear();
            // A closed session means the stored login is not valid, so both the app's store and
            // Facebook's token cache are cleared before the intro screen opens.
            session.closeAndClearTokenInformation();

            // intro로 끌고 보내야해
            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For scenarios where the main activity is launched and user
        // session is not null, the session state change notification
        // may not be triggered. Trigger it if it's open/closed.


        Session session = Session.getActiveSession();


        if (session != null) {

            // A session that has loaded a cached token but is not open yet is passed to uiHelper,
            // which opens it and reports the change through callback.
            if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
                uiHelper.onResume();
            } else if (session.isOpened() || session.isClosed()) {
                //세션이 열려 있거나 닫혀 있음.
                onSessionStateChange(session, session.getState(), null);
            }

        }
        else { //구글 로그인 인지 아닌지.
            // With no Facebook session, connecting an existing Google client leads to onConnected
            // and then the token fetch.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }


    }

    //구글 로그아웃 함수
    private void googlePlusLogout() {
        // Does nothing unless the client is connected, so a Google sign-out can be skipped while a
        // connection is still pending.
        if(mGoogleApiClient.isConnected()) {

            // Clearing the default account makes the next sign-in ask the user to pick an account.
            // The client must then disconnect and connect again for that to take effect.
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

            mGoogleApiClient.disconnect();

            mGoogleApiClient.connect();


        }
    }


    //twitter
    public void garratorTwitterLoginInit() {
        // Enable network access on main thread
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // Allows network access on the main thread for this thread's policy, which lasts beyond
        // this method.
        StrictMode.setThreadPolicy(threadPolicy);

        mSharedPreferences = getSharedPreferences(getString(R.string.PREF_NAME), 0);

        // The Twitter login flag defaults to false, so a missing preference counts as logged out.
        boolean isLoggedIn = mSharedPreferences.getBoolean(getString(R.string.PREF_KEY_TWITTER_LOGIN), false);
        // The server token must also be non-empty. A Twitter flag without a server token does
        // nothing here.
        if (isLoggedIn && preferences.getString("token") != null && !preferences.getString("token").equals("")) {

            preferences.put("loginType", "twitter");

            UserInfoResponse response;
            // Builds the user URL from a literal path instead of the garrator_api_user string used
            // elsewhere.
            response = new UserInfoResponse(getString(R.string.garrator_url) + "api/user/");
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(response);
            response.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                @Override
                public void onSuccess(NetworkResponse request, UserInfoJson result) {
                    // Uses the same tutorial_level mapping and rate_cnt threshold of 5 as the
                    // other three login paths.
                    if(preferences.getString("tutorial_level") == null || preferences.getString("tutorial_level").length() == 0){
                        if(result.is_calculated){
                            preferences.put("tutorial_level", "4");
                        }
                        else if(result.rate_cnt > 14) {
                            preferences.put("tutorial_level", "3");
                        }
                        else if(result.rate_cnt > 2) {
                            preferences.put("tutorial_level", "2");
                        }
                        else if(result.rate_cnt > 0) {
                            preferences.put("tutorial_level", "1");
                        }
                        else {
                            preferences.put("tutorial_level", "0");
                        }
                    }

                    if(result.rate_cnt < 5) {
                        Intent intent = new Intent(SplashActivity.this, EvalActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }

                @Override
                public void onError(NetworkResponse request, int error) {
                    //로그아웃 처리해야해
                    preferences.clear();
                    // On error the app's stored login is cleared along with the Twitter
                    // preferences, but this callback starts no other screen.
                    logoutFromTwitter();
                }
            });
        }
    }

    //twitter 로그아웃 함수
    private void logoutFromTwitter() {
        // Clear the session cookies and the twitter shared preferences
        CookieSyncManager.createInstance(this);
        // CookieSyncManager.createInstance is called first because older Android versions require
        // it before CookieManager is used.
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes only session cookies; persistent cookies stay.
        cookieManager.removeSessionCookie();

        mSharedPreferences = getSharedPreferences(getString(R.string.PREF_NAME), 0);

        // Removes the stored Twitter token, secret, login flag and user name in one edit, so a
        // later garratorTwitterLoginInit sees the flag as false.
        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.remove(getString(R.string.PREF_KEY_OAUTH_TOKEN));
        e.remove(getString(R.string.PREF_KEY_OAUTH_SECRET));
        e.remove(getString(R.string.PREF_KEY_TWITTER_LOGIN));
        e.remove(getString(R.string.PREF_USER_NAME));
        // commit writes synchronously and returns only after the keys are removed, before the
        // caller goes on.
        e.commit();
    }

}
