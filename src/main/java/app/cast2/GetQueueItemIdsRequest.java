/*
 * Asks the receiver for the ids of its queue items. executeRequest builds a QUEUE_GET_ITEM_IDS
 * JSON message with a new request id from the channel and the channel's session id, sends it, and
 * registers the result callback under that request id.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class GetQueueItemIdsRequest extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = this.session.channel;
        RequestCallback resultCallback = getResultCallback();
        Objects.requireNonNull(channel);
        JSONObject message = new JSONObject();
        long requestId = channel.nextRequestId();
        try {
            message.put("requestId", requestId);
            message.put("type", "QUEUE_GET_ITEM_IDS");
            message.put("mediaSessionId", channel.getSessionId());
        } catch (JSONException e) {
        }
        channel.sendMessage(message.toString(), requestId, null);
        // The callback is keyed by the same id that was written into the message, so a reply
        // carrying that id can be matched to it.
        channel.queueItemIdsCallbacks.register(requestId, resultCallback);
    }

    public final RemoteMediaClient session;

    public GetQueueItemIdsRequest(RemoteMediaClient session) {
        super(session, true);
        this.session = session;
    }
}
