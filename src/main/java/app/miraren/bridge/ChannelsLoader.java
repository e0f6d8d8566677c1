/*
 * Lists all notification channels on API 26 and later, converting each with
 * ChannelManager.convertChannel in system order; earlier versions and an empty system list yield
 * the immutable Collections.emptyList().
 */
package app.miraren.bridge;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import appcontext.ClockSource;
import compat.NotificationManagerWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class ChannelsLoader implements Callable {

  /**
   * Stateless, so one shared instance serves every submission.
   */
  public static final ChannelsLoader INSTANCE = new ChannelsLoader();

  @Override
  public final Object call() {
    ExecutorService executor = ChannelManager.executor;
    Context context = ClockSource.applicationContext;
    NotificationManagerWrapper manager = new NotificationManagerWrapper(context);
    int sdkInt = Build.VERSION.SDK_INT;
    List<NotificationChannel> notificationChannels;
    if (sdkInt >= 26) {
      notificationChannels = manager.notificationManager.getNotificationChannels();
    } else {
      notificationChannels = Collections.emptyList();
    }
    List result;
    // The version is checked again here, so the pre-26 path never reaches the conversion loop.
    if (notificationChannels.size() == 0 || sdkInt < 26) {
      result = Collections.emptyList();
    } else {
      // Presized to the channel count.
      ArrayList channelList = new ArrayList<>(notificationChannels.size());
      result = channelList;
      for (NotificationChannel channel : notificationChannels) {
        channelList.add(ChannelManager.convertChannel(channel));
      }
    }
    return result;
  }
}
