/*
 * Hosts a swipeable pager of tab pages with a tab bar above it, keeping the bar's selection and
 * the pager's page in step in both directions. The presenter supplies the tab list, selected slug
 * and each page's fragment, and is subscribed only between onResume and onPause. Network-error and
 * prepare overlays are built at runtime from classes configured in VellezoInternal. onCreateView
 * must run before any tab or reload call, since the views and adapter are lateinit.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import consumer.TickConsumer
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.RewardTypeManager
import com.braroto.oss.barista.tabs.ANTabBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import tabbar.TabItem
import java.util.concurrent.TimeUnit

open class DefaultOfwListPagerFragment : OfwListPagerFragment() {

    lateinit var contentRootView: ViewGroup
    lateinit var viewPager: ViewPager
    lateinit var tabBar: ANTabBar
    /**
     * Assigned in onCreateView; reloadData and both updateTabList variants throw
     * UninitializedPropertyAccessException if called earlier.
     */
    lateinit var pagerAdapter: OfwListPagerAdapter
    /**
     * Null whenever no error overlay is attached.
     */
    var networkErrorView: VellezoNetworkErrorView? = null
    override lateinit var presenter: OfwListPagerContract.Presenter

    /**
     * Backs isSplashShown; showPrepareView sets it so a second call adds no second overlay.
     */
    private var splashShown: Boolean = false
    override var isSplashShown: Boolean
        get() = splashShown
        set(showing) {
            splashShown = showing
        }

    /**
     * Detaches the overlay from whatever parent showNetworkErrorView gave it, then drops the
     * reference, so a repeat call does nothing.
     */
    override fun hideNetworkErrorView() {
        networkErrorView?.let { errorView ->
            errorView.parent.let {
                (it as ViewGroup).removeView(errorView)
            }
        }
        networkErrorView = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val _rootView = inflater.inflate(R.layout.vellezo_fragment_ofw_list_pager, container, false) as ViewGroup
        contentRootView = _rootView

        // tabBar is still unassigned here; the listener below reads it only when a page is later
        // selected.
        viewPager = _rootView.findViewById<ViewPager>(R.id.pager).apply {
            pagerAdapter = OfwListPagerAdapter(childFragmentManager)
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // An out-of-range position selects null, clearing the bar, e.g. position 3
                    // with three tabs.
                    val item = if (position >= 0 && position < tabBar.items.size) tabBar.items[position] else null
                    tabBar.selectedItem = item
                }
            })
        }

        // the tab bar and the pager follow each other's selection
        tabBar = _rootView.findViewById<ANTabBar>(R.id.tabBar).apply {
            onTabSelectedListener = (object : ANTabBar.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabItem) {}
                override fun onTabReselected(tab: TabItem) {}

                override fun onTabSelected(tab: TabItem) {
                    // Finds the tab by equality in the bar's own items; the pager then jumps there
                    // without a scroll animation.
                    val position = items.indexOfFirst { it == tab }
                    this@DefaultOfwListPagerFragment.viewPager.setCurrentItem(position, false)
                }
            })
            // Gives the bar a reference to the same pager, completing the two-way link.
            viewPager = this@DefaultOfwListPagerFragment.viewPager
        }
        return _rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Paired with unsubscribe in onPause, so presenter work runs only while the fragment is
        // resumed.
        presenter.subscribe()
        // Help-button clicks, at most one a second, handled only between onResume and onPause.
        val disposable = contactsButtonSubject.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(TickConsumer(this))
        disposables.add(disposable)
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        // Drops the help-button subscription added in onResume.
        disposables.clear()
    }

    override fun reloadData() {
        pagerAdapter.notifyDataSetChanged()
    }

    override fun showErrorMessage(errorResponse: VellezoError) {
    }

    override fun showNetworkErrorView() {
        // Removing any current overlay first keeps at most one error view attached.
        hideNetworkErrorView()

        context?.let { context ->
            val vellezoNetworkErrorView = VellezoInternal.networkErrorView.getDeclaredConstructor(Context::class.java).newInstance(context) as VellezoNetworkErrorView
            vellezoNetworkErrorView.setOnRetryListener(object : VellezoNetworkErrorView.OnRetryListener {
                override fun onRetry() {
                    VellezoLogger.i("retry ")
                    presenter.loadData()
                }
            })
            networkErrorView = vellezoNetworkErrorView
            // The error view is added to the parent of this fragment's view, beside the pager
            // content rather than inside contentRootView.
            view?.parent.let {
                (it as ViewGroup).addView(networkErrorView)
            }
        }
    }

    override fun showPrepareView(withdrawAmount: Int) {
        // Runs at most once while isSplashShown stays true.
        if (isSplashShown) return
        isSplashShown = true
        VellezoLogger.e("@#@# prepare 1")
        context?.let { context ->
            val view = VellezoInternal.config.prepareViewClass.getConstructor(Context::class.java).newInstance(context)
            VellezoLogger.e("@#@# prepare 2")
            contentRootView.addView(view)
            // With no top-priority reward type, null name and unit are passed along with the
            // amount.
            RewardTypeManager.topPriorityRewardType.let { rewardType ->
                view.setAvailableReward(rewardType?.name, rewardType?.unit, withdrawAmount)
            }
            (view as? DefaultPrepareView)?.startAnim()
            // Starts fully transparent, then fades in over 400 ms after a 50 ms delay with an
            // accelerating curve.
            view.alpha = 0f
            view.animate().setInterpolator(AccelerateInterpolator()).alpha(1f).setStartDelay(50).setDuration(400)
        }
    }

    override fun updateAdList(adList: List<Ad>?) {
    }

    override fun updateImpression() {
    }

    /**
     * Rebuilds the bar from the presenter's current tabs, marking as selected the tab whose slug
     * equals presenter.selectedTabSlug.
     */
    fun updateTabList() {
        tabBar.items.clear()
        presenter.tabList?.forEach { tab ->
            val item = TabItem(tab.name, tab.slug)
            if (tab.slug == presenter.selectedTabSlug) {
                tabBar.selectedItem = item
            }
            tabBar.items.add(item)
            tabBar.layoutTabs()
        }
        pagerAdapter.setData(presenter.tabList)
    }

    /**
     * Help-button clicks are pushed here as Long values; they reach a handler only while
     * onResume's subscription is active.
     */
    val contactsButtonSubject = PublishSubject.create<Long>()
    val disposables = CompositeDisposable()

    /**
     * selectedIndex stays 0 when tabList is null or no slug matches; with slugs a, b, c and
     * tabSlug b it becomes 1.
     */
    override fun updateTabList(tabList: List<Tab>?, tabSlug: String?) {
        var selectedIndex = 0

        tabList?.forEachIndexed { index, tab ->
            val item = TabItem(tab.name, tab.slug)
            if (tab.slug == tabSlug) {
                tabBar.selectedItem = item
                selectedIndex = index
            }
            tabBar.items.add(item)
            tabBar.layoutTabs()
        }
        // The adapter gets the tabs before the pager moves, so the chosen index exists in its page
        // count.
        pagerAdapter.setData(tabList)
        viewPager.setCurrentItem(selectedIndex, false)
    }

    inner class OfwListPagerAdapter(
            fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {

        private var tabs: List<Tab>? = null

        /**
         * Zero pages until setData or setDataSet supplies a list.
         */
        override fun getCount(): Int = tabs?.size ?: 0

        /**
         * FragmentPagerAdapter calls this only for a position with no cached fragment; the
         * presenter builds the page by index.
         */
        override fun getItem(position: Int): Fragment = presenter.getOfwListView(position)

        fun setData(data: List<Tab>?) {
            tabs = data
            notifyDataSetChanged()
        }

        fun getDataSet(): List<Tab>? {
            return tabs
        }

        /**
         * Unlike setData, changes the list without notifying the pager; reloadData can notify
         * afterwards.
         */
        fun setDataSet(dataSet: List<Tab>?) {
            tabs = dataSet
        }
    }
}
