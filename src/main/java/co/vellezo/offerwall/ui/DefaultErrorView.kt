/*
 * Generic error screen that inflates its own layout and makes the retry button in it forward taps
 * to the listener passed to setOnRetryListener.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import co.vellezo.offerwall.R

class DefaultErrorView: VellezoErrorView {
    constructor(context: Context) : super(context) {
        // The layout is inflated without a parent and then added, so the attributes on the
        // layout's root do not size it against this view.
        val view = LayoutInflater.from(context).inflate(R.layout.vellezo_view_error, null, false)
        addView(view)
    }

    /**
     * If the layout has no btn_retry, this does nothing. Calling it again replaces the earlier
     * click listener.
     */
    override fun setOnRetryListener(onRetryListener: OnRetryListener) {
        // 재시도 버튼 리스너 설정
        findViewById<ImageButton>(R.id.btn_retry)?.let {
            // 클릭 리스너를 설정
            it.setOnClickListener(RetryClickListener(onRetryListener))
        }
    }


    /**
     * Calls onRetry on the stored listener for every click and ignores the clicked view.
     */
    private class RetryClickListener(private var listener: OnRetryListener) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.onRetry()
        }

    }


}
