/*
 * Reads every notification channel group from the system on API 26 and later and converts each
 * with ChannelManager.convertGroup, keeping the order the system returned. On older versions, or
 * when no groups exist, it returns Collections.emptyList(), which is immutable, so callers must
 * not add to the result.
 */
package app.miraren.bridge;

import android.app.NotificationChannelGroup;
import android.content.Context;
import android.os.Build;

import appcontext.ClockSource;
import compat.NotificationManagerWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class ChannelGroupsLoader implements Callable {

  /**
   * The loader holds no state, so this one instance can be submitted any number of times.
   */
  public static final ChannelGroupsLoader INSTANCE = new ChannelGroupsLoader();

  @Override
  public final Object call() {
    ExecutorService executor = ChannelManager.executor;
    Context context = ClockSource.applicationContext;
    NotificationManagerWrapper manager = new NotificationManagerWrapper(context);
    int sdkInt = Build.VERSION.SDK_INT;
    List<NotificationChannelGroup> notificationChannelGroups;
    if (sdkInt >= 26) {
      notificationChannelGroups = manager.notificationManager.getNotificationChannelGroups();
    } else {
      notificationChannelGroups = Collections.emptyList();
    }
    List result;
    if (notificationChannelGroups.size() == 0 || sdkInt < 26) {
      result = Collections.emptyList();
    } else {
      // Sized to the group count so adding never grows the list.
      ArrayList groups = new ArrayList<>(notificationChannelGroups.size());
      result = groups;
      for (NotificationChannelGroup group : notificationChannelGroups) {
        groups.add(ChannelManager.convertGroup(group));
      }
    }
    return result;
  }
}
