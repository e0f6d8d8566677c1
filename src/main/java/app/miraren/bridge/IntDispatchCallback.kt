/*
 * Wraps one target and an int id for many callback interfaces, and each override casts target to
 * the type it needs. Where several roles share a method, the id picks the branch. processTask with
 * id 2 loads a notification's large icon, can crop it to a circle, and sets it on the builder;
 * other ids copy a task's outcome into a TaskResultSource. startWork reads the work type from a
 * Worker's input data and routes block-state and trigger work, and it completes the Completer
 * itself whenever it cannot start the work.
 */
package app.miraren.bridge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import androidx.work.ListenableWorker

import app.miraren.core.Logger
import app.miraren.core.Miraren
import app.miraren.core.Worker
import app.miraren.core.database.MirarenCoreDatabase
import app.miraren.core.interfaces.MethodCallResult
import app.miraren.core.model.NotificationAndroidModel

import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import com.google.firebase.perf.config.RemoteConfigManager
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.chats.ChatsActivity
import com.dordavel.channel.plugin.android.enumerate.StartButtonState
import com.dordavel.channel.plugin.android.model.rest.AppMessenger
import com.dordavel.channel.plugin.android.open.option.Language
import com.dordavel.channel.plugin.android.selector.AppMessengerSelector
import com.dordavel.com.annimon.stream.function.Function
import com.dordavel.com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener
import com.dordavel.com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.dordavel.com.google.android.exoplayer2.util.EventDispatcher
import com.dordavel.rx.functions.Action1

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import tasks.OnCompleteListener
import tasks.OnFailureListener
import tasks.OnSuccessListener
import tasks.TaskContext
import tasks.Task
import tasks.TaskResultSource
import storage.Storage
import storage.StorageLookup
import clock.ClockSource
import completion.Completer
import hooks.HookRegistry
import notification.NotificationBuilder
import resolvers.Resolver
import support.ImageResources
import views.HeaderShadowNode
import views.HeaderView

/**
 * Only call and processTask read the id; every other method serves a single role.
 */
class IntDispatchCallback(
    @JvmField val target: Any?,
    @JvmField val id: Int
) :
    HookRegistry.Hook,
    OnFailureListener,
    Resolver,
    UIBlock,
    OnCompleteListener,
    OnSuccessListener,
    Function<Any?, Any?>,
    EventDispatcher.Event<Any?>,
    Action1<Any?> {

    override fun apply(app_messengers: Any?): Any? {
        return AppMessengerSelector.b(target as Language?, app_messengers as AppMessenger?)
    }

    override fun execute(nvhm: NativeViewHierarchyManager) {
        // Only a view that resolves to a HeaderView is updated, and any other view is left alone.
        nvhm.resolveView((target as HeaderShadowNode).reactTag).let {
            (it as? HeaderView)?.update()
        }
    }

    override fun sendTo(out: Any?) {
        DefaultDrmSessionManager.a(
            (target as DefaultDrmSessionManager.MissingSchemeDataException?),
            (out as DefaultDrmSessionEventListener?)
        )
    }

    /**
     * Ids 0 and 1 expect an Int state, while every other id treats state as a StartButtonState for
     * ChatsActivity.
     */
    override fun call(state: Any?) {
        when (id) {
            0 -> {
                GlobalNavigation.f(target as GlobalNavigation?, state as Int?)
            }
            1 -> {
                ChatActivity.i(target as ChatActivity?, state as Int?)
            }
            else -> ChatsActivity.d(target as ChatsActivity?, state as StartButtonState?)
        }
    }

    override fun onFailure(exception: Exception?) {
        RemoteConfigManager.b(target as RemoteConfigManager?, exception)
    }

    override fun processTask(task: TaskContext<*>): Any? {
        when (id) {
            2 -> {
                val model = (target as NotificationAndroidModel)
                val builder = task.result as NotificationBuilder
                // set large icon, cropped to a circle when requested
                var largeIconBitmap: Bitmap? = null
                // Without a large icon the builder is returned unchanged.
                if (model.hasLargeIcon()) {
                    val largeIcon = model.getLargeIcon()
                    try {
                        // Waits at most 10 seconds; a timeout or any other load error is logged
                        // and leaves the bitmap null, so the notification is built without a large
                        // icon instead of failing.
                        largeIconBitmap =
                            Task.await(
                                ImageResources.loadImage(
                                    largeIcon,
                                ),
                                10L,
                                TimeUnit.SECONDS
                            )
                    } catch (exception: TimeoutException) {
                        Logger.e(
                            "NotificationManager",
                            "Timeout occurred whilst trying to retrieve a largeIcon image: $largeIcon",
                            exception
                        )
                    } catch (exception: Exception) {
                        Logger.e(
                            "NotificationManager",
                            "An error occurred whilst trying to retrieve a largeIcon image: $largeIcon",
                            exception
                        )
                    }
                    if (largeIconBitmap != null) {
                        if (model.getCircularLargeIcon()) {
                            val width = largeIconBitmap.width
                            val height = largeIconBitmap.height

                            val output: Bitmap
                            val src: Rect
                            val dest: Rect
                            // Crops the centred square whose side is the shorter edge. Example: a
                            // 200x100 icon gives a 100x100 output, left = 50, source rect
                            // (50,0)-(150,100), dest (0,0)-(100,100) and radius 50. A 100x200 icon
                            // uses top = 50 instead.
                            val radius: Float = if (width > height) {
                                output =
                                    Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888)
                                val left = (width - height) / 2
                                src = Rect(left, 0, left + height, height)
                                dest = Rect(0, 0, height, height)
                                (height / 2).toFloat()
                            } else {
                                output =
                                    Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
                                val top = (height - width) / 2
                                src = Rect(0, top, width, top + width)
                                dest = Rect(0, 0, width, width)
                                (width / 2).toFloat()
                            }

                            val canvas = Canvas(output)
                            val color = Color.RED
                            val paint = Paint()

                            paint.isAntiAlias = true
                            // Clears the output to fully transparent so the corners outside the
                            // circle stay see-through.
                            canvas.drawARGB(0, 0, 0, 0)
                            // The red fill only acts as an opaque mask, and its colour never shows
                            // in the result.
                            paint.color = color

                            canvas.drawCircle(
                                radius,
                                radius,
                                radius,
                                paint
                            )

                            // SRC_IN keeps the icon's pixels only where the circle was drawn,
                            // which turns the square crop into a round one.
                            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            canvas.drawBitmap(
                                largeIconBitmap,
                                src,
                                dest,
                                paint
                            )
                            // The cropped output replaces the loaded bitmap, so the builder
                            // receives the circular version.
                            largeIconBitmap = output
                        }

                        builder.setLargeIcon(largeIconBitmap)
                    }
                }

                return builder
            }
            else -> {
                val source = target as TaskResultSource
                // Copies the task into the source: its result on success, otherwise its exception,
                // which the !! requires to be non-null.
                if (task.isSuccessful) {
                    source.setResult(task.result)
                } else {
                    source.setException(task.exception!!)
                }
                return null
            }
        }
    }

    override fun onComplete(task: TaskContext<*>) {
        // The target must be a non-null MethodCallResult, and a successful result must be a List
        // or null, or the cast throws.
        val callback = (target as MethodCallResult<Any?>?)!!
        if (task.isSuccessful) {
            callback.onComplete(null, task.result as List<*>?)
        } else {
            callback.onComplete(
                task.exception,
                null
            )
        }
    }

    /**
     * The completer is stored on worker.s before the type is read, and every path that cannot
     * start work sets it at once and returns a message saying so.
     */
    fun startWork(completer: Completer): Any {
        val worker = target as Worker
        worker.s = completer
        // A missing workType completes with ListenableWorker.a_2.c_2() and returns early, without
        // reading any other input.
        val type = worker.inputData.getString("workType") ?: run {
            Logger.d(
                "Worker",
                "received task with no input key type."
            )
            completer.set(ListenableWorker.a_2.c_2())
            return "Worker.startWork operation cancelled - no input."
        }
        when (type) {
            "app.miraren.core.BlockStateBroadcastReceiver.WORKER" -> {
                Logger.d(
                    "Worker",
                    "received task with type " + type
                )
                val inputData = worker.inputData
                Logger.v("BlockState", "starting background work")
                // Values of the wrong type fall back to defaults: a non-Boolean blocked reads as
                // false, and a non-Int type, such as a String, reads as 4.
                val blocked = inputData.keyValueMap["blocked"]
                val isBlocked = if (blocked is Boolean) blocked else false
                val typeValue = inputData.keyValueMap["type"]
                val blockType = if (typeValue is Int) typeValue else 4
                val callback = BlockStateCallback(completer, blockType, isBlocked)
                // Type 4 needs no lookup and calls the callback with null at once. Type 5 looks up
                // a channel and type 6 a channel group by channelOrGroupId, and both report
                // through ChannelLookupResult. Example: input with no type entry is treated as
                // type 4 and never reaches Miraren.
                if (blockType == 4) {
                    callback.onResult(null)
                } else {
                    val result = ChannelLookupResult(completer, callback)
                    val channelOrGroupId = inputData.getString("channelOrGroupId")
                    if (blockType == 5) {
                        Miraren.getInstance().getChannel(channelOrGroupId, result)
                    } else if (blockType == 6) {
                        Miraren.getInstance().getChannelGroup(channelOrGroupId, result)
                    } else {
                        // For any other type the completer is set here and the callback never
                        // runs.
                        Logger.e("BlockState", "unknown block state work type")
                        completer.set(ListenableWorker.a_2.c_2())
                    }
                }
                // The string only describes setup; the work finishes later, when the completer is
                // set.
                return "Worker.startWork operation created successfully."
            }
            "app.miraren.core.NotificationManager.TRIGGER" -> {
                val inputData = worker.inputData
                val workDataId = inputData.getString("id")
                val storage = Storage(ClockSource.instance)
                val continuation = TriggerContinuation(inputData, completer)
                // Looks up the stored work data by its id on MirarenCoreDatabase.k, chains
                // TriggerContinuation with onSuccessTask on ThreadPools.executor, and attaches
                // TriggerCompletion, which holds the completer, input data and id.
                Task.call(MirarenCoreDatabase.k, StorageLookup(storage, workDataId))
                    .onSuccessTask(ThreadPools.executor, continuation)
                    .addOnCompleteListener(TriggerCompletion(completer, inputData, workDataId))
                return "Worker.startWork operation created successfully."
            }
            else -> {
                Logger.d(
                    "Worker",
                    "unknown work type received: $type"
                )
                // Unknown types are completed at once with the same value used for missing input.
                completer.set(ListenableWorker.a_2.c_2())
                return "Worker.startWork operation cancelled - unknown work type."
            }
        }
    }

}
