package co.vellezo.offerwall

import co.vellezo.offerwall.data.VellezoError

/**
 * Problems arrive two ways: an VellezoError in onFailure, or a raw Throwable in onError.
 */
abstract class ParticipateCallback {
    abstract fun onSuccess(trackingUrl: String)
    abstract fun onFailure(error: VellezoError)
    abstract fun onError(throwable: Throwable)
}
