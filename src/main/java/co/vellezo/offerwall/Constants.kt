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
         * The three sets differ only in the host suffix: "-dev", "-stg", or none for production.
         */
        val DEVELOPMENT_URLS = UrlInfo(
            logicUrl = "https://api-ao-dev.offerwall.example",
            logicListUrl = "https://api-ao-list-dev.offerwall.example",
            postbackUrl = "https://postback-ao-dev.offerwall.example",
            contactUrl = "https://ao-dev.offerwall.example/help_requests/new?headless=true",
            pointsUrl = "https://api-points-dev.offerwall.example"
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
