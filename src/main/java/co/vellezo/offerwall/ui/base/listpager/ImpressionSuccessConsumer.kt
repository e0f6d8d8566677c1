/*
 * Success callback for impression requests: casts the result to Unit, nothing more.
 */
package co.vellezo.offerwall.ui.base.listpager

import io.reactivex.functions.Consumer

object ImpressionSuccessConsumer : Consumer<Any?> {
    override fun accept(t: Any?) {
        val response = t as Unit
    }
}
