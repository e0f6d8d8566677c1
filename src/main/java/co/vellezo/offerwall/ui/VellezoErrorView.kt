/*
 * Base for error screens: a frame layout whose subclasses report retry taps through the nested
 * OnRetryListener, while hide only sets visibility to GONE.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout

abstract class VellezoErrorView : FrameLayout {
    constructor(context: Context) : super(context)

    abstract fun setOnRetryListener(listener: OnRetryListener)

    interface OnRetryListener {
        fun onRetry()
    }

    fun hide() {
        this.visibility = View.GONE
    }
}
