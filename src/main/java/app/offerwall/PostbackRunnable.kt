/*
 * When run, it posts back the stored participation's click key through VellezoInternal.postback.
 */
package app.offerwall

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Participate

class PostbackRunnable(val participate: Participate) : Runnable {
    override fun run() {
        VellezoInternal.postback(participate.clickKey)
    }
}
