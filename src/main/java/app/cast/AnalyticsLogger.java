/*
 * Analytics helper whose behaviour depends on the pair (target, kind), and each method casts
 * target to the type it needs, so calling a method that does not match the constructor used throws
 * ClassCastException. The no-argument constructor builds an ArrayList of strings that append and
 * appendKeyValue fill and toString prints. createAdEvents attaches a kind 2 instance to an ad
 * session. isLoggable reads a MeasurementService. onSuccess reads a TokenRunnable, receives a
 * flags Bundle and, when either analytics flag is set, builds a shared event logger that feeds
 * session analytics, feature usage tracking or both.
 */
package app.cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.Feature;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import measurement.MeasurementService;

import adsession.AdSessionImpl;
import adstate.SessionStatePublisher;
import ads.AdSession;
import apicall.ApiCall;
import castapi.CastFeatures;
import castcalls.DictionaryRequestCall;
import castclient.CastApiClient;
import castclient.CastLogger;
import destination.RemoteDestination;
import protobuf.AnalyticsEventLogger;
import app.protobuf.FeatureFlag;
import protobuf.FeatureUsageTracker;
import protobuf.SenderEvent;
import tasks.SuccessListener;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskImpl;
import transform.ProtoTransformer;
import transport.FactoryImpl;
import transport.TransportHost;
import transportapi.EventTransport;
import transportapi.PayloadEncoding;
import util.JsonConverter;

public final class AnalyticsLogger implements SuccessListener {

    /**
     * Chooses how target is interpreted: toString special-cases only 3, createAdEvents uses 2.
     */
    public final int kind;
    public final Object target;

    /**
     * Permits one instance per session: it throws if the publisher already holds one or the
     * session is finished.
     */
    public static AnalyticsLogger createAdEvents(AdSession adSession) {
        AdSessionImpl session = (AdSessionImpl) adSession;
        JsonConverter.checkNotNull(adSession, "AdSession is null");
        SessionStatePublisher sessionData = session.statePublisher;
        if (sessionData.adEvents != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        } else if (session.finished) {
            throw new IllegalStateException("AdSession is finished");
        } else {
            // Storing the instance on the publisher makes any later call fail the first check.
            sessionData.adEvents = new AnalyticsLogger(session, 2);
            return sessionData.adEvents;
        }
    }

    public AnalyticsLogger append(Object o) {
        ArrayList p = (ArrayList) target;
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        p.add(String.valueOf(o));
        return this;
    }

    public AnalyticsLogger appendKeyValue(String key, Object value) {
        ArrayList p = (ArrayList) target;
        // For example, appendKeyValue("id", 5) adds the entry "id=5".
        p.add(key + "=" + value);
        return this;
    }

    public boolean isLoggable() {
       MeasurementService p = (MeasurementService) target;
       // Requires both that measurement logging is on and that Android logging is enabled at level
       // 3, which is Log.DEBUG, for the logger's tag.
       return p.isLoggingEnabled() && Log.isLoggable(p.getLogger().getTag(), 3);
    }

    @Override
    public void onSuccess(Object o) {
        TokenRunnable h = (TokenRunnable) target;
        Bundle bundle = (Bundle) o;
        // Missing keys read as false, so an empty bundle does nothing.
        boolean session0 = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED");
        boolean session1 = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED");
        if (session0 || session1) {
            String pkg = h.appContext.getPackageName();
            // Per-package preferences file name, e.g. package a.b gives
            // "a.b.client_cast_analytics_data".
            String fmt = String.format(Locale.ROOT, "%s.%s", h.appContext.getPackageName(), "client_cast_analytics_data");
            // The host must be initialized before getInstance is called.
            TransportHost.initialize(h.appContext);
            EventTransport eventTransport = ((FactoryImpl) TransportHost.getInstance().newFactory(RemoteDestination.INSTANCE)).getTransport(
                    "CAST_SENDER_SDK",
                    SenderEvent.class,
                    new PayloadEncoding("proto"),
                    ProtoTransformer.INSTANCE
            );
            // Reads 0 when the key is absent; the value is passed through to the event logger
            // unchanged.
            long l = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE");
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences pref = h.appContext.getApplicationContext().getSharedPreferences(fmt, 0);
            AnalyticsEventLogger logger = new AnalyticsEventLogger(pref, eventTransport, l);
            if (session0) {
                Context context = h.appContext;
                com.google.android.gms.common.api.b_2<com.google.android.gms.common.api.a_2.d_2.c_2> api = new CastApiClient(context);
                // Asks the service for two dictionaries that map cast status codes to session
                // error and session change reasons.
                String[] keys = {"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR",
                        "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
                ApiCall.Builder builder = new ApiCall.Builder<>();
                builder.call = new DictionaryRequestCall(api, keys);
                builder.features = new Feature[]{CastFeatures.DICTIONARY};
                builder.autoResolve = false;
                builder.methodKey = 8426;
                Task i = api.d(0, builder.build());
                // On success, the dictionary bundle reaches LaunchCallback.onSuccess, which
                // registers session analytics with this logger and these preferences.
                LaunchCallback w = new LaunchCallback(h, logger, pref);
                TaskImpl task = (TaskImpl) i;
                Objects.requireNonNull(task);
                // Registered only as a success listener, so a failed request leaves session
                // analytics unregistered.
                task.addOnSuccessListener(TaskExecutors.DEFAULT, w);
            }
            if (session1) {
                CastLogger log = FeatureUsageTracker.LOG;
                // Creates the tracker lazily under the class lock; later calls reuse the first
                // tracker even if they bring other preferences or loggers.
                synchronized (FeatureUsageTracker.class) {
                    if (FeatureUsageTracker.instance == null) {
                        FeatureUsageTracker.instance = new FeatureUsageTracker(pref, logger, pkg);
                    }
                    FeatureUsageTracker tracker = FeatureUsageTracker.instance;
                }
                // Runs on every call with the feature flag set, not only when the tracker is
                // created.
                FeatureUsageTracker.record(FeatureFlag.CAST_CONTEXT);
            }
        }
    }

    public AnalyticsLogger(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String toString() {
        // For example, after append("a").appendKeyValue("b", 1), this returns "[a, b=1]".
        switch (kind) {
            case 3:
                ArrayList p = (ArrayList) target;
                return p.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Builds the list-backed variant: kind 3 with an empty list.
     */
    public AnalyticsLogger() {
        this.kind = 3;
        target = new ArrayList<>();
    }
}
