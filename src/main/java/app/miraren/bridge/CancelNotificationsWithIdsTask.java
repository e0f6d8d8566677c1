/*
 * Callable that removes notifications for a list of string ids. Unless mode is 2, it cancels the
 * displayed notification for each id under the stored tag. Unless mode is 1, it cancels the unique
 * work named "trigger:" plus the id, queues a cleanup, and cancels any alarm PendingIntent for
 * that id. Mode 0 therefore does both, and an empty list does nothing.
 */
package app.miraren.bridge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import app.miraren.core.Logger;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import a0.CompatNotificationManager;
import c6.ClockSource;
import cq.AlarmUtils;
import f3.WorkDispatcher;
import o3.CancelWorkByNameRunnable;
import o3.WorkCleanupRunnable;
import q3.SerialTaskExecutor;

public final class CancelNotificationsWithIdsTask implements Callable {
    public final List ids;
    public final int mode;
    public final String tag;

    @Override
    public final Object call() {
        List list = this.ids;
        int i = this.mode;
        String str = this.tag;
        WorkDispatcher triggerMgr = WorkDispatcher.getInstance(ClockSource.context);
        Context ctx = ClockSource.context;
        CompatNotificationManager systemMgr = new CompatNotificationManager(ctx);
        for (Object data : list) {
            // Elements must be Strings, or the cast throws and stops the loop part way.
            String id = (String) data;
            Logger.i("NotificationManager", "Removing notification with id " + id);

            // cancel displayed notifications
            if (i != 2) {
                int icInt = -1;
                if (!(str == null || !id.equals("0"))) {
                    try {
                        icInt = Integer.parseInt(id);
                    } catch (Exception unused) {
                        Logger.e("NotificationManager", "cancelAllNotificationsWithIds -> Failed to parse id as integer  " + id);
                    }

                    if (icInt != -1) {
                        systemMgr.notificationManager.cancel(str, icInt);
                    }
                }
                // The displayed notification's integer id is the string's hashCode, paired with
                // the tag, which may be null.
                systemMgr.notificationManager.cancel(str, id.hashCode());
            }

            // cancel trigger work and its alarm
            if (i != 1) {
                Logger.i("NotificationManager", "Removing notification with id " + id);
                // For example, id "42" cancels the work named "trigger:42".
                String tId = "trigger:" + id;
                Objects.requireNonNull(triggerMgr);
                CancelWorkByNameRunnable cancelByName = new CancelWorkByNameRunnable(triggerMgr, tId, true);
                ((SerialTaskExecutor) triggerMgr.taskExecutor).backgroundExecutor.execute(cancelByName);
                WorkCleanupRunnable cleanup = new WorkCleanupRunnable(triggerMgr);
                ((SerialTaskExecutor) triggerMgr.taskExecutor).backgroundExecutor.execute(cleanup);
                PendingIntent pendingIntent = ExecutorHolder.getPendingIntent(id);
                AlarmManager alarmManager = AlarmUtils.getAlarmManager();
                // An id with no pending alarm intent skips the alarm cancel; the work cancel above
                // still runs.
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                }
            }
        }
        return null;
    }

    public CancelNotificationsWithIdsTask(List list, int i, String str) {
        this.ids = list;
        this.mode = i;
        this.tag = str;
    }
}
