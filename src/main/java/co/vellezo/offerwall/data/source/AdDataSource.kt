/*
 * Callbacks for loading the offer list, a cached list picked by tab slug, and a single offer.
 * LoadAdListCallback delivers ads with tabs, and optionally the tags, for a full load.
 * LoadAdListCallback2 delivers ads with tags for the cached path. Every callback reports a failure
 * as a Throwable.
 */
package co.vellezo.offerwall.data.source

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Tag

interface AdDataSource {
    interface LoadAdListCallback {
        fun onAdListLoaded(adList: List<Ad>, tabList: List<Tab>)
        fun onDataNotAvailable(throwable: Throwable)
        /** The tags of the list just loaded; only the repository keeps them. */
        fun onTagListLoaded(tagList: List<Tag>) {}
    }

    interface LoadAdListCallback2 {
        fun onAdListLoaded(adList: List<Ad>, tagList: List<Tag>)
        fun onDataNotAvailable(throwable: Throwable)
    }

    interface GetAdCallback {
        fun onAdLoaded(ad: Ad)
        fun onDataNotAvailable(throwable: Throwable)
    }

    fun getCachedAdList(tabSlug: String, callback: LoadAdListCallback2)

    fun getAdList(from: String, callback: LoadAdListCallback)
}
