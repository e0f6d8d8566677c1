/*
 * Adapts one captured `target` object to several unrelated callback interfaces. Each override
 * casts `target` to the type that callback needs, so an instance only works for callbacks matching
 * the object it was built with. `accept`, `then` and `call` branch on `kind`. The other overrides
 * ignore it. `i0_2.apply` builds `h0(state, 1)` as a success consumer, so each fetched campaign
 * response passes through `accept`'s non-zero branch, which clears stored impressions for the
 * campaigns in that response.
 */
package androidx.media2.player

import androidx.appcompat.widget.SearchView
import androidx.media2.common.SessionPlayer

import com.google.firebase.messaging.FirebaseMessaging
import com.mopub.common.CloseableLayout
import com.mopub.common.UrlAction
import com.mopub.mobileads.FullscreenAdController
import com.dordavel.channel.plugin.android.activity.lounge.LoungePresenter
import com.dordavel.channel.plugin.android.activity.settings.view.SettingsHeaderView
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer
import com.dordavel.channel.plugin.android.view.youtube.player.listener.YouTubePlayerListener
import com.dordavel.channel.plugin.android.view.youtube.player.views.LegacyYouTubePlayerView
import com.dordavel.rx.functions.Action1

import io.CompletionObserver
import io.channel.plugin.android.model.api.Channel

import java.util.EnumSet
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ExecutorService

import campaign.CampaignCache
import campaign.CampaignStreamManager
import campaign.ImpressionStore
import content.CampaignContent
import errors.ErrorChecks
import executors.SharedExecutors
import functions.ValueConsumer
import logging.Logger
import observers.EmptyObserver
import operators.FlatMapCompletion
import plugins.Hooks
import response.CampaignsResponse
import results.TaskResult
import search.SearchFieldView
import sync.SubscriptionSync
import tasks.PendingTask
import tasks.SuccessListener
import tasks.TaskContinuation
import tasks.TaskSource
import util.ValueChecks

// `kind` selects which of the bundled callback bodies runs for the captured `target`.
class h0(@JvmField val target: Any, @JvmField val kind: Int) : MediaPlayer.SessionPlayerCallbackNotifier,
    TaskContinuation<Any?, Any?>, SuccessListener<Any?>, CloseableLayout.OnCloseListener, SearchView.OnCloseListener,
    Action1<Any?>, ValueConsumer<Any?> {

    /**
     * With kind 0 the response is stored as the cache's `cachedResponse`, and a null response is
     * stored as null. Any other kind treats `target` as the stream manager and starts clearing
     * impressions for the response's campaigns.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0 -> (target as CampaignCache).cachedResponse = t as CampaignsResponse?
            else -> {
                val state = target as CampaignStreamManager
                val response = t as CampaignsResponse
                val store = state.impressionStore
                val impressionsToClear = HashSet<Any?>()
                // Each message adds one campaign id. Payload case 1 reads the vanilla payload, and
                // any other case reads the experimental payload. Because the ids go into a set,
                // two messages for the same campaign leave one entry.
                for (record: CampaignContent in response.getMessagesList()) {
                    impressionsToClear.add(
                        if (ValueChecks.isEqual(record.getPayloadCase(), 1)) record.getVanillaPayload().getCampaignId()
                        else record.getExperimentalPayload().getCampaignId()
                    )
                }
                Logger.debug("Potential impressions to clear: " + impressionsToClear.toString())
                // If the store yields nothing, the read falls back to `EMPTY_IMPRESSIONS`. The
                // resulting list is fed to `clearMapper`, which pairs the store with the id set.
                val impressions = store.getAllImpressions().withDefault(ImpressionStore.EMPTY_IMPRESSIONS)
                val clearMapper = c_2(store, impressionsToClear)
                val observer: CompletionObserver = EmptyObserver()
                Objects.requireNonNull(observer, "s is null")
                try {
                    val inner = FlatMapCompletion.InnerObserver(observer, clearMapper)
                    // `onSubscribe` runs before `impressions.subscribe`, so the observer holds its
                    // inner handle before any emission reaches it. The work starts inside
                    // `accept`, and `accept` returns right after subscribing.
                    observer.onSubscribe(inner)
                    impressions.subscribe(inner)
                    return
                } catch (e: NullPointerException) {
                    throw e
                } catch (e: Throwable) {
                    ErrorChecks.throwIfFatal(e)
                    Hooks.onError(e)
                    val npe = NullPointerException("Actually not, but can't pass out an exception otherwise...")
                    npe.initCause(e)
                    throw npe
                }
            }
        }
    }

    /**
     * Reports a playlist change for the enclosing player, passing null for both the playlist and
     * its metadata.
     */
    override fun callCallback(listener: SessionPlayer.PlayerCallback) {
        listener.onPlaylistChanged((target as `MediaPlayer$z`).`this$0`, null, null)
    }

    /**
     * With kind 1, the outcome of `t` is copied into the captured `TaskSource`: success sets the
     * result, failure sets the exception (asserted non-null), and the method returns null. Any
     * other kind ignores `t` and returns the captured task's result as a `TaskResult`.
     */
    override fun then(t: PendingTask<Any?>): Any? {
        when (kind) {
            1 -> {
                val result = target as TaskSource<Any?>
                val executor: ExecutorService = SharedExecutors.EXECUTOR
                if (t.isSuccessful()) {
                    result.setResult(t.getResult())
                } else {
                    result.setException(t.getException()!!)
                }
                return null
            }
            else -> return (target as PendingTask<*>).getResult() as TaskResult?
        }
    }

    /**
     * The view's own close listener decides the return value, which is false when there is none.
     * The overlay is dismissed whatever that listener returns. `active` is then cleared, so a
     * later close does not dismiss it again.
     */
    override fun onClose_2(): Boolean {
        val view = target as SearchFieldView
        val flags = SearchFieldView.DEFAULT_FLAGS
        val listener = view.closeListener
        val handled = if (listener != null) listener.onClose_2() else false
        val state = view.overlayState
        if (state.active) {
            state.overlay.dismiss()
            state.active = false
        }
        return handled
    }

    /**
     * `sync` may be null. It is only dereferenced when `messaging.g()` is true.
     */
    override fun onSuccess(r: Any?) {
        val messaging = target as FirebaseMessaging
        val sync = r as SubscriptionSync?
        val store = FirebaseMessaging.o
        if (messaging.g()) {
            sync!!.syncIfNeeded()
        }
    }

    /**
     * Closing tears down the controller first, then calls `finish` on its `a` member.
     */
    override fun onClose() {
        val controller = target as FullscreenAdController
        val actions: EnumSet<UrlAction> = FullscreenAdController.x
        controller.destroy()
        controller.a.finish()
    }

    /**
     * Kind 0 forwards a list to `LoungePresenter.a`, kind 1 forwards a channel to
     * `SettingsHeaderView.a`, and any other kind forwards a player to `LegacyYouTubePlayerView.h`.
     * A mismatched target type throws `ClassCastException`.
     */
    override fun call(o: Any?) {
        when (kind) {
            0 -> LoungePresenter.a(target as LoungePresenter, o as List<Nothing>?)
            1 -> SettingsHeaderView.a(target as SettingsHeaderView, o as Channel?)
            else -> LegacyYouTubePlayerView.h(target as YouTubePlayerListener, o as YouTubePlayer?)
        }
    }
}
