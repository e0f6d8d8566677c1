/*
 * Sends a SET_VOLUME command: executeRequest rejects non-finite volumes, then builds a message
 * with a new request id, the session id, the level nested under volume and optional custom data,
 * sends it and registers the callback in the channel's volume table.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class SetVolumeRequest extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = this.session.channel;
        RequestCallback resultCallback = getResultCallback();
        double volume = this.volume;
        JSONObject extraData = this.customData;
        Objects.requireNonNull(channel);
        // NaN or infinity throws IllegalArgumentException before a request id is taken or anything
        // is sent; finite values of any size, negatives included, pass unchecked.
        if (Double.isInfinite(volume) || Double.isNaN(volume)) {
            throw new IllegalArgumentException(new StringBuilder(41).append("Volume cannot be ").append(volume).toString());
        }
        JSONObject message = new JSONObject();
        long requestId = channel.nextRequestId();
        try {
            message.put("requestId", requestId);
            message.put("type", "SET_VOLUME");
            message.put("mediaSessionId", channel.getSessionId());
            // The level sits in its own object, e.g. 0.5 is sent as "volume":{"level":0.5}.
            JSONObject volumeObject = new JSONObject();
            volumeObject.put("level", volume);
            message.put("volume", volumeObject);
            if (extraData != null) {
                message.put("customData", extraData);
            }
        } catch (JSONException e) {
        }
        channel.sendMessage(message.toString(), requestId, null);
        channel.volumeCallbacks.register(requestId, resultCallback);
    }

    public final RemoteMediaClient session;
    public final double volume;
    public final JSONObject customData;

    public SetVolumeRequest(RemoteMediaClient session, double volume, JSONObject customData) {
        super(session, false);
        this.session = session;
        this.volume = volume;
        this.customData = customData;
    }
}
