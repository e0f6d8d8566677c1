/*
 * Pairs a progress-listener set and an interval with the self-reposting HeartbeatTask that runs on
 * the client's handler.
 */
package app.cast2;

import java.util.HashSet;
import java.util.Set;

public final class HeartbeatTimer {
    public final RemoteMediaClient client;
    public final Set<RemoteMediaClient.ProgressListener> listeners;
    public final long intervalMs;
    public boolean scheduled;
    public final Runnable task;

    public HeartbeatTimer(RemoteMediaClient remoteMediaClient, long intervalMs) {
        this.client = remoteMediaClient;
        this.listeners = new HashSet();
        this.intervalMs = intervalMs;
        this.task = new HeartbeatTask(this, remoteMediaClient);
    }

    public final void restartTimer() {
        // Any pending post of the task is removed first, so a restart replaces the next run rather
        // than adding another; with intervalMs 1000 the next run comes one second after this call.
        this.client.handler.removeCallbacks(this.task);
        this.scheduled = true;
        this.client.handler.postDelayed(this.task, this.intervalMs);
    }
}
