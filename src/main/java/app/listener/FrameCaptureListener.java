/*
 * Receives the result of a PixelCopy request. Only when the copy succeeded and a bitmap is present
 * does it pass that bitmap and the React context to the player view's saveFrame, and an
 * IOException from saving is only printed.
 */
package app.listener;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.IOException;

public final class FrameCaptureListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final ExoPlayerView playerView;
    public final Bitmap bitmap;
    public final ReactApplicationContext reactContext;

    public FrameCaptureListener(ExoPlayerView playerView, Bitmap bitmap, ReactApplicationContext reactContext) {
        this.playerView = playerView;
        this.bitmap = bitmap;
        this.reactContext = reactContext;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        // Any other result code, or a null bitmap, ends the callback with nothing saved.
        if (result == PixelCopy.SUCCESS && bitmap != null) {
            try {
                playerView.saveFrame(bitmap, reactContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
