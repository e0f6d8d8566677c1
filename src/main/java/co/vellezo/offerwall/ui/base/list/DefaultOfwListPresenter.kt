/*
 * Shows one tab's ads: loadData gets the cached ads and tags for tabSlug from the repository, and
 * changeDataSet filters them by the selected tag, sorts them and hands the result to the view. Tag
 * and sort changes store the new choice and rerun changeDataSet on the cached list without
 * reloading. tabSlug is lateinit, so it must be set before subscribe or any changeDataSet call.
 */
package co.vellezo.offerwall.ui.base.list

import android.content.Context

import androidx.fragment.app.Fragment

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerContract
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment

import org.json.JSONException

class DefaultOfwListPresenter(val repository: AdRepository, val view: OfwListContract.View,
                               context: Context) : OfwListContract.Presenter {

    override var parentView: OfwListPagerFragment? = null

    override var cachedAdList: List<Ad>? = null
    override var filterSortedAdList: List<Ad>? = null
    override var tagList: List<Tag>? = null
    override lateinit var tabSlug: String
    override var tagListViewScrollX: Int = 0
    override var tagListIsOpen: Boolean = false
    /**
     * The slug "all" means no tag filter: ads are kept only if showOnAllTab is true.
     */
    override var selectedTagSlug: String = "all"
    override var selectedSortType: Ad.SortType = Ad.SortType.RECOMMAND

    val recommendComparator: Comparator<Ad> = PriorityComparator.instance
    val recentComparator: Comparator<Ad> = StartAtDescComparator.instance
    val bigRewardComparator: Comparator<Ad> = RewardDescComparator.instance
    val smallRewardComparator: Comparator<Ad> = RewardAscComparator.instance
    var activity: OfwListActivity? = null
    init {
        // The presenter registers itself with its view when it is built.
        view.presenter = this
    }

    class PriorityComparator : Comparator<Ad> {
        companion object {
            val instance = PriorityComparator()
        }

        /**
         * Higher priority comes first: for priorities 3 and 1, compare(ad1, ad3) is positive, so
         * the 3 sorts ahead.
         */
        override fun compare(o1: Ad, o2: Ad): Int {
            return o2.priority.compareTo(o1.priority)
        }
    }

    class StartAtDescComparator : Comparator<Ad> {
        companion object {
            val instance = StartAtDescComparator()
        }
        override fun compare(o1: Ad, o2: Ad): Int {
            // The latest startAt comes first, and o2.startAt is asserted non-null with !!.
            return o2.startAt!!.compareTo(o1.startAt)
        }
    }


    class RewardDescComparator : Comparator<Ad> {
        companion object {
            val instance = RewardDescComparator()
        }
        override fun compare(o1: Ad, o2: Ad): Int {
            // The larger reward comes first.
            return o2.reward.compareTo(o1.reward)
        }
    }

    class RewardAscComparator : Comparator<Ad> {
        companion object {
            val instance = RewardAscComparator()
        }
        override fun compare(o1: Ad, o2: Ad): Int {
            // The smaller reward comes first, the reverse of RewardDescComparator.
            return o1.reward.compareTo(o2.reward)
        }
    }


    override fun changeDataSet(tagSlug: String) {
        selectedTagSlug = tagSlug
        changeDataSet()
    }

    /**
     * If parentView is null, the cast of null to a non-null type throws.
     */
    @Throws(JSONException::class)
    override fun impression(ad: Ad) {
        (parentView?.presenter as OfwListPagerContract.Presenter).impression(ad, tabSlug, selectedTagSlug)
    }

    override fun loadData() {
        repository.getCachedAdList(tabSlug, object : AdDataSource.LoadAdListCallback2 {
            override fun onAdListLoaded(adList: List<Ad>, tagList: List<Tag>) {
                // Drops results that arrive after the fragment is detached; the view is cast to
                // Fragment here.
                if (!(view as Fragment).isAdded) {
                    return
                }
                this@DefaultOfwListPresenter.tagList = tagList
                cachedAdList = adList
                changeDataSet()
            }
            // On failure the previous lists and the view stay as they were.
            override fun onDataNotAvailable(throwable: Throwable) {
            }
        })
    }

    override fun changeDataSet(sortOrder: Ad.SortType) {
        selectedSortType = sortOrder
        changeDataSet()
    }

    override fun changeDataSet() {
        var listTab = cachedAdList ?: ArrayList()
        // On the "all" tab, ads that fail showOnAllTab are removed before the tag filter runs.
        if("all" == tabSlug) {
            listTab = listTab.filter { it.showOnAllTab() }
        }

        val list: List<Ad> = when(selectedTagSlug) {
            "all" -> listTab.filter { it.showOnAllTab() }
            else -> {
                // If no tag has this slug, tag?.id is null, so only ads whose tagIds contain null
                // remain.
                val tag = tagList?.firstOrNull { it.slug == selectedTagSlug }
                listTab.filter { it.tagIds.contains(tag?.id) }
            }
        }

        val comparator = when(selectedSortType) {
            Ad.SortType.RECOMMAND -> recommendComparator
            Ad.SortType.RECENT -> recentComparator
            Ad.SortType.BIG -> bigRewardComparator
            Ad.SortType.SMALL -> smallRewardComparator
        }

        // Builds three groups in order: open and attendable, open but not attendable, then
        // completed. Each group is sorted on its own, so completion state outranks the sort key.
        // For example, a completed ad with reward 100 still comes after an open ad with reward 5
        // under BIG.
        val sortedList = ArrayList<Ad>()
        sortedList.addAll(list.filter { !it.isCompleted && it.isAttendable }.sortedWith(comparator))
        sortedList.addAll(list.filter { !it.isCompleted && !it.isAttendable }.sortedWith(comparator))
        sortedList.addAll(list.filter { it.isCompleted }.sortedWith(comparator))
        filterSortedAdList = sortedList

        view.loadData(filterSortedAdList, tagList)
    }

    override fun subscribe() {
        loadData()
    }

    override fun reloadData() {

    }

    override fun unsubscribe() {
    }

}
