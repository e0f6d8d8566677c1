/*
 * Displays one creator's recommendation as a row of swipeable tab pages. It reads an
 * AuthorRecommendJson from the launching intent, requests that recommendation's item list by its
 * id, and on success builds the pages: an opening page, one page per item and a closing page, each
 * given the recommendation through its arguments. A loading animation stays visible until the
 * request succeeds or fails. The custom action bar's back button and the system back key both
 * finish with the same slide-out animation, and the current tab tag is saved across recreation.
 */
package garrator.net.garrator.main_activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import garrator.net.garrator.CustomView.GifView;
import garrator.net.garrator.Network.AuthorRecommendResponse;
import garrator.net.garrator.Network.ImageLoaderSettings;
import garrator.net.garrator.Network.NetworkResponse;
import garrator.net.garrator.Network.NetworkResponseModel;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendItemListJson;
import garrator.net.garrator.Network.author_recommend_json.AuthorRecommendJson;
import garrator.net.garrator.R;
import garrator.net.garrator.TabsAdapter;
import garrator.net.garrator.Utility;

public class AuthorRecommendActivity extends AppCompatActivity {
    /**
     * Read from the "authorRecommend" intent extra in onCreate and passed on to every tab page.
     */
    AuthorRecommendJson authorRecommend;

    ActionBar mActionBar;
    ImageView mImageView;
    TextView mTextView;
    View mCustomView;
    LayoutInflater mInflater;
    TabHost mTabHost;
    ViewPager mViewPager;
    TabsAdapter mTabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on StrictMode's default thread and VM checks for the whole process, which log any
        // violations they detect.
        StrictMode.enableDefaults();
        setContentView(R.layout.activity_author_recommend);

        initActionBar();
        ImageLoaderSettings imageLoaderSettings = new ImageLoaderSettings();
        // Sets up the image loader with this activity before any tab fragment asks it to display
        // images.
        imageLoaderSettings.SetImageLoader(this);

        final GifView loading = (GifView) findViewById(R.id.loading);
        mTabHost = (TabHost) findViewById(R.id.tabHost);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // The extra is required: its id is read on the next line, so a missing extra throws there.
        authorRecommend = (AuthorRecommendJson) getIntent().getSerializableExtra("authorRecommend");

        AuthorRecommendResponse authorRecommendResponse = new AuthorRecommendResponse(getString(R.string.garrator_url) + getString(R.string.garrator_api_prorecommend) + authorRecommend.id);
        NetworkResponseModel.getInstance(getApplicationContext()).getNetworkData(authorRecommendResponse);

        authorRecommendResponse.setOnResultListener(new NetworkResponse.OnResultListener<AuthorRecommendItemListJson>() {
            @Override
            public void onSuccess(NetworkResponse request, AuthorRecommendItemListJson result) {

                // A TabHost not hosted by a TabActivity must be set up before any tab spec is
                // added.
                mTabHost.setup();
                mTabsAdapter = new TabsAdapter(AuthorRecommendActivity.this, mTabHost, mViewPager);

                Bundle b = new Bundle();
                b.putSerializable("authorRecommend", authorRecommend);
                // Tabs are added in page order. With result.count 3 the specs are spec_main,
                // spec0, spec1, spec2 and spec_last, giving five pages, with item j on page j + 1.
                mTabsAdapter.addTab(mTabHost.newTabSpec("spec_main").setIndicator(""), AuthorRecommendTabOne.class, b);

                // The loop reads results.get(j) for every j below count, so the results list must
                // hold at least count entries.
                Bundle bundle[] = new Bundle[result.count];
                for (int j = 0; j < result.count; j++) {
                    bundle[j] = new Bundle();
                    bundle[j].putInt("itemNum", j);
                    bundle[j].putSerializable("authorRecommend", authorRecommend);
                    bundle[j].putSerializable("authorRecommendItem", result.results.get(j));
                    mTabsAdapter.addTab(mTabHost.newTabSpec("spec" + j).setIndicator(""), AuthorRecommendTabList.class, bundle[j]);
                }

                Bundle bundleLast = new Bundle();
                bundleLast.putSerializable("authorRecommend", authorRecommend);
                mTabsAdapter.addTab(mTabHost.newTabSpec("spec_last").setIndicator(""), AuthorRecommendTabLast.class, bundleLast);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onError(NetworkResponse request, int status) {
                switch (status) {
                    default:
                        loading.setVisibility(View.GONE);
                        if (Utility.isNormal(AuthorRecommendActivity.this)) {
                        }
                }
            }
        });

        if (savedInstanceState != null) {
            // Restores the tab saved by onSaveInstanceState, such as "spec1", by its tag.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    private void initActionBar() {
        /** 액션바 세팅 */
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        mInflater = LayoutInflater.from(this);
        mCustomView = mInflater.inflate(R.layout.actionbar_details, null);

        mImageView = (ImageView) mCustomView.findViewById(R.id.back_btn);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
            }
        });

        mTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTextView.setText("작가의 인생작");

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        mActionBar.setElevation(0);
        // The custom view's parent is the Toolbar only after setCustomView, so this must follow
        // it; zero insets let the custom layout start at the left edge.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as the action bar back button.
        overridePendingTransition(R.anim.incoming, R.anim.exit_out_right);
    }
}
