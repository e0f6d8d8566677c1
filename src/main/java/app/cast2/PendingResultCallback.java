/*
 * Adapts channel replies to a BaseRemoteRequest. A replaced request is finished with status 2103.
 * A completed one gets a MediaResultWithData built from the reply. Both results are passed to h on
 * the request.
 */
package app.cast2;

import android.util.Log;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.common.api.Status;

import app.channel.RequestCallback;
import app.channel.RequestResultData;

public final class PendingResultCallback implements RequestCallback {
    public final BaseRemoteRequest pendingResult;

    public PendingResultCallback(BaseRemoteRequest pendingResult) {
        this.pendingResult = pendingResult;
    }


    @Override
    public final void onRequestReplaced(long requestId) {
        try {
            BaseRemoteRequest pendingResult = this.pendingResult;
            Status status = new Status(2103, null);
            pendingResult.h(new StatusResult(status));
        } catch (IllegalStateException e) {
            Log.e("RemoteMediaClient", "Result already set when calling onRequestReplaced", e);
        }
    }

    @Override
    public final void onRequestCompleted(long requestId, int statusCode, Object obj) {
        MediaError mediaError = null;
        // Any obj that is not a RequestResultData, null included, is treated as absent, so custom
        // data and media error both become null.
        if (!(obj instanceof RequestResultData)) {
            obj = null;
        }
        try {
            this.pendingResult.h(new MediaResultWithData(
                    new Status(statusCode, null),
                    obj != null ? ((RequestResultData) obj).customData : null,
                    obj != null ? ((RequestResultData) obj).mediaError : mediaError));
        } catch (IllegalStateException e) {
            Log.e("RemoteMediaClient", "Result already set when calling onRequestCompleted", e);
        }
    }
}
