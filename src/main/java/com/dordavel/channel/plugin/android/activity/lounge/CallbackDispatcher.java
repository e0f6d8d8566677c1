/*
 * Implements many single-method callback interfaces in one class, so one object can be handed to
 * rx, task, cursor, DRM and analytics APIs. Each instance holds a target and a kind. The interface
 * method that gets invoked, together with the kind for apply, onComplete and call, decides how the
 * target and the argument are cast and where they are sent. A kind and target that don't match
 * fail with a ClassCastException when the callback fires.
 */
package com.dordavel.channel.plugin.android.activity.lounge;

import analytics.AnalyticsBridge;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import app.miraren.core.interfaces.MethodCallResult;
import app.miraren.core.model.NotificationModel;

import breadcrumbs.BreadcrumbCollector;
import breadcrumbs.EventLogger;

import callbacks.AnalyticsCallback;

import com.dordavel.channel.plugin.android.activity.chats.enumerate.ChatsReadState;
import com.dordavel.channel.plugin.android.activity.settings.view.SettingsHeaderView;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.view.toggle.CHToggleView;
import com.dordavel.com.annimon.stream.function.Consumer;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.subjects.BehaviorSubject;

import crash.AnalyticsListener;
import crash.AnalyticsProxy;

import deferred.DeferredValue;
import deferred.ValueProvider;

import dispatch.ExecutorHolder;

import drops.DroppedEvent;

import events.BundleCodec;
import events.EventEmitter;
import events.ExoPlayerView;

import functions.ValueFunction;

import guard.SyncGuard;

import handlers.BreadcrumbHandler;

import java.net.CookieManager;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import log.Logger;

import logging.CursorLogger;

import mapping.Mapper;

import pip.PipActionReceiver;

import app.listener.PlaybackController;

import player.MediaEntry;

import records.EventRecord;

import scheduling.ScheduledContext;

import storage.MetricsStore;

import sync.Rescheduler;

import tasks.OnCompleteListener;
import tasks.TaskContext;

public final class CallbackDispatcher implements Action1, OnCompleteListener, ValueFunction, SyncGuard.Section,
        MetricsStore.Query, PipActionReceiver, com.google.android.exoplayer2.source.rtsp.f.c_2, DeferredValue.Handler,
        Mapper, Consumer {
    /**
     * Only apply, onComplete and call branch on this value, and the other interface methods ignore
     * it.
     */
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Pushes the Integer into the BehaviorSubject target so its subscribers receive it as the
     * latest value, whatever the kind.
     */
    @Override
    public final void accept(Object obj) {
        ((BehaviorSubject) this.target).onNext((Integer) obj);
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            // Walks every remaining cursor row and records it as dropped with MESSAGE_TOO_OLD,
            // reading column 0 as the int key and column 1 as the string. An empty cursor records
            // nothing, and the result is always null.
            case 4:
                MetricsStore metricsStore = (MetricsStore) this.target;
                Cursor cursor = (Cursor) obj;
                CursorLogger cursorLogger = MetricsStore.cursorLogger;
                Objects.requireNonNull(metricsStore);
                while (cursor.moveToNext()) {
                    int i = cursor.getInt(0);
                    String string = cursor.getString(1);
                    metricsStore.record(i, DroppedEvent.DropReason.MESSAGE_TOO_OLD, string);
                }
                return null;
            // Returns the stored EventRecord unchanged, and the Boolean argument has no effect on
            // the result.
            default:
                EventRecord eventRecord = (EventRecord) this.target;
                Boolean flag = (Boolean) obj;
                return eventRecord;
        }
    }

    @Override
    public final void onComplete(TaskContext taskContext) {
        ExecutorService executorService;
        switch (this.kind) {
            case 0:
                MethodCallResult methodCallResult = (MethodCallResult) this.target;
                // The callback always receives one of the two slots: the Bundle result with a null
                // error on success, or the task's exception with a null result on failure.
                if (taskContext.isSuccessful()) {
                    methodCallResult.onComplete(null, (Bundle) taskContext.getResult());
                    return;
                } else {
                    methodCallResult.onComplete(taskContext.getException(), null);
                    return;
                }
            default:
                ExecutorHolder executorHolder = (ExecutorHolder) this.target;
                executorService = ExecutorHolder.executor;
                Objects.requireNonNull(executorHolder);
                // The task result must be a List of EventEmitter, otherwise this cast throws.
                for (EventEmitter eventEmitter : (List<EventEmitter>) taskContext.getResult()) {
                    byte[] data = eventEmitter.data;
                    // Entries that lack either encoded payload are skipped before any decoding is
                    // attempted.
                    if (data == null || eventEmitter.extras == null) {
                        continue;
                    }
                    Bundle extrasBundle = BundleCodec.decode(eventEmitter.extras);
                    Bundle dataBundle = BundleCodec.decode(data);
                    NotificationModel notificationModel = new NotificationModel(dataBundle);
                    // The "type" value is stored as a double and truncated to int, so 0.0 is
                    // submitted and 1.0 is skipped. The NotificationModel is built before this
                    // check even when it is discarded.
                    if (((int) extrasBundle.getDouble("type")) != 0) {
                        continue;
                    }
                    ExecutorHolder.submit(notificationModel, new ExoPlayerView(extrasBundle));
                }
                return;
        }
    }

    @Override
    public final Object execute() {
        Rescheduler rescheduler = (Rescheduler) this.target;
        // Reloads every stored context and hands each one to the scheduler again with the argument
        // 1, then returns null.
        for (ScheduledContext next : rescheduler.store.loadContexts()) {
            rescheduler.scheduler.schedule(next, 1);
        }
        return null;
    }

    @Override
    public final void onAvailable(ValueProvider provider) {
        // Registers one listener with the analytics bridge under "clx", and falls back to "crash"
        // when that returns no handle. A fallback success is logged as a warning. If neither
        // registration returns a handle, only a warning is logged and the proxy keeps its previous
        // breadcrumb source and event logger.
        AnalyticsProxy analyticsProxy = (AnalyticsProxy) this.target;
        Objects.requireNonNull(analyticsProxy);
        Logger logger = Logger.DEFAULT;
        logger.debug("AnalyticsConnector now available.");
        AnalyticsBridge bridge = (AnalyticsBridge) provider.get();
        AnalyticsCallback callback = new AnalyticsCallback(bridge, 17);
        AnalyticsListener listener = new AnalyticsListener();
        AnalyticsBridge.Handle handle = bridge.register("clx", listener);
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handle = bridge.register("crash", listener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.");
            BreadcrumbCollector collector = new BreadcrumbCollector();
            EventLogger eventLogger = new EventLogger(callback, 500, TimeUnit.MILLISECONDS);
            // Locking the proxy keeps handlers added to pendingHandlers from being missed while
            // they are copied into the new collector. Then the listener and the proxy are given
            // the same collector and the same 500 ms event logger.
            synchronized (analyticsProxy) {
                for (BreadcrumbHandler handler : analyticsProxy.pendingHandlers) {
                    collector.add(handler);
                }
                listener.breadcrumbSource = collector;
                listener.eventLogger = eventLogger;
                analyticsProxy.breadcrumbSource = collector;
                analyticsProxy.eventLogger = eventLogger;
            }
            return;
        }
        logger.warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    @Override
    public final com.google.android.exoplayer2.drm.c_2 b(MediaEntry mediaEntry) {
        // Returns the stored DRM object for every media entry, because the entry is not consulted.
        com.google.android.exoplayer2.drm.c_2 c2 = (com.google.android.exoplayer2.drm.c_2) this.target;
        CookieManager cookieManager = PlaybackController.COOKIE_MANAGER;
        return c2;
    }

    @Override
    public final void call(Object obj) {
        // Kinds 0 to 2 are routed by name, and any other kind is treated as a CHToggleView
        // receiving a Language.
        switch (this.kind) {
            case 0:
                LoungeActivity.dispatchText((LoungeActivity) this.target, (String) obj);
                return;
            case 1:
                LoungePresenter.dispatchReadState((LoungePresenter) this.target, (ChatsReadState) obj);
                return;
            case 2:
                SettingsHeaderView.dispatchText((SettingsHeaderView) this.target, (String) obj);
                return;
            default:
                CHToggleView.dispatchLanguage((CHToggleView) this.target, (Language) obj);
                return;
        }
    }
}
