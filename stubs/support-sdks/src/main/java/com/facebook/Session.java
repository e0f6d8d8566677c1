// A stand-in for Facebook SDK 3.x Session (the 3.x line is not served). No real provider, no key: a session
// belongs to an account e-mail and its access token is "stub-facebook:<email>", which the server stand-in
// accepts. There is no active session until one is set (setActiveSession).
package com.facebook;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private final String email;
    private SessionState state;

    public Session(String email, SessionState state) {
        this.email = email;
        this.state = state;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return isOpened() ? "stub-facebook:" + email : null;
    }

    String getEmail() {
        return email;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }
}
