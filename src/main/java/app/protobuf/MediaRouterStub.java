/*
 * Decodes binder transactions sent to the IMediaRouter descriptor and carries them out on the
 * CastMediaRouterStub it casts itself to, reading arguments from data and writing results to
 * reply. Codes 1 to 3 and 11 manage callback registration: 1 stores a callback under a selector
 * decoded from a Bundle, 2 and 3 attach or detach the stored set on the main thread, and 11
 * detaches everything and empties the map. The remaining codes query or change route selection
 * through the router. Each handled code writes no-exception to reply before any result and returns
 * true.
 */
package app.protobuf;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public abstract class MediaRouterStub extends BinderStub implements IMediaRouter {
    public MediaRouterStub() {
        super("com.google.android.gms.cast.framework.internal.IMediaRouter");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // bundle and callback stay null unless a matching route or a binder is found, and selected
        // defaults to 0 for codes 7 and 12.
        Bundle bundle = null;
        IMediaRouterCallback callback = null;
        int selected = 0;
        switch (code) {
            case 1:
                Bundle bundle2 = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                IBinder strongBinder = data.readStrongBinder();
                // A null binder leaves callback null, which is still wrapped and stored; a binder
                // from this process yields its local interface, and a remote one is wrapped in
                // MediaRouterCallbackProxy.
                if (strongBinder != null) {
                    IInterface localInterface = strongBinder.queryLocalInterface("com.google.android.gms.cast.framework.internal.IMediaRouterCallback");
                    if (localInterface instanceof IMediaRouterCallback) {
                        callback = (IMediaRouterCallback) localInterface;
                    } else {
                        callback = new MediaRouterCallbackProxy(strongBinder);
                    }
                }
                CastMediaRouterStub castMediaRouterStub = (CastMediaRouterStub) this;
                m2.k_2 selector = m2.k_2.b(bundle2);
                // The first callback for a selector creates its set; callbacks are only stored
                // here and reach the router when code 2 runs.
                if (!castMediaRouterStub.routeCallbacks.containsKey(selector)) {
                    castMediaRouterStub.routeCallbacks.put(selector, new HashSet<>());
                }
                castMediaRouterStub.routeCallbacks.get(selector).add(new CallbackHolder(callback));
                reply.writeNoException();
                return true;
            case 2:
                Bundle bundle3 = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                int callbackFlags = data.readInt();
                CastMediaRouterStub castMediaRouterStub2 = (CastMediaRouterStub) this;
                m2.k_2 selector2 = m2.k_2.b(bundle3);
                // Callbacks are attached on the main thread: called there, the work runs at once,
                // while from another thread it is posted as a RouteDispatchTask, so reply is
                // written before the callbacks are attached.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    castMediaRouterStub2.addRouteCallbacks(selector2, callbackFlags);
                } else {
                    new MainHandler(Looper.getMainLooper()).post(new RouteDispatchTask(castMediaRouterStub2, selector2, callbackFlags));
                }
                reply.writeNoException();
                return true;
            case 3:
                Bundle bundle4 = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                CastMediaRouterStub castMediaRouterStub3 = (CastMediaRouterStub) this;
                m2.k_2 selector3 = m2.k_2.b(bundle4);
                // Same main-thread rule as code 2; the posted task is built from the stub, the
                // selector and the value 4.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    castMediaRouterStub3.removeRouteCallbacks(selector3);
                } else {
                    new MainHandler(Looper.getMainLooper()).post(new h2.l_2(castMediaRouterStub3, selector3, 4));
                }
                reply.writeNoException();
                return true;
            case 4:
                Bundle bundle5 = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                int availabilityFlags = data.readInt();
                // Result of the router's h for the selector and flags, sent back as 1 or 0.
                boolean available = ((CastMediaRouterStub) this).mediaRouter.h(m2.k_2.b(bundle5), availabilityFlags);
                reply.writeNoException();
                reply.writeInt(available ? 1 : 0);
                return true;
            case 5:
                String routeId = data.readString();
                CastMediaRouterStub castMediaRouterStub4 = (CastMediaRouterStub) this;
                Iterator<m2.l_2.i_2> routes = castMediaRouterStub4.mediaRouter.f().iterator();
                // Selects the first route whose id c equals the requested id; an unknown id
                // selects nothing but still replies without error.
                while (routes.hasNext()) {
                    m2.l_2.i_2 next = routes.next();
                    if (next.c.equals(routeId)) {
                        castMediaRouterStub4.mediaRouter.j(next);
                        break;
                    }
                }
                reply.writeNoException();
                return true;
            case 6:
                m2.l_2 mediaRouter = ((CastMediaRouterStub) this).mediaRouter;
                Objects.requireNonNull(mediaRouter);
                m2.l_2.b();
                // Selects whatever route global state f() returns.
                mediaRouter.j(m2.l_2.d.f());
                reply.writeNoException();
                return true;
            case 7:
                CastMediaRouterStub castMediaRouterStub5 = (CastMediaRouterStub) this;
                Objects.requireNonNull(castMediaRouterStub5.mediaRouter);
                m2.l_2.b();
                m2.l_2.i_2 defaultRoute = m2.l_2.d.f();
                // Replies 1 only when f() returns a route and its id matches the selected route's
                // id, else 0.
                if (defaultRoute != null && castMediaRouterStub5.mediaRouter.g().c.equals(defaultRoute.c)) {
                    selected = 1;
                }
                reply.writeNoException();
                int flag7 = ParcelHelper.FLAG;
                reply.writeInt(selected);
                return true;
            case 8:
                String routeId2 = data.readString();
                Iterator<m2.l_2.i_2> routes2 = ((CastMediaRouterStub) this).mediaRouter.f().iterator();
                while (routes2.hasNext()) {
                    m2.l_2.i_2 next2 = routes2.next();
                    // Replies with the matching route's Bundle r, or null when no route has the
                    // id.
                    if (next2.c.equals(routeId2)) {
                        bundle = next2.r;
                        break;
                    }
                }
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, bundle);
                return true;
            case 9:
                String selectedId = ((CastMediaRouterStub) this).mediaRouter.g().c;
                reply.writeNoException();
                reply.writeString(selectedId);
                return true;
            case 10:
                reply.writeNoException();
                // Fixed integer reply that does not depend on router state.
                reply.writeInt(12451000);
                return true;
            case 11:
                CastMediaRouterStub castMediaRouterStub6 = (CastMediaRouterStub) this;
                Iterator<Set<m2.l_2.b_2>> callbackSets = castMediaRouterStub6.routeCallbacks.values().iterator();
                // Every stored callback is removed from the router before the map is cleared, so
                // none stay attached after their entries are gone.
                while (callbackSets.hasNext()) {
                    Iterator<m2.l_2.b_2> callbacks = callbackSets.next().iterator();
                    while (callbacks.hasNext()) {
                        castMediaRouterStub6.mediaRouter.i(callbacks.next());
                    }
                }
                castMediaRouterStub6.routeCallbacks.clear();
                reply.writeNoException();
                return true;
            case 12:
                CastMediaRouterStub castMediaRouterStub7 = (CastMediaRouterStub) this;
                Objects.requireNonNull(castMediaRouterStub7.mediaRouter);
                m2.l_2.b();
                m2.l_2.i_2 route = m2.l_2.d.p;
                // Like code 7 but compares against global state p, which may be null.
                if (route != null && castMediaRouterStub7.mediaRouter.g().c.equals(route.c)) {
                    selected = 1;
                }
                reply.writeNoException();
                int flag12 = ParcelHelper.FLAG;
                reply.writeInt(selected);
                return true;
            case 13:
                int reason = data.readInt();
                ((CastMediaRouterStub) this).mediaRouter.k(reason);
                reply.writeNoException();
                return true;
            // Unknown codes return false and write nothing to reply.
            default:
                return false;
        }
    }
}
