/*
 * Issues a load through sendLoad with the result callback and the stored JSON as last argument; it
 * differs from QueueLoadRequest2 only by passing 1 instead of -1 fifth.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import org.json.JSONObject;

public final class QueueInsertAndPlayRequest extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        this.session.channel.sendLoad(getResultCallback(), 0, -1L, null, 1, false, null, queueData);
    }

    public final RemoteMediaClient session;
    public final JSONObject queueData;

    public QueueInsertAndPlayRequest(RemoteMediaClient session, JSONObject queueData) {
        super(session, false);
        this.session = session;
        this.queueData = queueData;
    }
}
