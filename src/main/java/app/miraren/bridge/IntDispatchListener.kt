/*
 * Wraps one target and a kind value for several listener interfaces, casting target to the type
 * each callback needs. Only accept reads kind: 4 goes to MessageParser and any other value to
 * TextMessageView. processTask waits for a notification model's style task and attaches the result
 * to the builder before returning it.
 */
package app.miraren.bridge

import androidx.appcompat.widget.SearchView

import app.miraren.core.model.NotificationAndroidModel

import com.dordavel.channel.plugin.android.activity.chat.ChatActivity
import com.dordavel.channel.plugin.android.activity.chat.listener.view.OnNewMessageAlertClickListener
import com.dordavel.channel.plugin.android.util.message.MessageParser
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView
import com.dordavel.com.annimon.stream.function.Consumer

import tasks.OnSuccessListener
import tasks.SuccessContinuation
import tasks.TaskContext
import tasks.Task
import notification.NotificationBuilder
import startup.TaskStarter
import views.SearchBarView

class IntDispatchListener(@JvmField val target: Any?, @JvmField val kind: Int) :
  OnSuccessListener,
  SuccessContinuation,
  SearchView.OnCloseListener,
  OnNewMessageAlertClickListener,
  Consumer<Any?> {

  override fun accept(value: Any?) {
    when (kind) {
      4 -> {
        MessageParser.c(target as MessageParser?, value as String?)
      }
      else -> TextMessageView.b(target as TextMessageView?, value as String?)
    }
  }

  override fun onNewMessageAlertClick() {
    ChatActivity.o(target as ChatActivity?)
  }

  /**
   * The incoming result is ignored, and the chain continues with the task that TaskStarter.start
   * returns.
   */
  override fun continueWith(result: Any?): TaskContext<*> {
    return (target as TaskStarter).start()
  }

  override fun onClose(): Boolean {
    (target as SearchBarView).sendEvent("onClose", null);
    // Returning false lets SearchView carry out its default close handling after the onClose event
    // is sent.
    return false
  }

  override fun processTask(task: TaskContext<*>): Any? {
    // Task.await blocks until the model's style task finishes; the identity check skips a style
    // the builder already holds.
    val model = target as NotificationAndroidModel
    val builder = task.result as NotificationBuilder
    // set style if not already set
    model.getStyle()
      ?.getStyleTask(ThreadPools.executor)
      ?.let { t1 ->
        Task.await(t1)?.let { t2 ->
          if (builder.style !== t2) {
            builder.style = t2
            t2.setBuilder(builder)
          }
        }
      }

    // The builder is returned even when the model has no style, its task is null or the task
    // yields null.
    return builder
  }
}
