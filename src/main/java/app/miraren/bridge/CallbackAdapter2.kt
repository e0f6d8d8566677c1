/*
 * Wraps one stored target for many callback interfaces, and each override casts target to the type
 * its callback needs and forwards the call. Task results become MethodCallResult calls; events,
 * native components, inset state, activity results and snapshot loads go to the matching object.
 * Only the method that matches the target's real type may be called, and any other one throws a
 * ClassCastException.
 */
package app.miraren.bridge

import android.os.Bundle
import android.util.Log

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import app.miraren.core.ForegroundService
import app.miraren.core.interfaces.MethodCallResult

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.FabricViewStateManager
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.view.dialog.bottom_sheet.listener.OnIconButtonClickListener
import com.dordavel.com.annimon.stream.function.Consumer

import kotlin.jvm.functions.Function1

import analytics.EventListener
import connector.EventConnector
import conversion.MapConverter
import crash.NativeComponent
import crash.NativeComponentHolder
import deferred.ComponentProvider
import deferred.Deferred
import dispatch.Dispatcher
import insets.SafeInsets

import state.StateSnapshot
import state.ActionStore
import state.SnapshotMapper

import tasks.OnCompleteListener
import tasks.TaskContext
import disposables.Disposable

/**
 * Because target is stored untyped and cast on each call, an instance serves only one of these
 * roles.
 */
class CallbackAdapter2(@JvmField val target: Any?) :
    MethodCallResult<Any?>,
    OnCompleteListener,
    ActivityResultCallback<Any?>,
    Deferred.Handler,
    Disposable,
    Dispatcher.Listener,
    com.google.android.exoplayer2.source.rtsp.b_2.a_2,
    EventListener,
    FabricViewStateManager.StateUpdateCallback,
    OnIconButtonClickListener,
    Consumer<Any?> {

    /**
     * Stops the service's foreground state, removes its notification and clears the static
     * ForegroundService.a; the exception and result are ignored.
     */
    override fun onComplete(exception: Exception?, result: Any?) {
        (target as ForegroundService).stopForeground(true)
        ForegroundService.a = null
    }

    /**
     * Success is reported as (null, result) and failure as (exception, null), so exactly one
     * argument is set.
     */
    override fun onComplete(task: TaskContext<*>) {
        val callback = target as MethodCallResult<Any?>
        if (task.isSuccessful) {
            callback.onComplete(null, task.result)
        } else {
            callback.onComplete(task.exception, null)
        }
    }

    override fun onEvent(eventName: String?, bundle: Bundle?) {
        (target as EventConnector).listener.onEvent(eventName, bundle)
    }

    override fun onNativeComponentAvailable(provider: ComponentProvider?) {
        val holder = target as NativeComponentHolder
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        // A null provider throws here at the !!; otherwise its component replaces whatever the
        // holder held.
        holder.component.set(provider!!.get() as NativeComponent?)
    }

    /**
     * Builds a fresh map on each call, holding only the converted insets.
     */
    override fun getStateUpdate(): WritableMap {
        val insets = target as SafeInsets
        val map = Arguments.createMap()
        map.putMap("insets", MapConverter.toInsetsMap(insets))
        return map
    }

    override fun accept(user: Any?) {
        LoungeActivity.e((target as LoungeActivity?), user as Contact?)
    }

    /**
     * Loads from the store's source, then maps the result with a SnapshotMapper bound to the same
     * store and snapshot.
     */
    override fun apply(out_state: Any?): Any? {
        val store = target as ActionStore
        val snapshot = out_state as StateSnapshot?
        return store.source.load(snapshot).map(SnapshotMapper(store, snapshot))
    }

    override fun onButtonClick() {
        ChatActivity.b((target as ChatActivity?))
    }

    /**
     * The result is passed to the wrapped function unchanged, and its return value is dropped.
     */
    override fun onActivityResult(results: Any?) {
        val target = (target as Function1<ActivityResult?, Any?>)
        target.invoke(results as ActivityResult?)
    }

}
