/*
 * Serves the offer list from the memory cache or the server and keeps the totals of rewards still
 * to be had. getAdList picks the source, stores a fresh answer in the cache and writes
 * per-reward-type totals to preferences before handing the list on. getTotalValidRewards goes
 * through getAdList and then reads those totals back. Single offers come from the remote source,
 * and tab-filtered cached lists from the local one.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource
import co.vellezo.offerwall.utils.RewardTypeManager

/**
 * The offers list: from memory while the cache is clean and the server's expiry has not passed,
 * otherwise from the server (then kept in memory, with the total of the rewards still to be had).
 */
class AdRepository(private val local: MemoryCacheAdDataSource, private val remote: RemoteAdDataSource) {
    /**
     * Starts dirty, so the first getAdList goes to the server whatever the cache holds.
     */
    private var cacheIsDirty = true

    fun clearAll() {
        local.clear()
        cacheIsDirty = true
    }

    fun setCacheIsDirty(dirty: Boolean) {
        cacheIsDirty = dirty
    }

    fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        // The cache is used only when all three hold: not marked dirty, an ads list present, and
        // the remote not expired; failing any one sends the call to the server.
        if (!cacheIsDirty && local.ads != null && !remote.isExpired()) return local.getAdList(from, callback)
        remote.getAdList(from, object : AdDataSource.LoadAdListCallback {
            // Tags arrive through their own callback and go straight into the cache without
            // touching the dirty flag.
            override fun onTagListLoaded(tagList: List<Tag>) {
                local.tags = tagList
            }

            override fun onAdListLoaded(adList: List<Ad>, tabList: List<Tab>) {
                local.ads = adList
                local.tabs = tabList
                // Only a successful load clears the flag; on failure it stays as it was.
                cacheIsDirty = false
                val totals = HashMap<String, Any>()
                // Only open offers count: not completed, status NONE or NORMAL, and call to action
                // enabled. Example: open offers of reward type 1 worth 100 and 50 plus a completed
                // one of type 2 give {"1": 150}; type 2 gets no entry rather than 0.
                adList.filter {
                    !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled
                }.groupBy { it.rewardTypeId }.forEach { (type, ads) -> totals[type.toString()] = ads.sumOf { it.accumulableReward } }
                // Reward type ids are stored as string keys, which getTotalValidRewards turns back
                // into ints.
                PreferenceManager.setHashMap(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS, totals)
                // The caller hears only after the cache and the totals are updated, so a callback
                // that reads them sees this load.
                callback.onAdListLoaded(adList, tabList)
            }

            override fun onDataNotAvailable(throwable: Throwable) = callback.onDataNotAvailable(throwable)
        })
    }

    fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadAdListCallback2) = local.getCachedAdList(tabSlug, callback)

    fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) = remote.getAd(adId, from, callback)

    /** Rewards still to be had per reward type; the last known totals when the server can't be reached. */
    fun getTotalValidRewards(callback: (Map<RewardType, Int>) -> Unit) {
        // Rebuilds the map from what preferences hold, turning each key back into an int and each
        // sum from any Number into an Int; ids with no known reward type are dropped.
        val report = {
            val totals = LinkedHashMap<RewardType, Int>()
            PreferenceManager.getHashMap(PreferenceManager.Companion.Field.TOTAL_VALID_REWARDS).forEach { (id, sum) ->
                RewardTypeManager.getRewardTypeWithId(id.toInt())?.let { totals[it] = (sum as Number).toInt() }
            }
            callback(totals)
        }
        // Success and failure both end in report, so the callback fires whenever getAdList
        // answers, and a fresh load updates the stored totals before they are read.
        getAdList("available_reward", object : AdDataSource.LoadAdListCallback {
            override fun onAdListLoaded(adList: List<Ad>, tabList: List<Tab>) = report()
            override fun onDataNotAvailable(throwable: Throwable) = report()
        })
    }
}
