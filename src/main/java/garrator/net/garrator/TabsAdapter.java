/*
 * Keeps a TabHost and a ViewPager in step. addTab gives each tab an empty placeholder view and
 * records the fragment class and arguments for the page at the same index; the pager builds that
 * fragment when it needs the page. Choosing a tab moves the pager to the same index, and selecting
 * a page sets the same tab, so tab order and page order must match.
 */
package garrator.net.garrator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabsAdapter
 *
 * Joins a TabHost and a ViewPager: each tab shows one fragment page, and choosing a tab or swiping a page
 * moves the other.
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    private final ArrayList<Class<?>> mClasses = new ArrayList<>();
    private final ArrayList<Bundle> mArgs = new ArrayList<>();
    // item ids of their own per adapter: a new adapter on the same pager must not re-attach the old pages by their tags
    private static long next;
    /**
     * For example, the first adapter gets base 100 and ids 100, 101, …, and the second gets 200,
     * 201, …. Ids stay distinct while an adapter has fewer than 100 tabs.
     */
    private final long base = (next += 100);

    public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        this(activity, activity.getSupportFragmentManager(), tabHost, pager);
    }

    TabsAdapter(Context context, FragmentManager fm, TabHost tabHost, ViewPager pager) {
        super(fm);
        mContext = context;
        mTabHost = tabHost;
        mViewPager = pager;
        mTabHost.setOnTabChangedListener(this);
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The tab's own content area stays an empty view with zero minimum size, since the
                // pager shows the real page.
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        mClasses.add(clss);
        mArgs.add(args);
        mTabHost.addTab(tabSpec);
        // Tells the pager that the count has grown; without this call the pager would not show the
        // new page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
    }

    @Override
    public long getItemId(int position) {
        return base + position;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Uses the tab's index rather than its id, so tabs map to pages by the order in which
        // addTab was called.
        mViewPager.setCurrentItem(mTabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
