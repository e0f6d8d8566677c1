/*
 * Issues a load through sendLoad with the result callback and the stored JSON as its last
 * argument, passing -1 where QueueInsertAndPlayRequest passes 1; all other arguments are equal
 * constants.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import org.json.JSONObject;

public final class QueueLoadRequest2 extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        this.session.channel.sendLoad(getResultCallback(), 0, -1L, null, -1, false, null, loadData);
    }

    public final RemoteMediaClient session;
    public final JSONObject loadData;

    public QueueLoadRequest2(RemoteMediaClient session, JSONObject loadData) {
        super(session, false);
        this.session = session;
        this.loadData = loadData;
    }
}
