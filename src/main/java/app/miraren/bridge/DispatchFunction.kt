/*
 * Bundles many unrelated single-method callbacks into one class, so shared instances can be handed
 * to task, cursor, stream, extractor, settings and event APIs. Each companion field is a prebuilt
 * instance whose kind picks the branch taken in f or apply. Methods that never read kind behave
 * the same for every instance. A caller passes a field as a callback, and the library later calls
 * the matching interface method with its own argument; apply casts that argument to the type the
 * chosen kind expects.
 */
package app.miraren.bridge

import android.app.KeyguardManager
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

import app.miraren.core.database.MirarenCoreDatabase

import com.facebook.GraphRequest
import com.google.android.exoplayer2.offline.DownloadHelper
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.chat.dialog.ReactionsDialog
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.Reaction
import com.dordavel.channel.plugin.android.store.callback.MapStateCallback
import com.dordavel.channel.plugin.android.util.draw.Display
import com.dordavel.com.annimon.stream.function.Consumer
import com.dordavel.com.annimon.stream.function.Function
import com.dordavel.com.google.android.exoplayer2.extractor.Extractor
import com.dordavel.com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.dordavel.com.google.android.exoplayer2.extractor.wav.WavExtractor

import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.model.entity.Entity

import org.json.JSONException

import clock.ClockSource
import cloudbridge.GraphCallback
import crash.CrashGuard
import emitter.Emitter
import errors.ErrorFormat
import eventstore.CursorMapper
import eventstore.EventStore
import extractor.ExtractorSource
import extractor.MediaExtractor
import flow.FlowSource
import model.ValueHolder
import rx.Disposable
import sdk.FacebookSettings
import sdk.HttpMethod
import sdk.LoggingBehavior
import storage.Storage
import storage.StorageTask
import tasks.TaskContext
import tasks.TaskContinuation
import tasks.TaskRunner
import wavformat.WavReader

// One class serving many small callbacks; kind selects which one an instance performs.
class DispatchFunction(val kind: Int) : TaskContinuation<Any?, Any?>, com.facebook.internal.r_2.a_2, EventStore.CursorFunction<Any?, Any?>, ExtractorSource, FlowSource.FlowCallback, Emitter.EmitterCallback, Disposable<Any?, Any?>, Function<Any?, Any?>, Consumer<Any?>, MapStateCallback<Any?, Any?>, ExtractorsFactory {
    /**
     * Kinds 0 through 18 each appear exactly once across these nineteen fields, so no two fields
     * share a branch.
     */
    companion object {
        @JvmField
        val CHANNEL_ID = DispatchFunction(8)
        @JvmField
        val CHAT_INTENT = DispatchFunction(10)
        @JvmField
        val CURSOR_ID = DispatchFunction(1)
        @JvmField
        val KEYGUARD_DISPLAY = DispatchFunction(15)
        @JvmField
        val REACTION = DispatchFunction(11)
        @JvmField
        val TASK_F = DispatchFunction(2)
        @JvmField
        val TASK_I = DispatchFunction(7)
        @JvmField
        val TASK_K = DispatchFunction(9)
        @JvmField
        val TASK_O = DispatchFunction(3)
        @JvmField
        val TASK_O2 = DispatchFunction(13)
        @JvmField
        val TASK_P = DispatchFunction(14)
        @JvmField
        val TASK_R = DispatchFunction(16)
        @JvmField
        val TASK_S = DispatchFunction(4)
        @JvmField
        val TASK_S2 = DispatchFunction(17)
        @JvmField
        val TASK_T = DispatchFunction(5)
        @JvmField
        val TASK_T2 = DispatchFunction(18)
        @JvmField
        val TASK_W = DispatchFunction(6)
        @JvmField
        val TRANSPORT_QUERY = DispatchFunction(0)
        @JvmField
        val WEB_PAGE = DispatchFunction(12)
    }

    /**
     * Builds a fresh one-element array holding a new WavReader on every call, so separate calls
     * never share a reader.
     */
    override fun extractorArray(): Array<MediaExtractor> {
        return arrayOf<MediaExtractor>(WavReader())
    }

    /**
     * Only kind 1 takes the first branch; every other kind, including kinds meant for apply, sends
     * the cloudbridge settings request. A false z makes either branch do nothing.
     */
    override fun f(z: Boolean) {
        when (this.kind) {
            1 -> {
                // Registration is skipped while the crash guard has switched off the app events
                // class, and any throwable below is reported against that class instead of
                // propagating.
                if (z && !CrashGuard.isDisabled(com.facebook.appevents.s::class.java)) {
                    try {
                        val callback = com.facebook.appevents.r_2()
                        com.facebook.internal.x.f.add(callback)
                        com.facebook.internal.x.c()
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, com.facebook.appevents.s::class.java)
                    }
                }
                return
            }
            else -> {
                if (z) {
                    val behavior = LoggingBehavior.APP_EVENTS
                    try {
                        // Requests the app's cloudbridge_settings edge with GET, with
                        // GraphCallback.INSTANCE receiving the response; for application id 123
                        // the path is 123/cloudbridge_settings.
                        val graphRequest = GraphRequest(null, FacebookSettings.applicationId() + "/cloudbridge_settings", null, HttpMethod.GET, GraphCallback.INSTANCE)
                        // Logs the built request under APP_EVENTS before it is executed; the
                        // request fills the %s slot.
                        com.facebook.internal.d0_2.e.c(behavior, "r5.d", " \n\nCreating Graph Request: \n=============\n%s\n\n ", graphRequest)
                        graphRequest.d()
                    } catch (e: JSONException) {
                        com.facebook.internal.d0_2.e.c(behavior, "r5.d", " \n\nGraph Request Exception: \n=============\n%s\n\n ", ErrorFormat.stackTrace(e))
                    }
                }
                return
            }
        }
    }

    /**
     * Ignores the incoming task and starts a new one on MirarenCoreDatabase.k that runs a
     * StorageTask built on storage using the default clock, then chains Transformer.DEFAULT onto
     * it; the chained task is the continuation's result.
     */
    override fun runDatabaseTask(task: TaskContext<Any?>): Any? {
        val executor = ExecutorHolder.executor
        val storage = Storage.of(ClockSource.DEFAULT)
        val flag = true
        return TaskRunner.call(MirarenCoreDatabase.k, StorageTask(storage, flag)).continueWith(Transformer.DEFAULT)
    }

    override fun onTrackSelectionsInvalidated() {
        val n = DownloadHelper.n
    }

    /**
     * Maps the argument by kind: 3 runs a query, 4 reads one cursor row, and the others cast the
     * argument and read a field or pass it to a helper. Every kind not listed, such as 13 or 17,
     * treats the argument as a Message and returns its primaryFile; an argument of the wrong type
     * throws ClassCastException.
     */
    override fun apply(obj: Any?): Any? {
        return when (this.kind) {
            3 -> {
                val db = obj as SQLiteDatabase
                val logger = EventStore.LOGGER
                // Joins transport_contexts with events, so only contexts referenced by at least
                // one event come back, and distinct drops repeats when one context has several
                // events; CursorMapper.TRANSPORT_CONTEXT maps the rows.
                EventStore.withCursor(db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>()), CursorMapper.TRANSPORT_CONTEXT)
            }
            4 -> {
                val cursor = obj as Cursor
                val logger = EventStore.LOGGER
                // Reads only the first column of the next row, e.g. a row whose first column is 42
                // gives 42L; an empty or exhausted cursor yields null instead of throwing.
                if (!cursor.moveToNext()) null else cursor.getLong(0)
            }
            8 -> (obj as ValueHolder).unwrap()
            9 -> (obj as Channel).id
            10 -> ChatActivity.n(obj as Intent)
            11 -> ReactionsDialog.b(obj as Reaction)
            12 -> (obj as Message).webPage
            15 -> Display.a(obj as KeyguardManager)
            // A null argument throws NullPointerException here rather than producing the text
            // null.
            16 -> obj!!.toString()
            else -> (obj as Message).primaryFile
        }
    }

    /**
     * The URI and response headers are ignored, so every source gets the same WAV-only extractor
     * list.
     */
    override fun extractorsFor(uri: Uri, responseHeaders: Map<String, List<String>>): Array<MediaExtractor> {
        return extractorArray()
    }

    /**
     * Same for every kind; the nullable cast lets a null argument reach sendViewEvent as null.
     */
    override fun accept(obj: Any?) {
        MarketingAction.sendViewEvent(obj as Marketing?)
    }

    override fun createExtractors(): Array<Extractor> {
        return WavExtractor.a()
    }

    /**
     * Keys entities by their id for every kind; a non-Entity argument throws ClassCastException.
     */
    override fun getKey(obj: Any?): Any? {
        return (obj as Entity).id
    }
}
