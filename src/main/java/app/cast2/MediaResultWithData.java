/*
 * Result handed to a pending request when the channel reports completion; getStatus yields the
 * Status given to the constructor.
 */
package app.cast2;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public final class MediaResultWithData implements RemoteMediaClient.Result {
    public final Status status;

    public MediaResultWithData(Status status, JSONObject customData, MediaError mediaError) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
