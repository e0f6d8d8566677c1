/*
 * Gates the pager's touch handling on one flag. When paging is disabled, neither override reaches
 * ViewPager, so no swipe starts and touches go on to the page content.
 */
package garrator.net.garrator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * CustomViewPager
 *
 * A ViewPager whose swiping can be turned off (e.g. while a rating is being dragged).
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled() {
        pagingEnabled = true;
    }

    public void setPagingDisabled() {
        pagingEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, the short-circuit never calls super, and returning false reports the
        // event as unhandled.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
