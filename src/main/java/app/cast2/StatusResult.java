/*
 * Result holding only a Status; used for the 2100 and 2103 outcomes, which carry no reply data.
 */
package app.cast2;

import com.google.android.gms.common.api.Status;

public final class StatusResult implements RemoteMediaClient.Result {
    public final Status status;

    public StatusResult(Status status) {
        this.status = status;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
