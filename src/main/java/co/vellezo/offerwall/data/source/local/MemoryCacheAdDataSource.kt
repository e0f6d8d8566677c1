/*
 * Serves an in-memory list as an AdDataSource: ads, tabs and tags are public vars read by both
 * getters, and clear resets all three.
 */
package co.vellezo.offerwall.data.source.local

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.AdDataSource

/** The last list loaded, kept in memory for the tab pages. */
class MemoryCacheAdDataSource : AdDataSource {
    /**
     * Null means nothing is cached, and both getters then report onDataNotAvailable rather than an
     * empty list.
     */
    var ads: List<Ad>? = null
    var tabs: List<Tab> = emptyList()
    var tags: List<Tag> = emptyList()

    /** The offers listed under the tab, with all tags. */
    override fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadAdListCallback2) {
        val list = ads ?: return callback.onDataNotAvailable(IllegalStateException("no cached list"))
        // For example, an ad whose tabSlugs are ["game", "shop"] is returned for "game" and also
        // for "shop".
        callback.onAdListLoaded(list.filter { it.tabSlugs.contains(tabSlug) }, tags)
    }

    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        val list = ads ?: return callback.onDataNotAvailable(IllegalStateException("no cached list"))
        callback.onAdListLoaded(list, tabs)
    }

    fun clear() {
        ads = null
        tabs = emptyList()
        tags = emptyList()
    }
}
