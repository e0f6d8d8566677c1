/*
 * Adapts a finished TaskContext into a MethodCallResult. Mode 0 forwards the task's Boolean. Every
 * other mode turns a list of WorkDataEntity into a list of their ids. On failure the task's
 * exception is passed with a null value in both modes.
 */
package app.miraren.bridge;

import app.miraren.core.interfaces.MethodCallResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import cq.WorkDataEntity;
import sf.OnCompleteListener;
import sf.TaskContext;

public final class BooleanOrTriggerResultCallback implements OnCompleteListener {
    public final int mode;
    public final MethodCallResult result;

    @Override
    public final void onComplete(TaskContext task) {
        MethodCallResult result2;
        Boolean bool;
        // Only 0 is distinct; 1, 2 or any other value takes the default branch.
        switch (this.mode) {
            case 0:
                TaskContext completedTask = task;
                result2 = this.result;
                if (completedTask.isSuccessful()) {
                    bool = (Boolean) task.getResult();
                    result2.onComplete(null, bool);
                    return;
                }
                result2.onComplete(task.getException(), null);
                return;
            default:
                TaskContext finishedTask = task;
                result2 = this.result;
                ExecutorService executor = ApiExecutorHolder.executor;
                ArrayList arrayList = new ArrayList();
                if (finishedTask.isSuccessful()) {
                    // The result must be a List of WorkDataEntity. An empty list reports an empty
                    // ArrayList, not null.
                    for (WorkDataEntity entity : (List<WorkDataEntity>) task.getResult()) {
                        arrayList.add(entity.id);
                    }
                    result2.onComplete(null, arrayList);
                    return;
                }
                result2.onComplete(task.getException(), null);
                return;
        }
    }
    public BooleanOrTriggerResultCallback(MethodCallResult result, int i) {
        this.mode = i;
        this.result = result;
    }
}
