/*
 * Answers whether a notification channel with the stored id exists, returning false before API 26,
 * where channels are not supported.
 */
package app.miraren.bridge;

import android.content.Context;
import android.os.Build;

import appcontext.ClockSource;
import compat.NotificationManagerWrapper;

import java.util.concurrent.Callable;

public final class ChannelExistsCheck
    implements Callable {

  public final String channelId;

  public ChannelExistsCheck(String channelId) { this.channelId = channelId; }

  @Override
  public final Object call() {
    if (Build.VERSION.SDK_INT < 26) {
      return Boolean.FALSE;
    } else {
      Context context = ClockSource.applicationContext;
      // The comparison result is autoboxed to Boolean for the Callable.
      return new NotificationManagerWrapper(context).getNotificationChannel(this.channelId) != null;
    }
  }
}
