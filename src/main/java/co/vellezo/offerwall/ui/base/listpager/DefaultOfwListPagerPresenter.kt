/*
 * Loads the ad and tab list once per call to loadData, shows them in the pager view, and gives
 * each tab position its own list fragment and list presenter, kept in maps by position. When new
 * data arrives, every cached child presenter reloads. Impressions are gathered in a map that drops
 * duplicates and are sent when unsubscribe runs. subscribe registers a local receiver that reloads
 * on "postback_complete", and unsubscribe unregisters it, so the two calls must come in pairs.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.utils.VellezoLogger

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.json.JSONObject

class DefaultOfwListPagerPresenter(
    val repository: AdRepository,
    val view: OfwListPagerFragment,
    private val context: Context
) : OfwListPagerContract.Presenter {

    /**
     * Set true when a load fails and false when one succeeds; while true, subscribe skips its
     * load.
     */
    private var isNetworkDisabled: Boolean = false
    /**
     * Keeps the prepare view to at most one showing for this presenter instance.
     */
    private var prepareViewShown = false
    // Impressions collected until sendImpression, keyed by tab, tag and ad id
    private val visibleItems = HashMap<String, JSONObject>()

    override var selectedTabSlug: String = "all"
    override var selectedTagSlug: String? = null
    override var tabList: List<Tab>? = null
        set(value) {
            field = value
            this.view.updateTabList(value, this.selectedTabSlug)
        }
    override var cachedAdList: List<Ad>? = null

    var mPresenterImplList = HashMap<Int, DefaultOfwListPresenter>()
    var mFragmentList = HashMap<Int, OfwListFragment>()

    /**
     * Returns the cached fragment, or builds one from the configured class's no-arg constructor.
     * It throws if tabList is null, the position is out of range or that tab's slug is null.
     */
    override fun getOfwListView(position: Int): Fragment {
        return mFragmentList[position] ?: (VellezoInternal.ofwListFragment.getDeclaredConstructor().newInstance()).also {
            val presenter = DefaultOfwListPresenter(VellezoInternal.repository, it, context)
            presenter.tabSlug = tabList?.get(position)?.slug ?: throw NullPointerException()
            // A pending tag goes only to the first fragment created for the selected tab and is
            // then cleared. For example, with tab "all" and tag "x", the first "all" fragment gets
            // "x" and later fragments get none.
            this.selectedTagSlug?.let { selectedTagSlug ->
                if (presenter.tabSlug == this.selectedTabSlug) {
                    presenter.selectedTagSlug = selectedTagSlug
                    this.selectedTagSlug = null
                }
            }
            presenter.parentView = view

            mPresenterImplList[position] = presenter
            mFragmentList[position] = it
        }
    }

    override fun impression(ad: Ad, tabSlug: String, tagSlug: String) {
        // The same ad is recorded once per tab and tag pair until the next flush, but it counts
        // again under a different tab or tag.
        val hash = "tab_slug:$tabSlug;tag_slug:$tagSlug;id:${ad.id}"
        if (!visibleItems.containsKey(hash)) {
            val jsonObject = JSONObject()
            jsonObject.put("id", ad.id)
            jsonObject.put("tab_slug", tabSlug)
            jsonObject.put("tag_slug", tagSlug)
            visibleItems[hash] = jsonObject
        }
    }

    /**
     * This overload does nothing here.
     */
    override fun loadData(tabSlug: String) {
    }

    override fun loadData() {
        view.setLoadingIndicator(true)
        repository.getAdList("ad_list", object : AdDataSource.LoadAdListCallback {
            override fun onAdListLoaded(adList: List<Ad>, tabList: List<Tab>) {
                try {
                    // A callback can arrive after the fragment is detached, and then the UI is
                    // left untouched.
                    if (!view.isAdded) {
                        return
                    }
                    view.hideNetworkErrorView()
                    view.setLoadingIndicator(false)
                    isNetworkDisabled = false

                    // Only the first successful load sets the tabs, so later loads neither replace
                    // them nor call updateTabList.
                    if (this@DefaultOfwListPagerPresenter.tabList == null) {
                        this@DefaultOfwListPagerPresenter.tabList = tabList
                    }
                    view.updateAdList(adList)

                    if (!VellezoInternal.config.prepareViewHidden && !prepareViewShown) {
                        // Sums the rewards of ads that are not completed, have status NONE or
                        // NORMAL and have their call to action enabled. For example, a 100 reward
                        // that qualifies plus a completed 50 gives 100.
                        view.showPrepareView(adList.filter {
                            !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled
                        }.sumBy { it.accumulableReward })

                        prepareViewShown = true
                    }

                    // Child presenters reload only after the pager data has arrived.
                    for (presenter in mPresenterImplList.values) {
                        presenter.loadData()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                try {
                    if (!view.isAdded) {
                        return
                    }

                    view.setLoadingIndicator(false)
                    isNetworkDisabled = true
                    // The external listener hears of the error before the error view appears.
                    VellezoInternal.offerwallListener?.onError(throwable)
                    view.showNetworkErrorView()
                } catch (e: Exception) {
                    VellezoLogger.e(e.message)
                }
            }
        })
    }

    fun sendImpression() {
        // The items are copied and then cleared, so impressions recorded during the send go into
        // the next batch; an empty map sends no request.
        val copyList = visibleItems.values.toList()
        visibleItems.clear()
        if (copyList.isNotEmpty()) {
            LogicApi.impression(copyList)
                .subscribe(ImpressionSuccessConsumer, ImpressionErrorConsumer, ImpressionCompleteAction)
        }
    }

    override fun subscribe() {
        if (!isNetworkDisabled) {
            loadData()
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, IntentFilter("postback_complete"))
        // The advertising id is reloaded only when the shared instance and its params both exist.
        VellezoInternal.shared?.let { it.params?.reloadAdvertisingId(context) }
    }

    override fun unsubscribe() {
        // Impressions are flushed before the receiver is unregistered.
        sendImpression()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Any "postback_complete" broadcast starts a full reload.
     */
    private val broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            loadData()
        }
    }

    init {
        // Because this block comes last, every property is initialized before the view can reach
        // the presenter.
        this.view.presenter = this
    }
}
