/*
 * Shows unrated items for the user to rate, in four tabs: webtoon, comics, animation and light
 * novel. Each tab is an EvalCardListFragment that loads from its own server URL. onCreate builds
 * the custom action bar first, because the title and the tutorial cover live inside it. It then
 * loads user info if it is missing and calls setEval, which sets the title and buttons from the
 * rating count and rebuilds every tab. Picking a sort option rebuilds the tabs with a sorting
 * query. The "tutorial_level" value in SecurePreferences decides which tutorial overlays appear
 * and how the title is formatted.
 */
package garrator.net.garrator.eval_activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import garrator.net.garrator.CustomViewPager;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.UserInfoResponse;
import garrator.net.garrator.Network.constants.UserInfoConstants;
import garrator.net.garrator.Network.userinfo_json.UserInfoJson;
import garrator.net.garrator.Notice_activity.NoticeActivity;
import garrator.net.garrator.R;
import garrator.net.garrator.SecurePreferences;
import garrator.net.garrator.TabsAdapter;
import garrator.net.garrator.Utility;
import garrator.net.garrator.main_activity.MainActivity;
import garrator.net.garrator.mybook_activity.MyBookActivity;
import garrator.net.garrator.spark_activity.SparkActivity;

/**
 * Walks the user through rating items, driven by the shared counts in UserInfoConstants.rate_cnt
 * and by the stored tutorial level; it sends the user to MainActivity, SparkActivity or
 * MyBookActivity when they leave.
 */
public class EvalActivity extends AppCompatActivity {
    ActionBar mActionBar;
    Tracker mTracker;
    TabHost mTabHost;
    TabsAdapter mTabsAdapter;
    ImageView mImageView;
    LayoutInflater mInflater;
    View mCustomView;
    TextView title;
    CustomViewPager mViewPager;
    RadioGroup radioGroup;
    SecurePreferences preferences;
    FrameLayout actionbarCover;
    /**
     * Saved in the sort listener before setEval clears the tabs, and applied again after they are
     * re-added, so sorting keeps the user on the same tab. Its default of 0 selects the first tab
     * added, which is the webtoon tab.
     */
    int currentTab;

    int[] num = {0,1,5,10,15, 16,20,25,30,35,40,45,50,55,60,65,70,75,
            80,85,90,95,100, 101,105,110,115,120,130,135,140,150,
            160,170,180,190, 200,210,220,230,240,250,260,270,280,290,
            300, 301, 302, 350, 351, 352, 353, 355, 400, 401,
            500, 600, 700, 800, 900, 1000};
    String[] ment = {"평가를 시작해보세요~",
            "싫었던 만화는 별점을 낮게, 좋았던 만화는 별점을 높게!^^",
            "별점은 솔직하게. 마음의 소리를 따르십시오.",
            "15개에 가까워져 갑니다.",
            "15개 완료! 내게 맞는 소식과 작품을 확인할 수 있습니다.",
            "평가를 더 하고 싶다면 더 하셔도 좋습니다:)",
            "20개를 넘었군요.",
            "보입니다. 보여요...만화에 대한 애정이.",
            "오호. 30개!",
            "꽤 보시는군요?",
            "허허..이것 참.",
            "내가 덕후라니...내가 덕후라니...!",
            "진성 덕후 그룹에 속하신 것을 환영합니다.",
            "과연 어디까지 갈지 슬슬 궁금하네요.",
            "!",
            "아직 남았단 말입니까?",
            "70개 도달했습니다만.",
            "80개까지 가는 겁니까..?",
            "진짜로 왔어...80.",
            "설마...지금 당신 머리속에 있는 것은...",
            "100개 달성...입니까?",
            "고지가 눈앞이군요.",
            "살면서 본 만화가 100개가 넘는군요! 존경합니다.",
            "나는 아직 목마르다 입니까?",
            "이렇게 열정 있는 분을 만나다니 즐겁네요.",
            "숨길 수 없는 질주본능이...",
            "기어코 120을 넘으시겠습니까?",
            "시속 120km로 달리는 듯한 아찔한 이 기분.",
            "잠시 정신을 잃는 바람에 지각했네요.",
            "이렇게 근성있는 사람 보기가 참 드문데 말이죠...",
            "이제 전 10개에 한 번씩만 말하도록 하겠습니다. 하하.",
            "150개 패스!",
            "160개! 굉장하네요.",
            "눈 괜찮아요?",
            "손가락은 안 아파요?",
            "이 미친 집중력... 한 번에 무려 190개 넘게...",
            "덕후계의 노블레스가 나타났다",
            "아니 세상에",
            "슬슬 체력에도 한계가 올 법한데...",
            "포기하지 않는 근성! 소년만화의 핵심이죠.",
            "저 말을 너무 많이 한 것 같아요.",
            "하하. 이러다 300까지 가는 건 아니겠죠.",
            "260을 넘었네요.",
            "이쯤되면 일반인인지 정체를 의심해봐야..",
            "혹시..만화가 이신가..?",
            "정말 어쩌다 여기까지...",
            "300개입니다! 300개라구요.",
            "이제부터 방해 안 하고 조용히 쭈그러져 있을게요..",
            ".",
            "세상에!",
            "아 방해해서 미안해요. 너무 놀라서..",
            "실례지만 연세가...어떻게...?",
            "만화 연륜이 너무 엄청나서...",
            "이제 다시 쭈그러져 있을게요.",
            "400개! 하이고 ",
            ".",
            "500개 돌파!",
            "600개라니..!",
            "700을 넘다니, 최고로 High~한 기분이다!",
            "좋아, 어디까지 가실 예정인가요?",
            "설마 1000을 노리시는 건가요?",
            "라프텔 칠무해 후보에 오르신 것을 축하드립니다."
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GarratorApplication application = (GarratorApplication) getApplication();
        // Used only by the notice button in the sliding menu to log an analytics event.
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_eval);

        // The "tutorial_level" key read from here drives the tutorial: this code writes "1" and
        // "3", and checks for "0", "3" and "4".
        preferences = new SecurePreferences(this, "login", "SecretKey", true);

        // Must run before the next line, because it assigns mCustomView and actionbarCover;
        // looking up the title, or calling setEval, before this would throw a
        // NullPointerException.
        initActionBar();
        title      = (TextView) mCustomView.findViewById(R.id.eval_title);
        mTabHost   = (TabHost) findViewById(R.id.tabHost);
        radioGroup = (RadioGroup) findViewById(R.id.sort_by_list);
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        // Keeps up to four pages on each side alive, so with four tabs every fragment stays loaded
        // while the user switches between them.
        mViewPager.setOffscreenPageLimit(4);

        // A user_id of 0 means the shared user info has not been loaded yet. setEval reads
        // rate_cnt.get(0), so it runs only after the fetch succeeds, or straight away when the
        // data already exists.
        if(UserInfoConstants.user_id == 0){
            UserInfoResponse userInfoResponse = new UserInfoResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_user));
            NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(userInfoResponse);
            userInfoResponse.setOnResultListener(new NetworkResponse.OnResultListener<UserInfoJson>() {
                @Override
                public void onSuccess(NetworkResponse request, UserInfoJson result) {
                    // Clears the shared constants before filling them, so rate_cnt holds only the
                    // server's current counts.
                    UserInfoConstants.destroyItemConstants();
                    UserInfoConstants.setItemConstants(result);
                    setEval();
                }

                @Override
                public void onError(NetworkResponse request, int errorCode) {
                    if(Utility.isNormal(EvalActivity.this)){

                    }
                }
            });
        }
        else{
            setEval();
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Read before setEval calls clearAllTabs, which resets the selection; setEval
                // restores this index at its end.
                currentTab = mTabHost.getCurrentTab();

                TextView textView = (TextView) mCustomView.findViewById(R.id.sort_by_text);
                // The checked button's label is both shown in the action bar and sent to the
                // server as the sort key. It is UTF-8 percent-encoded, so a non-ASCII label
                // becomes %XX escapes within the query string.
                String sort = ((RadioButton)findViewById(checkedId)).getText().toString();
                textView.setText(sort);
                try {
                    setEval("?sorting=" + URLEncoder.encode(sort, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Closes the sort list after a choice; the sort_by area set up in initActionBar
                // opens and closes it.
                radioGroup.setVisibility(View.GONE);
            }
        });
    }

    private void setEval(){
        // An empty sorting string leaves each tab's URL as the bare endpoint.
        setEval("");
    }

    /**
     * Called on first load and again after each sort change. Because of this, the title, buttons,
     * tabs and any due tutorial overlay are all rebuilt each time. The sorting argument is either
     * empty or a "?sorting=" query, and it is appended to all four tab URLs.
     */
    private void setEval(String sorting){
        final ImageView menuBtn = (ImageView) mCustomView.findViewById(R.id.menu_btn);
        TextView skipBtn = (TextView) mCustomView.findViewById(R.id.skip_btn);
        final TextView recommendBtn = (TextView) mCustomView.findViewById(R.id.recommend_btn);

        // Tutorial level "4" shows the plain rating count. Any other level shows progress toward
        // 15 and hides the menu button.
        if(preferences.getString("tutorial_level").equals("4")) {
            title.setText(String.valueOf(UserInfoConstants.rate_cnt.get(0)));
        }
        else{
            menuBtn.setVisibility(View.GONE);
            StringBuffer titleText = new StringBuffer();
            titleText.append(UserInfoConstants.rate_cnt.get(0));
            titleText.append("/15");

            HashMap<Integer, Integer> colorWordList = new HashMap<>();
            SpannableStringBuilder sp = new SpannableStringBuilder(titleText);
            // Colors the last three characters, which are always "/15". For example, a count of 7
            // gives "7/15", which has length 4, so the map holds 1→4 and covers "/15".
            colorWordList.put(titleText.length() - 3, titleText.length());

            Utility.setColorWordInText(sp, colorWordList, getResources().getColor(R.color.skyblue));
            title.setText(sp);

            // The count is split into three ranges. Below 5, neither button is shown. From 5 to
            // 14, a skip button leads to MainActivity. At 15 or more, the recommend button is
            // shown. For example, a count of 9 shows only the skip button.
            if(UserInfoConstants.rate_cnt.get(0) >= 5 && UserInfoConstants.rate_cnt.get(0) < 15) {
                skipBtn.setVisibility(View.VISIBLE);
                recommendBtn.setVisibility(View.GONE);
                skipBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(EvalActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
            }
            else if(UserInfoConstants.rate_cnt.get(0) < 5){
                skipBtn.setVisibility(View.GONE);
                recommendBtn.setVisibility(View.GONE);
            }
            else if(UserInfoConstants.rate_cnt.get(0) >= 15){
                skipBtn.setVisibility(View.GONE);
                recommendBtn.setVisibility(View.VISIBLE);

                // The step-6 overlay appears once the user reaches 15 ratings. The level is
                // written as "3" as soon as the overlay is shown, not when it is dismissed, so it
                // will not appear again even if the user leaves without tapping.
                if(!preferences.getString("tutorial_level").equals("3")) {
                    final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.eval_background_layout);
                    frameLayout.setVisibility(View.VISIBLE);
                    final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tutorial_layout_6);
                    linearLayout.setVisibility(View.VISIBLE);
                    Button startBtn6 = (Button) findViewById(R.id.startBtn6);
                    startBtn6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                        }
                    });
                    preferences.put("tutorial_level", "3");
                }
                // startBtn7 and the recommend button behave the same way: each opens SparkActivity
                // and closes this screen.
                Button startBtn7 = (Button) findViewById(R.id.startBtn7);
                startBtn7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(EvalActivity.this, SparkActivity.class);
                        startActivity(i);
                        finish();
                    }
                });

                recommendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(EvalActivity.this, SparkActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
            }
        }

        // setup is required before adding tabs. clearAllTabs stops repeated calls, such as one per
        // sort change, from piling up duplicate tabs. A new adapter is then bound to the same
        // pager.
        mTabHost.setup();
        mTabHost.clearAllTabs();
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        View view2 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv2 = (TextView) view2.findViewById(R.id.tabsText);
        tv2.setText("웹툰");
        Bundle webtoonBundle = new Bundle();
        // Each tab's URL is built as the base URL, then the item-type endpoint, then the sorting
        // query. The tab index comes from the order of addTab calls, not from the spec tags:
        // webtoon is 0, comics is 1, animation is 2 and light novel is 3.
        webtoonBundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_unrated_webtoon) + sorting);

        mTabsAdapter.addTab(mTabHost.newTabSpec("spec2").setIndicator(view2), EvalCardListFragment.class, webtoonBundle);

        View view = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText("만화");
        Bundle comicsBundle = new Bundle();
        comicsBundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_unrated_comics) + sorting);

        mTabsAdapter.addTab(mTabHost.newTabSpec("spec1").setIndicator(view), EvalCardListFragment.class, comicsBundle);

        View view3 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv3 = (TextView) view3.findViewById(R.id.tabsText);
        tv3.setText("애니");
        Bundle animationBundle = new Bundle();
        animationBundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_unrated_animation) + sorting);

        mTabsAdapter.addTab(mTabHost.newTabSpec("spec3").setIndicator(view3), EvalCardListFragment.class, animationBundle);

        View view4 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
        TextView tv4 = (TextView) view4.findViewById(R.id.tabsText);
        tv4.setText("라노벨");
        Bundle lightnovelBundle = new Bundle();
        lightnovelBundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_unrated_lightnovel) + sorting);
        mTabsAdapter.addTab(mTabHost.newTabSpec("spec4").setIndicator(view4), EvalCardListFragment.class, lightnovelBundle);

        // Restores the tab captured by the sort listener; on first load this is 0.
        mTabHost.setCurrentTab(currentTab);

        // Level "0" starts the first-run intro. The dim background and the action bar cover are
        // shown, and their empty click listeners absorb taps so nothing underneath reacts.
        if(preferences.getString("tutorial_level").equals("0")) {
            final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.eval_background_layout);
            frameLayout.setVisibility(View.VISIBLE);
            actionbarCover.setVisibility(View.VISIBLE);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            final LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.tutorial_layout_1);
            TextView tutorialMent1 = (TextView) findViewById(R.id.tutorial_ment_1);
            String ment = (String) tutorialMent1.getText().toString();
            SpannableStringBuilder sp = new SpannableStringBuilder(ment);
            // Colors the first "15개" in the layout's text. The span is 3 characters long, which
            // matches that word. The text must contain the word, because indexOf returns -1
            // otherwise and setSpan rejects a negative start.
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_dark)), ment.indexOf("15개"), ment.indexOf("15개") + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            linearLayout1.setVisibility(View.VISIBLE);
            tutorialMent1.setText(sp);

            RatingBar ratingBar = (RatingBar) findViewById(R.id.tutorial_ratingBar);
            // The sample rating bar is shown for illustration only, so it is disabled and does not
            // take input.
            ratingBar.setEnabled(false);

            Button btn = (Button) findViewById(R.id.startBtn1);
            // The intro steps are chained: each button hides its own layout and shows the next
            // one. The next button's listener is attached only when the previous button is tapped,
            // so the steps can only run in order.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    linearLayout1.setVisibility(View.GONE);
                    final LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.tutorial_layout_2);
                    linearLayout2.setVisibility(View.VISIBLE);
                    Button btn = (Button) findViewById(R.id.startBtn2);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            linearLayout2.setVisibility(View.GONE);
                            final LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.tutorial_layout_3);
                            linearLayout3.setVisibility(View.VISIBLE);
                            Button btn = (Button) findViewById(R.id.startBtn3);
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    linearLayout3.setVisibility(View.GONE);
                                    frameLayout.setVisibility(View.GONE);
                                    actionbarCover.setVisibility(View.GONE);
                                    // Leaving level "0" stops the intro from appearing on later
                                    // setEval calls or later launches.
                                    preferences.put("tutorial_level", "1");
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void initActionBar() {
        // Swiping is disabled, so the menu opens only through toggle calls: from menu_btn, or from
        // eval_icon, which closes it because this screen is already the evaluation screen.
        final SlidingMenu menu = new SlidingMenu(this);
        menu.setSlidingEnabled(false);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_layout);

        // The main and bookshelf items call finish, so going back from those screens does not
        // return here.
        menu.getMenu().findViewById(R.id.main_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EvalActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        menu.getMenu().findViewById(R.id.eval_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });

        menu.getMenu().findViewById(R.id.bookshelf_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EvalActivity.this, MyBookActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Logs an analytics event and opens the notices screen without calling finish, so Back
        // returns here.
        menu.getMenu().findViewById(R.id.noti_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_personal_recommend_notice))
                        .setAction(getString(R.string.ga_action_notice_list))
                        .build());
                Intent i = new Intent(EvalActivity.this, NoticeActivity.class);
                startActivity(i);
            }
        });

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);
        // Inflated without a parent; the action bar attaches it in setCustomView below.
        mCustomView = mInflater.inflate(R.layout.actionbar_eval, null);

        LinearLayout linearLayout = (LinearLayout) mCustomView.findViewById(R.id.sort_by);
        // The radioGroup field is assigned in onCreate after this method returns. That is fine
        // because this listener only reads it when tapped, which happens later.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioGroup.getVisibility() == View.GONE) {
                    radioGroup.setVisibility(View.VISIBLE);
                } else {
                    radioGroup.setVisibility(View.GONE);
                }
            }
        });
        mImageView = (ImageView) mCustomView.findViewById(R.id.menu_btn);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });

        // Its empty click listener swallows taps on the action bar while the tutorial shows this
        // cover.
        actionbarCover = (FrameLayout) mCustomView.findViewById(R.id.dark_cover);
        actionbarCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // After setCustomView, the custom view's parent is the support Toolbar. Zero content
        // insets remove its default left gap, so the custom view spans the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title when returning from another screen where ratings may have changed.
        // On first launch, when user info is still loading, rate_cnt can be empty, and this size
        // check prevents get(0) from throwing.
        if(UserInfoConstants.rate_cnt.size() > 0) {
            // Uses the same formatting as setEval: "N/15" with "/15" colored until tutorial level
            // "4", and the plain count after that.
            if(!preferences.getString("tutorial_level").equals("4")) {
                Resources res = getResources();
                StringBuffer titleText = new StringBuffer();
                titleText.append(UserInfoConstants.rate_cnt.get(0));
                titleText.append("/15");

                HashMap<Integer, Integer> colorWordList = new HashMap<>();
                SpannableStringBuilder sp = new SpannableStringBuilder(titleText);
                colorWordList.put(titleText.length() - 3, titleText.length());

                Utility.setColorWordInText(sp, colorWordList, res.getColor(R.color.skyblue));
                title.setText(sp);
            }
            else{
                title.setText(String.valueOf(UserInfoConstants.rate_cnt.get(0)));
            }
        }
    }
}
