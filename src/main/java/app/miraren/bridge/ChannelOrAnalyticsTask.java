/*
 * Mode 0 takes a channel id, looks the channel up and returns it converted by
 * ChannelManager.convertChannel. Any other mode takes a plugin binding, gets the analytics
 * measurement client for the binding's context and queues a MeasurementTask on the client's
 * executor.
 */
package app.miraren.bridge;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import appcontext.ClockSource;
import compat.NotificationManagerWrapper;
import measurement.MeasurementClient;
import measurement.MeasurementTask;
import plugin.PluginBinding;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class ChannelOrAnalyticsTask
    implements Callable {

  public final int mode;
  public final Object payload;

  public ChannelOrAnalyticsTask(Object payload, int mode) {
    this.mode = mode;
    this.payload = payload;
  }

  @Override
  public final Object call() {
    switch (this.mode) {
      case 0:
        String channelId = (String) this.payload;
        return ChannelManager.convertChannel(
            new NotificationManagerWrapper(ClockSource.applicationContext).getNotificationChannel(channelId));
      default:
        Object ctx = this.payload;
        MeasurementClient client = FirebaseAnalytics.getInstance((Context) ((PluginBinding) ctx).context).a;
        // A null client throws NullPointerException here, before anything is queued.
        Objects.requireNonNull(client);
        MeasurementTask task = new MeasurementTask(client);
        client.executor.execute(task);
        // Returns before the queued task runs.
        return null;
    }
  }
}
