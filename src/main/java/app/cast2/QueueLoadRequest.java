/*
 * Loads a queue of media items on the client's channel, passing the request's shared callback, the
 * items, the start index and the custom data to loadQueue.
 */
package app.cast2;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.internal.zzan;

import org.json.JSONObject;

import app.channel.RemoteChannel;
import app.channel.RequestCallback;

public final class QueueLoadRequest extends BaseRemoteRequest {
    public final RemoteMediaClient client5;
    public final JSONObject customData;
    public final MediaQueueItem[] items;
    public final int startIndex;

    public QueueLoadRequest(RemoteMediaClient remoteMediaClient, MediaQueueItem[] mediaQueueItemArr, int startIndex, JSONObject jSONObject) {
        super(remoteMediaClient, false);
        this.client5 = remoteMediaClient;
        this.items = mediaQueueItemArr;
        this.startIndex = startIndex;
        this.customData = jSONObject;
    }

    @Override
    public final void executeRequest() throws zzan {
        RemoteChannel remoteChannel = this.client5.channel;
        RequestCallback resultCallback = getResultCallback();
        MediaQueueItem[] mediaQueueItemArr = this.items;
        int index = this.startIndex;
        JSONObject jSONObject = this.customData;
        // The remaining arguments are fixed at 0, -1 and -1L. With no explicit null check, a null
        // channel raises NullPointerException here, which execute does not catch.
        remoteChannel.loadQueue(resultCallback, mediaQueueItemArr, index, 0, -1, -1L, jSONObject);
    }
}
