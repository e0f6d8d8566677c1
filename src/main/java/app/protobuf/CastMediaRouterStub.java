/*
 * Connects a media router to the binder-facing MediaRouterStub. On API 30 and above, the
 * constructor writes the Cast output-switcher and transfer-to-local options into the router's
 * global state. The other methods act on callbacks that incoming transactions have grouped by
 * selector. Stored registrations reach the router only when addRouteCallbacks runs, and
 * removeRouteCallbacks detaches them again without removing them from the map. setMediaSession
 * replaces the session record kept in the router's global state.
 */
package app.protobuf;

import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.google.android.gms.cast.framework.CastOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CastMediaRouterStub extends MediaRouterStub {
    public final m2.l_2 mediaRouter;
    public RouteVolumeBridge volumeBridge;
    /**
     * Callbacks grouped by route selector; transaction 1 in MediaRouterStub adds entries and
     * transaction 11 detaches and clears all of them at once.
     */
    public final Map<m2.k_2, Set<m2.l_2.b_2>> routeCallbacks = new HashMap<>();

    public CastMediaRouterStub(m2.l_2 mediaRouter, CastOptions castOptions) {
        this.mediaRouter = mediaRouter;
        // Below API 30 the constructor only stores the router, so no options are written and
        // volumeBridge stays null.
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            boolean outputSwitcherEnabled = castOptions.J;
            boolean transferToLocalEnabled = castOptions.K;
            m2.d0_2.a_2 builder = new m2.d0_2.a_2();
            if (i >= 30) {
                builder.a = outputSwitcherEnabled;
            }
            if (i >= 30) {
                builder.b = transferToLocalEnabled;
            }
            m2.d0_2 routerParams = new m2.d0_2(builder);
            m2.l_2.b();
            m2.l_2.e globalState = m2.l_2.d;
            m2.d0_2 routerParams2 = globalState.n;
            globalState.n = routerParams;
            // A null previous parameter counts as false for c, so the handler is notified only
            // when global state b is set and c actually changes; while its s flag is already set,
            // no second message 2 is queued.
            if (globalState.b && (routerParams2 == null ? false : routerParams2.c) != routerParams.c) {
                m2.h_2 mediaRouterHandler = globalState.c;
                mediaRouterHandler.o = globalState.w;
                if (!mediaRouterHandler.s) {
                    mediaRouterHandler.s = true;
                    mediaRouterHandler.d.sendEmptyMessage(2);
                }
            }
            if (outputSwitcherEnabled) {
                FeatureFlags.log(FeatureFlag.CAST_OUTPUT_SWITCHER_ENABLED);
            }
            if (transferToLocalEnabled) {
                this.volumeBridge = new RouteVolumeBridge();
                VolumeCallbackAdapter volumeCallbackAdapter = new VolumeCallbackAdapter(this.volumeBridge);
                m2.l_2.b();
                m2.l_2.d.y = volumeCallbackAdapter;
                FeatureFlags.log(FeatureFlag.CAST_TRANSFER_TO_LOCAL_ENABLED);
            }
        }
    }

    public final void setMediaSession(MediaSessionCompat mediaSessionCompat) {
        m2.l_2 mediaRouter = this.mediaRouter;
        Objects.requireNonNull(mediaRouter);
        if (m2.l_2.c) {
            Log.d("MediaRouter", "addMediaSessionCompat: " + mediaSessionCompat);
        }
        m2.l_2.e globalState = m2.l_2.d;
        globalState.B = mediaSessionCompat;
        m2.l_2.e.d_2 mediaSessionRecord = null;
        if (mediaSessionCompat != null) {
            mediaSessionRecord = globalState.new d_2(mediaSessionCompat);
        }
        // The old record's a() runs before the new one is installed, so passing null releases the
        // current session and leaves A null without calling n().
        m2.l_2.e.d_2 mediaSessionRecord2 = globalState.A;
        if (mediaSessionRecord2 != null) {
            mediaSessionRecord2.a();
        }
        globalState.A = mediaSessionRecord;
        if (mediaSessionRecord != null) {
            globalState.n();
        }
    }

    public final void addRouteCallbacks(m2.k_2 selector, int flags) {
        // The selector must already have a set from transaction 1; for an unknown selector get
        // returns null and iterating it throws NullPointerException.
        Iterator<m2.l_2.b_2> iterator = this.routeCallbacks.get(selector).iterator();
        while (iterator.hasNext()) {
            this.mediaRouter.a(selector, iterator.next(), flags);
        }
    }

    public final void removeRouteCallbacks(m2.k_2 selector) {
        Iterator<m2.l_2.b_2> iterator = this.routeCallbacks.get(selector).iterator();
        while (iterator.hasNext()) {
            this.mediaRouter.i(iterator.next());
        }
    }
}
