/*
 * Bundles several callback roles behind one class, recasting target and value per method. call and
 * apply branch on kind, while map, onSuccess and onComplete ignore it. map finishes a notification
 * from a deferred builder, tags it with the model and an optional trigger bundle, then either
 * hands it to a foreground service or posts it, and finally announces it on the event bus. apply
 * either checks whether any stored event belongs to a context or returns a snapshot with one
 * counter incremented. onSuccess records a click event for an in-app message.
 */
package app.binding;

import analytics.AnalyticsEvent;
import analytics.EventType;

import android.app.Notification;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import app.miraren.core.ForegroundService;
import app.miraren.core.event.NotificationEvent;
import app.miraren.core.model.NotificationAndroidModel;
import app.miraren.core.model.NotificationModel;

import com.facebook.react.bridge.Promise;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapFieldLite;
import com.dordavel.channel.plugin.android.store.binder.Binder4;
import com.dordavel.channel.plugin.android.store.binder.Binder7;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action4;
import com.dordavel.rx.functions.Action7;

import app.miraren.bridge.ActionDispatcher;

import encoding.CursorLogger;

import holder.ClockSource;

import inapp.ActionStore;
import inapp.Counter;
import inapp.EventLogger;
import inapp.StateSnapshot;

import io.invertase.firebase.config.ReactNativeFirebaseConfigModule;

import java.util.Objects;

import model.InAppMessageModel;
import model.Registry;

import notification.NotificationBuilder;
import notification.NotificationPoster;

import persistence.EventEmitter;

import reactive.Function;

import storage.MetricsStore;

import support.EventBus;

import tasks.CompletionListener;
import tasks.Deferred;
import tasks.ResultMapper;
import tasks.SuccessListener;

import transport.EventContext;

/** Shared callback whose behaviour is selected by {@code kind}. */
public final class NotificationHandler implements Action1, ResultMapper, MetricsStore.ProgressListener, SuccessListener, Function, CompletionListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public NotificationHandler(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void call(Object object) {
        // Kind 0 goes to Binder4; every other kind goes to Binder7.
        switch (this.kind) {
            case 0:
                Binder4.d((Binder4) this.target, (Action4) this.value, object);
                return;
            default:
                Binder7.b((Binder7) this.target, (Action7) this.value, object);
                return;
        }
    }

    @Override
    public final Object apply(Object object) {
        // Only kind 1 runs the events query; any other kind takes the counter path. The case
        // numbers here are checked independently of those in call.
        switch (this.kind) {
            case 1:
                MetricsStore metricsStore = (MetricsStore) this.target;
                EventContext eventContext = (EventContext) this.value;
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) object;
                CursorLogger cursorLogger = MetricsStore.CURSOR_LOGGER;
                // A context with no stored id can have no events, so the method answers false
                // without querying.
                Long i = metricsStore.findContextId(sQLiteDatabase, eventContext);
                if (i == null) {
                    return Boolean.FALSE;
                }
                // LIMIT 1 lets the query stop at the first matching row. The cursor is handed to
                // EventEmitter.hasRow to produce the Boolean that is returned.
                return (Boolean) MetricsStore.readCursor(metricsStore.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{i.toString()}), EventEmitter.hasRow);
            default:
                StateSnapshot stateSnapshot = (StateSnapshot) this.target;
                Registry registry = (Registry) this.value;
                Counter counter = (Counter) object;
                StateSnapshot defaultState = ActionStore.DEFAULT_STATE;
                GeneratedMessageLite.Builder counterBuilder = Counter.newBuilder(counter);
                counterBuilder.r();
                Counter.clearValue((Counter) counterBuilder.b);
                // The new value is read from the incoming counter, not from the builder, so
                // clearing first does not lose it. For example, a counter at 4 is stored as 5.
                long nextValue = counter.getValue() + 1;
                counterBuilder.r();
                Counter.setValue((Counter) counterBuilder.b, nextValue);
                Counter updated = (Counter) counterBuilder.p();
                GeneratedMessageLite.Builder snapshotBuilder = StateSnapshot.newBuilder(stateSnapshot);
                // A null registry key throws before the snapshot builder is touched. An existing
                // entry under the same key is replaced by the incremented counter.
                String key = registry.getKey();
                Objects.requireNonNull(key);
                snapshotBuilder.r();
                ((MapFieldLite) StateSnapshot.mutableEntries((StateSnapshot) snapshotBuilder.b)).put(key, updated);
                return (StateSnapshot) snapshotBuilder.p();
        }
    }

    @Override
    public final Object map(Deferred task) {
        NotificationModel notificationModel = (NotificationModel) this.target;
        Bundle bundle = (Bundle) this.value;
        NotificationBuilder builder = (NotificationBuilder) task.getResult();
        // Miraren data is gathered in a separate bundle and merged, so extras already on the
        // builder under other keys survive while the same keys are overwritten.
        Bundle bundle2 = new Bundle();
        // The trigger bundle is optional; when value is null, only the notification key is added.
        bundle2.putBundle("miraren.notification", notificationModel.toBundle());
        if (bundle != null) {
            bundle2.putBundle("miraren.trigger", bundle);
        }
        Objects.requireNonNull(builder);
        Bundle bundle3 = builder.extras;
        // When the builder has no extras, it gets a copy of the merged bundle rather than the
        // bundle itself.
        if (bundle3 == null) {
            builder.extras = new Bundle(bundle2);
        } else {
            bundle3.putAll(bundle2);
        }
        Notification notification = builder.build();
        // The same int is sent as the hashCode extra to the service, and is passed with the tag to
        // NotificationPoster.notify when posting directly.
        int intValue = notificationModel.b();
        NotificationAndroidModel androidModel = notificationModel.a();
        // Foreground-service notifications are not posted from here. The built notification and
        // the model bundle travel to ForegroundService in the START intent.
        if (androidModel.getAsForegroundService()) {
            Bundle bundle4 = notificationModel.toBundle();
            String str = ForegroundService.a;
            Intent intent = new Intent(ClockSource.context, ForegroundService.class);
            intent.setAction("app.miraren.core.ForegroundService.START");
            intent.putExtra("hashCode", intValue);
            intent.putExtra("notification", notification);
            intent.putExtra("notificationBundle", bundle4);
            // From API level 26, a service that must run in the foreground is started with
            // startForegroundService; older releases only offer startService.
            if (Build.VERSION.SDK_INT >= 26) {
                ClockSource.context.startForegroundService(intent);
            } else {
                ClockSource.context.startService(intent);
            }
        } else {
            new NotificationPoster(ClockSource.context).notify(androidModel.getTag(), intValue, notification);
        }
        // The event is posted on both branches, after the notify or service start has been
        // requested. The mapped result is always null, so later stages get no value from this
        // step.
        EventBus.post(new NotificationEvent(3, notificationModel));
        return null;
    }

    @Override
    public final void onSuccess(Object obj) {
        EventLogger eventLogger = (EventLogger) this.target;
        InAppMessageModel inAppMessageModel = (InAppMessageModel) this.value;
        String str = (String) obj;
        EventLogger.Sink sink = eventLogger.sink;
        EventType eventType = EventType.CLICK_EVENT_TYPE;
        // The event is built from the message and the received string, then its type is set to
        // CLICK_EVENT_TYPE before serialization.
        GeneratedMessageLite.Builder eventBuilder = eventLogger.newEventBuilder(inAppMessageModel, str);
        eventBuilder.r();
        AnalyticsEvent.setEventType((AnalyticsEvent) eventBuilder.b, eventType);
        // The finished event is serialized and handed to the sink. The sink is cast to
        // ActionDispatcher, so any other sink type throws ClassCastException and nothing is sent.
        byte[] bytes = ((AnalyticsEvent) eventBuilder.p()).g();
        ((ActionDispatcher) sink).sendBytes(bytes);
    }

    @Override
    public final void onComplete(Deferred task) {
        // Always forwards to the config module, whatever the kind.
        ReactNativeFirebaseConfigModule.d((ReactNativeFirebaseConfigModule) this.target, (Promise) this.value, task);
    }
}
