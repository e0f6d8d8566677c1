/*
 * Defines the contract between the tabbed ad pager's view and its presenter. The view shows
 * loading, network errors, tabs, ads and a reward prompt. The presenter supplies one fragment per
 * tab, records impressions and loads data.
 */
package co.vellezo.offerwall.ui.base.listpager

import androidx.fragment.app.Fragment

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.ui.base.BasePresenter
import co.vellezo.offerwall.ui.base.BaseView

interface OfwListPagerContract {
    interface View : BaseView<Presenter> {
        fun setLoadingIndicator(active: Boolean)
        fun showNetworkErrorView()
        fun hideNetworkErrorView()
        fun updateTabList(tabList: List<Tab>?, tabSlug: String?)
        fun updateAdList(adList: List<Ad>?)
        fun reloadData()
        fun updateImpression()
        fun showPrepareView(reward: Int)
        var isSplashShown: Boolean
    }

    interface Presenter : BasePresenter {
        fun getOfwListView(position: Int): Fragment
        fun impression(ad: Ad, tabSlug: String, tagSlug: String)
        fun loadData(tabSlug: String)
        fun loadData()

        /**
         * In the default presenter, assigning this also pushes the tabs to the view along with the
         * selected tab slug.
         */
        var tabList: List<Tab>?
        var cachedAdList: List<Ad>?
        var selectedTabSlug: String
        var selectedTagSlug: String?
    }
}
