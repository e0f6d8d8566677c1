/*
 * Hosts the player view in a React Native view group. The constructor creates a new shared event
 * emitter, the player view and a PiP fragment, and starts a frame callback that lays out the
 * children on each frame. Attaching adds the fragment into this view, whose onCreateView borrows
 * the player view from here, and detaching removes it; setId stores this view's id on the shared
 * emitter.
 */
package app.listener;

import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;

public class PlayerContainerView extends ViewGroup {

    public long lastFrameTimeNanos = 0L;
    public ThemedReactContext reactContext;
    public PipFragment pipFragment;
    public ExoPlayerView playerView;
    public EventEmitter eventEmitter;
    public Choreographer choreographer;
    private Choreographer.FrameCallback frameCallback;

    public PlayerContainerView(ThemedReactContext context, PlayerConfig config) {
        super(context);
        reactContext = context;
        EventEmitter emitter;
        // EventEmitter.instance is one static slot: each new container replaces it, and setId
        // later writes into whichever emitter is current.
        synchronized (EventEmitter.class) {
            emitter = EventEmitter.instance = new EventEmitter(context);
        }
        eventEmitter = emitter;
        pipFragment = new PipFragment();
        playerView = new ExoPlayerView(context, config, eventEmitter);

        choreographer = Choreographer.getInstance();
        // The callback reposts itself, so children are measured and laid out on every frame from
        // construction onward until detached, outside the normal layout pass.
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (frameTimeNanos == lastFrameTimeNanos) return;
                // Re-measure and lay out the children on every frame
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Children get exactly this container's measured size, so they fill it even
                    // when no normal layout pass runs.
                    child.measure(
                            MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    );
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
                // Global-layout listeners are fired by hand because this layout did not come from
                // a regular pass.
                getViewTreeObserver().dispatchOnGlobalLayout();
                Choreographer.getInstance().postFrameCallback(this);
                lastFrameTimeNanos = frameTimeNanos;
            }
        };
        choreographer.postFrameCallback(frameCallback);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }
    public ExoPlayerView getReactExoplayerView() {
        return playerView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a single pending callback when the view is attached again.
        choreographer.removeFrameCallback(frameCallback);
        choreographer.postFrameCallback(frameCallback);
        // The fragment goes into this view's id, so its onCreateView receives this container;
        // allowing state loss keeps the commit from throwing after state is saved.
        reactContext.getCurrentActivity().getFragmentManager().beginTransaction().add(getId(), pipFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDetachedFromWindow() {
        choreographer.removeFrameCallback(frameCallback);
        if (pipFragment != null) {
            reactContext.getCurrentActivity().getFragmentManager().beginTransaction().remove(pipFragment).commitAllowingStateLoss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        EventEmitter emitter = EventEmitter.instance;
        // A container must already have been constructed, since the constructor is what sets the
        // emitter instance.
        if (emitter == null) {
            throw new AssertionError("You have to call VideoEventEmitter.init first");
        }
        emitter.viewId = id;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.layout(0, 0, getWidth(), getHeight());
        }
    }

}
