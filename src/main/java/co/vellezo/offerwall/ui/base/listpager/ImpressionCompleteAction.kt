/*
 * Completion callback for impression requests; it does nothing when called.
 */
package co.vellezo.offerwall.ui.base.listpager

import io.reactivex.functions.Action

object ImpressionCompleteAction : Action {
    override fun run() {
    }
}
