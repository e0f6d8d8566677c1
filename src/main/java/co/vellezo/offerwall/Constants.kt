package co.vellezo.offerwall

/**
 * Base URLs for each server environment, grouped so a whole environment can be swapped by choosing
 * one UrlInfo.
 */
interface Constants {
    /**
     * contactUrl is a full page URL with a headless=true query, while the other four are bare base
     * URLs.
     */
    data class UrlInfo(
        val logicUrl: String,
        val logicListUrl: String,
        val postbackUrl: String,
        val contactUrl: String,
        val pointsUrl: String
    )

    companion object {
        /**
         * Staging and production differ only in the host suffix: "-stg", or none for production.
         */
        // The development server is the offerwall server stand-in on this machine; the system
        // property vellezo.dev.server (e.g. http://127.0.0.1:8766) says where it listens.
        val DEV_SERVER: String = System.getProperty("vellezo.dev.server", "http://127.0.0.1:8766")
        val DEVELOPMENT_URLS = UrlInfo(
            logicUrl = "$DEV_SERVER/",
            logicListUrl = "$DEV_SERVER/",
            postbackUrl = "$DEV_SERVER/",
            contactUrl = "$DEV_SERVER/help_requests/new?headless=true",
            pointsUrl = "$DEV_SERVER/"
        )
        val STAGING_URLS = UrlInfo(
            logicUrl = "https://api-ao-stg.offerwall.example",
            logicListUrl = "https://api-ao-list-stg.offerwall.example",
            postbackUrl = "https://postback-ao-stg.offerwall.example",
            contactUrl = "https://ao-stg.offerwall.example/help_requests/new?headless=true",
            pointsUrl = "https://api-points-stg.offerwall.example"
        )
        val PRODUCTION_URLS = UrlInfo(
            logicUrl = "https://api-ao.offerwall.example",
            logicListUrl = "https://api-ao-list.offerwall.example",
            postbackUrl = "https://postback-ao.offerwall.example",
            contactUrl = "https://ao.offerwall.example/help_requests/new?headless=true",
            pointsUrl = "https://api-points.offerwall.example"
        )
    }
}
