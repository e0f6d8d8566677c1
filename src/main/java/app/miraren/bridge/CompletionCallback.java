/*
 * Forwards a finished TaskContext to a MethodCallResult. Mode 0 passes the result as a List; any
 * other mode casts it to Void, so success reports (null, null). Failure always passes the task's
 * exception with a null value.
 */
package app.miraren.bridge;

import app.miraren.core.interfaces.MethodCallResult;

import java.util.List;

import sf.OnCompleteListener;
import sf.TaskContext;

public final class CompletionCallback implements OnCompleteListener {
    public final int mode;
    public final MethodCallResult result;

    public CompletionCallback(MethodCallResult result, int i) {
        this.mode = i;
        this.result = result;
    }

    @Override
    public final void onComplete(TaskContext task) {

        switch (this.mode) {
            case 0:
                MethodCallResult result = (MethodCallResult)this.result;
                if (task.isSuccessful()) {
                    result.onComplete(null, (List)task.getResult());
                } else {
                    result.onComplete(task.getException(), null);
                }

                break;

            default:
                MethodCallResult result2 = (MethodCallResult)this.result;
                if (task.isSuccessful()) {
                    // A Void cast can only hold null, so callers in this mode learn only success
                    // or failure.
                    result2.onComplete(null, (Void)task.getResult());
                } else {
                    result2.onComplete(task.getException(), null);
                }
        }
    }
}
