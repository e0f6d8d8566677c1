/*
 * Turns a finished TaskContext into a MethodCallResult. Mode 0 forwards a single Bundle. Any other
 * mode converts each WorkDataEntity into a Bundle that holds its notification and trigger, each
 * converted by BundleConverter, under the keys "notification" and "trigger". Success passes a null
 * error. Failure passes the task's exception.
 */
package app.miraren.bridge;

import android.os.Bundle;

import app.miraren.core.interfaces.MethodCallResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import cq.BundleConverter;
import cq.WorkDataEntity;
import sf.OnCompleteListener;
import sf.TaskContext;

public final class BundleOrTriggerResultCallback implements OnCompleteListener {
    public final int mode;
    public final MethodCallResult result;

    public BundleOrTriggerResultCallback(MethodCallResult result, int i) {
        this.mode = i;
        this.result = result;
    }

    @Override
    public final void onComplete(TaskContext task) {

        switch (this.mode) {
            case 0:
                MethodCallResult result2 = (MethodCallResult)this.result;
                if (task.isSuccessful()) {
                    // The result must be a Bundle, or null, for the cast to succeed.
                    result2.onComplete(null, (Bundle)task.getResult());
                } else {
                    result2.onComplete(task.getException(), null);
                }

                break;

            default:
                MethodCallResult result = (MethodCallResult)this.result;
                ExecutorService executor = ApiExecutorHolder.executor;
                ArrayList array = new ArrayList();
                if (task.isSuccessful()) {
                    // One Bundle is added per entity in list order. For example, a two-entity
                    // result yields a two-element list whose items each hold both keys.
                    for (WorkDataEntity entity : (List<WorkDataEntity>)task.getResult()) {
                        Bundle bundle = new Bundle();
                        bundle.putBundle("notification", BundleConverter.toBundle(entity.notification));
                        bundle.putBundle("trigger", BundleConverter.toBundle(entity.trigger));
                        array.add(bundle);
                    }

                    result.onComplete(null, array);
                } else {
                    result.onComplete(task.getException(), array);
                }
        }
    }
}
