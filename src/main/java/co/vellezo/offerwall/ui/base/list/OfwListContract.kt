/*
 * Defines what an ad-list tab view and its presenter expect of each other. The view receives the
 * filtered, sorted ads and tags through loadData. The presenter holds the selection state, which
 * is the tag slug, the sort type and the tag bar's scroll and open state, as well as the cached
 * and derived lists.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.BasePresenter
import co.vellezo.offerwall.ui.base.BaseView
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment

import org.json.JSONException

interface OfwListContract {
    interface View : BaseView<Presenter> {
        fun setLoadingIndicator(isLoading: Boolean)
        fun loadData(adList: List<Ad>?, tagList: List<Tag>?)
        fun reloadData()
        fun refresh()
        fun showErrorView()
        fun hideErrorView()
    }

    interface Presenter : BasePresenter {
        fun loadData()
        fun reloadData()
        @Throws(JSONException::class)
        fun impression(ad: Ad)
        fun changeDataSet(sortOrder: Ad.SortType)
        fun changeDataSet(tagSlug: String)
        /**
         * With no argument it reruns filtering and sorting using the current selection.
         */
        fun changeDataSet()

        var filterSortedAdList: List<Ad>?
        var tabSlug: String
        var tagList: List<Tag>?
        var tagListViewScrollX: Int
        var tagListIsOpen: Boolean
        var cachedAdList: List<Ad>?

        var selectedTagSlug: String
        var selectedSortType: Ad.SortType
        var parentView: OfwListPagerFragment?
    }

}
