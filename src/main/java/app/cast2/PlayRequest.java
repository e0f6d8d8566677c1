/*
 * Sends a PLAY command for the current media session: executeRequest takes a new request id from
 * the channel, builds a message with that id, the session id and optional custom data, sends it,
 * and files the result callback in the channel's play table under that id.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class PlayRequest extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = this.session.channel;
        RequestCallback resultCallback = getResultCallback();
        JSONObject extraData = this.customData;
        Objects.requireNonNull(channel);
        JSONObject message = new JSONObject();
        long requestId = channel.nextRequestId();
        try {
            message.put("requestId", requestId);
            message.put("type", "PLAY");
            message.put("mediaSessionId", channel.getSessionId());
            // Without custom data the message carries only requestId, type and mediaSessionId.
            if (extraData != null) {
                message.put("customData", extraData);
            }
        } catch (JSONException e) {
        }
        channel.sendMessage(message.toString(), requestId, null);
        // The callback is keyed by the id sent in the message.
        channel.playCallbacks.register(requestId, resultCallback);
    }

    public final RemoteMediaClient session;
    public final JSONObject customData;

    public PlayRequest(RemoteMediaClient session, JSONObject customData) {
        super(session, false);
        this.session = session;
        this.customData = customData;
    }
}
