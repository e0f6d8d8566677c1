/*
 * Sends a GET_STATUS message on the client's channel and starts getStatusTracker with this
 * request's callback under the same request id.
 */
package app.cast2;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class GetStatusRequest extends BaseRemoteRequest {
    public final RemoteMediaClient client3;

    public GetStatusRequest(RemoteMediaClient remoteMediaClient) {
        super(remoteMediaClient, false);
        this.client3 = remoteMediaClient;
    }

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = client3.channel;
        RequestCallback callback = getResultCallback();
        // A null channel fails here with NullPointerException before a request id is generated.
        Objects.requireNonNull(channel);
        JSONObject object = new JSONObject();
        long requestId = channel.generateRequestId();
        try {
            object.put("requestId", requestId);
            object.put("type", "GET_STATUS");
            MediaStatus mediaStatus = channel.mediaStatus;
            // mediaSessionId is included only when the channel already holds a MediaStatus, read
            // from its field b; with no status, the message carries just requestId and type.
            if (mediaStatus != null) {
                object.put("mediaSessionId", mediaStatus.b);
            }
        } catch (JSONException e) {
            // the request is sent with the fields added so far
        }
        channel.sendMessage(object.toString(), requestId, null);
        channel.getStatusTracker.start(requestId, callback);
    }
}
