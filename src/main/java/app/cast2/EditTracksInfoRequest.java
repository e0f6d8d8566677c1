/*
 * Sends an EDIT_TRACKS_INFO message carrying a text track style over the client's channel. It then
 * registers the request's callback with editTracksInfoTracker under the same request id.
 */
package app.cast2;

import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class EditTracksInfoRequest extends BaseRemoteRequest {
    public final RemoteMediaClient client4;
    public final TextTrackStyle trackStyle;

    public EditTracksInfoRequest(RemoteMediaClient remoteMediaClient, TextTrackStyle textTrackStyle) {
        super(remoteMediaClient, false);
        this.client4 = remoteMediaClient;
        this.trackStyle = textTrackStyle;
    }

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = client4.channel;
        RequestCallback callback = getResultCallback();
        TextTrackStyle style = this.trackStyle;
        Objects.requireNonNull(channel);
        // The style check runs after the channel null check and throws IllegalArgumentException,
        // which is not a zzan, so execute does not turn it into a 2100 result and it reaches the
        // caller.
        if (style == null) {
            throw new IllegalArgumentException("trackStyle cannot be null");
        }
        JSONObject object = new JSONObject();
        long requestId = channel.generateRequestId();
        try {
            object.put("requestId", requestId);
            object.put("type", "EDIT_TRACKS_INFO");
            object.put("textTrackStyle", style.y0());
            object.put("mediaSessionId", channel.getMediaSessionId());
        } catch (JSONException e) {
            // the request is sent with the fields added so far
        }
        // The message is sent before the tracker entry is started; both use the one requestId from
        // generateRequestId.
        channel.sendMessage(object.toString(), requestId, null);
        channel.editTracksInfoTracker.start(requestId, callback);
    }
}
