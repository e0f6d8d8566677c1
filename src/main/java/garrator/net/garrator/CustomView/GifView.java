/*
 * Plays the raw "loading" GIF resource as a looping animation whose width is 85% of the screen
 * width. onMeasure decodes the resource and fixes the scale factor. onDraw advances the clock,
 * draws one frame and invalidates the view, so drawing repeats for as long as the view is shown.
 * mMovieStart is set on the first drawn frame, and every later frame time is measured from it.
 */
package garrator.net.garrator.CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import garrator.net.garrator.R;

/**
 * GifView
 *
 * 로딩 애니메이션
 */
public class GifView extends View {
    private Movie mMovie;
    private long mMovieStart = 0;
    private int mCurrentAnimationTime = 0;
    private int mMovieResourceId;
    float mRatio;
    private static final int DEFAULT_MOVIEW_DURATION = 1000;
    @SuppressLint("NewApi")
    public GifView(Context context , AttributeSet attrs){
        super(context, attrs);
        if(Build.VERSION.SDK_INT >= 11){
            // Movie frames are drawn through a software layer on API 11 and up.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMovie = Movie.decodeStream(getResources().openRawResource(R.raw.loading));

        if(mMovie != null) {
            // Scale factor for both axes, so the aspect ratio is kept. Example: a 1080 px wide
            // screen and a 200 px wide GIF give 1080 * 0.85 / 200 = 4.59, so the measured width is
            // 918 px.
            mRatio = (getResources().getDisplayMetrics().widthPixels*0.85f) / mMovie.width();
            setMeasuredDimension((int) (mMovie.width() * mRatio) , (int) (mMovie.height() * mRatio));
        }else{
            // If decoding fails, mMovie stays null and onDraw draws nothing.
            setMeasuredDimension(getSuggestedMinimumWidth() , getSuggestedMinimumHeight());
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if(mMovie != null){
            updateAnimtionTime();
            drawGif(canvas);
            invalidate();
        }
    }
    private void updateAnimtionTime(){
        long now = SystemClock.uptimeMillis();
        // Zero means no frame has been drawn yet, so the first call starts the clock.
        if(mMovieStart==0){
            mMovieStart = now;
        }
        int dur = mMovie.duration();
        if(dur == 0){
            // A GIF that reports no duration loops on a 1000 ms cycle, which also avoids a modulo
            // by zero.
            dur = DEFAULT_MOVIEW_DURATION;
        }
        // Example: 2500 ms elapsed with a 1000 ms duration gives frame time 500.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }
    private void drawGif(Canvas canvas){
        canvas.save();
        // The scale is applied before drawing at 0,0 so the frame fills the measured size.
        // restore() then removes the scale for anything drawn after this.
        canvas.scale(mRatio, mRatio);
        mMovie.setTime(mCurrentAnimationTime);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
    }
}
