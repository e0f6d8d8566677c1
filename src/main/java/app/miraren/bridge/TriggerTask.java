/*
 * Callable that, by mode, either schedules a notification trigger or logs an analytics event. Mode
 * 0 reads the trigger bundle's numeric type: 0 builds a timestamp trigger and 1 an interval
 * trigger. Both store a WorkRecord holding the encoded notification and trigger, then enqueue
 * unique work named "trigger:" plus the notification id, unless a timestamp trigger asks to
 * persist. Mode 0 always ends by posting NotificationEvent 7. Any other mode sends the payload as
 * an event name through the Firebase Analytics client's executor. call always returns null.
 */
package app.miraren.bridge;

import analytics.AnalyticsBridge;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;

import app.miraren.core.Logger;
import app.miraren.core.Worker;
import app.miraren.core.database.MirarenCoreDatabase;
import app.miraren.core.event.NotificationEvent;
import app.miraren.core.model.NotificationModel;

import appcontext.ClockSource;

import com.google.firebase.analytics.FirebaseAnalytics;

import holders.ContextHolder;

import measurement.AnalyticsClient;
import measurement.ClientCommand;

import notifications.BundleCodec;
import notifications.Events;
import notifications.WorkRecord;

import scheduling.JobManager;

import storage.Storage;
import storage.StorageTask;

import work.JobRequest;
import work.OneShotRequest;
import work.RepeatingRequest;
import work.ReplaceMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class TriggerTask implements Callable {

  public final int mode;
  public final Object context;
  public final Object payload;

  /**
   * Arguments come context first, payload second, mode last, which differs from the field order.
   */
  public TriggerTask(Object context, Object payload, int mode) {
    this.mode = mode;
    this.context = context;
    this.payload = payload;
  }

  @Override
  public final Object call() {
    switch (this.mode) {
      case 0:
        {
          Bundle notification;
          JobManager workManager;
          String workName;
          NotificationModel notificationModel;
          notification = (Bundle) this.context;
          notificationModel = (NotificationModel) this.payload;
          int triggerType;
          // A Bundle returns 0.0 for a missing double, so a bundle without "type" is handled as a
          // timestamp trigger. A type other than 0 or 1 schedules nothing but still posts the
          // event below.
          triggerType = (int) notification.getDouble("type");
          if (triggerType == 0) {
            cq.m_2 trigger;
            Boolean persist;
            trigger = new cq.m_2(notification);
            // The work name depends only on the notification id, so the one-time path's REPLACE
            // policy makes a later trigger for the same id supersede the earlier one.
            workName = "trigger:" + notificationModel.c();
            long timestamp;
            long delaySeconds;
            // The delay is the timestamp minus the current time, divided by 1000. The long
            // division happens before Math.round, so partial seconds are dropped: 1999 ms ahead
            // gives 1 second. A past timestamp gives a negative delay, and a missing or
            // non-positive timestamp gives 0.
            if (trigger.a.containsKey("timestamp")
                && (timestamp = (long) trigger.a.getDouble("timestamp")) > 0L) {
              delaySeconds = Math.round((timestamp - System.currentTimeMillis()) / 1000L);
            } else {
              delaySeconds = 0L;
            }
            int interval = trigger.b;
            HashMap initialData = new HashMap<>();
            initialData.put("workType", "app.miraren.core.NotificationManager.TRIGGER");
            initialData.put("id", notificationModel.c());
            persist = trigger.d;
            // Storage must be initialised before Storage.instance is read; requireNonNull throws
            // if no instance was set.
            Storage.init(ClockSource.context);
            String notificationModelString = notificationModel.c();
            byte[] notificationModelJson = BundleCodec.encode(notificationModel.toBundle());
            byte[] triggerJson2 = BundleCodec.encode(notification);
            WorkRecord session2 = new WorkRecord(notificationModelString, notificationModelJson, triggerJson2, persist);
            Storage storage = Storage.instance;
            Objects.requireNonNull(storage);
            // The record is written on MirarenCoreDatabase.k, so the scheduling below does not
            // wait for the write to finish.
            MirarenCoreDatabase.k.execute(new StorageTask(storage, session2, 0));
            // A persisting trigger goes to ExecutorHolder.schedule and enqueues no work in this
            // method.
            if (persist) {
              ExecutorHolder.schedule(notificationModel, trigger);
            } else {
              workManager = JobManager.getInstance(ClockSource.context);
              // An interval of -1 selects one-time work. Any other value builds periodic work that
              // takes trigger.b and trigger.c as its repeat interval and unit.
              if (interval == -1) {
                JobRequest.Builder builder = new OneShotRequest.Builder(Worker.class);
                builder.tags.add("app.miraren.core.NotificationManager.TRIGGER");
                builder.addTag(workName);
                // workRequestType must be put into the map before the Data is created from it, so
                // the worker receives it.
                initialData.put("workRequestType", "OneTime");
                Data data = new Data(initialData);
                Data.c(data);
                builder.spec.e = data;
                builder.setInitialDelay(delaySeconds, TimeUnit.SECONDS);
                ReplaceMode policy = ReplaceMode.REPLACE;
                OneShotRequest workRequest = (OneShotRequest) builder.build();
                Objects.requireNonNull(workManager);
                workManager.enqueueUnique(workName, policy, Collections.singletonList(workRequest));
              } else {
                Class<Worker> workerClass = Worker.class;
                long repeatInterval = trigger.b;
                TimeUnit repeatUnit = trigger.c;
                JobRequest.Builder builder = new RepeatingRequest.Builder(workerClass, repeatInterval, repeatUnit);
                builder.tags.add("app.miraren.core.NotificationManager.TRIGGER");
                builder.addTag(workName);
                builder.setInitialDelay(delaySeconds, TimeUnit.SECONDS);
                initialData.put("workRequestType", "Periodic");
                Data data = new Data(initialData);
                Data.c(data);
                builder.spec.e = data;
                workManager.enqueueUniquePeriodic(workName, 1, (RepeatingRequest) builder.build());
              }
            }
          } else if (triggerType == 1) {
            // Interval triggers always store the record with persist set to false and always
            // enqueue periodic work.
            workName = "trigger:" + notificationModel.c();
            workManager = JobManager.getInstance(ClockSource.context);
            HashMap initialData = new HashMap<>();
            initialData.put("workType", "app.miraren.core.NotificationManager.TRIGGER");
            initialData.put("workRequestType", "Periodic");
            initialData.put("id", notificationModel.c());
            Storage.init(ClockSource.context);
            Boolean persist = Boolean.FALSE;
            String notificationModelString = notificationModel.c();
            byte[] notificationModelJson = BundleCodec.encode(notificationModel.toBundle());
            byte[] triggerJson = BundleCodec.encode(notification);
            WorkRecord session = new WorkRecord(notificationModelString, notificationModelJson, triggerJson, persist);
            Storage storage = Storage.instance;
            Objects.requireNonNull(storage);
            MirarenCoreDatabase.k.execute(new StorageTask(storage, session, 0));
            // A missing "interval" becomes -1, and a fractional value is truncated by intValue, so
            // 2.7 becomes 2.
            long interval = notification.containsKey("interval")
                ? Double.valueOf(notification.getDouble("interval")).intValue()
                : -1;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // The unit name must equal a TimeUnit constant exactly, such as "MINUTES". A name that
            // valueOf rejects is logged and the unit stays SECONDS.
            if (notification.containsKey("timeUnit")) {
              String unitName = notification.getString("timeUnit");
              try {
                timeUnit = TimeUnit.valueOf(unitName);
              } catch (IllegalArgumentException e) {
                Logger.e(
                    "IntervalTriggerModel",
                    "An error occurred whilst trying to convert interval time unit: " + unitName,
                    e);
              }
            }
            JobRequest.Builder builder = new RepeatingRequest.Builder(Worker.class, interval, timeUnit);
            builder.tags.add("app.miraren.core.NotificationManager.TRIGGER");
            builder.addTag(workName);
            Data data = new Data(initialData);
            Data.c(data);
            builder.spec.e = data;
            workManager.enqueueUniquePeriodic(workName, 1, (RepeatingRequest) builder.build());
          }
          // Posted after scheduling for both trigger types, and also when the type matched
          // neither.
          Events.post(new NotificationEvent(7, notificationModel));
          break;
        }
      default:
        {
          ContextHolder facade;
          String eventName;
          AnalyticsClient firebasePrivate;
          facade = (AnalyticsBridge) this.context;
          eventName = (String) this.payload;
          // context must be an AnalyticsBridge whose context field holds an Android Context.
          firebasePrivate = FirebaseAnalytics.getInstance((Context) facade.context).a;
          Objects.requireNonNull(firebasePrivate);
          ClientCommand task = new ClientCommand(firebasePrivate, eventName);
          // The event is handed to the client's executor, so call returns before the event is
          // recorded.
          firebasePrivate.executor.execute(task);
          break;
        }
    }
    return null;
  }
}
