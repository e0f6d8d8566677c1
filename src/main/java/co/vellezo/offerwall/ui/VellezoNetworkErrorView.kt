/*
 * Base for network-error screens, kept apart from the general error base with its own
 * OnRetryListener type; hide sets visibility to GONE without animation.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class VellezoNetworkErrorView : FrameLayout {
    constructor(context: Context) : super(context)

    abstract fun setOnRetryListener(listener: OnRetryListener)

    interface OnRetryListener {
        fun onRetry()
    }

    fun hide() {
        this.visibility = View.GONE
    }
}
