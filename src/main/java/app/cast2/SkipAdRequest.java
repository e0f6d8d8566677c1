/*
 * Sends a SKIP_AD message with request id and media session id on the client's channel and
 * registers the callback with skipAdTracker under the same id.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class SkipAdRequest extends BaseRemoteRequest {
    public final RemoteMediaClient client2;

    public SkipAdRequest(RemoteMediaClient remoteMediaClient) {
        super(remoteMediaClient, false);
        this.client2 = remoteMediaClient;
    }

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = client2.channel;
        RequestCallback callback = getResultCallback();
        Objects.requireNonNull(channel);
        JSONObject object = new JSONObject();
        long requestId = channel.generateRequestId();
        try {
            object.put("requestId", requestId);
            object.put("type", "SKIP_AD");
            object.put("mediaSessionId", channel.getMediaSessionId());
        } catch (JSONException e) {
            // A JSON failure is only logged through the channel's logger; the message is still
            // sent with the fields already put. Locale.ROOT keeps the formatting independent of
            // the device locale.
            channel.logger.d(String.format(Locale.ROOT, "Error creating SkipAd message: %s", e.getMessage()));
        }
        channel.sendMessage(object.toString(), requestId, null);
        channel.skipAdTracker.start(requestId, callback);
    }
}
