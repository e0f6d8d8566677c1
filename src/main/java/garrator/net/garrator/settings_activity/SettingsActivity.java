/*
 * Shows the account settings screen: it fills in the nickname from the static user info, opens the
 * nickname, email and password change screens, and logs the user out. Logout reads "loginType"
 * from SecurePreferences to pick the provider cleanup (Google through the API client's connect
 * callback, a Facebook session, or Twitter cookies and preferences). It then posts a logout
 * request to the server. Only a successful response clears the static constants and stored login
 * data and starts the intro screen. A custom action bar supplies a back button with the same exit
 * animation as the system back key.
 */
package garrator.net.garrator.settings_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import garrator.net.garrator.ActivityManager;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.LogoutResponse;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.constants.MainActivityConstants;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.logout_json.LogoutJson;
import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;
import garrator.net.garrator.login_activity.IntroActivity;

/**
 * Implements the Google API client callbacks because a Google logout must connect first and clear
 * the account only once onConnected fires.
 */
public class SettingsActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener {

    /**
     * Keys and file name of the Twitter login preferences; logoutFromTwitter removes these four
     * keys from that file.
     */
    private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";
    private static final String PREF_USER_NAME = "twitter_user_name";
    private static final String PREF_NAME = "sample_twitter_pref";
    /**
     * Static, and assigned only inside logoutFromTwitter, so it is null until a Twitter logout has
     * run.
     */
    private static SharedPreferences mSharedPreferences;
    Tracker mTracker;

    TextView mTextView;

    FrameLayout mFrameLayout;


    ActionBar mActionBar;
    LayoutInflater mInflater;
    View mCustomView;
    ImageView mImageView;

    private ActivityManager actManager = ActivityManager.getInstance();
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_settings);

        initActionBar();

        // Built with the Plus API but not connected here; connect is called only when a Google
        // user logs out.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        // The username list may be null, empty or hold an empty string; in those cases the
        // layout's default nickname text stays, otherwise only the first element is shown.
        if (UserInfoConstants.username != null
                && UserInfoConstants.username.size() > 0 && UserInfoConstants.username.get(0).length() > 0) {
            mTextView = (TextView) findViewById(R.id.nickname);
            mTextView.setText(UserInfoConstants.username.get(0));
        }

        Button logout_btn = (Button) findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared ActivityManager finishes its tracked activities before any logout
                // work starts.
                actManager.finishAllActivity();
                final SecurePreferences preferences;
                // Final because the success callback captures it and clears it after the server
                // confirms the logout.
                preferences = new SecurePreferences(SettingsActivity.this, "login", "SecretKey", true);
                // 로그인 했었던 방법에 따라 로그아웃 과정이 다름
                if (preferences.getString("loginType") != null
                        && preferences.getString("loginType").equals("google")) {
                    // connect is asynchronous, so the default account is cleared later in
                    // onConnected rather than here.
                    mGoogleApiClient.connect();
                } else if (preferences.getString("loginType") != null
                        && preferences.getString("loginType").equals("facebook")) {
                    // Facebook cleanup runs only when there is an active session; without one,
                    // nothing is cleared locally for Facebook.
                    Session fbsession = Session.getActiveSession();
                    if (fbsession != null) {
                        fbsession.closeAndClearTokenInformation();
                    }
                } else if (preferences.getString("loginType") != null
                        && preferences.getString("loginType").equals("twitter")) {
                    // A missing or unrecognised loginType skips provider cleanup entirely, but the
                    // server logout below is still sent.
                    logoutFromTwitter();
                }

                // 서버에 로그아웃 보냄
                LogoutResponse logoutResponse = new LogoutResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user_logout));
                NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(logoutResponse);
                logoutResponse.setOnResultListener(new NetworkResponse.OnResultListener<LogoutJson>() {
                    @Override
                    public void onSuccess(NetworkResponse request, LogoutJson result) {
                        // 로그아웃 이벤트 발생
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getString(R.string.ga_category_manage_info_setting))
                                .setAction(getString(R.string.ga_action_logout))
                                .build());
                        // 자동 로그아웃
                        MainActivityConstants.destroyMainActivityConstants();
                        // The success path runs in this order: log the analytics event, reset both
                        // static constant holders, clear stored login data, open the intro screen,
                        // then finish this screen.
                        UserInfoConstants.destroyItemConstants();
                        preferences.clear();
                        Intent i = new Intent(SettingsActivity.this, IntroActivity.class);
                        startActivity(i);
                        SettingsActivity.this.finish();
                    }

                    @Override
                    public void onError(NetworkResponse request, int errorCode) {
                        // On error nothing local is cleared, so the app keeps its login data and
                        // the user stays signed in on this device. The toast is shown only when
                        // Utility.isNormal accepts this activity.
                        if (Utility.isNormal(SettingsActivity.this))
                            Toast.makeText(SettingsActivity.this, "로그아웃 실패", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // mFrameLayout is reused for the three rows; each listener is attached before the field is
        // reassigned, so each row keeps its own handler.
        mFrameLayout = (FrameLayout) findViewById(R.id.btn_change_nickname);
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, ChangeNicknameActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        mFrameLayout = (FrameLayout) findViewById(R.id.btn_change_email);
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, ChangeEmailActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        // The row is hidden only when the first is_socialaccount entry is true; a null or empty
        // list leaves password change visible and clickable.
        mFrameLayout = (FrameLayout) findViewById(R.id.btn_change_password);
        // 소셜계정이면 비밀번호 변경을 제공하지 않음
        if (UserInfoConstants.is_socialaccount != null
                && UserInfoConstants.is_socialaccount.size() > 0 && UserInfoConstants.is_socialaccount.get(0)) {
            mFrameLayout.setVisibility(View.GONE);
        } else {
            mFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void logoutFromTwitter() {
        // CookieSyncManager.createInstance must run before CookieManager is used on older platform
        // versions; both calls are deprecated, hence the suppression. removeSessionCookie drops
        // session cookies only.
        CookieSyncManager.createInstance(SettingsActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        // Mode 0 is MODE_PRIVATE, the same file the Twitter login flow would use under PREF_NAME.
        mSharedPreferences = getSharedPreferences(PREF_NAME, 0);

        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.remove(PREF_KEY_OAUTH_TOKEN);
        e.remove(PREF_KEY_OAUTH_SECRET);
        e.remove(PREF_KEY_TWITTER_LOGIN);
        e.remove(PREF_USER_NAME);
        // commit writes synchronously, so the Twitter keys are gone before the server logout
        // request is built.
        e.commit();
    }

    /**
     * Replaces the default home icon and title with the custom settings bar; the back arrow
     * finishes with the right-exit animation.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);

        mCustomView = mInflater.inflate(R.layout.actionbar_settings, null);

        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);
        // After setCustomView the custom view's parent is expected to be a Toolbar; zero insets
        // let the custom view span its full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // 구글 로그아웃: 기본 계정을 지우고 연결을 끊음
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * No handling: a suspended or failed connection leaves the Google default account uncleared.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Matches the back arrow's animation so both exits look identical.
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }
}
