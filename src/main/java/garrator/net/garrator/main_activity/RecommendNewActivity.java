/*
 * Shows four ranking lists of recent items, one tab each for webtoons, comics, animation and light
 * novels. Each RankingItemListFragment receives a fixed API URL and the same analytics category.
 * The action bar title starts as the webtoon heading, and a tab change listener swaps in the
 * selected tab's heading and moves the pager to that tab's index. The animation heading is built
 * from the current year and calendar quarter, which are read once when the screen is created. The
 * starting page comes from an int extra under fragmentType and defaults to the first tab.
 */
package garrator.net.garrator.main_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Calendar;

import garrator.net.garrator.CustomViewPager;
import garrator.net.garrator.R;
import garrator.net.garrator.TabsAdapter;

public class RecommendNewActivity extends AppCompatActivity {
    TabHost mTabHost;
    CustomViewPager mViewPager;
    TabsAdapter mTabsAdapter;
    ImageView mImageView;
    View mCustomView;
    ActionBar mActionBar;
    LayoutInflater mInflater;
    /**
     * Action bar title; it is assigned in initActionBar and later rewritten by the tab listener.
     */
    TextView mTextView;
    /**
     * Public key so that launching code can pass the starting page index as an int extra.
     */
    public static final String fragmentType =  "fragmentType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        initActionBar();

        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(4);

        Intent intent = getIntent();
        // Defaults to 0, the webtoon page, when the extra is absent; the value is used as a pager
        // index, so 0 to 3 match the four tabs added below.
        int currentTab = intent.getIntExtra(fragmentType, 0);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        View v1 = LayoutInflater.from(RecommendNewActivity.this).inflate(R.layout.tabs_bg, null);
        TextView textView = (TextView) v1.findViewById(R.id.tabsText);
        textView.setText("웹툰");
        Bundle bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_hot_webtoon));
        // gaCategory is the same for all four tabs; only the url differs per category.
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_new));
        mTabsAdapter.addTab(mTabHost.newTabSpec("webtoon").setIndicator(v1), RankingItemListFragment.class, bundle);

        View v2 = LayoutInflater.from(RecommendNewActivity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v2.findViewById(R.id.tabsText);
        textView.setText("만화");
        bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_hot_comics));
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_new));
        mTabsAdapter.addTab(mTabHost.newTabSpec("comics").setIndicator(v2), RankingItemListFragment.class, bundle);

        View v3 = LayoutInflater.from(RecommendNewActivity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v3.findViewById(R.id.tabsText);
        textView.setText("애니");
        bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_hot_animation));
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_new));
        mTabsAdapter.addTab(mTabHost.newTabSpec("animation").setIndicator(v3), RankingItemListFragment.class, bundle);

        View v4 = LayoutInflater.from(RecommendNewActivity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v4.findViewById(R.id.tabsText);
        textView.setText("라노벨");
        bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_hot_lightnovel));
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_new));
        mTabsAdapter.addTab(mTabHost.newTabSpec("lightnovel").setIndicator(v4), RankingItemListFragment.class, bundle);

        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        // Declared final so the anonymous listener below can read them. Example: in August MONTH
        // is 7, so quarter = 7 / 3 + 1 = 3.
        final Integer year;
        final Integer quarter;
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so this yields quarters 1..4
        quarter = cal.get(Calendar.MONTH) / 3 + 1;

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // The tags compared here are the ones passed to newTabSpec above; a tag outside
                // these four leaves the title unchanged but still syncs the pager.
                if (s.equals("comics")) {
                    mTextView.setText("1년 이내 국내 출간작 인기순위");
                } else if (s.equals("webtoon")) {
                    mTextView.setText("최근 2개월 이내 신작 웹툰 순위");
                } else if (s.equals("animation")) {
                    mTextView.setText(year.toString() + "년 " + quarter.toString() + "분기 신작 인기 애니");
                } else if (s.equals("lightnovel")) {
                    mTextView.setText("1년 이내 국내 출간작 인기순위");
                }
                // Keeps the pager on the same index as the tab host after a tab selection.
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());

            }
        });
        // The title set in initActionBar is the webtoon heading, which matches index 0; in the
        // shown code only the listener above rewrites it afterwards.
        mViewPager.setCurrentItem(currentTab);
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_noti, null);
        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mTextView = (TextView) mCustomView.findViewById(R.id.textView3);
        // Default heading for the webtoon tab, which is the page shown when no fragmentType extra
        // is given.
        mTextView.setText("최근 2개월 이내 신작 웹툰 순위");
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // Must follow setCustomView, because only then does the custom view have the toolbar as
        // its parent; zero insets remove the toolbar's default side padding.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Same transition pair as the back icon, so both ways of leaving look alike.
        super.onBackPressed();
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }

}
