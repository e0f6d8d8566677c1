/*
 * Error callback for impression requests: casts to Throwable, nothing more.
 */
package co.vellezo.offerwall.ui.base.listpager

import io.reactivex.functions.Consumer

object ImpressionErrorConsumer : Consumer<Any?> {
    override fun accept(t: Any?) {
        val error = t as Throwable
    }
}
