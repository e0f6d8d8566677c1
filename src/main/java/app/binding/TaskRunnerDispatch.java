/*
 * Acts as both an Action1 and a Callback, with kind choosing the branch in each and target and
 * value recast to suit it. For kind 0, run reports an action taken on an in-app message. It logs
 * through an installation-id lookup unless the message opts out, then fans the action out to every
 * registered listener on a shared executor. Every other kind hands a record list to a record
 * cache's update.
 */
package app.binding;

import analytics.InAppMessage;

import com.dordavel.channel.plugin.android.store.binder.Binder6;
import com.dordavel.channel.plugin.android.store.binder.Binder8;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action6;
import com.dordavel.rx.functions.Action8;

import inapp.EventLogger;
import inapp.ListenerManager;
import inapp.MessageDisplay;
import inapp.RecordCache;

import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import listeners.ListenerTask;

import model.InAppMessageModel;

import reactive.Callback;

import records.RecordList;

import storage.IdListener;

/** Shared callback whose behaviour is selected by {@code kind}. */
public final class TaskRunnerDispatch implements Action1, Callback {
    public final int kind;
    public final Object target;
    public final Object value;

    public TaskRunnerDispatch(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void call(Object object) {
        // Kind 0 goes to Binder6, and any other kind goes to Binder8.
        switch (this.kind) {
            case 0:
                Binder6.b((Binder6) this.target, (Action6) this.value, object);
                return;
            default:
                Binder8.c((Binder8) this.target, (Action8) this.value, object);
                return;
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessageDisplay messageDisplay = (MessageDisplay) this.target;
                InAppMessage.Action action = (InAppMessage.Action) this.value;
                EventLogger eventLogger = messageDisplay.logger;
                InAppMessageModel inAppMessageModel = messageDisplay.message;
                Objects.requireNonNull(eventLogger);
                // Skipping the log does not skip the listeners; they are notified either way.
                if (!inAppMessageModel.metadata.skipLogging) {
                    // Logging is attached to the id lookup's success, so a failed lookup logs
                    // nothing from here.
                    eventLogger.installations.getId().addSuccessListener(new IdListener(eventLogger, inAppMessageModel, action));
                }
                for (ListenerManager.ListenerEntry entry : eventLogger.listenerManager.listeners.values()) {
                    ThreadPoolExecutor threadPoolExecutor = ListenerManager.EXECUTOR;
                    Objects.requireNonNull(entry);
                    // Each listener gets its own task on the shared executor, and run returns
                    // without waiting for any of them.
                    threadPoolExecutor.execute(new ListenerTask(entry, inAppMessageModel, action, 1));
                }
                return;
            default:
                RecordCache recordCache = (RecordCache) this.target;
                RecordList recordList = (RecordList) this.value;
                RecordList empty = RecordCache.EMPTY;
                // Every kind other than 0 lands here.
                recordCache.update(recordList);
                return;
        }
    }
}
