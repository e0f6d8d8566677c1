/*
 * Inserts one queue item: executeRequest wraps it in a single-element array and passes it, with
 * the item id to insert before, the position and custom data, to the channel's insertQueueItems
 * along with the result callback.
 */
package app.cast2;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.internal.zzan;

import org.json.JSONObject;

public final class QueueInsertRequest extends BaseRemoteRequest {

    @Override
    public final void executeRequest() throws zzan {
        this.session.channel.insertQueueItems(getResultCallback(), new MediaQueueItem[]{queueItem}, insertBeforeItemId, 0, 0, positionMillis, customData);
    }

    public final RemoteMediaClient session;
    /**
     * Stored as given and only wrapped into an array when executeRequest runs.
     */
    public final MediaQueueItem queueItem;
    public final int insertBeforeItemId;
    public final long positionMillis;
    public final JSONObject customData;

    public QueueInsertRequest(RemoteMediaClient session, MediaQueueItem queueItem, int insertBeforeItemId, long positionMillis, JSONObject customData) {
        super(session, false);
        this.session = session;
        this.queueItem = queueItem;
        this.insertBeforeItemId = insertBeforeItemId;
        this.positionMillis = positionMillis;
        this.customData = customData;
    }
}
