/*
 * Hosts a swipeable carousel of up to three recommendation pages. onCreateView reads the rec, pro
 * and hot CarrouselRecommendItemJson arguments. For each one present, in that fixed order, it adds
 * a tab and a page through FragmentTabsAdapter. Each page fragment receives its object under the
 * same key it arrived with. The circle indicator is bound to the pager last.
 */
package garrator.net.garrator.main_activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.viewpagerindicator.CirclePageIndicator;

import garrator.net.garrator.FragmentTabsAdapter;
import garrator.net.garrator.Network.recommend_item_json.CarrouselRecommendItemJson;
import garrator.net.garrator.R;

public class CarrouselFragment extends Fragment {
    CirclePageIndicator mIndicator;
    TabHost mTabHost;
    ViewPager mViewPager;
    FragmentTabsAdapter mTabsAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_carrousel, container, false);

        CarrouselRecommendItemJson recCarrouselRecommendItemJson = (CarrouselRecommendItemJson)getArguments().getSerializable("recCarrouselRecommendItem");
        CarrouselRecommendItemJson proCarrouselRecommendItemJson = (CarrouselRecommendItemJson)getArguments().getSerializable("proCarrouselRecommendItem");
        CarrouselRecommendItemJson hotCarrouselRecommendItemJson = (CarrouselRecommendItemJson)getArguments().getSerializable("hotCarrouselRecommendItem");

        mTabHost = (TabHost) v.findViewById(R.id.tabHost);
        // setup() is needed because this TabHost comes from a layout rather than a TabActivity,
        // and it must run before any tab is added.
        mTabHost.setup();

        mViewPager = (ViewPager)v.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);

        mTabsAdapter = new FragmentTabsAdapter(this, mTabHost, mViewPager);

        // Missing entries are skipped, so there are between 0 and 3 pages and the positions shift:
        // without rec, pro becomes page 0. The tab labels are empty because the indicator dots
        // show the position.
        if(recCarrouselRecommendItemJson != null) {
            Bundle recBundle = new Bundle();
            recBundle.putSerializable("recCarrouselRecommendItem", recCarrouselRecommendItemJson);
            mTabsAdapter.addTab(mTabHost.newTabSpec("rec")
                            .setIndicator(""), CarrouselRecFragment.class
                    , recBundle);
        }
        if(proCarrouselRecommendItemJson != null) {
            Bundle proBundle = new Bundle();
            proBundle.putSerializable("proCarrouselRecommendItem",proCarrouselRecommendItemJson);
            mTabsAdapter.addTab(mTabHost.newTabSpec("pro")
                            .setIndicator(""), CarrouselProFragment.class
                    ,proBundle);
        }
        if(hotCarrouselRecommendItemJson != null) {
            Bundle hotBundle = new Bundle();
            hotBundle.putSerializable("hotCarrouselRecommendItem",hotCarrouselRecommendItemJson);
            mTabsAdapter.addTab(mTabHost.newTabSpec("hot")
                            .setIndicator(""),CarrouselHotFragment.class, hotBundle
                    );
        }


        // Binding happens only after the adapter has been created on this pager and filled, so the
        // indicator works from the final page list.
        mIndicator.setViewPager(mViewPager);

        return v;
    }
}
