package co.vellezo.offerwall.data

/**
 * The `Participate` class holds the data returned for a participation.
 *
 * @property clickKey A string identifying the click event.
 * @property landingUrl The URL to land on.
 * @property completeDelayTime An optional delay time before completion. It can be `null`.
 */
data class Participate(var clickKey: String, var landingUrl: String, var completeDelayTime: Int?)
