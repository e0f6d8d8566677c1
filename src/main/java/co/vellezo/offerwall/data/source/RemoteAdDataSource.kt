package co.vellezo.offerwall.data.source

interface RemoteAdDataSource : AdDataSource {
    fun getAd(adId: Int, from: String, callback: AdDataSource.GetAdCallback)

    /** True when the list last loaded is past the expiry the server gave. */
    fun isExpired(): Boolean
}
