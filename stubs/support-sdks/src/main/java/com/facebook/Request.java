// A stand-in for Facebook SDK 3.x Request (not served). No real Graph API: a /me request of an open Session
// answers, on the main thread, with that session's account (user null when the session is not open).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = null;
                String raw = "{\"error\":\"session not open\"}";
                if (session != null && session.isOpened()) {
                    final String email = session.getEmail();
                    user = new GraphUser() {
                        public String getId() {
                            return Integer.toHexString(email.hashCode());
                        }

                        public String getName() {
                            return email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
                        }
                    };
                    raw = "{\"id\":\"" + user.getId() + "\",\"name\":\"" + user.getName() + "\"}";
                }
                if (callback != null) callback.onCompleted(user, new Response(raw));
            }
        });
    }
}
