/*
 * Acts as its own scroll listener. Each onScroll checks whether the last row is visible and, if
 * so, sets mLoading and calls the listener once. onLoadMoreComplete clears the flag, so the next
 * time the end is reached the listener is called again.
 */
package garrator.net.garrator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * LoadMoreListView
 *
 * A ListView that asks its listener for more items once it is scrolled to its last row, and asks again
 * only after onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mListener;
    private boolean mLoading;

    public LoadMoreListView(Context context) {
        super(context);
        // A list keeps a single scroll listener, so a later setOnScrollListener call would replace
        // this one and load-more would stop.
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void onLoadMoreComplete() {
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mListener == null || mLoading || visibleItemCount == 0 || totalItemCount == 0) return;
        // For example, first 10, visible 5 and total 15 gives 15 >= 15, so it loads. An empty list
        // never triggers.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mListener.onLoadMore();
        }
    }
}
