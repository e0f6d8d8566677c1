/*
 * Shares one class among three callback roles, selected by which interface method is invoked, each
 * reading the three Object fields as its own types. As a success listener it takes the dictionary
 * bundle requested in AnalyticsLogger and registers a SessionAnalytics for CastSession events. As
 * a remote call it sends a launch request over the device binder and then tracks the pending task.
 * As a listener callback it passes its stored values to an event listener. Each constructor leaves
 * fields shaped for only some of these roles.
 */
package app.cast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.LaunchOptions;

import java.util.Objects;

import adsinternal.AdEventListener;
import adsinternal.AdEventSource;
import adsinternal.AdHandler;
import adsinternal.AdRequestInfo;
import adsinternal.ListenerCallback;
import adsinternal.PrimaryAdHandler;
import adsinternal.SecondaryAdHandler;
import apicall.RemoteCall;
import castapi.CastClient;
import castclient.App;
import castclient.DeviceControllerProxy;
import listeners.SessionListenerAdapter;
import protobuf.AnalyticsEventLogger;
import protobuf.BinderProxy;
import app.protobuf.ParcelHelper;
import protobuf.SessionAnalytics;
import tasks.SuccessListener;
import tasks.TaskCompletionSource;

public final class LaunchCallback implements SuccessListener, RemoteCall, ListenerCallback {

    public Object session;
    public Object store;
    public Object preferences;

    public LaunchCallback(Object session, Object store, Object preferences) {
        this.session = session;
        this.store = store;
        this.preferences = preferences;
    }

    public LaunchCallback(AdHandler[] builders) {
        // Fills session with a new primary handler at index 0 and a secondary handler at index 1,
        // and also keeps both in store and preferences.
        PrimaryAdHandler a = new PrimaryAdHandler();
        SecondaryAdHandler b = new SecondaryAdHandler();
        this.session = new AdHandler[2];
        System.arraycopy(builders, 0, this.session, 0, 0);
        this.store = a;
        this.preferences = b;
        ((AdHandler[]) session)[0] = a;
        ((AdHandler[]) session)[1] = b;
    }

    @Override
    public void startSession(Object o) {
        ((AdEventListener) o).onEvent((AdRequestInfo) session, (String) store, (String) preferences);
    }

    @Override
    public void onSuccess(Object o) {
        TokenRunnable h = (TokenRunnable) session;
        AnalyticsEventLogger logger = (AnalyticsEventLogger) store;
        SharedPreferences preferences = (SharedPreferences) this.preferences;

        Bundle bundle = (Bundle) o;
        // Fails before building any analytics object if the context holder has no session
        // registry.
        Objects.requireNonNull(h.sessions, "null reference");
        String pkg = h.appContext.getPackageName();
        // Combines preferences, logger, the dictionary bundle and the package name into a single
        // analytics object.
        SessionAnalytics b = new SessionAnalytics(preferences, logger, bundle, pkg);
        SessionRegistry k = h.sessions;
        // The adapter is registered for CastSession only, so other session types do not reach it.
        k.addListener(new SessionListenerAdapter(b), CastSession.class);
    }

    @Override
    public void accept(Object client, Object taskSource) throws RemoteException {
        CastClient s = (CastClient) session;
        String name = (String) store;
        LaunchOptions options = (LaunchOptions) preferences;
        App p = (App) client;
        TaskCompletionSource h = (TaskCompletionSource) taskSource;
        // Prepares the client before the binder transaction; the task source is registered only
        // after the request has been sent.
        s.prepareCall();
        BinderProxy service = (DeviceControllerProxy) p.getService();
        Parcel parcel = service.obtainData();
        parcel.writeString(name);
        ParcelHelper.writeParcelable(parcel, options);
        // Transaction 13 sends the application name with its launch options.
        service.transact(13, parcel);
        s.trackRequest(h);
    }

    /**
     * Leaves all fields null; the source constructor sets only session.
     */
    public LaunchCallback() {}
    public LaunchCallback(AdEventSource source) { this.session = source; }
}
