// A stand-in for Facebook SDK 3.x UiLifecycleHelper (not served): ties the active Session to an activity's life
// cycle and reports its state to the callback.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    /** A session loaded from its cached token opens again on resume, and the callback hears of it. */
    public void onResume() {
        Session session = Session.getActiveSession();
        if (session == null) return;
        if (session.getState() == SessionState.CREATED_TOKEN_LOADED) {
            session = new Session(session.getEmail(), SessionState.OPENED);
            Session.setActiveSession(session);
        }
        if (callback != null) callback.call(session, session.getState(), null);
    }

    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        if (session != null) outState.putString("com.facebook.stub.sessionState", session.getState().name());
    }
}
