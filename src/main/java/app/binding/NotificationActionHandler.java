/*
 * Serves as one callback object for several unrelated interfaces, recasting target and value in
 * each method to the types that method needs. call and onComplete choose a path from kind. execute
 * ignores kind and loads events from an upload task's store. map either attaches notification
 * actions to a builder produced by a deferred task, or drops a pending request and passes the task
 * through. The creator must pair each kind with the interface the instance is registered under,
 * because a wrong pairing fails at a cast.
 */
package app.binding;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import app.miraren.core.Logger;
import app.miraren.core.ReceiverService;
import app.miraren.core.model.NotificationAndroidActionModel;
import app.miraren.core.model.NotificationAndroidModel;
import app.miraren.core.model.NotificationModel;

import com.facebook.react.bridge.Promise;
import com.dordavel.channel.plugin.android.store.binder.Binder5;
import com.dordavel.channel.plugin.android.store.binder.Binder8;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action5;
import com.dordavel.rx.functions.Action8;

import holder.ClockSource;

import io.invertase.firebase.config.ReactNativeFirebaseConfigModule;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import messaging.MessageHandler;
import messaging.PendingRequests;

import notification.NotificationAction;
import notification.NotificationBuilder;
import notification.ReplyInput;

import support.Images;
import support.PendingIntents;

import sync.Guard;

import tasks.CompletionListener;
import tasks.Deferred;
import tasks.ResultMapper;
import tasks.Task;

import text.Html;

import transport.EventContext;

import upload.UploadTask;

/** Shared callback whose behaviour is selected by {@code kind}. */
public final class NotificationActionHandler implements Action1, ResultMapper, Guard.Section, CompletionListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public NotificationActionHandler(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void call(Object object) {
        // Kind 0 routes to Binder5. Every other kind goes to Binder8, including 2, which
        // onComplete tests for.
        switch (this.kind) {
            case 0:
                Binder5.d((Binder5) this.target, (Action5) this.value, object);
                return;
            default:
                Binder8.b((Binder8) this.target, (Action8) this.value, object);
                return;
        }
    }

    @Override
    public final Object execute() {
        // Runs the same load for any kind, so an instance used as a Guard.Section must carry an
        // UploadTask and an EventContext.
        UploadTask uploadTask = (UploadTask) this.target;
        EventContext eventContext = (EventContext) this.value;
        return uploadTask.eventStore.loadEvents(eventContext);
    }

    @Override
    public final Object map(Deferred task) {
        switch (this.kind) {
            case 0:
                NotificationAndroidModel notificationAndroidModel = (NotificationAndroidModel) this.target;
                NotificationModel notificationModel = (NotificationModel) this.value;
                NotificationBuilder builder = (NotificationBuilder) task.getResult();
                // A null action list skips the loop and returns the task's builder unchanged, even
                // if it is null. The null check on the builder inside the loop only runs when
                // there is at least one action to add.
                ArrayList<NotificationAndroidActionModel> actions = notificationAndroidModel.getActions();
                if (actions != null) {
                    for (NotificationAndroidActionModel next : actions) {
                        PendingIntent pendingIntent;
                        // The PendingIntents.create route is taken only when both the app's target
                        // SDK and the running device are at API level 31 or higher; if either is
                        // lower, the ReceiverService route is used. Both routes attach the
                        // notification bundle and the press-action bundle under the keys
                        // notification and pressAction, in that order.
                        if (ClockSource.context.getApplicationInfo().targetSdkVersion >= 31 && Build.VERSION.SDK_INT >= 31) {
                            pendingIntent = PendingIntents.create(notificationModel.b().intValue(), next.getPressAction().toBundle(), 2, new String[]{"notification", "pressAction"}, notificationModel.toBundle(), next.getPressAction().toBundle());
                        } else {
                            pendingIntent = ReceiverService.a("app.miraren.core.ReceiverService.ACTION_PRESS_INTENT", new String[]{"notification", "pressAction"}, notificationModel.toBundle(), next.getPressAction().toBundle());
                        }
                        String icon = next.getIcon();
                        Bitmap bitmap = null;
                        if (icon != null) {
                            try {
                                // Blocks the mapping thread for up to 10 seconds per action icon.
                                // A timeout or any other failure is logged with the icon string,
                                // and the action is still added, just without an icon.
                                bitmap = Task.await(Images.load(next.getIcon()), 10, TimeUnit.SECONDS);
                            } catch (TimeoutException e2) {
                                Logger.e("NotificationManager", "Timeout occurred whilst trying to retrieve an action icon: " + icon, e2);
                            } catch (Exception e3) {
                                Logger.e("NotificationManager", "An error occurred whilst trying to retrieve an action icon: " + icon, e3);
                            }
                        } else {
                            bitmap = null;
                        }
                        IconCompat iconCompat;
                        // Only a successfully loaded bitmap produces an icon; otherwise the action
                        // is built with a null icon.
                        if (bitmap != null) {
                            PorterDuff.Mode mode = IconCompat.k;
                            iconCompat = new IconCompat(5);
                            iconCompat.b = bitmap;
                        } else {
                            iconCompat = null;
                        }
                        // Each action gets a fresh, empty extras Bundle and a title passed through
                        // Html.parse with flag 0.
                        NotificationAction.Builder actionBuilder = new NotificationAction.Builder(iconCompat, Html.parse(next.getTitle(), 0), pendingIntent, new Bundle(), null, true, 0, true, false);
                        ReplyInput remoteInput = next.getRemoteInput(actionBuilder);
                        if (remoteInput != null) {
                            // The reply list is created lazily, so actions without remote input
                            // leave it null.
                            if (actionBuilder.replyInputs == null) {
                                actionBuilder.replyInputs = new ArrayList<>();
                            }
                            actionBuilder.replyInputs.add(remoteInput);
                        }
                        NotificationAction action = actionBuilder.build();
                        Objects.requireNonNull(builder);
                        builder.actions.add(action);
                    }
                }
                return builder;
            default:
                PendingRequests pendingRequests = (PendingRequests) this.target;
                String str2 = (String) this.value;
                // Locks on the PendingRequests instance, so the removal is serialised with other
                // code that synchronizes on that same object. The deferred task is returned
                // unchanged, so later stages still see its outcome.
                synchronized (pendingRequests) {
                    pendingRequests.requests.remove(str2);
                }
                return task;
        }
    }

    @Override
    public final void onComplete(Deferred task) {
        switch (this.kind) {
            // Only kind 2 reaches MessageHandler. Every other kind, including 0 and 1, goes to the
            // config module.
            case 2:
                MessageHandler.onTaskComplete((MessageHandler) this.target, (Intent) this.value, task);
                return;
            default:
                ReactNativeFirebaseConfigModule.g((ReactNativeFirebaseConfigModule) this.target, (Promise) this.value, task);
                return;
        }
    }
}
