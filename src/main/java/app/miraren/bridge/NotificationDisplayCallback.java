/*
 * Adapter that stores three untyped values and casts them back according to which interface method
 * is invoked. As a task-completion listener it completes the work result future with success
 * whatever the task outcome, logs a failed display, and for one-time work requests hands a storage
 * action for the notification id to the database executor. As a guarded section it reads the same
 * fields as a scheduler, a destination and a pending event, persisting the event before scheduling
 * work for it.
 */
package app.miraren.bridge;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import app.miraren.core.Logger;
import app.miraren.core.database.MirarenCoreDatabase;

import java.util.Objects;

import appstate.ClockSource;
import concurrent.ResultCompleter;
import scheduling.EventScheduler;
import storage.Storage;
import storage.StorageAction;
import sync.Guard;
import tasks.OnCompleteListener;
import tasks.TaskContext;
import transportmodel.Destination;
import transportmodel.PendingEvent;

/**
 * Callback adapter holding a bound receiver and two captured values.
 */
public final class NotificationDisplayCallback implements OnCompleteListener, Guard.Section {

    /**
     * Holds a ResultCompleter when onComplete runs or an EventScheduler when execute runs; the
     * caller decides which.
     */
    public final Object completer;
    public final Object inputData;
    public final Object notificationId;

    public NotificationDisplayCallback(final Object completer, final Object inputData, final Object notificationId) {
        this.completer = completer;
        this.inputData = inputData;
        this.notificationId = notificationId;
    }

    @Override
    public void onComplete(final TaskContext task) {
        final ResultCompleter completer = (ResultCompleter) this.completer;
        final Data inputData = (Data) this.inputData;
        final String notificationId = (String) this.notificationId;

        // The worker result is set to success before the task outcome is examined, so a failed
        // display still completes the worker as successful and is only logged.
        completer.set(new ListenableWorker.Result.Success());
        if (!task.isSuccessful()) {
            Logger.e("NotificationManager", "Failed to display notification", task.getException());
        } else {
            final String type = inputData.getString("workRequestType");
            // Only work requests whose workRequestType is OneTime trigger the storage action for
            // this notification id; a missing or different type skips it.
            if (type != null && type.equals("OneTime")) {
                final Storage storage = Storage.getInstance(ClockSource.current);
                Objects.requireNonNull(storage);
                MirarenCoreDatabase.k.execute(new StorageAction(storage, notificationId, 0));
            }
        }
    }

    @Override
    public Object execute() {
        final EventScheduler b = (EventScheduler) this.completer;
        final Destination q = (Destination) this.inputData;
        final PendingEvent m = (PendingEvent) this.notificationId;
        // Persisting first means the stored event exists by the time work for the destination is
        // scheduled.
        b.store.persist(q, m);
        b.workScheduler.schedule(q, 1);
        return null;
    }
}
