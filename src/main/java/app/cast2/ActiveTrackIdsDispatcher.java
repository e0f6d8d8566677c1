/*
 * Forwards an array of active track ids to every track listener registered on the client, in the
 * iteration order of client.trackListeners.
 */
package app.cast2;

import app.channel.ActiveTrackIdsCallback;

public final class ActiveTrackIdsDispatcher implements ActiveTrackIdsCallback {
    public final RemoteMediaClient client;

    public ActiveTrackIdsDispatcher(RemoteMediaClient client) {
        this.client = client;
    }

    @Override
    public final void dispatchActiveTrackIds(int[] trackIds) {
        for (RemoteMediaClient.TrackListener trackListener : this.client.trackListeners) {
            trackListener.onActiveTrackIds(trackIds);
        }
    }
}
