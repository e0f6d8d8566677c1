/*
 * Runs one of two jobs picked by mode. Mode 0 takes a channel id and answers whether that
 * notification channel exists with importance 0. Any other mode takes a possibly null Boolean,
 * applies it to the performance-monitoring settings while holding the manager's lock, and returns
 * the same Boolean.
 */
package app.miraren.bridge;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.google.firebase.perf.metrics.Trace;

import appcontext.ClockSource;
import appcore.AppInstance;
import compat.NotificationManagerWrapper;
import logging.PerfLogger;
import performance.PerformanceManager;
import tracing.TraceRegistry;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class ChannelBlockCheckTask implements Callable {

  public final int mode;
  public final Object payload;

  public ChannelBlockCheckTask(Object payload, int mode) {
    this.mode = mode;
    this.payload = payload;
  }

  @Override
  public final Object call() {
    switch (this.mode) {
      case 0:
        String channelId = (String) this.payload;
        // Notification channels exist only from API 26, so older devices report not blocked.
        if (Build.VERSION.SDK_INT < 26) {
          return Boolean.FALSE;
        }
        Context context = ClockSource.applicationContext;
        NotificationChannel notificationChannel =
            new NotificationManagerWrapper(context).getNotificationChannel(channelId);
        // A missing channel is reported as false; importance 0 is
        // NotificationManager.IMPORTANCE_NONE.
        return (notificationChannel == null)
            ? Boolean.FALSE
            : Boolean.valueOf(notificationChannel.getImportance() == 0);
      default:
        Boolean analyticsEnabled = (Boolean) this.payload;
        SparseArray<Trace> sparseArray = TraceRegistry.traces;
        PerformanceManager perf = PerformanceManager.getInstance();
        synchronized (perf) {
          try {
            // If this throws IllegalStateException, the payload is returned with no setting
            // changed.
            AppInstance.getDefault();
          } catch (IllegalStateException e) {
            return analyticsEnabled;
          }
          // When permanently disabled, the requested flag is ignored and at most a log line is
          // written.
          if (perf.config.isPermanentlyDisabled()) {
            PerfLogger logger = PerformanceManager.logger;
            if (logger.enabled) {
              Objects.requireNonNull(logger.delegate);
              Log.i("FirebasePerformance", "Firebase Performance is permanently disabled");
            }
          } else {
            perf.config.setEnabledFlag(analyticsEnabled);
            // The flag is stored even when null; a null payload leaves perf.enabled at whatever
            // the config reports after that store.
            if (analyticsEnabled != null) {
              perf.enabled = analyticsEnabled;
            } else {
              perf.enabled = perf.config.getEnabledFlag();
            }
            // Calling equals on the constants keeps a null perf.enabled from logging anything.
            if (Boolean.TRUE.equals(perf.enabled)) {
              PerfLogger logger = PerformanceManager.logger;
              if (logger.enabled) {
                Objects.requireNonNull(logger.delegate);
                Log.i("FirebasePerformance", "Firebase Performance is Enabled");
              }
            } else if (Boolean.FALSE.equals(perf.enabled)) {
              PerfLogger logger = PerformanceManager.logger;
              if (logger.enabled) {
                Objects.requireNonNull(logger.delegate);
                Log.i("FirebasePerformance", "Firebase Performance is Disabled");
              }
            }
          }
          // Returns the requested value, not the effective state.
          return analyticsEnabled;
        }
    }
  }
}
