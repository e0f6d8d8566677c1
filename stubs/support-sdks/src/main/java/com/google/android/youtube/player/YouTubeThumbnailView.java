// A stand-in for the YouTube Android Player API (not served): an ImageView whose initialize() hands back a
// thumbnail loader for it (see YouTubeThumbnailLoader) on the main thread.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {
    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);
        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(final String developerKey, final OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only a null key fails; any other key succeeds at once, whereas the real view
                // checks the key and the installed YouTube service and can report other results.
                if (developerKey == null) listener.onInitializationFailure(YouTubeThumbnailView.this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
                else listener.onInitializationSuccess(YouTubeThumbnailView.this, new Loader());
            }
        });
    }

    private class Loader implements YouTubeThumbnailLoader {
        private OnThumbnailLoadedListener listener;
        private boolean released;

        public void setVideo(final String videoId) {
            if (released) throw new IllegalStateException("This YouTubeThumbnailLoader has been released");
            post(new Runnable() {
                @Override
                public void run() {
                    if (released) return;
                    setImageDrawable(new ColorDrawable(Color.rgb(0x30, 0x30, 0x30)));
                    if (listener != null) listener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
                }
            });
        }

        public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener l) {
            listener = l;
        }

        public void release() {
            released = true;
        }
    }
}
