/*
 * Builds a four-tab pager (webtoon, comics, animation, light novel) for one bookshelf list. The
 * "fragmentType" argument picks the list's API path and a myBookType code. Each tab gets a
 * MyBookItemCardListFragment whose arguments hold that path plus the tab's category suffix and the
 * same code. TabsAdapter links the TabHost and ViewPager; the starting tab comes from the "type"
 * argument, or from saved state.
 */
package garrator.net.garrator.mybook_activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import garrator.net.garrator.R;
import garrator.net.garrator.TabsAdapter;

public class MyBookFragment extends Fragment {
    Context mContext;
    TabHost mTabHost;
    ViewPager mViewPager;
    TabsAdapter mTabsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.itemlist_layout, container, false);

        mContext = getContext();
        mTabHost = (TabHost) v.findViewById(R.id.tabHost);
        mTabHost.setup();

        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // A limit of 4 covers the other three tabs, so no tab page is destroyed when switching.
        mViewPager.setOffscreenPageLimit(4);
        mTabsAdapter = new TabsAdapter(((AppCompatActivity) getActivity()), mTabHost, mViewPager);

        Bundle b = getArguments();
        // getArguments() must be non-null; MyBookActivity sets it on every instance it creates. A
        // missing "type" reads as the Bundle default 0, which selects the first tab.
        int fragmentType = b.getInt("fragmentType");
        int type = b.getInt("type");

        Bundle b_tab;

        b_tab = new Bundle();
        b_tab.putInt("fragmentType", fragmentType);

        String url = mContext.getString(R.string.garrator_url);
        // myBookType does not follow fragmentType's numbering: rated 0 gives 0, masterpiece
        // recommend 1 gives 2, wish 2 gives 1. Any other fragmentType keeps the bare base URL and
        // 0.
        int myBookType = 0;

        // fragmentType 0: rated, 1: masterpiece recommend, 2: wish list
        if (fragmentType == 0) {
            url = url + mContext.getString(R.string.garrator_api_item_rated);
        } else if(fragmentType == 1) {
            url = url + mContext.getString(R.string.garrator_api_item_masterpiece_recommend);
            myBookType = 2;
        }else if(fragmentType == 2) {
            url = url + mContext.getString(R.string.garrator_api_item_wish_list);
            myBookType = 1;
        }

        // Example: for fragmentType 2 this tab's url is the base URL + the wish list path + the
        // webtoon suffix, with myBookType 1. The tab view is inflated without a parent because the
        // TabHost attaches it as an indicator.
        View webtoonTabView = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_bg, null);
        TextView webtoonTabText = (TextView) webtoonTabView.findViewById(R.id.tabsText);
        webtoonTabText.setText("웹툰");
        Bundle webtoonBundle = new Bundle();
        webtoonBundle.putString("url", url + mContext.getString(R.string.url_webtoon));
        webtoonBundle.putInt("myBookType", myBookType);
        // Tags are not in tab order (spec2, spec1, spec3, spec4), so lookups by tag must use these
        // strings, not positions.
        mTabsAdapter.addTab(mTabHost.newTabSpec("spec2").setIndicator(webtoonTabView), MyBookItemCardListFragment.class, webtoonBundle);

        View comicsTabView = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_bg, null);
        TextView comicsTabText = (TextView) comicsTabView.findViewById(R.id.tabsText);
        comicsTabText.setText("만화");
        Bundle comicsBundle = new Bundle();
        comicsBundle.putString("url", url + mContext.getString(R.string.url_comics));
        comicsBundle.putInt("myBookType", myBookType);
        mTabsAdapter.addTab(mTabHost.newTabSpec("spec1").setIndicator(comicsTabView), MyBookItemCardListFragment.class, comicsBundle);

        View animationTabView = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_bg, null);
        TextView animationTabText = (TextView) animationTabView.findViewById(R.id.tabsText);
        animationTabText.setText("애니");
        Bundle animationBundle = new Bundle();
        animationBundle.putString("url", url + mContext.getString(R.string.url_animation));
        animationBundle.putInt("myBookType", myBookType);
        mTabsAdapter.addTab(mTabHost.newTabSpec("spec3").setIndicator(animationTabView), MyBookItemCardListFragment.class, animationBundle);

        View lightnovelTabView = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_bg, null);
        TextView lightnovelTabText = (TextView) lightnovelTabView.findViewById(R.id.tabsText);
        lightnovelTabText.setText("라노벨");
        Bundle lightnovelBundle = new Bundle();
        lightnovelBundle.putString("url", url + mContext.getString(R.string.url_lightnovel));
        lightnovelBundle.putInt("myBookType", myBookType);
        mTabsAdapter.addTab(mTabHost.newTabSpec("spec4").setIndicator(lightnovelTabView), MyBookItemCardListFragment.class, lightnovelBundle);


        // Values 0 to 3 select the page at that index in the order the tabs were added above; any
        // other value leaves the pager on its default page.
        switch (type) {
            case 0:
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                break;
            case 2:
                mViewPager.setCurrentItem(2);
                break;
            case 3:
                mViewPager.setCurrentItem(3);
                break;
            default:
                break;
        }

        // Restored state overrides the "type" choice by selecting the tab whose tag was saved
        // under "tab".
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        return v;
    }
}
