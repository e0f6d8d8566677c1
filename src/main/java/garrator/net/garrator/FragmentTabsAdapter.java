package garrator.net.garrator;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

/**
 * FragmentTabsAdapter
 *
 * TabsAdapter for tabs inside a fragment: the pages are child fragments of that fragment.
 */
public class FragmentTabsAdapter extends TabsAdapter {
    public FragmentTabsAdapter(Fragment fragment, TabHost tabHost, ViewPager pager) {
        super(fragment.getActivity(), fragment.getChildFragmentManager(), tabHost, pager);
    }
}
