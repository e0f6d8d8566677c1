/*
 * Builds a four-tab ranking panel in which each tab hosts a RankingItemListFragment fed by a URL
 * made from string resources plus the "limit" argument. A FragmentTabsAdapter ties the TabHost to
 * the CustomViewPager. The order in which tabs are added fixes the index sent to
 * RecommendNewActivity when either "view all" control is tapped. A tab-change listener keeps the
 * second view-all label and the pager page in step with the selected tab. The fragment must be
 * created with an arguments bundle.
 */
package garrator.net.garrator.main_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import garrator.net.garrator.CustomViewPager;
import garrator.net.garrator.FragmentTabsAdapter;
import garrator.net.garrator.GarratorApplication;
import garrator.net.garrator.R;

public class NewItemRankingFragment extends Fragment {
    Context mContext;
    /**
     * Intent extra key that carries the selected tab index to RecommendNewActivity. The index
     * follows the addTab order: 0 webtoon, 1 comics, 2 animation, 3 lightnovel.
     */
    public static final String fragmentType = "fragmentType";
    TabHost mTabHost;
    CustomViewPager mViewPager;
    FragmentTabsAdapter mTabsAdapter;
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GarratorApplication garratorApplication = (GarratorApplication) getActivity().getApplication();
        mTracker = garratorApplication.getDefaultTracker();
        View v = inflater.inflate(R.layout.fragment_new_item_ranking, container, false);
        // getArguments() must be non-null here. A missing "limit" key yields 0, and that 0 is
        // still formatted into each tab's URL.
        int limit = getArguments().getInt("limit");
        mContext = getContext();

        mTabHost = (TabHost) v.findViewById(R.id.tabHost);
        // A TabHost that is not inside a TabActivity must have setup() called before any tab is
        // added.
        mTabHost.setup();
        mViewPager = (CustomViewPager) v.findViewById(R.id.pager);
        // With four tabs, keeping up to 4 pages on each side keeps every tab's fragment alive, so
        // switching tabs does not recreate a list and re-run its request.
        mViewPager.setOffscreenPageLimit(4);
        mTabsAdapter = new FragmentTabsAdapter(this, mTabHost, mViewPager);

        // Each tab repeats the same steps: inflate the shared indicator layout, set its label, and
        // pass a fresh Bundle with the "url" and "gaCategory" keys that RankingItemListFragment
        // reads. The URL is the base URL, then the category endpoint, then the limit resource
        // formatted with limit.
        View webtoonTabView = getLayoutInflater(null).inflate(R.layout.tabs_bg, null);
        TextView webtoonTab = (TextView) webtoonTabView.findViewById(R.id.tabsText);
        webtoonTab.setText("웹툰");
        Bundle arg = new Bundle();
        arg.putString("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_hot_webtoon) + mContext.getString(R.string.garrator_api_limit, limit));
        arg.putString("gaCategory", mContext.getString(R.string.ga_category_common_recommend_new));
        // The tag given here is the id matched in onTabChanged and in the saved-state restore.
        // Being added first, this tab gets index 0.
        mTabsAdapter.addTab(mTabHost.newTabSpec("webtoon").setIndicator(webtoonTabView), RankingItemListFragment.class, arg);

        View comicsTabView = getLayoutInflater(null).inflate(R.layout.tabs_bg, null);
        TextView comicsTab = (TextView) comicsTabView.findViewById(R.id.tabsText);
        comicsTab.setText("만화");
        arg = new Bundle();
        arg.putString("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_hot_comics) + mContext.getString(R.string.garrator_api_limit, limit));
        arg.putString("gaCategory", mContext.getString(R.string.ga_category_common_recommend_new));
        mTabsAdapter.addTab(mTabHost.newTabSpec("comics").setIndicator(comicsTabView), RankingItemListFragment.class, arg);

        View animationTabView = getLayoutInflater(null).inflate(R.layout.tabs_bg, null);
        TextView animationTab = (TextView) animationTabView.findViewById(R.id.tabsText);
        animationTab.setText("애니");
        arg = new Bundle();
        arg.putString("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_hot_animation) + mContext.getString(R.string.garrator_api_limit, limit));
        arg.putString("gaCategory", mContext.getString(R.string.ga_category_common_recommend_new));
        mTabsAdapter.addTab(mTabHost.newTabSpec("animation").setIndicator(animationTabView), RankingItemListFragment.class, arg);

        View lightnovelTabView = getLayoutInflater(null).inflate(R.layout.tabs_bg, null);
        TextView lightnovelTab = (TextView) lightnovelTabView.findViewById(R.id.tabsText);
        lightnovelTab.setText("라노벨");
        arg = new Bundle();
        arg.putString("url", mContext.getString(R.string.garrator_url) + mContext.getString(R.string.garrator_api_item_hot_lightnovel) + mContext.getString(R.string.garrator_api_limit, limit));
        arg.putString("gaCategory", mContext.getString(R.string.ga_category_common_recommend_new));
        mTabsAdapter.addTab(mTabHost.newTabSpec("lightnovel").setIndicator(lightnovelTabView), RankingItemListFragment.class, arg);

        // Runs only when the fragment is recreated with saved state. The value stored under "tab"
        // is treated as one of the four tab tags.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        // Both view-all controls send the same analytics event and open RecommendNewActivity at
        // the current tab index. The transition is overridden after startActivity so it applies to
        // that launch.
        LinearLayout viewAll1 = (LinearLayout) v.findViewById(R.id.view_all1);
        viewAll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_common_recommend_new))
                        .setAction(getString(R.string.ga_action_list_new))
                        .build());
                Intent intent = new Intent(getActivity(), RecommendNewActivity.class);
                intent.putExtra(fragmentType, mTabHost.getCurrentTab());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        final TextView viewAll2 = (TextView) v.findViewById(R.id.view_all2);
        viewAll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_common_recommend_new))
                        .setAction(getString(R.string.ga_action_list_new))
                        .build());
                Intent intent = new Intent(getActivity(), RecommendNewActivity.class);
                intent.putExtra(fragmentType, mTabHost.getCurrentTab());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.outgoing);
            }
        });

        // The listener is registered after the saved tab is restored, so that restore does not
        // pass through it. Until the user changes tab, the label keeps its layout text.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // A tag outside this chain leaves the label as it was, but the pager is still
                // moved.
                if (tabId.equals("comics")) {
                    viewAll2.setText("만화 Top 30 전체보기");
                } else if (tabId.equals("webtoon")) {
                    viewAll2.setText("웹툰 Top 30 전체보기");
                } else if (tabId.equals("animation")) {
                    viewAll2.setText("애니 Top 30 전체보기");
                } else if (tabId.equals("lightnovel")) {
                    viewAll2.setText("라노벨 Top 30 전체보기");
                }
                // Moves the pager to the tab's index, so tapping a tab indicator shows the
                // matching page.
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());
            }
        });

        return v;
    }
}
