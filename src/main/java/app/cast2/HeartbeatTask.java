/*
 * Posted on the client's handler, it notifies the timer's progress listeners and then reposts
 * itself after intervalMs, so it keeps repeating until removed from the handler.
 */
package app.cast2;

import java.util.TimerTask;

public final class HeartbeatTask extends TimerTask {
    public final HeartbeatTimer timer;

    public HeartbeatTask(HeartbeatTimer heartbeatTimer, RemoteMediaClient remoteMediaClient) {
        this.timer = heartbeatTimer;
    }

    @Override
    public final void run() {
        this.timer.client.notifyProgressListeners(this.timer.listeners);
        this.timer.client.handler.postDelayed(this, this.timer.intervalMs);
    }
}
