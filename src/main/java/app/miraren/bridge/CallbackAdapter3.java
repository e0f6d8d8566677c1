/*
 * Wraps one target object behind many callback interfaces. Each callback casts target to the type
 * it needs and hands the call to it, so an instance works only for the callbacks matching what it
 * was built with, and any other call throws ClassCastException. The callbacks report a task
 * outcome, feed a deferred value, append spans, resolve an asset path with a map, hand out a fixed
 * DRM object and forward a height change to a chat screen.
 */
package app.miraren.bridge;

import android.text.SpannableStringBuilder;

import app.miraren.core.Logger;
import app.miraren.core.interfaces.MethodCallResult;

import com.dordavel.channel.plugin.android.activity.chat.ChatActivity;
import com.dordavel.channel.plugin.android.util.AssetUtils;
import com.dordavel.channel.plugin.android.view.scrollview.OnBottomPlaceholderHeightChangeListener;
import com.dordavel.com.annimon.stream.function.Consumer;
import com.dordavel.com.annimon.stream.function.Function;

import configdata.ConfigSnapshot;
import deferred.DeferredTarget;
import drmsource.DrmManagerProvider;
import inject.DeferredValue;
import inject.ValueProvider;
import io.Emitter;
import io.EmitterSubscriber;
import playback.PlaybackItem;
import tasks.OnCompleteListener;
import tasks.ResultContinuation;
import tasks.Task;
import tasks.Tasks;
import ui.DispatcherOwner;

import java.util.Map;
import java.util.Objects;

public final class CallbackAdapter3
    implements OnCompleteListener, DrmManagerProvider, DeferredValue.Handler, EmitterSubscriber,
        ResultContinuation, OnBottomPlaceholderHeightChangeListener, Function, Consumer {

  /**
   * Set once at construction; its runtime type decides which of the interface methods can run.
   */
  public final Object target;

  public CallbackAdapter3(Object target) { this.target = target; }

  @Override
  public void subscribe(Emitter emitter) {
    ((DispatcherOwner) target).holder.dispatcher = new ActionDispatcher(emitter);
  }

  @Override
  public void onComplete(Task task) {
    MethodCallResult method = (MethodCallResult) target;
    if (task.isSuccessful()) {
      // A null first argument marks success; on failure the exception is logged and then passed in
      // that slot.
      method.onComplete(null, null);
    } else {
      Exception m = task.getException();
      Logger.e("API", "displayNotification", m);
      method.onComplete(m, null);
    }
  }

  @Override
  public Task then(Object value) {
    com.google.firebase.remoteconfig.internal.a_2.a_3 context =
        (com.google.firebase.remoteconfig.internal.a_2.a_3) target;
    ConfigSnapshot snapshot = (ConfigSnapshot) value;
    int[] intervals = com.google.firebase.remoteconfig.internal.a_2.j;
    // The value is not used; the returned task is already complete and carries the target itself.
    return Tasks.forResult(context);
  }

  @Override
  public void handle(ValueProvider copyOf) {
    DeferredTarget n = (DeferredTarget) target;
    Objects.requireNonNull(n);
    n.value = copyOf.get();
  }

  @Override
  public void accept(Object o) {
    SpannableStringBuilder b = (SpannableStringBuilder) target;
    b.append((SpannableStringBuilder) o);
  }

  @Override
  public Object apply(Object t) {
    String uri = (String) target;
    return AssetUtils.b(uri, (Map) t);
  }

  @Override
  public com.google.android.exoplayer2.drm.c_2 provide(PlaybackItem mediaItem) {
    return (com.google.android.exoplayer2.drm.c_2) target;
  }

  @Override
  public void onHeightChange(int i) {
    ChatActivity.c((ChatActivity) target, i);
  }
}
