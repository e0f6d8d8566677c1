package app.cast;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

/**
 * Pairs a session manager with the Class object for its session type, so this listener stub keeps
 * the session type available at runtime.
 */
public final class TypedSessionHolder<T extends Session> extends ListenerStub {

    public final Class<T> sessionType;
    @NotOnlyInitialized
    public final SessionManager<T> manager;

    public TypedSessionHolder(SessionManager<T> sessionManager, Class<T> sessionType) {
        this.manager = sessionManager;
        this.sessionType = sessionType;
    }
}
