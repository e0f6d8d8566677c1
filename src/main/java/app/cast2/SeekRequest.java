/*
 * Sends a SEEK command for the current media session. executeRequest picks the target position,
 * writes it through TimeUtils.toJsonTime with an optional resume state and custom data, sends the
 * message, records the position in the channel's pendingSeekTime, and registers the result
 * callback wrapped in a SeekCallback built with the channel.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.SeekCallback;
import app.castinternal.TimeUtils;
import app.castmedia.SeekOptions;
import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class SeekRequest extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel channel = this.session.channel;
        RequestCallback resultCallback = getResultCallback();
        SeekOptions seekOptions = this.seekOptions;
        Objects.requireNonNull(channel);
        JSONObject message = new JSONObject();
        long requestId = channel.nextRequestId();
        long position;
        // When the options mark the stream as infinite, the position they carry is ignored.
        if (seekOptions.isInfinite) {
            // fixed target position for infinite streams
            position = 4294967296000L;
        } else {
            position = seekOptions.position;
        }
        try {
            message.put("requestId", requestId);
            message.put("type", "SEEK");
            message.put("mediaSessionId", channel.getSessionId());
            message.put("currentTime", TimeUtils.toJsonTime(position));
            int resumeState = seekOptions.resumeState;
            // Only 1 and 2 map to resume states; any other value leaves resumeState out of the
            // message.
            if (resumeState == 1) {
                message.put("resumeState", "PLAYBACK_START");
            } else if (resumeState == 2) {
                message.put("resumeState", "PLAYBACK_PAUSE");
            }
            JSONObject extraData = seekOptions.customData;
            if (extraData != null) {
                message.put("customData", extraData);
            }
        } catch (JSONException e) {
        }
        channel.sendMessage(message.toString(), requestId, null);
        // Set only after sendMessage returns, so if the send throws, pendingSeekTime keeps its
        // earlier value.
        channel.pendingSeekTime = position;
        channel.seekCallbacks.register(requestId, new SeekCallback(channel, resultCallback));
    }

    public final RemoteMediaClient session;
    public final SeekOptions seekOptions;

    public SeekRequest(RemoteMediaClient session, SeekOptions seekOptions) {
        super(session, false);
        this.session = session;
        this.seekOptions = seekOptions;
    }
}
