/*
 * One Runnable class covers several deferred tasks: the type code given at construction picks the
 * branch in run, and target is cast to the class that branch expects, so a mismatched pair fails
 * with ClassCastException only when run. Codes 0 to 5 have their own branches and any other value
 * falls to the default.
 */
package app.listener;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.AdAdapter;
import com.mopub.mobileads.AdLifecycleListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubFullscreen;
import com.reactnativepagerview.PagerViewViewManager;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayerBridge;

import overlay.OverlayHolder;
import state.ToggleState;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((ExoPlayerView) target).refreshPlayer(true);
                break;
            case 2:
                // Code 2 notifies the adapter's interaction listener of a dismissal when one is
                // set; returning here instead of breaking has the same effect.
                AdLifecycleListener.InteractionListener listener = ((AdAdapter) target).I;
                if (listener != null) {
                    listener.onAdDismissed();
                }

                return;
            case 1:
                ToggleState state = (ToggleState) this.target;
                // Stays active only while it is not blocked
                state.active = state.active && !state.blocked;
                break;
            case 3:
                // Code 3 logs expiry, reports EXPIRED to any load listener, and then invalidates
                // the ad whether or not a listener was set.
                MoPubFullscreen fullscreen = (MoPubFullscreen) target;
                MoPubLog.log(MoPubLog.AdapterLogEvent.EXPIRED, MoPubFullscreen.ADAPTER_NAME, "time in seconds");
                AdLifecycleListener.LoadListener loadListener = fullscreen.b;
                if (loadListener != null) {
                    loadListener.onAdLoadFailed(MoPubErrorCode.EXPIRED);
                }

                fullscreen.onInvalidate();
                break;
            case 4:
                PagerViewViewManager.a((View) target);
                break;
            case 5:
                OverlayHolder holder = (OverlayHolder) this.target;
                // Only code 5 tolerates a null target, and a null root layout too, doing nothing
                // in either case.
                if (holder != null) {
                    ViewGroup container = holder.getRootLayout();

                    if (container != null) {
                        container.bringToFront();
                    }
                    break;
                }
                break;
            default:
                YouTubePlayerBridge.e((YouTubePlayerBridge) this.target);
                break;
        }
    }
}
