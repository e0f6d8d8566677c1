/*
 * Deferred form of MediaRouterStub's transaction 2: posted to the main looper from another thread,
 * it attaches the stored callbacks for its selector and flags while holding the routeCallbacks
 * lock.
 */
package app.protobuf;

public final class RouteDispatchTask implements Runnable {
    public final CastMediaRouterStub router;
    public final m2.k_2 selector;
    public final int flags;

    public RouteDispatchTask(CastMediaRouterStub castMediaRouterStub, m2.k_2 selector, int flags) {
        this.router = castMediaRouterStub;
        this.selector = selector;
        this.flags = flags;
    }

    @Override
    public final void run() {
        CastMediaRouterStub castMediaRouterStub = this.router;
        m2.k_2 selector = this.selector;
        int flags = this.flags;
        synchronized (castMediaRouterStub.routeCallbacks) {
            castMediaRouterStub.addRouteCallbacks(selector, flags);
        }
    }
}
