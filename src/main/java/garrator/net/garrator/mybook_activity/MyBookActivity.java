/*
 * Shows the user's bookshelf screen: a header with the nickname and three counts, a left sliding
 * menu for moving to other screens, and a container holding a MyBookFragment for one of three
 * lists. Header values come from the static lists in UserInfoConstants. These are either already
 * filled (user_id above zero) or fetched from the user API and stored there first. A single Bundle
 * is shared by the three list buttons: its "fragmentType" entry records which list is showing and
 * is passed as the arguments of each new fragment. onResume redraws the header from the same
 * static lists.
 */
package garrator.net.garrator.mybook_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garrator.net.garrator.ActivityManager;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.Notice_activity.NoticeActivity;
import garrator.net.garrator.R;
import garrator.net.garrator.Utility;
import garrator.net.garrator.eval_activity.EvalActivity;
import garrator.net.garrator.main_activity.MainActivity;
import garrator.net.garrator.settings_activity.SettingsActivity;

public class MyBookActivity extends AppCompatActivity {
    /**
     * Reused for each header label in turn, both here and inside the network callback.
     */
    TextView textView;
    private ActivityManager actManager = ActivityManager.getInstance();
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GarratorApplication application = (GarratorApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.activity_mybook);
        getSupportActionBar().hide();
        // Registers this screen with the shared ActivityManager singleton before any UI wiring.
        actManager.addActivity(this);

        // Sliding is disabled and the touch mode is none, so the menu cannot be dragged open; it
        // opens and closes only through toggle() from the menu button or the bookshelf icon.
        final SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setSlidingEnabled(false);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);

        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        // getMenu() below returns the view inflated here, so the click listeners must be attached
        // after this call.
        menu.setMenu(R.layout.menu_layout);

        // The bookshelf entry is this very screen, so it only closes the menu instead of starting
        // an activity.
        menu.getMenu().findViewById(R.id.bookshelf_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.toggle();
            }
        });

        // The main and evaluation entries replace this screen: the target starts and this activity
        // finishes, so Back does not return here.
        menu.getMenu().findViewById(R.id.main_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyBookActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        menu.getMenu().findViewById(R.id.eval_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyBookActivity.this, EvalActivity.class);
                startActivity(i);
                finish();
            }
        });
        // The notice entry logs an analytics event first, then opens notices without finishing, so
        // Back returns to this screen.
        menu.getMenu().findViewById(R.id.noti_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_personal_recommend_notice))
                        .setAction(getString(R.string.ga_action_notice_list))
                        .build());
                Intent i = new Intent(MyBookActivity.this, NoticeActivity.class);
                startActivity(i);
            }
        });

        ImageView menuBtn = (ImageView) findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });

        // Settings opens over this screen with a slide-in-from-right animation; this activity
        // stays underneath.
        LinearLayout settingBtn = (LinearLayout) findViewById(R.id.setting_btn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyBookActivity.this, SettingsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        // A positive user_id is taken to mean UserInfoConstants is already filled, so the header
        // is drawn from element 0 of each list without a network call.
        if (UserInfoConstants.user_id > 0) {
            textView = (TextView) findViewById(R.id.mybook_nickname_text);
            textView.setText(UserInfoConstants.username.get(0) + "의 책장");
            textView = (TextView) findViewById(R.id.mybook_eval_count);
            textView.setText(String.valueOf(UserInfoConstants.rate_cnt.get(0)));
            textView = (TextView) findViewById(R.id.mybook_recommend_count);
            textView.setText(String.valueOf(UserInfoConstants.recommend_cnt.get(0)));
            textView = (TextView) findViewById(R.id.mybook_wish_count);
            textView.setText(String.valueOf(UserInfoConstants.wish_cnt.get(0)));
        } else {
            // Otherwise the user info is requested from the base URL plus the user API path, and
            // the header is filled only when the result arrives.
            UserInfoResponse userInfoResponse = new UserInfoResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user));

            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(userInfoResponse);

            userInfoResponse.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                @Override
                public void onSuccess(NetworkResponse request, UserInfoJson result) {


                    // Old values are cleared before the new result is stored, so the lists hold
                    // only this response and index 0 is its entry.
                    UserInfoConstants.destroyItemConstants();

                    UserInfoConstants.setItemConstants(result);

                    textView = (TextView) findViewById(R.id.mybook_nickname_text);
                    textView.setText(UserInfoConstants.username.get(0) + "의 책장");
                    textView = (TextView) findViewById(R.id.mybook_eval_count);
                    textView.setText(String.valueOf(UserInfoConstants.rate_cnt.get(0)));
                    textView = (TextView) findViewById(R.id.mybook_recommend_count);
                    textView.setText(String.valueOf(UserInfoConstants.recommend_cnt.get(0)));
                    textView = (TextView) findViewById(R.id.mybook_wish_count);
                    textView.setText(String.valueOf(UserInfoConstants.wish_cnt.get(0)));


                }

                @Override
                public void onError(NetworkResponse request, int errorCode) {
                    if (Utility.isNormal(MyBookActivity.this)) {
                    }
                }
            });
        }

        // b outlives onCreate: the three click listeners read and overwrite its "fragmentType"
        // entry, so it names the list last shown (0 rated, 1 masterpiece recommend, 2 wish). The
        // first fragment starts on 0.
        final Bundle b = new Bundle();

        MyBookFragment myBookFragment = new MyBookFragment();
        b.putInt("fragmentType", 0);
        myBookFragment.setArguments(b);
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the cost that the change may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, myBookFragment).commitAllowingStateLoss();

        final LinearLayout evaluated = (LinearLayout) findViewById(R.id.mybook_eval_layout);
        final LinearLayout masterpieceRecommend = (LinearLayout) findViewById(R.id.mybook_recommend_layout);
        final LinearLayout wish = (LinearLayout) findViewById(R.id.mybook_wish_layout);


        evaluated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the list already showing does nothing. Otherwise the tapped layout gets
                // the bottom border, the other two lose their background (resource 0), and a fresh
                // fragment replaces the container. Example: on wish (2), tapping evaluated stores
                // 0 in b and loads the rated list.
                if (b.getInt("fragmentType") != 0) {
                    evaluated.setBackgroundResource(R.drawable.border_bottom_white);
                    masterpieceRecommend.setBackgroundResource(0);
                    wish.setBackgroundResource(0);

                    MyBookFragment myBookFragment = new MyBookFragment();
                    b.putInt("fragmentType", 0);
                    myBookFragment.setArguments(b);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, myBookFragment).commitAllowingStateLoss();
                }
            }
        });

        masterpieceRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same switch for the masterpiece recommend list, type 1.
                if (b.getInt("fragmentType") != 1) {
                    evaluated.setBackgroundResource(0);
                    masterpieceRecommend.setBackgroundResource(R.drawable.border_bottom_white);
                    wish.setBackgroundResource(0);

                    MyBookFragment myBookFragment = new MyBookFragment();
                    b.putInt("fragmentType", 1);
                    myBookFragment.setArguments(b);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, myBookFragment).commitAllowingStateLoss();
                }
            }
        });

        wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same switch for the wish list, type 2.
                if (b.getInt("fragmentType") != 2) {
                    evaluated.setBackgroundResource(0);
                    masterpieceRecommend.setBackgroundResource(0);
                    wish.setBackgroundResource(R.drawable.border_bottom_white);

                    MyBookFragment myBookFragment = new MyBookFragment();
                    b.putInt("fragmentType", 2);
                    myBookFragment.setArguments(b);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, myBookFragment).commitAllowingStateLoss();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header on each return to this screen from whatever UserInfoConstants holds.
        // The null and size checks skip it while user info has not loaded; the count lists are
        // read at index 0 on the rule that they are filled together with username.
        if (UserInfoConstants.username != null && UserInfoConstants.username.size() > 0) {
            textView = (TextView) findViewById(R.id.mybook_nickname_text);
            textView.setText(UserInfoConstants.username.get(0) + "의 책장");
            textView = (TextView) findViewById(R.id.mybook_eval_count);
            textView.setText(String.valueOf(UserInfoConstants.rate_cnt.get(0)));
            textView = (TextView) findViewById(R.id.mybook_recommend_count);
            textView.setText(String.valueOf(UserInfoConstants.recommend_cnt.get(0)));
            textView = (TextView) findViewById(R.id.mybook_wish_count);
            textView.setText(String.valueOf(UserInfoConstants.wish_cnt.get(0)));
        }

    }


}
