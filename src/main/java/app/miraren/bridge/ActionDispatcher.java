/*
 * ActionDispatcher is one callback object that serves ten unrelated listener interfaces, each
 * reading the single captured target as the type its caller expects. So an instance only works for
 * the interface that matches what it was built with; any other call fails on the cast. Most
 * methods are thin: they report a task's outcome, queue an operation or run a small cleanup. apply
 * is the large one. It builds the in-app campaign fetch pipeline, choosing cache-first or
 * service-only loading from device status and the foreground reason.
 */
package app.miraren.bridge;

import android.util.Log;

import app.miraren.core.Logger;
import app.miraren.core.interfaces.MethodCallResult;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.firebase.abt.AbtException;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mopub.common.CloseableLayout;
import com.mopub.common.UrlAction;
import com.mopub.mobileads.FullscreenAdController;

import java.util.EnumSet;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import cp.Maybe;
import dj.TopicOperation;
import dj.TopicsSubscriber;
import eb.SessionManagerProvider;
import fi.ErrorLogger;
import io.Observable;
import io.ObservableSource;
import io.Scheduler;
import io.Stream;
import ja.Event;
import ja.Transport;
import ma.TransportImpl;
import mo.Disposable;
import oo.Functions;
import p5.SharedCallbacks;
import po.StreamConvertible;
import app.session.PendingAction;
import sf.OnCompleteListener;
import sf.OnSuccessListener;
import sf.SuccessContinuation;
import sf.TaskContext;
import si.CacheErrorHandler;
import si.CacheLoadCallable;
import si.CacheReadLogger;
import si.CampaignFetcher;
import si.CampaignResponseHandler;
import si.CampaignState;
import si.DeviceStatus;
import si.EligibilityChecker;
import si.MessageActions;
import si.MessageListeners;
import ta.Uploader;
import tj.RemoteConfig;
import to.CallableSource;
import to.ScheduledSource;
import to.StreamFromSource;
import to.TaskSource;
import to.ZipSource;
import uj.ConfigContainer;
import va.SynchronizationGuard;
import w5.InAppLogger;
import wj.CampaignsResponse;
import wj.ImpressionList;
import ya.MediaItem;
import yi.AuthToken;

/**
 * Shared callback; the captured target is cast to whatever the invoked interface expects.
 */
public final class ActionDispatcher implements OnCompleteListener, SynchronizationGuard.CriticalSection, MediaCodecUtil.f, SessionManagerProvider, Disposable, MessageListeners.Listener, MessageActions.Action, SuccessContinuation, OnSuccessListener, CloseableLayout.OnCloseListener {
    /**
     * Each method casts this at call time, so the type passed to the constructor decides which
     * single interface method can be used without a ClassCastException.
     */
    public final Object target;

    public ActionDispatcher(Object target) {
        this.target = target;
    }

    @Override
    public int a(Object obj) {
        // Returns 1 when the codec accepts the format, 0 when it does not, and -1 when querying
        // the decoder throws. Callers get a three-way result rather than an exception.
        Format format = (Format) this.target;
        com.google.android.exoplayer2.mediacodec.c_2 codec = (com.google.android.exoplayer2.mediacodec.c_2)obj;
        Pattern pattern = MediaCodecUtil.a;
        try {
            return codec.e(format) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            return -1;
        }
    }

    @Override
    public Object apply(Object obj) {
        // The target must be a CampaignState. The argument is the foreground reason string, which
        // later chooses between the cached and the forced fetch.
        CampaignState campaignState = (CampaignState)this.target;
        String foregroundReason = (String)obj;
        EligibilityChecker eligibilityChecker = campaignState.eligibilityChecker;
        Objects.requireNonNull(eligibilityChecker);
        CacheLoadCallable cacheLoader = new CacheLoadCallable(eligibilityChecker);
        // Cache path: try the callable loader, then fall back to reading CampaignsResponse from
        // storage. Errors are logged and turned into an empty result, so a failed cache read falls
        // through to the service fetch through switchIfEmpty below instead of failing the stream.
        Observable cacheObservable = Maybe.onAssembly(new CallableSource<>(cacheLoader)).switchIfEmpty(eligibilityChecker.storage.read(CampaignsResponse.parser())
                .doOnSuccess(new androidx.media2.player.h0(eligibilityChecker, 0))).filter(new CallbackAdapter(eligibilityChecker, 5))
                .doOnError(new CacheErrorHandler(eligibilityChecker, 0)).doOnSuccess(CacheReadLogger.INSTANCE)
                .doOnError(ErrorLogger.INSTANCE).onErrorResumeNext(Observable.empty());
        CampaignResponseHandler responseHandler = new CampaignResponseHandler(campaignState);
        com.dordavel.channel.plugin.android.a_2 eligibilityFunction = new com.dordavel.channel.plugin.android.a_2(campaignState, 3);
        PendingAction pendingAction = new PendingAction(campaignState, foregroundReason);
        com.facebook.appevents.p defaultHandler = com.facebook.appevents.p.s;
        CampaignFetcher campaignActionFetcher = new CampaignFetcher(campaignState, foregroundReason, eligibilityFunction, pendingAction, defaultHandler);
        // An empty impression store, or a failed read, becomes the default ImpressionList, so the
        // service branch always has one value to pass on.
        Observable serviceObservable =
          campaignState.impressionStore.getAllImpressions().doOnError(androidx.appcompat.widget.d_2.d)
            .defaultIfEmpty(ImpressionList.getDefaultInstance()).onErrorResumeNext(Observable.just(ImpressionList.getDefaultInstance()));

      // The installation id and the auth token are each wrapped from a TaskContext into an
      // Observable. They are then zipped through SharedCallbacks.ID_TOKEN_PAIR and placed on the
      // io scheduler before being combined with the impressions.
      TaskContext<String> installations = campaignState.installations.getId();
      com.dordavel.channel.plugin.android.e idTaskAdapter = new com.dordavel.channel.plugin.android.e(installations, 4);
      Observable installationSource = Maybe.onAssembly(new TaskSource<>(idTaskAdapter));
      TaskContext<AuthToken> authToken = campaignState.installations.getToken(false);
      com.dordavel.channel.plugin.android.e tokenTaskAdapter = new com.dordavel.channel.plugin.android.e(authToken, 4);
      Observable authTokenSource = Maybe.onAssembly(new TaskSource<>(tokenTaskAdapter));
      SharedCallbacks function = SharedCallbacks.ID_TOKEN_PAIR;
      Objects.requireNonNull(installationSource, "source1 is null");
      Objects.requireNonNull(authTokenSource, "source2 is null");
      Functions.ArrayFunction arrayFunction = new Functions.ArrayFunction<>(function);
      ObservableSource[] sources = {installationSource, authTokenSource};
      Observable cloudMessageFunction = Maybe.onAssembly(new ZipSource<>(sources, arrayFunction));
      Scheduler scheduler = campaignState.schedulers.ioScheduler;
      Objects.requireNonNull(cloudMessageFunction);
      Objects.requireNonNull(scheduler, "scheduler is null");
      Observable scheduledSource = Maybe.onAssembly(new ScheduledSource<>(cloudMessageFunction, scheduler));
      androidx.media2.player.i0_2 engagementPairing = new androidx.media2.player.i0_2(campaignState, scheduledSource);
      DeviceStatus deviceStatus = campaignState.deviceStatus;
      Stream parameters;
      // fresh installs skip the cache on foreground, test devices always skip it
      if (deviceStatus.freshInstall ? foregroundReason.equals("ON_FOREGROUND") : deviceStatus.testDevice) {
          InAppLogger.info(String.format("Forcing fetch from service rather than cache. Test Device: %s | App Fresh Install: %s",
                  Boolean.valueOf(campaignState.deviceStatus.testDevice), Boolean.valueOf(campaignState.deviceStatus.freshInstall)));
          // Forced path: impressions, then pairing, then the action fetcher. responseHandler is
          // not attached here; it only sees service results on the cache-miss path.
          Observable fetch = serviceObservable.flatMap(engagementPairing).flatMap(campaignActionFetcher);
          Objects.requireNonNull(fetch);
          // Uses the observable's own toStream when it offers one; otherwise it wraps the
          // observable in a StreamFromSource.
          parameters = fetch instanceof StreamConvertible ? ((StreamConvertible) fetch).toStream() : new StreamFromSource<>(fetch);
      } else {
          InAppLogger.debug("Attempting to fetch campaigns using cache");
          // Cache hits skip the service entirely. Only on a miss does the service result pass
          // through responseHandler before reaching the same campaignActionFetcher.
          Observable fetch = cacheObservable.switchIfEmpty(serviceObservable.flatMap(engagementPairing).doOnSuccess(responseHandler)).flatMap(campaignActionFetcher);
          Objects.requireNonNull(fetch);
          parameters = fetch instanceof StreamConvertible ? ((StreamConvertible) fetch).toStream() : new StreamFromSource<>(fetch);
      }

      return parameters;
    }

    @Override
    public void onComplete(TaskContext maybe) {
        // Success reports (null, null). Failure logs under "createTriggerNotification" and hands
        // the task's exception to the caller with no value.
        MethodCallResult result = (MethodCallResult) this.target;
        if (maybe.isSuccessful()) {
            result.onComplete(null, null);
        } else {
            Logger.e("API", "createTriggerNotification", maybe.getException());
            result.onComplete(maybe.getException(), null);
        }
    }

    @Override
    public TaskContext then(Object obj) {
        // The target is the topic name and the argument is the subscriber. The operation is
        // enqueued before startSync, and the returned task is the enqueue task, so callers see
        // completion of this one operation.
        String topic = (String) this.target;
        TopicsSubscriber subscriber = (TopicsSubscriber) obj;
        com.google.firebase.messaging.a_2 store = FirebaseMessaging.o;
        Objects.requireNonNull(subscriber);
        TaskContext<Void> task = subscriber.enqueueOperation(new TopicOperation("U", topic));
        subscriber.startSync();
        return task;
    }

    public void sendBytes(byte[] bArr) {
        Event event = Event.ofData(bArr);
        // The target must be a TransportImpl. Each byte array is scheduled as a separate Event
        // with the shared SCHEDULE_CALLBACK.
        TransportImpl transportImpl = (TransportImpl) ((Transport) this.target);
        transportImpl.schedule(event, SharedCallbacks.SCHEDULE_CALLBACK);
    }

    @Override
    public Object onSuccess(TaskContext task) {
        RemoteConfig remoteConfigConfig = (RemoteConfig)this.target;
        Objects.requireNonNull(remoteConfigConfig);
        // Any successful task clears fetchedCache and yields TRUE, even when the result is null or
        // the ABT experiments fail to parse or update. Those cases are only logged. Only an
        // unsuccessful task yields FALSE.
        if (task.isSuccessful()) {
            remoteConfigConfig.fetchedCache.clear();
            if (task.getResult() != null) {
                JSONArray experiments = ((ConfigContainer)task.getResult()).abtExperiments;
                // With no ABT manager, experiment data in the result is ignored.
                if (remoteConfigConfig.abtManager != null) {
                    try {
                        remoteConfigConfig.abtManager.replaceAllExperiments(RemoteConfig.toExperimentInfoMaps(experiments));
                    } catch (JSONException e) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                    } catch (AbtException e2) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e2);
                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
            }
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public Object execute() {
        // Runs as a SynchronizationGuard critical section. It resets the metrics store and returns
        // null, since the guard expects a value.
        Uploader agent = (Uploader)this.target;
        agent.metricsStore.reset();
        return null;
    }

    @Override
    public void onClose() {
        // The controller is destroyed before finish is called on its field.
        FullscreenAdController controller = (FullscreenAdController)this.target;
        EnumSet<UrlAction> urlActions = FullscreenAdController.x;
        controller.destroy();
        controller.a.finish();
    }

    @Override
    public com.google.android.exoplayer2.drm.c_2 get(MediaItem mediaItem) {
        // The media item is ignored; the same captured target is returned for every item.
        return (com.google.android.exoplayer2.drm.c_2)this.target;
    }
}
