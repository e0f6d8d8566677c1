package co.vellezo.offerwall.ui.base.listpager

import functions.TokenRunnable

/**
 * Casts the error and discards it; another type throws ClassCastException.
 */
object ImpressionErrorConsumer : TokenRunnable {
    override fun accept(t: Any?) {
        val error = t as Throwable
    }
}
