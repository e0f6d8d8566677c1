/*
 * Network-error screen that inflates its own layout and can swap the retry button image for one
 * supplied by the publisher app module. Retry taps go to the listener passed to
 * setOnRetryListener.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R

class DefaultNetworkErrorView: VellezoNetworkErrorView {
    constructor(context: Context): super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.vellezo_view_network_error, null, false)
        // The image is replaced only when both VellezoInternal.shared and its pubAppModule are
        // non-null. Otherwise the image from the layout stays.
        VellezoInternal.shared?.pubAppModule?.let {
            view.findViewById<ImageButton>(R.id.btn_retry).setImageResource(it.networkErrorViewDrawableResId)
        }
        addView(view)
    }
    /**
     * The layout is expected to contain btn_retry. A second call replaces the earlier click
     * listener.
     */
    override fun setOnRetryListener(onRetryListener: OnRetryListener) {
        // 재시도 버튼 리스너 설정
        findViewById<ImageButton>(R.id.btn_retry).let {
            it.setOnClickListener(RetryClickListener(onRetryListener))
        }


    }

    /**
     * Each tap calls onRetry on the stored listener; the clicked view is not used.
     */
    private class RetryClickListener(private var listener: OnRetryListener) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.onRetry()
        }

    }

}
