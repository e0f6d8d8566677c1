/*
 * On each timer tick, refreshes the fragment's call-to-action countdown for the stored ad and
 * ignores the tick value.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad

import io.reactivex.functions.Consumer

class ParticipateTimerObserver<T>(val ad: Ad, val fragment: DefaultOfwDetailFragment) : Consumer<Long> {
    override fun accept(t: Long) {
        fragment.updateNextParticipateText(ad)
    }
}
