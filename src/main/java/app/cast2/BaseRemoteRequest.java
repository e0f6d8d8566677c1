/*
 * Base for cast media requests that run as pending results. execute may first call status
 * listeners, then runs the subclass's executeRequest under the client's lock. A zzan thrown there
 * is turned into a StatusResult with code 2100. Subclasses get one shared callback from
 * getResultCallback and hand it to the channel.
 */
package app.cast2;

import com.google.android.gms.cast.internal.zzan;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Iterator;
import java.util.Objects;

import app.api.ApiResult;
import app.channel.RequestCallback;

public abstract class BaseRemoteRequest extends BasePendingResult {
    public RequestCallback callback;
    public final RemoteMediaClient client;
    public final boolean notifyListeners;

    public BaseRemoteRequest(RemoteMediaClient remoteMediaClient, boolean notifyListeners) {
        super((GoogleApiClient) null);
        this.client = remoteMediaClient;
        this.notifyListeners = notifyListeners;
    }

    @Override
    public final ApiResult e(Status status) {
        return new StatusResult(status);
    }

    public final void execute() {
        // Status listeners get onSendingRequest when notifyListeners is false; every subclass
        // shown here passes false, so each of them triggers these calls.
        if (!this.notifyListeners) {
            Iterator<RemoteMediaClient.StatusListener> it = this.client.statusListeners.iterator();
            while (it.hasNext()) {
                it.next().onSendingRequest();
            }
            Iterator<RemoteMediaClient.TrackListener> trackIterator = this.client.trackListeners.iterator();
            while (trackIterator.hasNext()) {
                RemoteMediaClient.TrackListener holder = trackIterator.next();
                Objects.requireNonNull(holder);
            }
        }
        try {
            // Holding client.lock means two requests on the same client never build and send their
            // messages at the same time.
            synchronized (this.client.lock) {
                executeRequest();
            }
        } catch (zzan unused) {
            Status status = new Status(2100, null);
            h(new StatusResult(status));
        }
    }

    public abstract void executeRequest() throws zzan;

    public final RequestCallback getResultCallback() {
        // The callback is created on first use and cached, so every call for this request returns
        // the same callback object.
        if (this.callback == null) {
            this.callback = new PendingResultCallback(this);
        }
        return this.callback;
    }
}
