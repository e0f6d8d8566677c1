/*
 * Requests the full queue items for a given set of ids. executeRequest builds a QUEUE_GET_ITEMS
 * message holding a new request id, the channel's session id and the ids as a JSON array, sends
 * it, and registers the result callback under that request id.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class GetQueueItemsRequest extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = this.session.channel;
        RequestCallback resultCallback = getResultCallback();
        int[] ids = this.itemIds;
        Objects.requireNonNull(channel);
        JSONObject message = new JSONObject();
        long requestId = channel.nextRequestId();
        try {
            message.put("requestId", requestId);
            message.put("type", "QUEUE_GET_ITEMS");
            message.put("mediaSessionId", channel.getSessionId());
            // Ids go into the array in the caller's order; an empty array still sends an itemIds
            // key holding an empty list.
            JSONArray idArray = new JSONArray();
            // A null itemIds throws NullPointerException here, before anything is sent or
            // registered.
            for (int i : ids) {
                idArray.put(i);
            }
            message.put("itemIds", idArray);
        } catch (JSONException e) {
        }
        channel.sendMessage(message.toString(), requestId, null);
        channel.queueItemsCallbacks.register(requestId, resultCallback);
    }

    public final RemoteMediaClient session;
    /**
     * Ids of the queue items to fetch, kept as the array reference passed in.
     */
    public final int[] itemIds;

    public GetQueueItemsRequest(RemoteMediaClient session, int[] itemIds) {
        super(session, true);
        this.session = session;
        this.itemIds = itemIds;
    }
}
