/*
 * Loads the ad list and single-ad details from the server and passes the results to the caller's
 * callbacks. While the list loads, expiry timestamps from the response headers are saved to
 * PreferenceManager. isExpired later reads the saved list expiry, so it only reflects a list load
 * that has already run. The cached-list call does nothing, so its callback is never invoked.
 */
package co.vellezo.offerwall.data.source.remote

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.RemoteAdDataSource
import co.vellezo.offerwall.utils.VellezoLogger
import java.text.SimpleDateFormat

class CSServerAdDataSource : RemoteAdDataSource {

    override fun getCachedAdList(tabSlug: String, callback: AdDataSource.LoadAdListCallback2) {
        // do nothing...
    }

    override fun getAdList(from: String, callback: AdDataSource.LoadAdListCallback) {
        VellezoLogger.i("Load Ad list from server.")

        LogicListApi.getAdList(from)
            .subscribe({
                // Headers are read before isSuccessful is checked, so an error response that
                // carries the header still updates the stored expiry. The pattern's Z expects a
                // numeric zone such as +0900, and the instant is stored as epoch milliseconds.
                it.raw().headers().get("X-Expired-At")?.let { dateStr ->
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    val date = format.parse(dateStr)
                    PreferenceManager.setLong(PreferenceManager.Companion.Field.AD_LIST_EXPIRED_AT, date.time)
                }

                it.raw().headers().get("X-Tooltip-Expired-At")?.let { dateStr ->
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    val date = format.parse(dateStr)
                    PreferenceManager.setLong(PreferenceManager.Companion.Field.TOOL_TIP_EXPIRED_AT, date.time)
                }

                if (it.isSuccessful) {
                    // Tags go to the callback before ads and tabs. A successful response with a
                    // null body calls no callback at all.
                    it.body()?.apply {
                        callback.onTagListLoaded(tags)
                        callback.onAdListLoaded(ads, tabs)
                    }
                } else {
                    callback.onDataNotAvailable(Throwable())
                }
            }, { e ->
                callback.onDataNotAvailable(e)
            })
    }

    override fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback) {
        LogicApi.getDetailAd(adId, from)
            .subscribe({
                callback.onAdLoaded(it)
            }, {
                callback.onDataNotAvailable(it)
            })
    }

    override fun isExpired(): Boolean {
        val currentTime = Vellezo.getServerTime()
        // With nothing stored, the default is 0, so any positive server time counts as expired and
        // forces a load.
        return currentTime > PreferenceManager.getLong(PreferenceManager.Companion.Field.AD_LIST_EXPIRED_AT, 0)
    }

}
