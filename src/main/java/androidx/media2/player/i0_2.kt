/*
 * Like `h0`, adapts two captured values, `owner` and `arg`, to several callback interfaces,
 * casting both in each override. `apply` builds the campaign fetch pipeline from an impression
 * list. That pipeline can fall back to an expiring response, runs side-effect consumers (including
 * `h0(state, 1)`), and turns errors into an empty result. `then` records a fetch outcome into
 * shared metadata under a lock. The remaining overrides hand both values to one static or listener
 * call.
 */
package androidx.media2.player

import androidx.media2.common.SessionPlayer

import com.facebook.react.bridge.Promise
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException

import io.OptionalStream
import io.invertase.firebase.config.ReactNativeFirebaseConfigModule
import io.invertase.googlemobileads.ReactNativeGoogleMobileAdsConsentModule

import java.io.File
import java.util.Date

import campaign.CampaignFetchMapper
import campaign.CampaignStreamManager
import campaign.TestDeviceConsumer
import campaign.TestDeviceHelper
import campaign.TriggerUpdateConsumer
import consent.ConsentDialog
import consent.ConsentError
import consent.ConsentUpdateFailureListener
import download.DownloadTask
import download.Resource
import files.FileFetcher
import functions.ValueMapper
import logging.Logger
import operators.JustSource
import plugins.Hooks
import response.ImpressionList
import tasks.CompleteListener
import tasks.PendingTask
import tasks.TaskContinuation

// Bundles several callbacks that each capture the same two values.
class i0_2(@JvmField val owner: Any, @JvmField val arg: Any) : MediaPlayer.SessionPlayerCallbackNotifier,
    TaskContinuation<Any?, Any?>, ConsentUpdateFailureListener, FileFetcher.Listener, ValueMapper<Any?, Any?>,
    CompleteListener<Any?>, ConsentDialog.DismissListener {

    /**
     * When automatic data collection is off, the upstream is never used and only the expiring
     * response is emitted. Otherwise the upstream drives the fetch.
     */
    override fun apply(load: Any?): Any? {
        val state = owner as CampaignStreamManager
        val upstream = arg as OptionalStream<Any?>
        val impressions = load as ImpressionList?
        val result: OptionalStream<*>
        if (!state.dataCollection.isAutomaticCollectionEnabled()) {
            Logger.info("Automatic data collection is disabled, not attempting campaign fetch from service.")
            val expiring = CampaignStreamManager.expiringResponse()
            result = Hooks.wrap(JustSource(expiring))
        } else {
            // Upstream values that pass the `o_2.o` filter are mapped by `CampaignFetchMapper`
            // using the state and this impression list. If no value remains, the expiring response
            // is substituted.
            val fetched = upstream.filter(com.facebook.appevents.o_2.o).map(CampaignFetchMapper(state, impressions))
            val expiring = CampaignStreamManager.expiringResponse()
            val withFallback = fetched.switchIfEmpty(Hooks.wrap(JustSource(expiring)))
                .doOnSuccess(android.support.v4.media.b_2.b)
                .doOnSuccess(h0(state, 1))
            val analytics = state.analyticsEvents
            val withTriggers = withFallback.doOnSuccess(TriggerUpdateConsumer(analytics))
            val testDevice: TestDeviceHelper = state.testDeviceHelper
            // Trigger updates and test-device handling run, in that order, on each success. Errors
            // go to `a_2.a` and are then replaced by an empty stream, so callers see no value
            // rather than an error.
            result = withTriggers.doOnSuccess(TestDeviceConsumer(testDevice, 1))
                .doOnError(android.support.v4.media.a_2.a)
                .onErrorResumeNext(OptionalStream.empty())
        }
        return result
    }

    /**
     * The resource and file are both set on the slave before `onReady` runs, so the callback sees
     * them. With no callback, they are only recorded.
     */
    override fun onFileReady(file: File) {
        val slave = owner as DownloadTask.Slave
        val resource = arg as Resource
        slave.resource = resource
        slave.file = file
        val onReady = slave.onReady
        if (onReady != null) {
            onReady.run()
        }
    }

    override fun callCallback(listener: SessionPlayer.PlayerCallback) {
        val notifier = owner as MediaPlayer.e0_2
        val tracks = arg as List<Nothing>?
        listener.onTracksChanged(notifier.`this$0`, tracks)
    }

    /**
     * Writes under the `metadata.b` lock. Success writes status -1 and the time of `date` in
     * milliseconds. A throttled failure writes status 2, and any other failure writes status 1. A
     * failed task with no exception writes nothing. `t` is returned unchanged so the chain
     * continues with the same task.
     */
    override fun then(t: PendingTask<Any?>): Any? {
        val handler = owner as com.google.firebase.remoteconfig.internal.a_2
        val date = arg as Date
        val backoff = com.google.firebase.remoteconfig.internal.a_2.j
        if (t.isSuccessful()) {
            val metadata = handler.g
            synchronized(metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.time).apply()
            }
        } else {
            val firebaseRemoteConfigException = t.getException()
            if (firebaseRemoteConfigException != null) {
                if (firebaseRemoteConfigException is FirebaseRemoteConfigFetchThrottledException) {
                    val metadata = handler.g
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val metadata = handler.g
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        return t
    }

    /**
     * Passes the module, the promise and a possibly null error to
     * `ReactNativeGoogleMobileAdsConsentModule.a`.
     */
    override fun onError(error: ConsentError?) =
        ReactNativeGoogleMobileAdsConsentModule.a(owner as ReactNativeGoogleMobileAdsConsentModule, arg as Promise, error)

    /**
     * Passes the module, the promise and the finished task to `ReactNativeFirebaseConfigModule.b`.
     */
    override fun onComplete(task: PendingTask<Any?>) {
        ReactNativeFirebaseConfigModule.b(owner as ReactNativeFirebaseConfigModule, arg as Promise, task)
    }
}
