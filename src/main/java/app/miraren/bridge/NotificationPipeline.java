/*
 * Starts from a build task and chains five more steps onto it, all given the same Android model
 * from notification.a(); the returned task is the end of the chain.
 */
package app.miraren.bridge;

import android.os.Bundle;

import app.miraren.core.model.NotificationAndroidModel;
import app.miraren.core.model.NotificationModel;

import app.binding.NotificationActionHandler;
import app.binding.NotificationHandler;
import tasks.Task;
import tasks.Tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the notification display steps one after another on a shared pool. */
public class NotificationPipeline {

  /**
   * A cached pool adds threads as needed and reuses idle ones; it is static and shared by every
   * call.
   */
  public static final ExecutorService executor = Executors.newCachedThreadPool();

  public static Task<Void> displayNotification(
      final NotificationModel notification, final Bundle initialNotificationBundle) {
    // Read once so every step works on the same model object.
    final NotificationAndroidModel notificationAndroid = notification.a();
    Task<Void> task = Tasks.call(executor, new NotificationBuildTask(notificationAndroid, notification, 0));
    // Reordering these chain calls changes the step order, since each wraps the task before it.
    task = task.chain(executor, new AndroidStepContinuation(notificationAndroid, 2));
    task = task.chain(executor, new NotificationActionHandler(notificationAndroid, notification, 0));
    task = task.chain(executor, new AndroidFinalContinuation(notificationAndroid, 0));
    task = task.chain(executor, new androidx.media2.player.c_2(notificationAndroid, notification));
    task = task.chain(executor, new NotificationHandler(notification, initialNotificationBundle, 0));
    return task;
  }
}
