/*
 * Builds the app's home screen: a custom action bar with a left sliding menu, an optional
 * push-notification opt-in, a personal recommendation area, ranking and author-pick fragments, and
 * background loads of the user's profile and liked or written item ids. Personal recommendations
 * live in static maps in MainActivityConstants, so setPersonalRecommend rebuilds the screen from
 * them when both are filled and otherwise calls refreshData, which fetches, parses and refills
 * them. Other state is shared through UserInfoConstants, the static id lists in
 * MainActivityConstants, and a private preference file named after this class that holds the push
 * registration value and the tutorial flag. The push broadcast receiver is created in onCreate,
 * registered in onResume and unregistered in onPause.
 */
package garrator.net.garrator.main_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garrator.net.garrator.ActivityManager;
import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.AuthorRecommendListResponse;
import garrator.net.garrator.Network.CommentListResponse;
import garrator.net.garrator.Network.IdListResponse;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkPostModel;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.PersonalRecommendResponse;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendListJson;
import garrator.net.garrator.Network.author_recommend_json.CommentJson;
import garrator.net.garrator.Network.author_recommend_json.CommentListJson;
import garrator.net.garrator.Network.constants.MainActivityConstants;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.recommend_item_json.CarrouselRecommendItemJson;
import garrator.net.garrator.Network.recommend_item_json.PersonalRecommendItemsJson;
import garrator.net.garrator.Network.request.GcmPostRequest;
import garrator.net.garrator.Network.request.NetworkPostRequest;
import garrator.net.garrator.Network.userinfo_json.IdListJson;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.Notice_activity.NoticeActivity;
import garrator.net.garrator.Notice_activity.RegistrationIntentService;
import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.Utility;
import garrator.net.garrator.eval_activity.EvalActivity;
import garrator.net.garrator.mybook_activity.MyBookActivity;
import garrator.net.garrator.search_activity.ExploreActivity;
import garrator.net.garrator.search_activity.SearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class  MainActivity extends AppCompatActivity {
    /**
     * Pull-to-refresh wrapper whose refresh calls refreshData; it is switched off when there is
     * nothing to recommend and switched back on by the scroll view's touch listener or a
     * successful refresh.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    private static final String TAG = "MainActivity";
    /**
     * Key in this class's private preference file; it holds either the push token saved after
     * registration or "No" once the user declines the push dialog.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Key read from two preference files: this class's file for the main tutorial overlay, and
     * ExploreActivity's file for the explore hint; any non-empty value means the overlay or hint
     * is not shown.
     */
    private static final String TUTORIAL = "tutorial";
    /**
     * Encrypted preference store opened in onCreate; setPersonalRecommend reads its
     * "tutorial_level" entry to decide whether recommendations can be shown at all.
     */
    SecurePreferences preferences;
    ScrollView mScrollView;
    /**
     * Loading GIF shown over the hidden scroll view until a code path below hides it and reveals
     * the content.
     */
    GifView loading;
    /**
     * Left menu with sliding and touch gestures turned off, so it opens and closes only through
     * toggle() from the menu buttons.
     */
    SlidingMenu menu;
    ActionBar mActionBar;
    View mCustomView;
    /**
     * Dark overlay inside the custom action bar view, shown and hidden together with the main
     * tutorial overlay.
     */
    FrameLayout actionbarCover;
    /**
     * Reused in turn for the menu, search and explore buttons of the custom action bar; after
     * initActionBar it refers to the explore button.
     */
    ImageView mImageView;
    LayoutInflater mInflater;
    FragmentManager mFragmentManger;
    /**
     * Receiver for push registration broadcasts; it is created only when registBroadcastReceiver
     * runs, which onCreate does only when no registration value is stored.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ActivityManager actManager = ActivityManager.getInstance();
    /**
     * Request code handed to the Play Services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Author-picked recommendations; a successful fetch in onCreate stores the result here once it
     * has at least one entry.
     */
    AuthorRecommendListJson authorRecommends;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object supplies the analytics tracker that the notice button in the menu
        // uses to send an event.
        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mFragmentManger = getSupportFragmentManager();
        // Enables StrictMode's default thread and VM policies for this process, so disk or network
        // work on the main thread and similar violations are reported.
        StrictMode.enableDefaults();
        setContentView(R.layout.activity_main);
        // Creates the sliding menu and action bar views, including menu and actionbarCover, which
        // onResume and refreshData use later, so it must run before them.
        initActionBar();
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        imageLoaderSettings.SetImageLoader(this);

        // Encrypted store named "login"; the values read from it here are written elsewhere.
        preferences = new SecurePreferences(this, "login", "SecretKey", true);
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // An empty string means no registration value has been saved yet, neither a token nor
        // "No".
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");


        // The push dialog is offered only while nothing is stored; once a token or "No" is saved,
        // later launches skip it. The receiver is built first so it exists before registration can
        // broadcast back.
        if (registrationId.isEmpty() && !registrationId.equals("No")) {
            registBroadcastReceiver();
            final PushDialog pushDialog = new PushDialog();
            pushDialog.show(mFragmentManger, null);
            // When the dialog closes, a confirmed choice starts token registration; any other
            // close saves "No", which keeps the dialog from appearing on later launches.
            pushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (pushDialog.confirm) {
                        getInstanceIdToken();
                    } else {
                        storeRegistrationId("No");
                    }
                }
            });
        }

        loading = (GifView) findViewById(R.id.loading);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                }
        );
        TextView moreEvaluate = (TextView) findViewById(R.id.btn_more_eval);
        TextView uniqueEvaluate = (TextView) findViewById(R.id.btn_unique_eval);
        LinearLayout faqBtn = (LinearLayout) findViewById(R.id.main_faq);
        LinearLayout reportBtn = (LinearLayout) findViewById(R.id.main_report);
        LinearLayout complimentBtn = (LinearLayout) findViewById(R.id.main_compliment);
        LinearLayout shareBtn = (LinearLayout) findViewById(R.id.main_share);

        // When the finger lifts and cached personal recommendations exist, pull-to-refresh is
        // switched back on; returning false leaves the touch event to the scroll view so scrolling
        // still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && MainActivityConstants.personalRecommendItems != null && MainActivityConstants.personalRecommendItems.size() > 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                }

                return false;
            }
        });

        faqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FaqActivity.class);
                startActivity(intent);
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = mFragmentManger;
                ReportServiceFragment reportServiceFragment = new ReportServiceFragment();
                reportServiceFragment.show(fm, null);
            }
        });
        // Opens this app's own store details page, built from the installed package name.
        complimentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri          marketUri    = Uri.parse("market://details?id=" + getPackageName());
                Intent       i         = new Intent(Intent.ACTION_VIEW,marketUri);
                startActivity(i);
            }
        });
        // Shares the site address as plain text through the system chooser.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.addCategory(Intent.CATEGORY_DEFAULT);
                msg.putExtra(Intent.EXTRA_TEXT, getString(R.string.garrator_url));
                msg.setType("text/plain");
                startActivity(Intent.createChooser(msg, "share"));
            }
        });
        // Both evaluate buttons open EvalActivity and finish this activity, so pressing back there
        // does not return to this screen.
        moreEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, EvalActivity.class);
                startActivity(i);
                finish();
            }
        });
        uniqueEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, EvalActivity.class);
                startActivity(i);
                finish();
            }
        });

        /**
         * 메인 액티비티에서 보여주는 개인 추천 데이터
         */
        setPersonalRecommend();

        /**
         * 좀 신박한 랭킹
         */

        NewItemRankingFragment newItemRankingFragment = new NewItemRankingFragment();
        // The new-item ranking fragment receives a limit of 5 through its arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("limit", 5);
        newItemRankingFragment.setArguments(bundle);
        // Each fragment commit is skipped while the activity is finishing, and
        // commitAllowingStateLoss lets a commit go through even after the state has been saved.
        if (!isFinishing())
            mFragmentManger.beginTransaction().replace(R.id.main_new_item_ranking_container, newItemRankingFragment).commitAllowingStateLoss();

        /**
         * 작가가 뽑은 최고의 애니메이션
         */
        if(authorRecommends != null && authorRecommends.results.size() != 0){
            MainProRecommendFragment mainProRecommendFragment = new MainProRecommendFragment();
            Bundle proBundle = new Bundle();
            proBundle.putSerializable("authorRecommends", authorRecommends.results);
            mainProRecommendFragment.setArguments(proBundle);
            if (!isFinishing())
                mFragmentManger.beginTransaction().replace(R.id.main_pro_recommend_container, mainProRecommendFragment).commitAllowingStateLoss();
        }
        else {
            AuthorRecommendListResponse authorRecommendListResponse = new AuthorRecommendListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_prorecommend));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData((authorRecommendListResponse));
            authorRecommendListResponse.setOnResultListener(new NetworkResponse.OnResultListener<AuthorRecommendListJson> () {
                @Override
                public void onSuccess(NetworkResponse request, AuthorRecommendListJson result) {
                    // A null or empty result leaves the author container untouched and does not
                    // set authorRecommends.
                    if(result.results != null && result.results.size() > 0){
                        authorRecommends = result;
                        MainProRecommendFragment mainProRecommendFragment = new MainProRecommendFragment();
                        Bundle proBundle = new Bundle();
                        proBundle.putSerializable("authorRecommends", authorRecommends.results);
                        mainProRecommendFragment.setArguments(proBundle);
                        if (!isFinishing())
                            mFragmentManger.beginTransaction().replace(R.id.main_pro_recommend_container, mainProRecommendFragment).commitAllowingStateLoss();
                    }
                }

                @Override
                public void onError(NetworkResponse request, int result) {
                    if (Utility.isNormal(MainActivity.this)) {
                        return;
                    }
                }
            });
        }

        /**
         * 전체 애니메이션 평점 순위
         */
        AllItemRankingFragment allItemRankingFragment = new AllItemRankingFragment();
        if (!isFinishing())
            mFragmentManger.beginTransaction().replace(R.id.main_all_item_ranking_container, allItemRankingFragment).commitAllowingStateLoss();


        /**
         * 유저데이터
         */
        if (UserInfoConstants.user_id == 0) {
            UserInfoResponse userInfoResponse = new UserInfoResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData((userInfoResponse));
            userInfoResponse.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                public void onSuccess(NetworkResponse request, UserInfoJson result) {

                    // Earlier static user fields are cleared before the new result is copied in,
                    // so values from a previous load do not remain.
                    UserInfoConstants.destroyItemConstants();
                    UserInfoConstants.setItemConstants(result);
                }

                public void onError(NetworkResponse request, int result) {
                    if (Utility.isNormal(MainActivity.this)) {
                        return;
                    }
                }
            });

        }

        // Each static id list is fetched only while it is empty; results are appended, so a list
        // keeps its content for the rest of the process and is not requested again by later
        // launches of this screen.
        if (MainActivityConstants.reccmtLikeList.size() == 0) {
            IdListResponse idListResponse = new IdListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user_like_reccmt));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData((idListResponse));
            idListResponse.setOnResultListener(new NetworkResponse.OnResultListener<IdListJson>() {
                @Override
                public void onSuccess(NetworkResponse request, IdListJson result) {
                    MainActivityConstants.reccmtLikeList.addAll(result.results);
                }

                @Override
                public void onError(NetworkResponse request, int result) {
                    if (Utility.isNormal(MainActivity.this)) {
                        return;
                    }
                }
            });
        }
        
        if (MainActivityConstants.comment_list.size() == 0) {
            CommentListResponse commentListResponse = new CommentListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user_comment) + getString(R.string.garrator_api_no_limit));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(commentListResponse);
            commentListResponse.setOnResultListener(new NetworkResponse.OnResultListener<CommentListJson>() {
                @Override
                public void onSuccess(NetworkResponse response, CommentListJson result) {
                    // Only the id of each of the user's comments is kept, not the comment itself.
                    for (CommentJson comment : result.results) {
                        MainActivityConstants.comment_list.add(comment.id);
                    }
                }

                @Override
                public void onError(NetworkResponse request, int result) {
                    if (Utility.isNormal(MainActivity.this)) {
                        return;
                    }
                }
            });
        }

        if (MainActivityConstants.comment_like_list.size() == 0) {
            IdListResponse idListResponse = new IdListResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user_like_comment));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData((idListResponse));
            idListResponse.setOnResultListener(new NetworkResponse.OnResultListener<IdListJson>() {
                @Override
                public void onSuccess(NetworkResponse response, IdListJson result) {
                    MainActivityConstants.comment_like_list.addAll(result.results);
                }

                @Override
                public void onError(NetworkResponse response, int result) {
                    if (Utility.isNormal(MainActivity.this)) {
                        return;
                    }
                }
            });
        }

        // Registers this instance with the shared ActivityManager singleton.
        actManager.addActivity(MainActivity.this);
    }

    /**
     * Sets up the left sliding menu and its buttons, then puts the custom action bar view in place
     * with its menu, search and explore buttons and the explore hint.
     */
    private void initActionBar() {

        menu = new SlidingMenu(MainActivity.this);
        menu.setSlidingEnabled(false);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_WINDOW attaches the menu to the whole window, so the menu sits behind the action
        // bar as well as the content.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_layout);
        // The main icon only toggles the menu, since this activity is already the home screen.
        menu.getMenu().findViewById(R.id.main_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();

            }
        });
        // The evaluate and bookshelf entries finish this activity after starting their screens,
        // unlike the notice entry, which leaves it on the back stack.
        menu.getMenu().findViewById(R.id.eval_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, EvalActivity.class);
                startActivity(i);
                finish();
            }
        });
        menu.getMenu().findViewById(R.id.bookshelf_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, MyBookActivity.class);
                startActivity(i);
                finish();

            }
        });
        menu.getMenu().findViewById(R.id.noti_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event with the notice category and action before opening the
                // notice list.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_personal_recommend_notice))
                        .setAction(getString(R.string.ga_action_notice_list))
                        .build());
                Intent i = new Intent(MainActivity.this, NoticeActivity.class);
                startActivity(i);
            }
        });

        mActionBar = getSupportActionBar();
        mInflater = LayoutInflater.from(MainActivity.this);
        // Inflated with no parent; its layout parameters come from the action bar once it is set
        // as the custom view.
        mCustomView = mInflater.inflate(R.layout.custom_main_actionbar, null);
        mImageView = (ImageView) mCustomView.findViewById(R.id.menu_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        mImageView = (ImageView) mCustomView.findViewById(R.id.main_search_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });
        mImageView = (ImageView) mCustomView.findViewById(R.id.main_explore_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the explore hint in the current bar view; this method never writes the
                // flag that keeps the hint hidden on the next launch.
                mCustomView.findViewById(R.id.tutorial_explore).setVisibility(View.GONE);
                Intent i = new Intent(MainActivity.this, ExploreActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });
        actionbarCover = (FrameLayout) mCustomView.findViewById(R.id.dark_cover);
        // Reads ExploreActivity's own preference file, so the hint is shown until that file has a
        // non-empty tutorial value.
        SharedPreferences explorePref = getSharedPreferences(ExploreActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String exploreTutorial = explorePref.getString(TUTORIAL, "");

        if (exploreTutorial == null || exploreTutorial.length() == 0) {
            mCustomView.findViewById(R.id.tutorial_explore).setVisibility(View.VISIBLE);
        }

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // Once set, the custom view's parent is the AppCompat Toolbar; zero content insets let the
        // custom view span the full bar width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }


    /**
     * Starts RegistrationIntentService only when checkPlayServices confirms Play Services is
     * usable; otherwise checkPlayServices has already shown a dialog or finished the activity.
     */
    public void getInstanceIdToken() {
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Builds the receiver that onResume registers. Only the "registrationComplete" action is
     * handled, even though the receiver is also registered for two other actions, which it
     * ignores.
     */
    public void registBroadcastReceiver() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // The token from the broadcast is saved first, so the push dialog stops appearing,
                // and is then posted to the server's device endpoint; a successful post needs no
                // further action.
                if (action.equals("registrationComplete")) {
                    String intentString = intent.getStringExtra("token");
                    storeRegistrationId(intentString);

                    GcmPostRequest gcmPostRequest = new GcmPostRequest(getString(R.string.garrator_url) + getString(R.string.garrator_api_device_gcm), intentString);
                    NetworkPostModel.getInstance(getApplicationContext()).getNetworkData((gcmPostRequest));
                    gcmPostRequest.setOnResultListener(new NetworkPostRequest.OnResultListener() {
                        @Override
                        public void onSuccess(NetworkPostRequest request, String result) {
                        }

                        @Override
                        public void onError(NetworkPostRequest request, int result) {
                            if (Utility.isNormal(MainActivity.this)) {
                                return;
                            }
                        }
                    });

                }
            }
        };
    }

    /**
     * The same receiver instance is registered for three actions, and the new-notice badge in the
     * menu is updated on every resume, so it reflects notices that arrived while the activity was
     * away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationReady"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // Utility.isExistNewNotice decides whether the "push_new" badge in the menu is shown or
        // hidden.
        if (Utility.isExistNewNotice(getApplicationContext())) {
            menu.findViewById(R.id.push_new).setVisibility(View.VISIBLE);
        } else {
            menu.findViewById(R.id.push_new).setVisibility(View.GONE);
        }

    }

    /**
     * One unregister call removes the receiver from all three filters it was registered with in
     * onResume.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Returns true only when Play Services reports SUCCESS. For an error the user can fix, a
     * resolution dialog is shown; otherwise the device is logged as unsupported and the activity
     * finishes. False is returned in both of those cases.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * apply() writes the value in the background; the in-memory preferences change right away, so
     * a later read in this process sees it.
     */
    private void storeRegistrationId(String regId) {
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.apply();
    }

    /**
     * Fetches personal and carousel recommendations, clears and refills the static maps, rebuilds
     * the personal list and the carousel, then reveals the content and may show the first-run
     * tutorial. Both the pull-to-refresh and setPersonalRecommend use it when no cached data is
     * available.
     */
    private void refreshData(){
        PersonalRecommendResponse personalRecommendResponse = new PersonalRecommendResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_item_recommend));
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData((personalRecommendResponse));
        personalRecommendResponse.setOnResultListener(new NetworkResponse.OnResultListener<String>() {
            public void onSuccess(NetworkResponse request, String result) {

                // Both static maps are emptied before parsing, so a response that fails to parse
                // leaves them partly filled or empty rather than holding the previous data.
                MainActivityConstants.personalRecommendItems.clear();
                MainActivityConstants.carrouselRecommendItems.clear();

                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("main")) {
                        // The personal container is emptied only when the response has a "main"
                        // section, so a response without one keeps the current list on screen.
                        ViewGroup makeEmpty = (ViewGroup) findViewById(R.id.main_personal_recommend_container);
                        Fragment oldFragment;
                        // Removes the existing fragments one at a time; executePendingTransactions
                        // makes each removal take effect, so the next findFragmentById call
                        // returns the following fragment or null once the container is empty.
                        while (!isFinishing() && (oldFragment = mFragmentManger.findFragmentById(R.id.main_personal_recommend_container)) != null) {
                            mFragmentManger.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
                            mFragmentManger.executePendingTransactions();
                        }
                        makeEmpty.removeAllViews();

                        JSONObject main = json.getJSONObject("main");
                        if (main != null && main.length() > 0) {
                            // Items are read under the keys "1" to "n", where n is the number of
                            // entries. For example, keys "1", "2" and "3" give three fragments
                            // added in that order; a missing key makes getJSONObject throw, and
                            // parsing jumps to the catch block.
                            for (int i = 1; i <= main.length(); i++) {
                                JSONObject item = main.getJSONObject(String.valueOf(i));
                                PersonalRecommendItemsJson personalRecommendItemsJson = new Gson().fromJson(item.toString(), PersonalRecommendItemsJson.class);
                                MainActivityConstants.personalRecommendItems.put(i, personalRecommendItemsJson);

                                MainPersonalRecommendFragment mainPersonalRecommendFragment = new MainPersonalRecommendFragment();

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personalRecommendItem", MainActivityConstants.personalRecommendItems.get(i));
                                mainPersonalRecommendFragment.setArguments(bundle);
                                if (!isFinishing())
                                    mFragmentManger.beginTransaction().add(R.id.main_personal_recommend_container, mainPersonalRecommendFragment)
                                            .commitAllowingStateLoss();
                            }
                        }

                    }

                    // A non-empty "abstract" section turns refresh back on. Each of "rec", "pro"
                    // and "hot" that is present is stored under the same key in the static map and
                    // passed to the carousel; when none of the three is present, refresh is
                    // switched off and the "need_unique_eval" message is shown instead.
                    if (json.has("abstract")) {
                        JSONObject abstracts = json.getJSONObject("abstract");
                        if (abstracts != null && abstracts.length() > 0) {
                            Bundle bundle = new Bundle();
                            mSwipeRefreshLayout.setEnabled(true);
                            if (abstracts.has("rec")) {
                                JSONObject item = abstracts.getJSONObject("rec");
                                CarrouselRecommendItemJson carrouselRecommendItemJson
                                        = new Gson().fromJson(item.toString(), CarrouselRecommendItemJson.class);
                                MainActivityConstants.carrouselRecommendItems.put("rec", carrouselRecommendItemJson);
                                bundle.putSerializable("recCarrouselRecommendItem", carrouselRecommendItemJson);
                            }
                            if (abstracts.has("pro")) {
                                JSONObject item = abstracts.getJSONObject("pro");
                                CarrouselRecommendItemJson carrouselRecommendItemJson
                                        = new Gson().fromJson(item.toString(), CarrouselRecommendItemJson.class);
                                MainActivityConstants.carrouselRecommendItems.put("pro", carrouselRecommendItemJson);
                                bundle.putSerializable("proCarrouselRecommendItem", carrouselRecommendItemJson);
                            }
                            if (abstracts.has("hot")) {
                                JSONObject item = abstracts.getJSONObject("hot");
                                CarrouselRecommendItemJson carrouselRecommendItemJson
                                        = new Gson().fromJson(item.toString(), CarrouselRecommendItemJson.class);
                                MainActivityConstants.carrouselRecommendItems.put("hot", carrouselRecommendItemJson);
                                bundle.putSerializable("hotCarrouselRecommendItem", carrouselRecommendItemJson);
                            }
                            if (!abstracts.has("rec") && !abstracts.has("pro") && !abstracts.has("hot")) {
                                mSwipeRefreshLayout.setEnabled(false);
                                findViewById(R.id.need_unique_eval).setVisibility(View.VISIBLE);
                            } else {
                                if (!isFinishing()) {
                                    CarrouselFragment carrouselFragment = new CarrouselFragment();
                                    carrouselFragment.setArguments(bundle);
                                    mFragmentManger.beginTransaction().replace(R.id.main_carrousel_container, carrouselFragment).commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                    // Any queued transactions are run first, then the loader is hidden even if no
                    // fragment was added or replaced on this pass.
                    if (!isFinishing()) {
                        mFragmentManger.executePendingTransactions();
                        mScrollView.scrollTo(0, 0);
                        loading.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    }

                    // The tutorial overlay and the dark action-bar cover appear until the first
                    // tap on the overlay, which hides both and saves "done" so they stay hidden on
                    // later launches.
                    final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
                    String tutorial = prefs.getString(TUTORIAL, "");

                    if (tutorial == null || tutorial.length() == 0) {
                        final FrameLayout tutorialLayout = (FrameLayout) findViewById(R.id.tutorial);
                        actionbarCover.setVisibility(View.VISIBLE);
                        tutorialLayout.setVisibility(View.VISIBLE);
                        tutorialLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                                actionbarCover.setVisibility(View.GONE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(TUTORIAL, "done");
                                editor.apply();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // On a parse error the content is still revealed so the screen is not left on
                    // the loader; the tutorial check is skipped for this pass.
                    e.printStackTrace();
                    mScrollView.scrollTo(0, 0);
                    loading.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                }

                // Stops the refresh spinner after both a parsed and a failed response body.
                mSwipeRefreshLayout.setRefreshing(false);


            }

            // Only when Utility.isNormal returns true does an error reveal the content and stop
            // the spinner; otherwise this method leaves the loader and spinner as they are.
            public void onError(NetworkResponse request, int result) {
                if (Utility.isNormal(MainActivity.this)) {
                    mScrollView.scrollTo(0, 0);
                    loading.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);

                    return;
                }
            }
        });
    }
    /**
     * Shows the recommendation area in one of three ways: a prompt to evaluate more when
     * "tutorial_level" is not "4", a rebuild from the static maps when both are filled, or a fresh
     * fetch through refreshData.
     */
    private void setPersonalRecommend(){

        if (!preferences.getString("tutorial_level").equals("4")) {
            // 평가 4개 미만
            findViewById(R.id.need_more_eval).setVisibility(View.VISIBLE);
            // Pull-to-refresh stays off here so a user below the required level cannot trigger a
            // fetch; the loader is hidden at once because nothing will be loaded.
            mSwipeRefreshLayout.setEnabled(false);

            mScrollView.scrollTo(0, 0);
            loading.setVisibility(View.GONE);

            mScrollView.setVisibility(View.VISIBLE);

        } else {                       // 평가 4개 이상
            // Reusing the cache needs both maps to be non-empty; if either one is empty,
            // refreshData fetches everything again.
            if (MainActivityConstants.personalRecommendItems != null && MainActivityConstants.personalRecommendItems.size() != 0
                    && MainActivityConstants.carrouselRecommendItems != null && MainActivityConstants.carrouselRecommendItems.size() != 0) {

                // The cache keys run from 1 up to the map size, the same keys refreshData uses
                // when it fills the map.
                for (int i = 1; i <= MainActivityConstants.personalRecommendItems.size(); i++) {
                    MainPersonalRecommendFragment mainPersonalRecommendFragment = new MainPersonalRecommendFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personalRecommendItem", MainActivityConstants.personalRecommendItems.get(i));
                    mainPersonalRecommendFragment.setArguments(bundle);
                    if (!isFinishing())
                        mFragmentManger.beginTransaction().add(R.id.main_personal_recommend_container, mainPersonalRecommendFragment)
                                .commitAllowingStateLoss();
                }
                CarrouselFragment carrouselFragment = new CarrouselFragment();
                Bundle bundle = new Bundle();
                // A carousel key missing from the map puts a null value into the bundle for that
                // slot.
                bundle.putSerializable("recCarrouselRecommendItem", MainActivityConstants.carrouselRecommendItems.get("rec"));
                bundle.putSerializable("proCarrouselRecommendItem", MainActivityConstants.carrouselRecommendItems.get("pro"));
                bundle.putSerializable("hotCarrouselRecommendItem", MainActivityConstants.carrouselRecommendItems.get("hot"));
                carrouselFragment.setArguments((bundle));
                if (!isFinishing())
                    mFragmentManger.beginTransaction().replace(R.id.main_carrousel_container, carrouselFragment).commitAllowingStateLoss();

                // executePendingTransactions returns true only if it ran at least one transaction,
                // so the loader is hidden here only when something was actually committed.
                if (!isFinishing() && mFragmentManger.executePendingTransactions()) {
                    mScrollView.scrollTo(0, 0);
                    loading.setVisibility(View.GONE);

                    mScrollView.setVisibility(View.VISIBLE);
                }

            } else {
                refreshData();

            }
        }

    }


}
