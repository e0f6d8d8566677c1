package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad

import mo.b_2

class ParticipateTimerObserver<T>(val ad: Ad, val fragment: DefaultOfwDetailFragment) : b_2<Long> {
    /**
     * The emitted value is ignored. Each call re-reads the server time through
     * updateNextParticipateText.
     */
    override fun accept(t: Long) {
        fragment.updateNextParticipateText(ad)
    }
}
