/*
 * Shows four Top 100 popularity lists, one tab each for webtoons, comics, animation and light
 * novels. Each RankingItemListFragment receives its own popular-items API URL plus a shared
 * analytics category. The action bar title starts as the webtoon heading, and a tab change
 * listener replaces it with the chosen tab's heading and moves the pager to that tab's index. The
 * first page shown comes from an int extra under fragmentType, which is 0 when absent. The back
 * icon and the back key both close the screen with the same transition pair.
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

import garrator.net.garrator.CustomViewPager;
import garrator.net.garrator.R;
import garrator.net.garrator.TabsAdapter;

public class Top100Activity extends AppCompatActivity {
    TabHost mTabHost;
    CustomViewPager mViewPager;
    TabsAdapter mTabsAdapter;
    ImageView mImageView;
    View mCustomView;
    ActionBar mActionBar;
    LayoutInflater mInflater;
    TextView mTextView;
    /**
     * Key for the starting page index; callers put an int extra under it.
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
        // With four pages, a limit of 4 covers every neighbour, so pages are not destroyed when
        // switching tabs.
        mViewPager.setOffscreenPageLimit(4);

        Intent intent = getIntent();
        // Used directly as the pager index; values 0 to 3 correspond to the tabs in the order they
        // are added below.
        int currentTab = intent.getIntExtra(fragmentType, 0);

        // The order of the addTab calls fixes the index of each category, which the tab listener
        // and the starting index depend on.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        View v1 = LayoutInflater.from(Top100Activity.this).inflate(R.layout.tabs_bg, null);
        TextView textView = (TextView) v1.findViewById(R.id.tabsText);
        textView.setText("웹툰");
        Bundle bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_popular_webtoon));
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_top100));
        mTabsAdapter.addTab(mTabHost.newTabSpec("webtoon").setIndicator(v1), RankingItemListFragment.class, bundle);

        View v2 = LayoutInflater.from(Top100Activity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v2.findViewById(R.id.tabsText);
        textView.setText("만화");
        bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_popular_comics));
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_top100));
        mTabsAdapter.addTab(mTabHost.newTabSpec("comics").setIndicator(v2), RankingItemListFragment.class, bundle);

        View v3 = LayoutInflater.from(Top100Activity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v3.findViewById(R.id.tabsText);
        textView.setText("애니");
        bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_popular_animation));
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_top100));
        mTabsAdapter.addTab(mTabHost.newTabSpec("animation").setIndicator(v3), RankingItemListFragment.class, bundle);

        View v4 = LayoutInflater.from(Top100Activity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v4.findViewById(R.id.tabsText);
        textView.setText("라노벨");
        bundle = new Bundle();
        bundle.putString("url", getString(R.string.garrator_url) + getString(R.string.garrator_api_item_popular_lightnovel));
        bundle.putString("gaCategory", getString(R.string.ga_category_common_recommend_top100));
        mTabsAdapter.addTab(mTabHost.newTabSpec("lightnovel").setIndicator(v4), RankingItemListFragment.class, bundle);

        // Restores the tab whose tag is stored under the key tab; the starting index below is
        // applied after it.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // The tags are those given to newTabSpec; each maps to a Top 100 heading, and an
                // unknown tag keeps the old title.
                if (s.equals("comics")) {
                    mTextView.setText("만화 인기 Top 100");
                } else if (s.equals("webtoon")) {
                    mTextView.setText("웹툰 인기 Top 100");
                } else if (s.equals("animation")) {
                    mTextView.setText("애니 인기 Top 100");
                } else if (s.equals("lightnovel")) {
                    mTextView.setText("라노벨 인기 Top 100");
                }
                // Aligns the pager with the selected tab so that heading and page stay on the same
                // category.
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());

            }
        });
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
        // Matches the webtoon tab, which is index 0 and the default page.
        mTextView.setText("웹툰 인기 Top 100");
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

        // Only valid after setCustomView, which gives the custom view its toolbar parent; zero
        // insets let the custom bar span the full width.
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
