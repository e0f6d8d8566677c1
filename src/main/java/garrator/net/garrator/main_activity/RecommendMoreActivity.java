/*
 * Shows a four-tab screen of item card lists for webtoons, comics, animation and light novels.
 * Each tab loads from a URL made of the base server URL, an API path from the launching intent and
 * a per-category suffix. onCreate first builds the custom action bar, whose title view must exist
 * before the intent's title is written into it. It then registers the tabs through TabsAdapter and
 * picks the starting page from the intent's type. The back icon and the system back key both close
 * the screen with the same transition pair.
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

public class RecommendMoreActivity extends AppCompatActivity {
    TabHost mTabHost;
    CustomViewPager mViewPager;
    TabsAdapter mTabsAdapter;
    ImageView mImageView;
    View mCustomView;
    ActionBar mActionBar;
    LayoutInflater mInflater;
    /**
     * Title view inside the custom action bar; it is null until initActionBar runs.
     */
    TextView actionbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // Must run before the title is set below, because this call is what assigns
        // actionbarTitle.
        initActionBar();

        Intent intent = getIntent();
        // If the api extra is missing, getStringExtra returns null and string concatenation puts
        // the text null between the base URL and each category suffix.
        String url =  getString(R.string.garrator_url)+ intent.getStringExtra("api");
        String title = intent.getStringExtra("title");
        String type = intent.getStringExtra("type");
        actionbarTitle.setText(title);

        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mTabHost.setup();
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        // Any of the four pages has at most three neighbours, so a limit of 4 keeps every created
        // page alive while swiping.
        mViewPager.setOffscreenPageLimit(4);
        // Each addTab call appends a tab, so this call order puts webtoon, comics, animation and
        // light novel at pager indices 0 to 3, which the type check at the end relies on.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        View v1 = LayoutInflater.from(RecommendMoreActivity.this).inflate(R.layout.tabs_bg, null);
        TextView textView = (TextView) v1.findViewById(R.id.tabsText);
        textView.setText("웹툰");
        Bundle bundle = new Bundle();
        // The fragment's only argument is the full URL: the shared prefix plus this category's
        // suffix.
        bundle.putString("url", url + getString(R.string.url_webtoon));
        mTabsAdapter.addTab(mTabHost.newTabSpec("webtoon").setIndicator(v1), ItemCardListFragment.class, bundle);

        View v2 = LayoutInflater.from(RecommendMoreActivity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v2.findViewById(R.id.tabsText);
        textView.setText("만화");
        bundle = new Bundle();
        bundle.putString("url", url + getString(R.string.url_comics));
        mTabsAdapter.addTab(mTabHost.newTabSpec("comics").setIndicator(v2), ItemCardListFragment.class, bundle);

        View v3 = LayoutInflater.from(RecommendMoreActivity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v3.findViewById(R.id.tabsText);
        textView.setText("애니");
        bundle = new Bundle();
        bundle.putString("url", url + getString(R.string.url_animation));
        mTabsAdapter.addTab(mTabHost.newTabSpec("animation").setIndicator(v3), ItemCardListFragment.class, bundle);

        View v4 = LayoutInflater.from(RecommendMoreActivity.this).inflate(R.layout.tabs_bg, null);
        textView = (TextView) v4.findViewById(R.id.tabsText);
        textView.setText("라노벨");
        bundle = new Bundle();
        bundle.putString("url", url + getString(R.string.url_lightnovel));
        mTabsAdapter.addTab(mTabHost.newTabSpec("lightnovel").setIndicator(v4), ItemCardListFragment.class, bundle);

        // Restores the tab whose tag is stored under the key tab; the type check below runs
        // afterwards and sets the pager again.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        // Putting the literal first keeps a null type from throwing; any missing or unknown type
        // falls through to the webtoon page at index 0.
        if ("comics".equals(type)) {
            mViewPager.setCurrentItem(1);
        } else if ("animation".equals(type)) {
            mViewPager.setCurrentItem(2);
        } else if ("lightnovel".equals(type)) {
            mViewPager.setCurrentItem(3);
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_noti, null);
        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        actionbarTitle = (TextView) mCustomView.findViewById(R.id.textView3);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first so that the transition override applies to this activity's
                // closing.
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setElevation(0);

        // The custom view only gets the toolbar as parent after setCustomView, so this must follow
        // it; zeroing the content insets lets the custom bar reach both edges.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Uses the same transition pair as the back icon so both exits look alike.
        super.onBackPressed();
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }

}
