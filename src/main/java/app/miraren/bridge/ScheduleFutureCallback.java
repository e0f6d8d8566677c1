/*
 * For modes 0 and 2, chains RescheduleContinuation and then RescheduleCompletion onto the task.
 * Other modes do nothing. The chained task is not returned.
 */
package app.miraren.bridge;

import java.util.concurrent.ExecutorService;

import sf.OnSuccessListener;
import sf.TaskContext;

public final class ScheduleFutureCallback implements OnSuccessListener {
    public final int mode;

    public ScheduleFutureCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object onSuccess(TaskContext task) {
        int mode = this.mode;
        // Only modes 0 and 2 reschedule; mode 1 and any other value skip this.
        if (mode == 2 || mode == 0) {
            ExecutorService executor = ExecutorHolder.executor;
            task.continueWithTask(RescheduleContinuation.INSTANCE).continueWith(RescheduleCompletion.INSTANCE);
        }
        return null;
    }
}
