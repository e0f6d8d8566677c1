// A stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served). A side menu that attaches
// to an activity's window: the window's content slides aside (toggle) to show the menu layout behind it, with a
// shadow on the content's edge. Only the left menu is made; dragging the content is not (the app turns it off).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind, above;
    private View menu;
    private Drawable shadow;
    private int shadowWidth, behindOffset, mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private boolean slidingEnabled = true, open;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        above = new FrameLayout(activity);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    /** Moves the activity's window content (SLIDING_WINDOW) or its content view (SLIDING_CONTENT) above the menu. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // There is no check that this menu is already attached; the library throws
        // IllegalStateException when a menu is attached a second time.
        ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        parent.removeView(content);
        above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, behind, false);
        behind.addView(menu);
        updateMenuWidth();
    }

    public View getMenu() {
        return menu;
    }

    public void toggle() {
        open = !open;
        behind.setVisibility(VISIBLE);
        above.animate().translationX(open ? menuWidth() : 0).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!open) behind.setVisibility(INVISIBLE);
            }
        });
        // The fade is made with the menu layer's alpha; the library instead draws a black overlay
        // over the menu that lightens as the menu opens.
        behind.animate().alpha(open ? 1f : 1f - fadeDegree).setDuration(250);
        invalidate();
    }

    public boolean isMenuShowing() {
        return open;
    }

    public void setMode(int mode) {
        if (mode != LEFT) throw new IllegalArgumentException("only LEFT is made in this stand-in");
        this.mode = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        updateMenuWidth();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        if (!open) behind.setAlpha(1f - degree);
    }

    private int menuWidth() {
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, w - behindOffset);
    }

    private void updateMenuWidth() {
        if (menu == null) return;
        ViewGroup.LayoutParams lp = menu.getLayoutParams();
        lp.width = menuWidth();
        menu.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                updateMenuWidth();
                if (open) above.setTranslationX(menuWidth());
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && shadowWidth > 0 && above.getTranslationX() > 0) {
            int left = (int) above.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
