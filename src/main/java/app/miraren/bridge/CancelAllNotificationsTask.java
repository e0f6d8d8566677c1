/*
 * Callable that clears notifications by mode. Mode 1 cancels every displayed notification. Mode 2
 * cancels all work tagged with the trigger tag. Mode 0 does both. Any other value does nothing.
 * The work cancellation and the cleanup are only queued on the dispatcher's background executor,
 * so call returns null before they run.
 */
package app.miraren.bridge;

import android.content.Context;

import java.util.Objects;
import java.util.concurrent.Callable;

import a0.CompatNotificationManager;
import c6.ClockSource;
import f3.WorkDispatcher;
import o3.CancelWorkByTagRunnable;
import o3.WorkCleanupRunnable;
import q3.SerialTaskExecutor;

public final class CancelAllNotificationsTask implements Callable {
    public final int mode;

    @Override
    public final Object call() {
        int i = this.mode;
        Context context = ClockSource.context;
        CompatNotificationManager notificationManagerCompat = new CompatNotificationManager(context);
        // Mode 0 falls into both branches, which is how "cancel everything" is expressed.
        if (i == 1 || i == 0) {
            notificationManagerCompat.notificationManager.cancelAll();
        }
        if (i == 2 || i == 0) {
            WorkDispatcher notificationTriggerManager = WorkDispatcher.getInstance(ClockSource.context);
            Objects.requireNonNull(notificationTriggerManager);
            CancelWorkByTagRunnable cancelByTag = new CancelWorkByTagRunnable(notificationTriggerManager, "app.miraren.core.NotificationManager.TRIGGER");
            ((SerialTaskExecutor) notificationTriggerManager.taskExecutor).backgroundExecutor.execute(cancelByTag);
            // Cleanup is queued after the cancel-by-tag runnable on the same executor.
            WorkCleanupRunnable cleanup = new WorkCleanupRunnable(notificationTriggerManager);
            ((SerialTaskExecutor) notificationTriggerManager.taskExecutor).backgroundExecutor.execute(cleanup);
        }
        return null;
    }

    public CancelAllNotificationsTask(int i) {
        this.mode = i;
    }
}
