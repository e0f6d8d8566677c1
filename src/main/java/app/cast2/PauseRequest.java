/*
 * Sends a PAUSE command for the current media session: executeRequest builds a JSON message with a
 * new request id, the channel's session id and any custom data, sends it, and registers the result
 * callback under that request id in the channel's pause table.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class PauseRequest extends BaseRemoteRequest {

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
            message.put("type", "PAUSE");
            message.put("mediaSessionId", channel.getSessionId());
            // customData is optional; when it is null the key is left out rather than sent as
            // null.
            if (extraData != null) {
                message.put("customData", extraData);
            }
        } catch (JSONException e) {
        }
        channel.sendMessage(message.toString(), requestId, null);
        channel.pauseCallbacks.register(requestId, resultCallback);
    }

    public final RemoteMediaClient session;
    public final JSONObject customData;

    public PauseRequest(RemoteMediaClient session, JSONObject customData) {
        // false here, as in the other playback commands, while the two queue id requests pass
        // true.
        super(session, false);
        this.session = session;
        this.customData = customData;
    }
}
