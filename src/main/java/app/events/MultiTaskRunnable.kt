/*
 * Groups several unrelated deferred tasks into one Runnable. kind picks the task, and first and
 * second are cast to the types that task needs, so a mismatched pair fails with ClassCastException
 * when run. The tasks are sending one app event, applying a player's playback-info update,
 * forwarding decoder stats, delivering a prepared DownloadHelper to its callback, completing a
 * LateProvider, and removing views after layout animation. Any other kind goes to
 * VideoRendererEventListener.EventDispatcher.b.
 */
package app.events

import android.view.View

import animation.LayoutAnimator

import com.facebook.react.uimanager.IllegalViewOperationException
import com.google.android.exoplayer2.offline.DownloadHelper
import com.dordavel.com.google.android.exoplayer2.decoder.DecoderCounters
import com.dordavel.com.google.android.exoplayer2.video.VideoRendererEventListener

import component.EmptyProvider
import component.LateProvider

import decoder.DecoderStats

import inject.ValueProvider

import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.HashSet

import playback.MediaTimeline
import playback.PlayerCore
import playback.PlayerInternal
import playback.PlaylistMediaTimeline

import safety.CrashGuard

import util.Checks

class MultiTaskRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val applicationId = first as String
                val event = second as com.facebook.appevents.d_2
                // The event is sent only when neither class is flagged by CrashGuard. Throwables
                // are reported against the class whose block threw them and never escape run.
                if(!CrashGuard.isCrashing(AppEventsGate::class.java)) {
                    try {
                        val events = listOf(event)
                        if(!CrashGuard.isCrashing(RemoteEventsService::class.java)) {
                            try {
                                RemoteEventsService.sendEvents(RemoteEventsService.EventType.CUSTOM_APP_EVENTS, applicationId, events)
                            } catch (t: Throwable) {
                                CrashGuard.handle(t, RemoteEventsService::class.java)
                            }
                        }
                    } catch (t: Throwable) {
                        CrashGuard.handle(t, AppEventsGate::class.java)
                    }
                }
            }
            1 -> {
                val player = first as PlayerCore
                val change = second as PlayerInternal.PlaybackInfoUpdate
                // Each update acknowledges change.operationAcks of the outstanding operations. For
                // example, 3 pending minus 1 leaves 2, so this update only records its reasons,
                // and its state is applied only by an update that brings the count to exactly 0.
                val pendingOperationAdjustment = player.pendingOperationAcks - change.operationAcks
                player.pendingOperationAcks = pendingOperationAdjustment
                // pendingDiscontinuity is cleared only in the zero branch below, so a
                // discontinuity flagged while operations are still outstanding carries over to the
                // update that reaches zero.
                if(change.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = change.discontinuityReason
                    player.pendingDiscontinuity = true
                }

                if(change.hasPlayWhenReadyChangeReason) {
                    player.pendingPlayWhenReadyChangeReason = change.playWhenReadyChangeReason
                }

                if(pendingOperationAdjustment == 0) {
                    val newMediaId = -1
                    val timeline = change.playbackInfo.timeline
                    // A change from a non-empty timeline to an empty one resets the masking
                    // position to index -1 and 0 ms.
                    if(!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1
                        player.maskingWindowPositionMs = 0L
                    }

                    if(!timeline.isEmpty()) {
                        // Give each media source holder its child timeline
                        val timelines: List<MediaTimeline> = Arrays.asList(*(timeline as PlaylistMediaTimeline).timelines)
                        // The timeline must have exactly one child per media source holder, or
                        // checkState fails. Each holder takes the child at its own index.
                        Checks.checkState(timelines.size == player.mediaSourceHolders.size)
                        for (i in timelines.indices) {
                            player.mediaSourceHolders[i].timeline = timelines[i]
                        }
                    }

                    // Position discontinuity
                    var hadPendingChange = true
                    // This value is kept whenever no discontinuity position is computed below.
                    var latestDiscontinuityPositionUs = -9223372036854775807L
                    if(player.pendingDiscontinuity) {
                        // A discontinuity that lands in the same period and at the player's
                        // current position changes nothing, so it is not reported.
                        if(change.playbackInfo.periodId == player.playbackInfo.periodId && change.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs) {
                            hadPendingChange = false
                        }
                        if(hadPendingChange) {
                            // For a non-ad period in a non-empty timeline, the period position is
                            // converted to a window position; otherwise the raw period position is
                            // used.
                            latestDiscontinuityPositionUs = if(!timeline.isEmpty() && !change.playbackInfo.periodId.isAd()) {
                                player.periodPositionToWindowPosition(timeline, change.playbackInfo.periodId, change.playbackInfo.discontinuityStartPositionUs)
                            }
                            else {
                                change.playbackInfo.discontinuityStartPositionUs
                            }
                        }
                    }
                    else {
                        latestDiscontinuityPositionUs = -9223372036854775807L
                        hadPendingChange = false
                    }

                    // The flag is reset even when hadPendingChange ended false, so a discontinuity
                    // suppressed here is never reported later.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(change.playbackInfo, 1, player.pendingPlayWhenReadyChangeReason, false, hadPendingChange, player.pendingDiscontinuityReason, latestDiscontinuityPositionUs, newMediaId)
                }
            }
            2 -> {
                val component = first as com.google.android.exoplayer2.audio.a_2.a_3
                val event = second as DecoderStats
                component.b.J(event)
            }
            3 -> {
                (second as DownloadHelper.Callback).onPrepared(first as DownloadHelper)
            }
            4 -> {
                val provider = first as LateProvider
                val result = second as ValueProvider
                // A LateProvider can be completed only once: any delegate other than
                // EmptyProvider.INSTANCE means it was already provided, and the call throws.
                if(provider.delegate !== EmptyProvider.INSTANCE) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Swap in the real provider, then notify the handler waiting for it
                val handler = synchronized(provider) {
                    val pending = provider.handler
                    provider.handler = null
                    provider.delegate = result
                    pending
                }

                // The handler runs after the lock is released, so it never runs while the
                // provider's monitor is held.
                handler.handle(result)
            }
            5 -> {
                val animator = first as LayoutAnimator
                // The flag is cleared first, so removals queued while this pass runs can schedule
                // another pass.
                animator.removalScheduled = false
                // If the weakly held object has already been collected, this pass removes nothing.
                val animating = (second as WeakReference<*>).get() as LayoutAnimator?
                if(animating != null) {
                    // Collect the topmost views marked for removal, skipping trees that are still disappearing
                    val toRemoveRoots: MutableSet<Int> = HashSet<Int>()
                    for(tag in animator.tagsToRemove) {
                        var view: View? = animator.viewsByTag[tag]
                        // A view missing from viewsByTag is resolved through uiManager and cached.
                        // A tag that the uiManager rejects with IllegalViewOperationException is
                        // skipped.
                        if(view == null) {
                            try {
                                view = animator.uiManager.resolveView(tag)
                                animator.viewsByTag.put(tag, view)
                            } catch (e: IllegalViewOperationException) {
                                continue
                            }
                        }

                        var id = -1
                        var tmpView: View? = view
                        var n = false
                        // Walking up from the view, id ends at the outermost view in state
                        // ToRemove, which may be the view itself. For example, view 5 (ToRemove)
                        // under parent 7 (no state) under 9 (ToRemove) gives 9. A Disappearing
                        // view anywhere on the path drops the tag.
                        while(tmpView != null) {
                            val state = animator.viewStates[tmpView.id]
                            if(state == LayoutAnimator.ViewState.Disappearing) {
                                n = true
                                break
                            } else if(state == LayoutAnimator.ViewState.ToRemove) {
                                id = tmpView.id
                            }
                            val rootViewParent = tmpView.parent
                            tmpView = if(rootViewParent is View) rootViewParent else null
                        }

                        if(!n && id != -1) {
                            // The set keeps each root only once, even when several marked tags
                            // lead to it.
                            toRemoveRoots.add(Integer.valueOf(id))
                        }
                    }

                    for(rootViewTag in toRemoveRoots) {
                        val view: View? = animator.viewsByTag[rootViewTag]
                        if(view != null) {
                            // Each root's subtree is removed once, with the full tagsToRemove set
                            // passed along.
                            animator.removeTree(view, view, animator.tagsToRemove)
                        }
                    }
                }
            }
            else -> VideoRendererEventListener.EventDispatcher.b(first as VideoRendererEventListener.EventDispatcher, second as DecoderCounters)
        }
    }
}
