package co.vellezo.offerwall.ui.base.listpager

import functions.TokenRunnable
import result.ApiResult

/**
 * Casts the result and discards it; another type throws ClassCastException.
 */
object ImpressionSuccessConsumer : TokenRunnable {
    override fun accept(t: Any?) {
        val response = t as ApiResult
    }
}
